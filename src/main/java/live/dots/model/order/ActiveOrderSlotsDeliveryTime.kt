/*
 * Delivery slot bounds of an active order, as strings.
 */
package live.dots.model.order

data class ActiveOrderSlotsDeliveryTime(
    val start: String,
    val end: String
)
