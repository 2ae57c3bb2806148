/*
 * Holds three popup texts and a flag saying whether redirecting to the cart is available.
 */
package live.dots.dto.order

data class RepeatCartPopupDataDto(
    var title: String,
    var mainText: String,
    var infoText: String,
    var redirectToCartAvailable: Boolean
)
