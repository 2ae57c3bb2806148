/*
 * Keeps the item count in a StateFlow that only the text field feeds. The buttons and setCount
 * write text, and the field's listener parses it into the flow. getCount exposes the flow to
 * collectors, and currentCount reads its latest value.
 */
package live.dots.ui.common.custom

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.widget.doAfterTextChanged
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import live.dots.R

/** The item sheet's count: − (down to 1), a field to type it in, +. Starts at 1. */
class DotsItemCounter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val count = MutableStateFlow(1)
    private val deleteButton = DotsTextView(context).apply { id = R.id.counter_delete; text = "−" }
    private val addButton = DotsTextView(context).apply { id = R.id.counter_add; text = "+" }
    private val countField = EditText(context).apply {
        id = R.id.item_counter_count
        inputType = InputType.TYPE_CLASS_NUMBER
        gravity = Gravity.CENTER
        setText("1")
        // Text that does not parse as an Int counts as 0; an empty field and 99999999999, which
        // overflows Int, both give 0.
        doAfterTextChanged { count.value = it.toString().toIntOrNull() ?: 0 }
    }

    /** The count now (0 while the field is empty). */
    val currentCount: Int get() = count.value

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        listOf(deleteButton, addButton).forEach {
            it.textSize = 20f
            it.gravity = Gravity.CENTER
            it.minWidth = (40 * resources.displayMetrics.density).toInt()
        }
        addView(deleteButton)
        addView(countField)
        addView(addButton)
        // Clamped at 1: from 1 it stays at 1, and from an empty field (0) it goes to 1.
        deleteButton.setOnClickListener { setCount((currentCount - 1).coerceAtLeast(1)) }
        addButton.setOnClickListener { setCount(currentCount + 1) }
    }

    fun getCount(): StateFlow<Int> = count

    fun setCount(count: Int) = countField.setText(count.toString())

    /**
     * Tells an empty field apart from a typed 0, which currentCount cannot do.
     */
    fun isCountFieldEmpty() = countField.text.isNullOrEmpty()

    fun resignCountFieldFocus() = countField.clearFocus()

    fun setButtonsEnabled(enabled: Boolean) {
        listOf(deleteButton, addButton, countField).forEach { it.isEnabled = enabled }
    }
}
