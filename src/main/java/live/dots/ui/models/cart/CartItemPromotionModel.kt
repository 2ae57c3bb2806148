package live.dots.ui.models.cart

import com.github.vivchar.rendererrecyclerviewadapter.ViewModel
import live.dots.model.item.ItemPromotion

/** A promotion of the cart; status 0: applied, 1: not applied. */
data class CartItemPromotionModel(val promotion: ItemPromotion, val status: Int) : ViewModel
