/*
 * Modifier group id with its reduced modifiers, as carried by an OrderItem.
 */
package live.dots.model.order

data class OrderItemModifiersGroup(
    val id: String,
    val modifiers: List<OrderItemModifier>
)
