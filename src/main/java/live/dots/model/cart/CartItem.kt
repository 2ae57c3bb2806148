/*
 * One cart line: an item, its count and the optional chosen modifiers.
 */
package live.dots.model.cart

import live.dots.model.item.Item
import live.dots.model.item.modifiers.Modifier

data class CartItem(
    val id: String,
    val modifiers: List<Modifier>?,
    val count: Int,
    val item: Item
)
