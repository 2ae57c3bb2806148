/*
 * Holds no state, so any number of injected instances behave alike; each event becomes one
 * info-level line tagged TAG that holds only the constant's name.
 */
package live.dots.analytic

import android.util.Log
import javax.inject.Inject

/** Logs the app's analytic events to Android's log (no analytics service here). */
class AnalyticManager @Inject constructor() {

    fun logEvent(event: AnalyticEvent) {
        Log.i(TAG, event.name)
    }

    private companion object {
        const val TAG = "AnalyticManager"
    }
}
