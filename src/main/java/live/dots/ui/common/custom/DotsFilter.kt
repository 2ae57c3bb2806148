/*
 * A chip-like text view that starts unselected. Each setter changes isSelected, the text colour
 * and the rounded background colour together, so the state and the look change as a pair.
 */
package live.dots.ui.common.custom

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import live.dots.utils.extensions.setRoundedCornerRadius
import live.dots.utils.helpers.AppThemeHelper

/** A filter chip: selected in the accent colour, unselected in the block colour. */
class DotsFilter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private val appThemeHelper = AppThemeHelper(context)

    init {
        gravity = Gravity.CENTER
        // 12 dp converted to pixels, with half of it for the vertical padding; at density 2.0 this
        // gives 24 px sideways and 12 px top and bottom.
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        setUnselectedFilter()
    }

    fun setSelectedFilter() {
        isSelected = true
        setTextColor(appThemeHelper.elementTextColor)
        setRoundedCornerRadius(appThemeHelper.accentColor)
    }

    fun setUnselectedFilter() {
        isSelected = false
        setTextColor(appThemeHelper.mainTextColor)
        setRoundedCornerRadius(appThemeHelper.blockColor)
    }
}
