/*
 * Binds the two placeholder views inside an existing skeleton view.
 */
package live.dots.databinding

import android.view.View
import live.dots.R

/** layout_map_skeleton.xml, included in fragment_map.xml. */
class LayoutMapSkeletonBinding private constructor(val root: View) {
    val skeleton: View = root
    val toolbarViewSkeleton: View = root.findViewById(R.id.toolbarViewSkeleton)
    val buttonViewSkeleton: View = root.findViewById(R.id.buttonViewSkeleton)

    companion object {
        // Accepts any View type, since root is not cast; skeleton is simply root again.
        fun bind(view: View) = LayoutMapSkeletonBinding(view)
    }
}
