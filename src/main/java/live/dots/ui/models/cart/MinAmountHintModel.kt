package live.dots.ui.models.cart

import com.github.vivchar.rendererrecyclerviewadapter.ViewModel
import live.dots.model.item.ItemPromotion

/** What is left to order (calculatedPrice) before the promotion applies from minPrice on. */
data class MinAmountHintModel(
    val promotion: ItemPromotion,
    val minPrice: Double,
    val totalPrice: Double,
    val calculatedPrice: Double,
    val currency: Pair<String, String>
) : ViewModel
