/*
 * Company catalogue for repeating an order: items, promotions and modifier groups, in separate
 * lists.
 */
package live.dots.model.order

import live.dots.model.item.Item
import live.dots.model.item.ItemPromotion
import live.dots.model.item.modifiers.ModifierGroup

data class RepeatCartCompanyItems(
    val items: List<Item>,
    val promotions: List<ItemPromotion>,
    val modifierGroups: List<ModifierGroup>
)
