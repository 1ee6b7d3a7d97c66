/*
 * Manages two separate registrations that feed SIM information onto the event bus: a broadcast
 * receiver for SIM state changes and a listener on the telephony SubscriptionManager. Each
 * start/stop pair is guarded by a boolean flag, so a repeated start or stop does nothing, and a
 * stop before its start removes nothing. Both callbacks end in SimInfoHelper, which queries
 * SimRepository on the IO dispatcher and broadcasts the result.
 */
package com.valsaro.pr.androidcommon.sim

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.telephony.SubscriptionManager

import com.valsaro.pr.androidcommon.eventbus.BusEvent
import com.valsaro.pr.androidcommon.log.CommonSdkLog
import com.valsaro.pr.androidcommon.memory.Instances
import com.valsaro.pr.androidcommon.sim.respository.SimRepository
import com.valsaro.pr.androidcommon.sim.respository.SimStatesAndEvents

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object SimStateManager {
    /**
     * One shared receiver instance, so that unregisterReceiver is given the same object that was
     * registered.
     */
    private val simStateBroadcastReceiver: BroadcastReceiver = SimStateBroadcastReceiver()
    private var isRegisteredToSimStateChanges = false
    private var isRegisteredToSubscriptionChanges = false

    // Listener registered on the main looper, kept so it can be removed again
    private var subscriptionsChangedListener: SubscriptionManager.OnSubscriptionsChangedListener? = null

    private fun registerSimStateBroadcastReceiver(context: Context) {
        val intentFilter = IntentFilter("android.intent.action.SIM_STATE_CHANGED")
        context.registerReceiver(simStateBroadcastReceiver, intentFilter)
    }

    @JvmStatic
    fun startListeningToSimStateChanges(context: Context) {
        if (!isRegisteredToSimStateChanges) {
            isRegisteredToSimStateChanges = true
            registerSimStateBroadcastReceiver(context)
        }
    }

    @JvmStatic
    fun stopListeningToSimStateChanges(context: Context) {
        if (isRegisteredToSimStateChanges) {
            context.unregisterReceiver(simStateBroadcastReceiver)
            isRegisteredToSimStateChanges = false
        }
    }

    @JvmStatic
    fun startListeningToSubscriptionChanges(context: Context) {
        if (!isRegisteredToSubscriptionChanges) {
            isRegisteredToSubscriptionChanges = true
            // The listener is created and registered on the main looper, so the flag is true at
            // once but the listener is attached later.
            Handler(Looper.getMainLooper()).post {
                // Rechecks on the main thread: if stop ran before this post executed, the flag is
                // false and nothing is registered, and a non-null listener means one is already
                // attached.
                if (!isRegisteredToSubscriptionChanges || subscriptionsChangedListener != null) return@post
                val listener = SubscriptionsChangedListener()
                subscriptionsChangedListener = listener
                (context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager)
                    .addOnSubscriptionsChangedListener(listener)
            }
        }
    }

    @JvmStatic
    fun stopListeningToSubscriptionChanges(context: Context) {
        if (isRegisteredToSubscriptionChanges) {
            val subscriptionManager =
                context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
            // If stop runs before the posted registration, the listener is still null and only the
            // flag is cleared.
            subscriptionsChangedListener?.let { subscriptionManager.removeOnSubscriptionsChangedListener(it) }
            subscriptionsChangedListener = null
            isRegisteredToSubscriptionChanges = false
        }
    }

    open class SimInfoHelper : KoinComponent {
        private val repository: SimRepository by inject()

        fun getSimInformation(simEventType: SimStatesAndEvents.SimEventType) {
            // Each call launches a coroutine in a new scope and returns at once; the result
            // arrives later on the event bus under "sim.network.information".
            CoroutineScope(Dispatchers.IO).launch {
                val simStateInfo = repository.getSimInformation(simEventType)

                CommonSdkLog.d("simStateInfo: %s".format(simStateInfo.toString()))

                val simStateData = SimStatesAndEvents.SimStateData()
                simStateData.simState = simStateInfo
                Instances.eventBus().broadcast(
                    BusEvent("sim.network.information", simStateData)
                )
            }
        }
    }

}
