/*
 * Start and end of one window, both kept as raw strings.
 */
package live.dots.dto.checkout

data class CheckoutDeliveryScheduleTimeDto(
    var start: String,
    var end: String
)
