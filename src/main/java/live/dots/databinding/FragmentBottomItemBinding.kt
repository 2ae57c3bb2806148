/*
 * Hand-written view binding for the item bottom sheet. The constructor is private, so inflate is
 * the only way in, and every view is looked up once while the binding is built. layoutAddItem
 * wraps the included add-to-cart row in its own binding. The root is cast to LinearLayout, so the
 * layout's top element must be one.
 */
package live.dots.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import live.dots.R

/** The views of res/layout/fragment_bottom_item.xml. */
class FragmentBottomItemBinding private constructor(val root: LinearLayout) {
    /**
     * The included row is bound through LayoutBottomAddItemBinding, whose root must itself be a
     * LinearLayout.
     */
    val layoutAddItem = LayoutBottomAddItemBinding.bind(root.findViewById(R.id.layout_add_item))
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
    val recyclerViewPromo: RecyclerView = root.findViewById(R.id.recycler_view_promo)
    val recyclerViewNutrient: RecyclerView = root.findViewById(R.id.recycler_view_nutrient)
    val layoutModifiers: LinearLayout = root.findViewById(R.id.layout_modifiers)
    val layoutPromotions: LinearLayout = root.findViewById(R.id.layout_promotions)
    val layoutNutritionalValue: LinearLayout = root.findViewById(R.id.layout_nutritional_value)
    val foodTypesView: LinearLayout = root.findViewById(R.id.food_types_view)
    val imgItem: ImageView = root.findViewById(R.id.img_item)
    val dividingView: View = root.findViewById(R.id.dividing_view)
    val shareButton: ImageButton = root.findViewById(R.id.share_button)
    val shareTitleButton: ImageButton = root.findViewById(R.id.share_title_button)
    val favoriteButton: ImageButton = root.findViewById(R.id.favorite_button)
    val textItemTitle: TextView = root.findViewById(R.id.text_item_title)
    val textItemDescription: TextView = root.findViewById(R.id.text_item_description)
    val textItemCount: TextView = root.findViewById(R.id.text_item_count)
    /**
     * The view under img_item_count must be a TextView.
     */
    val imgItemCount: TextView = root.findViewById(R.id.img_item_count)
    val textPromoImg: TextView = root.findViewById(R.id.text_promo_img)
    val textNutritionalValue: TextView = root.findViewById(R.id.text_nutritional_value)

    companion object {
        // With attachToParent true and a parent given, LayoutInflater returns the parent, so the
        // cast and all lookups then act on the parent instead of the inflated layout.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentBottomItemBinding(inflater.inflate(R.layout.fragment_bottom_item, parent, attachToParent) as LinearLayout)
    }
}
