/*
 * Builds the event callback for line registration. The callback captures all request details. For
 * each event it launches registerLineCoroutine on the IO dispatcher, so the caller is not blocked
 * while the retry runs.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun registerLineFlowHandler(
  requestId: String,
  registrationRequestBody: DaasRegistrationBody.RegistrationRequestBody,
  modeChangeHappened: Boolean,
  increasedNumOfRepeats: Int,
  isCellularModeFallback: Boolean,
  isUpgrade: Boolean,
  permissionChangeTrigger: Boolean,
  isSomeLineDeRegistrationRequested: Boolean,
  responseForRegisterLines: DaasRegistrationBody.DaasRegisterResult,
  requestStarted: Long,
  result: (Pair<List<DaasRegistrationBody.LineRegStatus>?, Boolean>) -> Unit,
): (Pair<Boolean, Boolean>) -> Unit {
  // Each event launches its own coroutine in a new scope that nothing holds or cancels. Two events
  // can therefore retry concurrently with the same captured body and response.
  return { event ->
    CoroutineScope(Dispatchers.IO).launch {
      registerLineCoroutine(
        requestId,
        event,
        registrationRequestBody,
        modeChangeHappened,
        increasedNumOfRepeats,
        isCellularModeFallback,
        isUpgrade,
        permissionChangeTrigger,
        isSomeLineDeRegistrationRequested,
        responseForRegisterLines,
        requestStarted,
        result,
      )
    }
  }
}
