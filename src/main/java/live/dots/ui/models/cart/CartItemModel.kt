/*
 * Wraps a cart line for the cart list, exposing its item, count and modifiers as read at
 * construction.
 */
package live.dots.ui.models.cart

import com.github.vivchar.rendererrecyclerviewadapter.ViewModel
import live.dots.model.cart.CartItem

/** A cart line. */
data class CartItemModel(val cartItem: CartItem) : ViewModel {
    val item = cartItem.item
    val count = cartItem.count
    val modifiers = cartItem.modifiers
}
