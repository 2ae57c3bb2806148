package live.dots.ui.models.cart

import com.github.vivchar.rendererrecyclerviewadapter.ViewModel

/** What is left to order (calculatedPrice) before delivery is free from minPrice on. */
data class MinDeliveryHintModel(
    val minPrice: Double,
    val totalPrice: Double,
    val calculatedPrice: Double,
    val currency: Pair<String, String>
) : ViewModel
