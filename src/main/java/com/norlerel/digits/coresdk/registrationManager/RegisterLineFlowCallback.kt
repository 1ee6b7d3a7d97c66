/*
 * Feeds a remove-lines result into RegistrationManager.retryRegisterLineFlow, along with the
 * registration attempt's state captured at construction.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds one attempt's request id, body, repeat count, flags, prior response and start time so the
 * retry resumes with the same values.
 */
internal class RegisterLineFlowCallback(
    private val requestId: String,
    private val registrationRequestBody: DaasRegistrationBody.RegistrationRequestBody,
    private val modeChangeHappened: Boolean,
    private val increasedNumOfRepeats: Int,
    private val isCellularModeFallback: Boolean,
    private val isUpgrade: Boolean,
    private val permissionChangeTrigger: Boolean,
    private val isSomeLineDeRegistrationRequested: Boolean,
    private val responseForRegisterLines: DaasRegistrationBody.DaasRegisterResult,
    private val requestStarted: Long,
    private val result: (Pair<List<DaasRegistrationBody.LineRegStatus>?, Boolean>) -> Unit
) : (Pair<Boolean, Boolean>) -> Unit {

    override fun invoke(removeLinesResult: Pair<Boolean, Boolean>) {
        CoroutineScope(Dispatchers.IO).launch {
            // The second argument is true only when removal succeeded and
            // onRegisterLineNotAcceptResponse returns true. Because && short-circuits, that call
            // is skipped when removal failed.
            RegistrationManager.retryRegisterLineFlow(
                requestId,
                (removeLinesResult.first == true && RegistrationManager.onRegisterLineNotAcceptResponse(registrationRequestBody)),
                registrationRequestBody,
                modeChangeHappened, increasedNumOfRepeats, isCellularModeFallback, isUpgrade,
                permissionChangeTrigger, isSomeLineDeRegistrationRequested,
                responseForRegisterLines, requestStarted, result
            )
        }
    }
}
