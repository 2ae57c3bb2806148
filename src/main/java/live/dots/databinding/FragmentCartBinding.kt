/*
 * Views of the cart screen, fetched once when the binding is built; inflate goes through bind, so
 * both paths run the same lookups and cast.
 */
package live.dots.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import live.dots.R
import live.dots.ui.common.custom.DotsCartToolbar
import live.dots.ui.common.custom.DotsCheckoutButton

/** The views of res/layout/fragment_cart.xml. */
class FragmentCartBinding private constructor(val root: LinearLayout) {
    /**
     * Same object as root, exposed under a second name.
     */
    val containerLayout: LinearLayout = root
    val toolbar: DotsCartToolbar = root.findViewById(R.id.toolbar)
    val titleRecyclerView: RecyclerView = root.findViewById(R.id.title_recycler_view)
    val cartItemsRecyclerView: RecyclerView = root.findViewById(R.id.cart_items_recycler_view)
    val mainRecyclerView: RecyclerView = root.findViewById(R.id.main_recycler_view)
    val recommendedRecyclerView: RecyclerView = root.findViewById(R.id.recommended_recycler_view)
    val button: DotsCheckoutButton = root.findViewById(R.id.button)

    companion object {
        // If attachToParent is true and a parent is given, inflate returns the parent, which bind
        // would then cast and search.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            bind(inflater.inflate(R.layout.fragment_cart, parent, attachToParent))

        // Throws ClassCastException unless view is a LinearLayout.
        fun bind(view: View) = FragmentCartBinding(view as LinearLayout)
    }
}
