/*
 * One time slot, with start and end held as strings.
 */
package live.dots.model.checkout

data class CheckoutDeliveryScheduleTime(
    var start: String,
    var end: String
)
