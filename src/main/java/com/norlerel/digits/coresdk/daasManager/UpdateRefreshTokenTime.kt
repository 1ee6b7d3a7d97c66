/*
 * After a fixed guard wait, announces a successful refresh token change by posting a broadcast
 * with the old and new tokens.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

import kotlinx.coroutines.delay

/**
 * Suspends the caller's coroutine for 10000 ms (10 s) before posting, so cancelling that coroutine
 * during the wait posts nothing.
 */
internal suspend fun updateRefreshTokenTime(oldAccessToken: String, newAccessToken: String?) {
    // Refresh token guard time
    delay(10000L)

    SdkLog.i(DaasManager.TAG, "updateRefreshTokenTime() Refresh token guard time expired. oldAccessToken=${LoggingMaskUtil.maskText(oldAccessToken, Logger.isDebugBuild())}, newAccessToken=${LoggingMaskUtil.maskText(newAccessToken, Logger.isDebugBuild())}")
    DaasManager.coreEventManagerInstance.postEvent(CoreStatus.RefreshTokenStatusBroadcast(
            oldAccessToken,
            newAccessToken,
            true,
            CoreStatus.RefreshTokenStatus.SUCCESS,
            true
    ))
}
