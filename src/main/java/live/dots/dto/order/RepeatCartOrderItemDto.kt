/*
 * Order item id, count, price and its list of modifier groups.
 */
package live.dots.dto.order

import live.dots.dto.item.modifiers.ModifierGroupDto

data class RepeatCartOrderItemDto(
    var id: String,
    var count: Int,
    var price: Double,
    var modifierGroups: List<ModifierGroupDto>
)
