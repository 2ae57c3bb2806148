/*
 * Previous order line: item id, count, price and modifier groups.
 */
package live.dots.model.order

import live.dots.model.item.modifiers.ModifierGroup

data class RepeatCartOrderItem(
    val id: String,
    val count: Int,
    val price: Double,
    val modifierGroups: List<ModifierGroup>
)
