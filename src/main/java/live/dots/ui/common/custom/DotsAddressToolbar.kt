/*
 * Builds a horizontal bar in code: a back image, the address text stretched over the spare width,
 * and a details image. Callers set the images and text and hand in click actions. Each click
 * setter replaces the earlier listener on its view.
 */
package live.dots.ui.common.custom

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible

/** The map's toolbar: back (to the city list), the address, and a details button (to edit the address). */
class DotsAddressToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val backImage = ImageView(context)
    val addressText = TextView(context)
    private val detailsImage = ImageView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        addView(backImage)
        // Width 0 with weight 1 lets the address take all the room the two images leave, so a long
        // address does not push the details image off.
        addView(addressText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(detailsImage)
    }

    fun setAddressText(text: String) {
        addressText.text = text
    }

    fun setBackImage(resId: Int) = backImage.setImageResource(resId)

    fun setDetailsImage(resId: Int) = detailsImage.setImageResource(resId)

    fun setIsBtnBackVisible(isVisible: Boolean) {
        backImage.isVisible = isVisible
    }

    fun setOnBackClick(action: () -> Unit) = backImage.setOnClickListener { action() }

    fun setOnDetailsClick(action: () -> Unit) = detailsImage.setOnClickListener { action() }

    fun setOnAddressClick(action: () -> Unit) = addressText.setOnClickListener { action() }
}
