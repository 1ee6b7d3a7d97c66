/*
 * Reacts to a SIM state broadcast by logging the intent and asking SimInfoHelper to fetch and
 * publish SIM information tagged as a SIM_STATE_CHANGED event.
 */
package com.valsaro.pr.androidcommon.sim

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.valsaro.pr.androidcommon.intent.TMobileIntent
import com.valsaro.pr.androidcommon.log.CommonSdkLog
import com.valsaro.pr.androidcommon.sim.respository.SimStatesAndEvents

open class SimStateBroadcastReceiver : BroadcastReceiver() {
    /**
     * Created on the first broadcast and reused by this receiver afterwards.
     */
    private val simInfoHelper by lazy { SimStateManager.SimInfoHelper() }

    override fun onReceive(context: Context, intent: Intent) {
        CommonSdkLog.v("Detected sim state change. %s".format(TMobileIntent.toString(intent)))

        simInfoHelper.getSimInformation(SimStatesAndEvents.SimEventType.SIM_STATE_CHANGED)
    }
}
