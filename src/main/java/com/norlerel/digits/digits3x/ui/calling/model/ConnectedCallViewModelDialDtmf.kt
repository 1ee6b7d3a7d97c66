/*
 * Sends one DTMF character to the active call session and does nothing when no session id is set.
 */
package com.norlerel.digits.digits3x.ui.calling.model

import com.norlerel.digits.callingsdk.CallAgent
import com.norlerel.digits.digits3x.domain.call.CallInteractor

suspend fun ConnectedCallViewModel.dialDtmfSession(dtmfData: Char){
    CallInteractor.mActiveCallSessionId?.let {
        CallAgent.dialDtmf(it, dtmfData)
    }
}
