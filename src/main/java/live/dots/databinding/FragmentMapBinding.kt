/*
 * Views of the map screen, looked up once at construction through inflate, the only entry point;
 * the skeleton placeholder is wrapped in its own binding.
 */
package live.dots.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.MapView
import live.dots.R
import live.dots.ui.common.custom.DotsAddressToolbar
import live.dots.ui.common.custom.DotsButton

/** fragment_map.xml. */
class FragmentMapBinding private constructor(val root: FrameLayout) {
    val containerLayout: FrameLayout = root
    /**
     * Only looked up here; this binding makes none of the MapView's lifecycle calls.
     */
    val mapView: MapView = root.findViewById(R.id.mapView)
    val marker: ImageView = root.findViewById(R.id.marker)
    val toolbarContainer: View = root.findViewById(R.id.toolbarContainer)
    val addressToolbar: DotsAddressToolbar = root.findViewById(R.id.addressToolbar)
    val recyclerviewAddresses: RecyclerView = root.findViewById(R.id.recyclerviewAddresses)
    val dividerView: View = root.findViewById(R.id.dividerView)
    val imgGeo: ImageView = root.findViewById(R.id.imgGeo)
    val companyAddressesView: View = root.findViewById(R.id.companyAddressesView)
    val companyAddressesRecyclerView: RecyclerView = root.findViewById(R.id.companyAddressesRecyclerView)
    val button: DotsButton = root.findViewById(R.id.button)
    /**
     * The included view under layoutSkeleton becomes that binding's root, so toolbarViewSkeleton
     * and buttonViewSkeleton are searched inside it.
     */
    val layoutSkeleton = LayoutMapSkeletonBinding.bind(root.findViewById(R.id.layoutSkeleton))

    companion object {
        // Casts to FrameLayout; with attachToParent true the inflater hands back parent instead.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentMapBinding(inflater.inflate(R.layout.fragment_map, parent, attachToParent) as FrameLayout)
    }
}
