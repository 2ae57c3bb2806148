/*
 * Checkout field setting: field name, status and Int priority.
 */
package live.dots.model.checkout.appearance

data class Field(
    val field: String,
    val status: String,
    val priority: Int
)
