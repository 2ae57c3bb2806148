/*
 * Company items, their promotions and modifier groups, kept as three separate required lists.
 */
package live.dots.dto.order

import live.dots.dto.item.ItemDto
import live.dots.dto.item.ItemPromotionDto
import live.dots.dto.item.modifiers.ModifierGroupDto

data class RepeatCartCompanyItemsDto(
    var items: List<ItemDto>,
    var promotions: List<ItemPromotionDto>,
    var modifierGroups: List<ModifierGroupDto>
)
