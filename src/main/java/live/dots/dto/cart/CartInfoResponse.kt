/*
 * Cart totals from the server; recommendedItemsIds and appliedPromotionsIds hold ids, and list
 * fields missing from the JSON end up null.
 */
package live.dots.dto.cart

import live.dots.dto.item.ItemPromotionDto

data class CartInfoResponse(
    val itemsPrice: Double,
    val freeDeliveryFromAmount: Double?,
    val popupData: CartInfoPopupDataDto?,
    val recommendedItemsIds: List<String>? = null,
    /** The promotions that concern the cart, applied or not (appliedPromotionsIds). */
    val promotions: List<ItemPromotionDto>? = null,
    val appliedPromotionsIds: List<String>? = null
)
