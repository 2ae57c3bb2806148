/*
 * Ordered line: count, name and price, with an optional promo price and modifier groups, and an
 * availability flag.
 */
package live.dots.model.order

import live.dots.model.item.modifiers.ModifierGroup

data class OrderDetailOrderItem(
    val id: String,
    val count: Int,
    val name: String,
    val modifierGroups: List<ModifierGroup>?,
    val price: Double,
    val promoPrice: Double?,
    val isAvailableToOrder: Boolean
)
