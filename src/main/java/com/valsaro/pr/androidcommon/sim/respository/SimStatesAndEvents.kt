/*
 * Holds the event-bus payload for SIM changes. SimStateData wraps one SimState snapshot of SIM and
 * network details, and SimEventType says which kind of change produced it.
 */
package com.valsaro.pr.androidcommon.sim.respository

import com.valsaro.pr.androidcommon.eventbus.BusEventData

object SimStatesAndEvents {
    //For SimEvent
    class SimStateData : BusEventData {
        /**
         * Stays null until a producer sets it, and toString then prints SimState=null.
         */
        var simState: SimState? = null
        override fun toString(): String {
            return "SimStateData(SimState=$simState)"
        }
    }

    /**
     * SimState is a plain class, not a data class, so equality is by reference and toString is the
     * default. Every field defaults to null except simCarrierId, which defaults to 0.
     */
    class SimState constructor(
            var simState: Int? = null,
            var simStateString: String? = null,
            var isSimReady: Boolean? = null,
            var isCarrierTMobile: Boolean? = null,
            var networkCarrierName: String? = null,
            var simCarrierName: String? = null,
            var simCarrierId: Int? = 0,
            var isNetworkRoaming: Boolean? = null,
            var isSubscriberNetworkRoaming: Boolean? = null,
            var isSwitchMultiSimTriggerReboot: Boolean? = null,
            var isMultiSimSupported: Int? = null,
            var simCount: Int? = null,
            var allSimCarrierNames: List<String>? = null,
            var eSimSupported: Boolean? = null,
            var simEvent: SimEventType? = null

    )

    const val SIM_NETWORK_INFORMATION = "sim.network.information"

    enum class SimEventType {
        SUBSCRIPTIONS_CHANGED,
        SIM_STATE_CHANGED

    }



}
