/*
 * Wraps result in a callback that logs each pair event and forwards only the pair's first flag.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog

internal fun refreshTokenFlowHandler(result: (Boolean) -> Unit): (Pair<Boolean, Boolean>) -> Unit {
  return { event ->
    SdkLog.i(RegistrationManager.TAG, "handleRefreshTokenFlow() == event result :$event :: ManageSession")
    result(event.first == true)
  }
}
