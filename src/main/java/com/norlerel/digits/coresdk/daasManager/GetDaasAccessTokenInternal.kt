/*
 * Reloads DaasManager's access token from the user profile repository, then logs it masked.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

private suspend fun getDaasAccessTokenInternal() {
    // Falls back to an empty string when the repository or its token is null.
    DaasManager.daasAccessToken = DaasManager.userProfileRepository?.getDaasAccessToken() ?: ""
    return SdkLog.d(DaasManager.TAG, "internalGetDaasAccessToken() daasAccessToken=${LoggingMaskUtil.maskText(DaasManager.daasAccessToken, Logger.isDebugBuild())}")
}
