/*
 * An AppCompatImageView with no added behaviour, usable from XML or from code through the
 * generated constructors.
 */
package live.dots.ui.common.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class DotsImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs)
