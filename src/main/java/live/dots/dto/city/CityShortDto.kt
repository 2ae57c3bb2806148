/*
 * Short city form; here mapZoomMobile is a required Int, unlike CityEntity's nullable one.
 */
package live.dots.dto.city

import live.dots.dto.address.PositionDto

data class CityShortDto(
    val id: String,
    val name: String,
    val url: String,
    val status: Int,
    val centerCoordinates: PositionDto?,
    val mapZoomMobile: Int,
    val mapCenterCoordinates: PositionDto
)
