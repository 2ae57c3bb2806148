/*
 * Wraps a company address for the maps clustering library, which asks each item for its position,
 * title and snippet. The address itself is kept so code holding the item can get back to it.
 */
package live.dots.ui.map

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import live.dots.model.city.CityCompanyAddress

/** A company address as a marker of the map's clusters. */
class DotsClusterItem(
    latitude: Double,
    longitude: Double,
    private val title: String,
    private val snippet: String,
    val address: CityCompanyAddress
) : ClusterItem {

    /**
     * Built once, so every getPosition call returns the same LatLng.
     */
    private val position = LatLng(latitude, longitude)

    override fun getPosition() = position

    override fun getTitle() = title

    override fun getSnippet() = snippet
}
