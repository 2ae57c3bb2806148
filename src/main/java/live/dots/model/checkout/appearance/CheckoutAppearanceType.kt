/*
 * Checkout appearance entry keyed by an Int type, with status and priority.
 */
package live.dots.model.checkout.appearance

data class CheckoutAppearanceType(
    val type: Int,
    val status: String,
    val priority: Int
)
