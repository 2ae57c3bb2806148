// Stand-in for Google Maps' com.google.android.gms.maps.model (needs Google Play services): the values the
// map screen passes to the map and reads back.
package com.google.android.gms.maps.model

import android.content.Context

/**
 * Keeps the numbers as given; the Maps LatLng clamps latitude to ±90 and wraps longitude into −180
 * to 180.
 */
data class LatLng(val latitude: Double, val longitude: Double)

data class CameraPosition(val target: LatLng, val zoom: Float) {

    class Builder {
        private var target = LatLng(0.0, 0.0)
        private var zoom = 0f

        fun target(target: LatLng) = apply { this.target = target }
        fun zoom(zoom: Float) = apply { this.zoom = zoom }
        fun build() = CameraPosition(target, zoom)
    }
}

class MapStyleOptions(val json: String) {

    companion object {
        fun loadRawResourceStyle(context: Context, resourceId: Int) =
            MapStyleOptions(context.resources.openRawResource(resourceId).bufferedReader().use { it.readText() })
    }
}

class PolygonOptions {
    val points = mutableListOf<LatLng>()
    var isClickable = false
        private set

    fun clickable(clickable: Boolean) = apply { isClickable = clickable }
    fun addAll(points: Iterable<LatLng>) = apply { this.points += points }
}

class Polygon(val points: List<LatLng>, val isClickable: Boolean) {
    var strokeColor = 0
    var fillColor = 0
}

class Marker(val position: LatLng)
