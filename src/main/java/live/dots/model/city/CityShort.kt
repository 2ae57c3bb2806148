/*
 * Short city record; centerCoordinates may be null, while mapCenterCoordinates is always present.
 */
package live.dots.model.city

import live.dots.model.address.Position

data class CityShort(
    val id: String,
    val name: String,
    val url: String,
    val status: Int,
    val centerCoordinates: Position?,
    val mapZoomMobile: Int,
    val mapCenterCoordinates: Position
)
