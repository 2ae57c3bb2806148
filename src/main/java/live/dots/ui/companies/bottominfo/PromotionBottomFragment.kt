/*
 * A bottom sheet that shows one promotion and hands its button press back to the caller. The
 * promotion and the callback come in through the constructor, and the views are filled once the
 * layout exists. The button first dismisses the sheet and only then runs the callback.
 */
package live.dots.ui.companies.bottominfo

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import live.dots.R
import live.dots.ui.models.promotion.PromotionModel

/** A promotion's title, description and expiry; its button closes the sheet and calls onClick. */
class PromotionBottomFragment(
    private val promotion: PromotionModel,
    private val onClick: () -> Unit
) : BottomSheetDialogFragment(R.layout.fragment_bottom_promotion) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.text_promotion_title).text = promotion.promotion.title
        view.findViewById<TextView>(R.id.text_promotion_description).text = promotion.promotion.description
        view.findViewById<TextView>(R.id.text_promotion_expiration).apply {
            text = promotion.promotion.expirationTime
            // The expiry row is hidden when the text is null or empty, so the sheet keeps no blank
            // line for it.
            isVisible = !promotion.promotion.expirationTime.isNullOrEmpty()
        }
        view.findViewById<Button>(R.id.btn_promotion).setOnClickListener {
            dismiss()
            onClick()
        }
    }
}
