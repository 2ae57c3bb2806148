/*
 * Stacks + above − in a vertical column built in code, both in the theme's primary colour. Callers
 * supply the click actions and decide when − is shown. Hiding − through isVisible takes it out of
 * the layout, so + sits alone in the centre.
 */
package live.dots.ui.common.custom

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.core.view.isVisible
import live.dots.R
import live.dots.utils.helpers.AppThemeHelper

/** A cart line's + (top) and − (bottom) buttons. */
class DotsVerticalCounter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val appThemeHelper = AppThemeHelper(context)
    private val addButton = counterButton(R.id.counter_add, "+")
    private val deleteButton = counterButton(R.id.counter_delete, "−")

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(addButton)
        addView(deleteButton)
    }

    private fun counterButton(id: Int, sign: String) = DotsTextView(context).also {
        it.id = id
        it.text = sign
        it.textSize = 20f
        it.gravity = Gravity.CENTER
        it.minWidth = (40 * resources.displayMetrics.density).toInt()
        // Overrides the main text colour that DotsTextView set in its init.
        it.setTextColor(appThemeHelper.primaryColor)
    }

    fun setOnAddClick(onClick: () -> Unit) = addButton.setOnClickListener { onClick() }

    fun setOnDeleteClick(onClick: () -> Unit) = deleteButton.setOnClickListener { onClick() }

    fun showDeleteButton() {
        deleteButton.isVisible = true
    }

    fun hideDeleteButton() {
        deleteButton.isVisible = false
    }
}
