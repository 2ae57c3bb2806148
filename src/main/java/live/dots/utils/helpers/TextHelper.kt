/*
 * Measures texts with each TextView's own paint to decide whether they fit one row; it keeps no
 * state.
 */
package live.dots.utils.helpers

import android.widget.TextView

class TextHelper {

    /**
     * Whether the texts, each measured with its view's paint, fit side by side within parentWidth
     * with minDivider between neighbours.
     */
    fun viewsFitsWidth(
        views: Sequence<TextView>,
        texts: Sequence<String>,
        parentWidth: Int,
        minDivider: Float
    ): Boolean {
        // zip stops at the shorter sequence, so extra views or texts are ignored.
        val widths = views.zip(texts).map { (view, text) -> view.paint.measureText(text) }.toList()
        // There is one gap fewer than there are texts: three texts of 50 px with minDivider 10
        // need 170 px.
        return widths.sum() + minDivider * (widths.size - 1) <= parentWidth
    }
}
