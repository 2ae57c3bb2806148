/*
 * Courier route state: status, optional duration and last update, current position, route points.
 */
package live.dots.dto.order

import live.dots.dto.address.PositionDto

data class CourierRouteDataDto(
    var status: Int,
    var duration: Int?,
    var lastUpdated: String?,
    var currentPosition: PositionDto?,
    var routePositions: List<PositionDto>
)
