/*
 * Changes only the colour of the library's default cluster rendering: every cluster bubble takes
 * the accent colour from AppThemeHelper, whatever its size.
 */
package live.dots.ui.map

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import live.dots.utils.helpers.AppThemeHelper

/** Draws the company address clusters in the app's accent colour. */
class DotsClusterRenderer(
    context: Context,
    map: GoogleMap,
    clusterManager: ClusterManager<DotsClusterItem>,
    private val appThemeHelper: AppThemeHelper
) : DefaultClusterRenderer<DotsClusterItem>(context, map, clusterManager) {

    /**
     * clusterSize is ignored, so small and large clusters share one colour.
     */
    override fun getColor(clusterSize: Int) = appThemeHelper.getAccentColor()
}
