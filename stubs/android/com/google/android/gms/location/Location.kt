// Stand-in for Google Play services' fused location (com.google.android.gms.location), which these
// machines lack: location updates and the settings check come from Android's LocationManager (GPS).
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.os.Looper
import android.provider.Settings
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.Task

class LocationRequest {
    var interval = 0L
        private set

    /** GPS fixes are always high accuracy, and LocationManager has no fastest interval. */
    fun setPriority(priority: Int) = this
    fun setInterval(millis: Long) = apply { interval = millis }
    fun setFastestInterval(millis: Long) = this

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100
    }
}

class LocationResult(val locations: List<Location>) {
    val lastLocation: Location? get() = locations.lastOrNull()
}

abstract class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult) {}
}

class LocationSettingsRequest {
    class Builder {
        /**
         * The request is dropped, so the settings check looks at GPS alone, where Play services
         * checks what each added request needs.
         */
        fun addLocationRequest(request: LocationRequest) = this
        fun build() = LocationSettingsRequest()
    }
}

class LocationSettingsResponse

object LocationSettingsStatusCodes {
    const val RESOLUTION_REQUIRED = 6
    const val SETTINGS_CHANGE_UNAVAILABLE = 8502
}

object LocationServices {
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)
    fun getSettingsClient(context: Context) = SettingsClient(context)
}

class FusedLocationProviderClient(context: Context) {

    private val locationManager = context.getSystemService(LocationManager::class.java)
    private val listeners = mutableMapOf<LocationCallback, LocationListener>()

    /** A callback asked for again replaces its earlier request. */
    @SuppressLint("MissingPermission")
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper) {
        removeLocationUpdates(callback)
        val listener = LocationListener { callback.onLocationResult(LocationResult(listOf(it))) }
        listeners[callback] = listener
        // Fixes come from GPS alone, one Location per LocationResult, with no minimum distance;
        // the fused provider also draws on other sources and may batch fixes.
        locationManager.requestLocationUpdates(GPS_PROVIDER, request.interval, 0f, listener, looper)
    }

    /**
     * Returns nothing here, where Play services returns a Task.
     */
    fun removeLocationUpdates(callback: LocationCallback) {
        listeners.remove(callback)?.let { locationManager.removeUpdates(it) }
    }
}

class SettingsClient(private val context: Context) {

    /** Satisfied when GPS is on; when it is off the answer carries the system settings screen to open. */
    fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse> {
        val locationManager = context.getSystemService(LocationManager::class.java)
        return when {
            locationManager.isProviderEnabled(GPS_PROVIDER) -> Task(LocationSettingsResponse(), null)
            GPS_PROVIDER !in locationManager.allProviders ->
                Task(null, ApiException(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE))
            else -> Task(null, ResolvableApiException(
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                PendingIntent.getActivity(
                    context, 0, Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE
                )
            ))
        }
    }
}
