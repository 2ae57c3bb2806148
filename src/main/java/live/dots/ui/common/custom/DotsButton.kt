/*
 * Wraps an AppCompatButton so callers pass a plain lambda for clicks and a flag for its enabled
 * state.
 */
package live.dots.ui.common.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/** The screen's main button; a disabled one ignores clicks. */
class DotsButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatButton(context, attrs) {

    fun setOnClick(action: () -> Unit) = setOnClickListener { action() }

    fun setButtonEnabled(isEnabled: Boolean) {
        this.isEnabled = isEnabled
    }
}
