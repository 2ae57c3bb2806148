/*
 * Pairs a promotion with its schedule state for the item sheet and copies out its label,
 * description and expiry text. Equality covers the promotion and the flag.
 */
package live.dots.ui.models.item

import com.github.vivchar.rendererrecyclerviewadapter.ViewModel
import live.dots.model.item.ItemPromotion

/** A promotion of the item sheet; its label is active while the promotion's schedule is. */
data class ItemPromotionModel(val promotion: ItemPromotion, val isPromoLabelActive: Boolean) : ViewModel {
    val promoLabelText = promotion.promoLabelText
    val description = promotion.description
    val expirationTimeText = promotion.expirationTime
}
