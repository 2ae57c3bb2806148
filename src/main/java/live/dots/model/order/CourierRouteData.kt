/*
 * Courier tracking: status, optional duration, update time and position, and the route as a list
 * of positions.
 */
package live.dots.model.order

import live.dots.model.address.Position

data class CourierRouteData(
    val status: Int,
    val duration: Int?,
    val lastUpdated: String?,
    val currentPosition: Position?,
    val routePositions: List<Position>
)
