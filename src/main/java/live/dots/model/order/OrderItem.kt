/*
 * Reduces a cart line to ids and counts for sending.
 */
package live.dots.model.order

import live.dots.model.cart.CartItem

/** A cart line as the API takes it. */
data class OrderItem(
    val id: String,
    val count: Int,
    val modifiers: List<OrderItemModifiersGroup>
) {
    /**
     * Takes the id from cartItem.item, not cartItem.id. Grouping the modifiers is left to the
     * caller.
     */
    constructor(cartItem: CartItem, modifiers: List<OrderItemModifiersGroup>) :
        this(cartItem.item.id, cartItem.count, modifiers)
}
