/*
 * Flattens an Item and its cart count into the fields a list row binds. The values are read once,
 * so the row shows the item as it was when the model was built. As a data class, its equality
 * covers only item and count.
 */
package live.dots.ui.models.item

import com.github.vivchar.rendererrecyclerviewadapter.ViewModel
import live.dots.model.item.Item

/** An item of a list (the cart's recommended items), count of it in the cart. */
data class ItemModel(val item: Item, val count: Int) : ViewModel {
    val id = item.id
    val name = item.name
    val description = item.description
    val imgUrl = item.image
    val measureText = item.measureText
    val isAvailableToOrder = item.isAvailableToOrder
    val promoLabelText = item.promoLabelText
    val foodTypes = item.foodTypes
    val modifierGroupsIds = item.modifierGroupsIds
    /**
     * Prices including the default modifiers, as set by ItemsInteractor.
     */
    val basePriceWithModifiers = item.basePriceWithModifiers
    val promoPriceWithModifiers = item.promoPriceWithModifiers
    val promoPrice = item.promotionPrice
}
