/*
 * Menu item as stored inside a cart line's JSON item column, so adding or renaming fields changes
 * what older stored rows decode to.
 */
package live.dots.database.model

import live.dots.model.item.ItemPromotion
import live.dots.model.item.Nutrient
import live.dots.model.item.modifiers.ModifierGroup

/**
 * Prices come as base, modifier and combined totals, each with a nullable promo twin;
 * modifiersGroups may be null while modifierGroupsIds is always a list.
 */
data class ItemEntity(
    var itemId: String,
    var name: String,
    var url: String,
    var imgUrl: String?,
    var isAvailableToOrder: Boolean,
    var companyCategoryId: String,
    var description: String?,
    var descriptionShort: String?,
    var measureText: String?,
    var price: Double,
    var promoPrice: Double?,
    var modifiersPrice: Double,
    var promoModifiersPrice: Double?,
    var basePriceWithModifiers: Double,
    var promoPriceWithModifiers: Double?,
    var packagePrice: Double,
    var maxCountPositionsInPackage: Int,
    var modifiersGroups: List<ModifierGroup>?,
    var modifierGroupsIds: List<String>,
    var promotions: List<ItemPromotion>,
    var promoLabelText: String?,
    var nutrientsDataTitle: String?,
    var nutrientsData: List<Nutrient>,
    var foodTypes: List<String>
)
