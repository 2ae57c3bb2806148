/*
 * Extends the modifier counter for cards. setupForModifierType shows or hides the − button and the
 * count from the group's display type and checked state, and mirrors the checked state in
 * isSelected for every type.
 */
package live.dots.ui.common.custom

import android.content.Context
import android.util.AttributeSet
import androidx.core.view.isVisible

/** The counter on a modifier card. */
class DotsModifierCardCounter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DotsModifierCounter(context, attrs) {

    /**
     * A single-choice card (collapsed type) shows only its + button; a multiple-choice card (expanded
     * type) shows − and the count too once it is checked.
     */
    fun setupForModifierType(type: Int, isChecked: Boolean) {
        val showsCount = type == DISPLAY_TYPE_EXPANDED && isChecked
        deleteButton.isVisible = showsCount
        countView.isVisible = showsCount
        isSelected = isChecked
    }

    private companion object {
        /** ItemBottomFragment.MODIFIERS_GROUP_DISPLAY_TYPE_EXPANDED */
        const val DISPLAY_TYPE_EXPANDED = 10
    }
}
