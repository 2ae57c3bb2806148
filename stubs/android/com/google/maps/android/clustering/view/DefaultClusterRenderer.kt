// Stand-in for android-maps-utils' DefaultClusterRenderer (needs Google Play services' maps): the colour
// that a cluster of a given size is drawn in.
package com.google.maps.android.clustering.view

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager

open class DefaultClusterRenderer<T : ClusterItem>(
    context: Context,
    map: GoogleMap,
    clusterManager: ClusterManager<T>
) {
    /**
     * One fixed colour for every size here; the library shades it by cluster size.
     */
    open fun getColor(clusterSize: Int): Int = 0xFF0099CC.toInt()
}
