/*
 * Ordered item: count, name, price, optional promo price and modifier groups, availability flag.
 */
package live.dots.dto.order

import live.dots.dto.item.modifiers.ModifierGroupDto

data class OrderDetailOrderItemDto(
    var id: String,
    var count: Int,
    var name: String,
    var modifierGroups: List<ModifierGroupDto>?,
    var price: Double,
    var promoPrice: Double?,
    var isAvailableToOrder: Boolean
)
