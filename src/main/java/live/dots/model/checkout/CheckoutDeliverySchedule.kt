/*
 * One date with its start and end time slots for checkout.
 */
package live.dots.model.checkout

data class CheckoutDeliverySchedule(
    var date: String,
    var times: List<CheckoutDeliveryScheduleTime>
)
