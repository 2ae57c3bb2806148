/*
 * Sets its text colour from the theme once, at construction; a later setTextColor, as some
 * counters call, overrides it.
 */
package live.dots.ui.common.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import live.dots.utils.helpers.AppThemeHelper

/** A text view in the app's main text colour. */
class DotsTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    val appThemeHelper = AppThemeHelper(context)

    init {
        setTextColor(appThemeHelper.mainTextColor)
    }
}
