package com.norlerel.digits.callingsdk.callManager

import com.norlerel.digits.callingsdk.SdkLog
import kotlinx.coroutines.flow.first

/**
 * Suspends until the active call reports that it is locally on hold.
 */
internal suspend fun awaitActiveCallOnHold(activeCallInfo: OneCallInfo): Boolean {
    // Suspends with no timeout until the flow emits ON_HOLD; the result is always true.
    activeCallInfo.localHoldState.first(::isOnHold)
    SdkLog.i(CallManager.TAG, "mergeCalls() Active call onHold procedure completed")
    return true
}
