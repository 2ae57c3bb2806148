/*
 * A cart row with a total price and its currency pair.
 */
package live.dots.ui.models.cart

import com.github.vivchar.rendererrecyclerviewadapter.ViewModel

data class PackageModel(val totalPrice: Double, val currency: Pair<String, String>) : ViewModel
