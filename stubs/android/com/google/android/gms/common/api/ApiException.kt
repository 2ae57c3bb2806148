// Stand-in for Google Play services' com.google.android.gms.common.api exceptions (the fused location
// stand-in's settings check fails with them).
package com.google.android.gms.common.api

import android.app.PendingIntent

/**
 * Built from a bare status code here, where the Play services class takes a Status.
 */
open class ApiException(val statusCode: Int) : Exception("status $statusCode")

class ResolvableApiException(statusCode: Int, val resolution: PendingIntent) : ApiException(statusCode)
