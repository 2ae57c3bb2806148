package live.dots.model.city

import live.dots.model.address.Position

/**
 * Polygon may be null, so code using this address must cope with a location alone.
 */
data class CityCompanyAddress(
    val id: String, // Address id
    val companyId: String, // Company id
    val address: String, // Address
    val companyName: String, // Company name
    val companyLogo: String, // Company logo
    val location: Position, // Address position
    val polygon: List<Position>?, // Address polygon
    val polygonStandard: Boolean // Is polygon standard
)
