/*
 * Builds a − count + row in code for a modifier, with subclasses reaching the three parts through
 * protected fields. The count is only shown: callers set it and supply the click actions, and the
 * view keeps no count of its own. setAddButtonEnabled greys out + and blocks its clicks.
 */
package live.dots.ui.common.custom

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import live.dots.R
import live.dots.utils.helpers.AppThemeHelper

/** A modifier's − count + row. */
open class DotsModifierCounter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val appThemeHelper = AppThemeHelper(context)
    protected val deleteButton = counterPart(R.id.counter_delete, "−")
    /**
     * Shows 0 until setCount is called.
     */
    protected val countView = counterPart(R.id.counter_count, "0")
    protected val addButton = counterPart(R.id.counter_add, "+")

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(deleteButton)
        addView(countView)
        addView(addButton)
    }

    private fun counterPart(id: Int, text: String) = DotsTextView(context).also {
        it.id = id
        it.text = text
        it.textSize = 16f
        it.gravity = Gravity.CENTER
        // A 32 dp minimum width, converted by density, keeps the three parts from shrinking to
        // their text.
        it.minWidth = (32 * resources.displayMetrics.density).toInt()
    }

    fun setCount(count: Int) {
        countView.text = count.toString()
    }

    fun setAddButtonEnabled(enabled: Boolean) {
        addButton.isEnabled = enabled
        addButton.setTextColor(if (enabled) appThemeHelper.mainTextColor else appThemeHelper.lightGreyColor)
    }

    fun setOnAddButtonClick(onClick: () -> Unit) = addButton.setOnClickListener { onClick() }

    fun setOnDeleteButtonClick(onClick: () -> Unit) = deleteButton.setOnClickListener { onClick() }

    /** A short pulse of the count after it changed. */
    fun animateCounter() {
        // Grows the count to 130% over 100 ms; the end action then brings it back to 100% over
        // another 100 ms.
        countView.animate().scaleX(1.3f).scaleY(1.3f).setDuration(100).withEndAction {
            countView.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
        }.start()
    }
}
