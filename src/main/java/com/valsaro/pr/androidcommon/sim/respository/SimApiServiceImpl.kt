/*
 * Collects a snapshot of SIM and network details on the IO dispatcher by querying
 * TmoSimTelephonyManager and packing the results, with the caller's event type, into a SimState.
 * Values that need newer API levels stay null when unavailable: carrier id and eSIM support need
 * P, while subscriber roaming, multi-SIM support and the reboot flag need Q plus READ_PHONE_STATE.
 * If building the state throws, the error is logged and a fixed fallback state is returned. Two
 * private helpers write carrier and network details to the debug log.
 */
package com.valsaro.pr.androidcommon.sim.respository

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat

import com.valsaro.pr.androidcommon.log.CommonSdkLog
import com.valsaro.pr.androidcommon.sim.TmoSimTelephonyManager
import com.valsaro.pr.androidcommon.sim.respository.SimStatesAndEvents.SimEventType
import com.valsaro.pr.androidcommon.sim.respository.SimStatesAndEvents.SimState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SimApiServiceImpl(val context: Context) : SimApiService {
    override suspend fun getSimInformation(simEventType: SimEventType): SimState =
        withContext(Dispatchers.IO) {
            // Used for the fallback state when the telephony manager can't be read
            val emptySimOperatorNames: List<String> = arrayListOf()
            // These three stay null unless the device is on Q or later and READ_PHONE_STATE is
            // granted, so SimState must accept null in those slots.
            var isDataRoaming: Boolean? = null
            var isMultiSimSupported: Int? = null
            var triggerReboot: Boolean? = null
            // Example: on API 28 with the permission granted this block is skipped, so all three
            // reach SimState as null, while carrier id and eSIM support are still read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The permission is checked on every call, so revoking it later turns these values
                // back to null instead of raising an error.
                if (ActivityCompat.checkSelfPermission(
                        context,
                        Manifest.permission.READ_PHONE_STATE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    isDataRoaming = TmoSimTelephonyManager.isSubscriberNetworkRoaming(context)
                    isMultiSimSupported = TmoSimTelephonyManager.isMultiSimSupported(context)
                    triggerReboot =
                        TmoSimTelephonyManager.doesSwitchMultiSimConfigTriggerReboot(context)
                }
            }
            // Null below API 28, since the carrier-id query is gated on P.
            val simCarrierId =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) TmoSimTelephonyManager.getSimCarrierId(
                    context
                )
                else null
            val eSimSupported =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) TmoSimTelephonyManager.eSimSupported(
                    context
                ) else null

            // Only the reads made inside the constructor arguments are guarded; the roaming,
            // multi-SIM, reboot, carrier-id and eSIM reads above run before the try, so an
            // exception from them reaches the caller.
            try {
                // Arguments are positional and must follow SimState's constructor order; the
                // literal 1 occupies the same slot it fills in the fallback below.
                return@withContext SimState(
                    TmoSimTelephonyManager.getSimState(context),
                    TmoSimTelephonyManager.getSimStateString(context),
                    TmoSimTelephonyManager.isSimReady(context),
                    TmoSimTelephonyManager.isCarrierTMobile(context),
                    TmoSimTelephonyManager.getNetworkOperatorName(context),
                    TmoSimTelephonyManager.getSimOperatorName(context),
                    simCarrierId,
                    TmoSimTelephonyManager.isNetworkRoaming(context),
                    isDataRoaming,
                    triggerReboot,
                    isMultiSimSupported,
                    1,
                    TmoSimTelephonyManager.getSimOperatorNames(context),
                    eSimSupported,
                    simEventType
                )
            } catch (e: Exception) {
                // Only the exception message is logged, not the stack trace.
                CommonSdkLog.e(String.format("Failed to read sim information: %s", e.message))
                // The fallback fills every field with a non-null constant, even those that would
                // be null on older API levels, and keeps simEventType so the caller can still tell
                // which event produced it.
                return@withContext SimState(
                    1,
                    "",
                    false,
                    false,
                    "",
                    "",
                    1,
                    false,
                    false,
                    true,
                    1,
                    1,
                    emptySimOperatorNames, // If failed to read from telephony manager, return an empty list
                    false,
                    simEventType
                )
            }
        }

    /**
     * Unlike getSimInformation, this reads the carrier id without an API level check.
     */
    private fun printSimCarrierInfo(context: Context) {
        CommonSdkLog.d(
            String.format(
                "getSimCarrierId: %s",
                TmoSimTelephonyManager.getSimCarrierId(context)
            )
        )
    }

    private fun printSimNetworkInfo(context: Context) {
        CommonSdkLog.d(
            String.format(
                "getSimSpecificCarrierName: %s",
                TmoSimTelephonyManager.getSimSpecificCarrierName(context)
            )
        )
        CommonSdkLog.d(
            String.format(
                "getSimSpecificCarrierId: %s",
                TmoSimTelephonyManager.getSimSpecificCarrierId(context)
            )
        )
        val READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE
        // Without the permission, only the two carrier lines above are logged; the four subscriber
        // queries below are skipped.
        if (ActivityCompat.checkSelfPermission(context, READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            CommonSdkLog.d("READ_PHONE_STATE permission already granted ")
            CommonSdkLog.d(
                String.format(
                    "isSubscriberNetworkRoaming: %s",
                    TmoSimTelephonyManager.isSubscriberNetworkRoaming(
                        context
                    )
                )
            )
            CommonSdkLog.d(
                String.format(
                    "getSimOperatorNames: %s",
                    TmoSimTelephonyManager.getSimOperatorNames(context)
                )
            )
            CommonSdkLog.d(
                String.format(
                    "isMultiSimSupported: %s",
                    TmoSimTelephonyManager.isMultiSimSupported(context)
                )
            )
            CommonSdkLog.d(
                String.format(
                    "doesSwitchMultiSimConfigTriggerReboot: %s",
                    TmoSimTelephonyManager.doesSwitchMultiSimConfigTriggerReboot(context)
                )
            )
        }
    }

}
