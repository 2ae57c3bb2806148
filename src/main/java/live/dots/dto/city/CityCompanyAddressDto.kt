/*
 * Describes a company's address in a city, with a required location point and a polygon of
 * positions that may be null.
 */
package live.dots.dto.city

import live.dots.dto.address.PositionDto

data class CityCompanyAddressDto(
    val id: String,
    val companyId: String,
    val address: String,
    val companyName: String,
    val companyLogo: String,
    val location: PositionDto,
    val polygon: List<PositionDto>?,
    val polygonStandard: Boolean
)
