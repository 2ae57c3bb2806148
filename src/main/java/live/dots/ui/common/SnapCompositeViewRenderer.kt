/*
 * Renders a composite row whose nested RecyclerView pages with a SnapHelper. When the nested list
 * is created, the renderer attaches the helper, adds the decorations and listens for scroll state.
 * Once scrolling stops, the adapter position of the snapped child goes to onPageSelected.
 */
package live.dots.ui.common

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.github.vivchar.rendererrecyclerviewadapter.CompositeViewModel
import com.github.vivchar.rendererrecyclerviewadapter.CompositeViewRenderer
import com.github.vivchar.rendererrecyclerviewadapter.ViewFinder

/**
 * A composite renderer whose nested list snaps page by page; onPageSelected gets the position of the
 * page it settles on.
 */
class SnapCompositeViewRenderer<M : CompositeViewModel>(
    layoutId: Int,
    id: Int,
    modelClass: Class<M>,
    private val snapHelper: SnapHelper,
    private val onPageSelected: (Int) -> Unit,
    private val itemDecorations: List<RecyclerView.ItemDecoration> = emptyList()
) : CompositeViewRenderer<M, ViewFinder>(layoutId, id, modelClass) {

    override fun onRecyclerViewCreated(recyclerView: RecyclerView) {
        snapHelper.attachToRecyclerView(recyclerView)
        itemDecorations.forEach(recyclerView::addItemDecoration)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only the idle state reports, so a drag and the settle after it report one page
                // rather than one per state change.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                // Nothing is reported when the helper finds no snapped child.
                val page = snapHelper.findSnapView(recyclerView.layoutManager) ?: return
                onPageSelected(recyclerView.getChildAdapterPosition(page))
            }
        })
    }
}
