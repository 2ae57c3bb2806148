/*
 * Shows a bottom sheet that lists recommended items by name, with a continue button. newInstance
 * hands in the items and the callback before the sheet is shown. onViewCreated adds one TextView
 * per item and wires the button to dismiss the sheet first and then call onContinue.
 */
package live.dots.ui.cart.recommended

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import live.dots.R
import live.dots.model.item.Item

/** Offers the company's recommended items before checkout; its button closes it and calls onContinue. */
class RecommendedItemsFragment : BottomSheetDialogFragment(R.layout.fragment_recommended_items) {

    /**
     * Set only by newInstance; an empty list shows just the button.
     */
    private var items: List<Item> = emptyList()
    private var onContinue: () -> Unit = {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<LinearLayout>(R.id.layout_recommended_items)
        items.forEach { item ->
            list.addView(TextView(requireContext()).apply { text = item.name })
        }
        view.findViewById<Button>(R.id.btn_continue).setOnClickListener {
            dismiss()
            onContinue()
        }
    }

    companion object {
        fun newInstance(items: List<Item>, companyId: String, onContinue: () -> Unit) =
            RecommendedItemsFragment().apply {
                this.items = items
                this.onContinue = onContinue
            }
    }
}
