/*
 * Bridges an event callback to retryRegisterLineFlow. It passes every captured request detail
 * through unchanged and reduces the event pair to its first flag. The second flag is dropped.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody

internal suspend fun registerLineCoroutine(
  requestId: String,
  event: Pair<Boolean, Boolean>,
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
) {
  // Because the pair holds non-null Booleans, event.first == true is simply event.first.
  RegistrationManager.retryRegisterLineFlow(
    requestId,
    event.first == true,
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
