/*
 * City map settings with zoom as a Float and a polygon of positions.
 */
package live.dots.dto.city

import live.dots.dto.address.PositionDto

data class CompanyAddressesCityDto(
    val id: String,
    val mapZoomMobile: Float,
    val mapCenterCoordinates: PositionDto,
    val polygon: List<PositionDto>
)
