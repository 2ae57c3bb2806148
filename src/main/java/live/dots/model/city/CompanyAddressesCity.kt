/*
 * City map data: a Float zoom, a centre position and a polygon given as a list of positions.
 */
package live.dots.model.city

import live.dots.model.address.Position

data class CompanyAddressesCity(
    val id: String,
    val mapZoomMobile: Float,
    val position: Position,
    val polygon: List<Position>
)
