/*
 * Reverse-geocoding result: the address, an optional city id and mono company id, and flags for
 * city support and delivery zone coverage.
 */
package live.dots.model.address

import java.io.Serializable

data class ReverseGeocodingResponse(
    val geocodedAddress: GeocodedAddress,
    val cityId: String?,
    val isCitySupported: Boolean,
    val isInDeliveryZone: Boolean,
    val cityMonoCompanyId: String?
) : Serializable
