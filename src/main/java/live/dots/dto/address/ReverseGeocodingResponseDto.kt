/*
 * Geocoded address with optional city ids and two flags: city supported and inside delivery zone.
 */
package live.dots.dto.address

import live.dots.model.address.GeocodedAddress

data class ReverseGeocodingResponseDto(
    val geocodedAddress: GeocodedAddress,
    val cityId: String?,
    val isCitySupported: Boolean,
    val isInDeliveryZone: Boolean,
    val cityMonoCompanyId: String?
)
