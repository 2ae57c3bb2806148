// Stand-in for Google's marker clustering (com.google.maps.android.clustering, android-maps-utils), which
// needs Google Play services' maps: the manager keeps its items so a run can read them (it forms no
// clusters), and a marker tap at an item's position fires the item listener.
package com.google.maps.android.clustering

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.clustering.view.DefaultClusterRenderer

interface ClusterItem {
    fun getPosition(): LatLng
    fun getTitle(): String?
    fun getSnippet(): String?
}

interface Cluster<T : ClusterItem> {
    val items: Collection<T>
}

class ClusterManager<T : ClusterItem>(context: Context, map: GoogleMap) :
    GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {

    val items = mutableListOf<T>()
    /**
     * Kept but never used to draw here, unlike the library's manager, which draws through its
     * renderer.
     */
    var renderer: DefaultClusterRenderer<T>? = null
    private var onClusterItemClick: OnClusterItemClickListener<T>? = null

    fun addItem(item: T) = items.add(item)

    /** Draws nothing here: the items are kept as they are. */
    fun cluster() {}

    /**
     * Does nothing here, while the library's manager clusters its items again when the camera
     * settles.
     */
    override fun onCameraIdle() {}

    override fun onMarkerClick(marker: Marker): Boolean {
        val item = items.firstOrNull { it.getPosition() == marker.position } ?: return false
        return onClusterItemClick?.onClusterItemClick(item) ?: false
    }

    /** Items are not grouped here, so there is no cluster to tap. */
    fun setOnClusterClickListener(listener: OnClusterClickListener<T>?) {}

    fun setOnClusterItemClickListener(listener: OnClusterItemClickListener<T>?) {
        onClusterItemClick = listener
    }

    fun interface OnClusterClickListener<T : ClusterItem> {
        fun onClusterClick(cluster: Cluster<T>): Boolean
    }

    fun interface OnClusterItemClickListener<T : ClusterItem> {
        fun onClusterItemClick(item: T): Boolean
    }
}
