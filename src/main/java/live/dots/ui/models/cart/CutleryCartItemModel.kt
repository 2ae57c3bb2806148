/*
 * A cart row that carries only the count it shows.
 */
package live.dots.ui.models.cart

import com.github.vivchar.rendererrecyclerviewadapter.ViewModel

data class CutleryCartItemModel(val count: Int) : ViewModel
