// Stand-in for Google Maps' com.google.android.gms.maps (MapView, GoogleMap, CameraUpdateFactory), which
// needs Google Play services: the map view hands a map to onMapReady; moving or animating the camera sets
// its position and fires the move-started and idle listeners; polygons are kept and clicks can be fired.
package com.google.android.gms.maps

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}

class MapView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val map = GoogleMap()

    /** Like the real map, the callback comes later on the main thread. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }

    /**
     * These lifecycle calls do nothing here, while the real MapView must be given them to create,
     * run and release its map.
     */
    fun onCreate(savedInstanceState: Bundle?) {}
    fun onResume() {}
    fun onPause() {}
    fun onDestroy() {}
    fun onLowMemory() {}
}

class CameraUpdate(val apply: (CameraPosition) -> CameraPosition)

object CameraUpdateFactory {
    fun zoomTo(zoom: Float) = CameraUpdate { CameraPosition(it.target, zoom) }
    fun newCameraPosition(cameraPosition: CameraPosition) = CameraUpdate { cameraPosition }
}

class GoogleMap {

    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f)
        private set
    val polygons = mutableListOf<Polygon>()
    var mapStyle: MapStyleOptions? = null
        private set
    private var minZoom = 2f
    private var maxZoom = 21f
    private var onCameraIdle: OnCameraIdleListener? = null
    private var onCameraMoveStarted: OnCameraMoveStartedListener? = null
    private var onMapClick: OnMapClickListener? = null
    private var onMarkerClick: OnMarkerClickListener? = null

    fun moveCamera(update: CameraUpdate) {
        // Both listeners run synchronously inside this call here; the real map reports the move
        // and the idle camera later, on the main thread.
        onCameraMoveStarted?.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION)
        val position = update.apply(cameraPosition)
        cameraPosition = CameraPosition(position.target, position.zoom.coerceIn(minZoom, maxZoom))
        onCameraIdle?.onCameraIdle()
    }

    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    fun animateCamera(update: CameraUpdate, durationMs: Int, callback: CancelableCallback?) {
        moveCamera(update)
        // The duration is ignored and onFinish comes at once; onCancel is never called, unlike on
        // the real map.
        callback?.onFinish()
    }

    fun addPolygon(options: PolygonOptions) = Polygon(options.points, options.isClickable).also { polygons += it }

    fun setMapStyle(style: MapStyleOptions?): Boolean {
        mapStyle = style
        // Always true here; the real map answers false when it cannot parse the style.
        return true
    }

    fun setMinZoomPreference(zoom: Float) {
        minZoom = zoom
    }

    fun setMaxZoomPreference(zoom: Float) {
        maxZoom = zoom
    }

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        onCameraIdle = listener
    }

    fun setOnCameraMoveStartedListener(listener: OnCameraMoveStartedListener?) {
        onCameraMoveStarted = listener
    }

    fun setOnMapClickListener(listener: OnMapClickListener?) {
        onMapClick = listener
    }

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        onMarkerClick = listener
    }

    /** A tap on the map (for a run to fire). */
    fun clickMap(point: LatLng) = onMapClick?.onMapClick(point)

    /** A tap on a marker (for a run to fire). */
    fun clickMarker(marker: Marker) = onMarkerClick?.onMarkerClick(marker) ?: false

    fun interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    fun interface OnCameraMoveStartedListener {
        fun onCameraMoveStarted(reason: Int)

        companion object {
            const val REASON_DEVELOPER_ANIMATION = 3
        }
    }

    fun interface OnMapClickListener {
        fun onMapClick(point: LatLng)
    }

    fun interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }

    interface CancelableCallback {
        fun onFinish()
        fun onCancel()
    }
}
