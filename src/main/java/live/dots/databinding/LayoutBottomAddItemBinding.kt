/*
 * Views of the add-to-cart row: counter, add button, price, promo price and weight; it has no
 * inflate, only bind on an existing view.
 */
package live.dots.databinding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import live.dots.R
import live.dots.ui.common.custom.DotsItemCounter

/** The views of res/layout/layout_bottom_add_item.xml. */
class LayoutBottomAddItemBinding private constructor(val root: LinearLayout) {
    val layoutAddItem: LinearLayout = root
    val layoutCounter: DotsItemCounter = root.findViewById(R.id.layout_counter)
    val btnItemAdd: Button = root.findViewById(R.id.btn_item_add)
    val textItemPrice: TextView = root.findViewById(R.id.text_item_price)
    val textItemPromoPrice: TextView = root.findViewById(R.id.text_item_promo_price)
    val textWeight: TextView = root.findViewById(R.id.text_weight)

    companion object {
        // The view must be a LinearLayout; layoutAddItem is then the same object as root.
        fun bind(view: View) = LayoutBottomAddItemBinding(view as LinearLayout)
    }
}
