/*
 * Delivery time type entry with a status and an Int priority.
 */
package live.dots.model.checkout.appearance

data class AppearanceDeliveryTimeType(
    val type: String,
    val status: String,
    val priority: Int
)
