/*
 * Copies the item fields the sheet displays when the model is built, so later changes to the Item
 * show only in a newly built model.
 */
package live.dots.ui.models.item

import live.dots.model.item.Item

/** The item the sheet shows. Not a data class: each one the sheet is given is shown anew. */
class FullItemModel(item: Item, val promotions: List<ItemPromotionModel>?) {
    val name = item.name
    val description = item.description
    val image = item.image
    val measureText = item.measureText
    val isAvailableToOrder = item.isAvailableToOrder
    val promoLabelText = item.promoLabelText
    val nutrientsDataTitle = item.nutrientsDataTitle
    val nutrientsData = item.nutrientsData
    val price = item.price
    /**
     * The list price next to the promotional price that ItemsInteractor worked out for the
     * delivery type.
     */
    val promotionPrice = item.promotionPrice
}
