/*
 * Delivery time type string with a status and a priority number.
 */
package live.dots.dto.checkout.appearance

data class AppearanceDeliveryTimeTypeDto(
    val type: String,
    val status: String,
    val priority: Int
)
