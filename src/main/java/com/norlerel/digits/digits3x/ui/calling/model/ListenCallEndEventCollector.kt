/*
 * Handles call-end signals from a Boolean flow. On true, it looks up the active session's details
 * and clears that session's call data, except for an outgoing call that is still connecting. It
 * then sets the flag back to false. False values are only logged.
 */
package com.norlerel.digits.digits3x.ui.calling.model

import com.norlerel.digits.digits3x.data.CallStatus
import com.norlerel.digits.digits3x.data.CallType
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.logging.AppLog
import kotlinx.coroutines.flow.FlowCollector

internal object ListenCallEndEventCollector : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        AppLog.d(
            "ConnectedCallViewModel",
            "listenCallEndEventInBG callEndStateFlow value" + value
        )
        if (value) {
            val callSessionId = CallInteractor.mActiveCallSessionId
            val info = CallInteractor.callDetailInfoMap[callSessionId]
            AppLog.i(
                "ConnectedCallViewModel",
                "listenCallEndEventInBG() callStatus=" + info?.callStatus + ", callType=" + info?.callType
            )
            // An outgoing call that is still connecting keeps its call data.
            if (!(info?.callStatus == CallStatus.CONNECTING && info.callType == CallType.OUTGOING.ordinal)) {
                // When info is null the check above is false, so the data is still cleared.
                CallInteractor.clearCallDataOnCallEnd(CallInteractor.mActiveCallSessionId)
            }
            CallInteractor._callEndStateFlow.value = false
        }
    }

}
