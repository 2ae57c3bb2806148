/*
 * One date string with its available time strings.
 */
package live.dots.dto.checkout

data class CheckoutDeliveryTimeDto(
    var date: String,
    var times: List<String>
)
