/*
 * Draws page dots beneath a horizontal RecyclerView. getItemOffsets reserves a 16 dp strip at the
 * bottom of each item, and onDrawOver draws one 3 dp circle per adapter item, 12 dp apart and
 * centred, inside that strip.
 */
package live.dots.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Page dots under a horizontal pager: the current page in pageColor, the others in itemColor. */
class CirclePagerBottomDecoration(pageColor: Int, itemColor: Int) : RecyclerView.ItemDecoration() {

    private val pagePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = pageColor }
    private val itemPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = itemColor }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = indicatorHeight(parent).toInt()
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: 0
        // An empty or single-page list draws no dots, though the strip stays reserved.
        if (count < 2) return
        val density = parent.resources.displayMetrics.density
        val radius = 3 * density
        val step = 12 * density
        // Only a fully visible page counts. Mid-swipe none is, so the position is -1 and no dot is
        // highlighted.
        val current = (parent.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition() ?: 0
        // Centres the row of dots. With width 1080 px, density 3 and 4 pages, step is 36, the span
        // is 108 and the first dot sits at 486.
        val startX = (parent.width - step * (count - 1)) / 2
        // Places the dots halfway up the reserved strip at the bottom of the RecyclerView.
        val y = parent.height - indicatorHeight(parent) / 2
        for (i in 0 until count) {
            c.drawCircle(startX + i * step, y, radius, if (i == current) pagePaint else itemPaint)
        }
    }

    private fun indicatorHeight(parent: RecyclerView) = 16 * parent.resources.displayMetrics.density
}
