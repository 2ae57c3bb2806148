/*
 * Payment option: Int type, title, Int icon and a default selection flag.
 */
package live.dots.model.general

data class PaymentType(
    val type: Int,
    val title: String,
    val isDefaultSelected: Boolean,
    val icon: Int
)
