/*
 * On each subscription change, logs it and has a lazily created SimInfoHelper fetch and publish
 * SIM information tagged as SUBSCRIPTIONS_CHANGED.
 */
package com.valsaro.pr.androidcommon.sim

import android.telephony.SubscriptionManager

import com.valsaro.pr.androidcommon.log.CommonSdkLog
import com.valsaro.pr.androidcommon.sim.respository.SimStatesAndEvents

class SubscriptionsChangedListener : SubscriptionManager.OnSubscriptionsChangedListener() {
    private val simInfoHelper by lazy { SimStateManager.SimInfoHelper() }

    override fun onSubscriptionsChanged() {
        CommonSdkLog.v("Detected subscription change")

        simInfoHelper.getSimInformation(SimStatesAndEvents.SimEventType.SUBSCRIPTIONS_CHANGED)
    }
}
