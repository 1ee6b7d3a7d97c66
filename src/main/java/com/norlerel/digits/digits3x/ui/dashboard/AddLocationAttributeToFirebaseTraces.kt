/*
 * Reads network location info and, when present, stores it once on a dedicated Location_Info
 * trace, then registers it as a global Firebase Performance attribute so that later traces carry
 * it as well.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import android.content.Context

import com.google.firebase.perf.FirebasePerformance
import com.norlerel.digits.coresdk.utils.CallUtils
import com.norlerel.digits.digits3x.logging.AppLog

/**
 * add location info as an attribute to a dedicated trace and to all traces
 */
internal fun addLocationAttributeToFirebaseTraces(context: Context) {
    val information = CallUtils.getNetworkLocationInfo(context)
    AppLog.d("DashboardViewModel", "addLocationAttributeToFirebaseTraces() location: $information")
    // With no location info, nothing is recorded.
    if (information != null) {
        val firePreformace = FirebasePerformance.getInstance().newTrace("Location_Info")
        firePreformace!!.start()
        firePreformace.putAttribute("location", information)
        firePreformace.stop()
        // The dedicated trace is already stopped here.
        FirebasePerformance.getInstance().putAttribute("location", information)
    }
}
