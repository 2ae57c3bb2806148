/*
 * Lays out the cart toolbar in code: a back button with a platform icon, a centred title over the
 * free width, and a details button whose image the caller sets. The children carry fixed ids. Each
 * click setter replaces any earlier listener.
 */
package live.dots.ui.common.custom

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import live.dots.R

/** The cart's toolbar: back, the title and a details button (the cart's: clear). */
class DotsCartToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val backButton = ImageButton(context).apply {
        id = R.id.toolbar_back
        setImageResource(android.R.drawable.ic_menu_revert)
    }
    private val titleView = TextView(context).apply {
        id = R.id.toolbar_title
        textSize = 18f
        gravity = Gravity.CENTER
    }
    /**
     * Has no image until setDetailsImage is called.
     */
    private val detailsButton = ImageButton(context).apply { id = R.id.toolbar_details }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(backButton)
        // Width 0 with weight 1 gives the title all the space the two buttons leave, and its
        // gravity centres the text within that space.
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(detailsButton)
    }

    fun setToolbarTitle(title: String) {
        titleView.text = title
    }

    fun setDetailsImage(resId: Int) = detailsButton.setImageResource(resId)

    fun setOnBackClick(onClick: () -> Unit) = backButton.setOnClickListener { onClick() }

    fun setOnDetailsClick(onClick: () -> Unit) = detailsButton.setOnClickListener { onClick() }
}
