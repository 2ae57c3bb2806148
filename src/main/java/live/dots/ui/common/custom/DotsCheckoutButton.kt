/*
 * Draws the checkout bar in code: a title over the spare width, then a struck-through old price
 * and the price to pay. setPrices shows the promotional total when there is one and keeps the full
 * total crossed out beside it. setButtonEnabled switches the background between the theme's
 * primary and light grey colours. The click action runs only while the bar is enabled.
 */
package live.dots.ui.common.custom

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import live.dots.R
import live.dots.utils.getPrice
import live.dots.utils.helpers.AppThemeHelper

/** The cart's checkout button: its title and the cart's total, after promotions when they take something off. */
class DotsCheckoutButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val appThemeHelper = AppThemeHelper(context)
    private val titleView = textView(R.id.checkout_title)
    private val priceView = textView(R.id.checkout_price)
    private val oldPriceView = textView(R.id.checkout_old_price).apply {
        paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(oldPriceView)
        addView(priceView)
    }

    private fun textView(id: Int) = TextView(context).also {
        it.id = id
        it.textSize = 16f
        it.setPadding(16, 16, 16, 16)
        it.setTextColor(appThemeHelper.elementTextColor)
    }

    fun setButtonTitle(title: String) {
        titleView.text = title
    }

    /** promoPrice: the total after promotions, or null; price: the total. */
    fun setPrices(promoPrice: Double?, price: Double) {
        priceView.text = getPrice(promoPrice ?: price)
        oldPriceView.text = getPrice(price)
        // Example: (450.0, 500.0) shows 450.0 to pay with 500.0 struck through; (null, 500.0)
        // shows 500.0 and hides the old price.
        oldPriceView.isVisible = promoPrice != null
    }

    fun setButtonEnabled(enabled: Boolean) {
        isEnabled = enabled
        setBackgroundColor(if (enabled) appThemeHelper.primaryColor else appThemeHelper.lightGreyColor)
    }

    fun setOnClick(onClick: () -> Unit) = setOnClickListener { if (isEnabled) onClick() }
}
