/*
 * One date with its start and end time windows.
 */
package live.dots.dto.checkout

data class CheckoutDeliveryScheduleDto(
    var date: String,
    var times: List<CheckoutDeliveryScheduleTimeDto>
)
