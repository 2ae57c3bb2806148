/*
 * Repeat-order popup texts, plus whether redirecting to the cart is available.
 */
package live.dots.model.order

data class RepeatCartPopupData(
    val title: String,
    val mainText: String,
    val infoText: String,
    val isRedirectToCartAvailable: Boolean
)
