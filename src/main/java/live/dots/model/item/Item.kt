/*
 * Catalogue item with pricing, modifier groups, promotions and nutrient data, held by cart lines
 * and repeat-order lists. Every property is var, so editing an instance held in several places
 * changes it for all of them.
 */
package live.dots.model.item

import live.dots.model.item.modifiers.ModifierGroup

/**
 * Base and promotion prices come in plain and with-modifiers forms. The promo forms are nullable,
 * and calculatedItemPrice alone is an Int.
 */
data class Item(
    var id: String,
    var name: String,
    var url: String,
    var image: String?,
    var isAvailableToOrder: Boolean,
    var companyCategoryId: String,
    var description: String?,
    var descriptionShort: String?,
    var measureText: String?,
    var price: Double,
    var promotionPrice: Double?,
    var modifiersPrice: Double,
    var promoModifiersPrice: Double?,
    var basePriceWithModifiers: Double,
    var promoPriceWithModifiers: Double?,
    var packagePrice: Double,
    var maxCountPositionsInPackage: Int,
    var modifiersGroups: List<ModifierGroup>,
    var modifierGroupsIds: List<String>,
    var promotions: List<ItemPromotion>,
    var promoLabelText: String?,
    var nutrientsDataTitle: String?,
    var nutrientsData: List<Nutrient>,
    var foodTypes: List<String>,
    var calculatedItemPrice: Int
)
