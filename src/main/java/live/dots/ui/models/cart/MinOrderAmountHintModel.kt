package live.dots.ui.models.cart

import com.github.vivchar.rendererrecyclerviewadapter.ViewModel

/** What is left to order (calculatedPrice) before the company's minimum order (minPrice). */
data class MinOrderAmountHintModel(
    val minPrice: Double,
    val totalPrice: Double,
    val calculatedPrice: Double,
    val currency: Pair<String, String>
) : ViewModel
