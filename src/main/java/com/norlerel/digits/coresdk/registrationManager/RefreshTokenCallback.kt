/*
 * Completes a token refresh. On success it reads the new access token from the database and hands
 * it to the voicemail and contacts SDKs. It then broadcasts success with the old and new tokens,
 * records the refresh time and refreshes contacts before returning the new token. On failure it
 * broadcasts a failure and returns null. All of this runs on an IO coroutine, so the result
 * callback fires off the calling thread.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager.TAG
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager.broadcastRefreshTokenStatusEvent
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager.environmentFromPersistence
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager.getAccessTokenFromDB
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager.refreshContactsInDb
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager.setVoicemailSdkEnvironment
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager.voicemailRepository
import com.norlerel.digits.coresdk.voicemail.VoicemailRepository
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class RefreshTokenCallback(private val daasAccessToken : String,
                                    private val result : (String?) -> Unit) : (Boolean) -> Unit {
    override fun invoke(tokenResult: Boolean) {
            SdkLog.i(TAG, "refreshToken() Old AccessToken=${LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild())}, tokenResult=${tokenResult}")
            CoroutineScope(Dispatchers.IO).launch {
                if (tokenResult) {
                    var token = getAccessTokenFromDB()
                    // All three consumers receive the new token before the success broadcast goes
                    // out.
                    setVoicemailSdkEnvironment(environmentFromPersistence, token)
                    voicemailRepository.setAuthToken(token)
                    ContactsSDK.setAuthToken(token)
                    broadcastRefreshTokenStatusEvent(daasAccessToken, token, true, CoreStatus.RefreshTokenStatus.SUCCESS)
                    DaasManager.updateRefreshTokenTime(daasAccessToken, token)
                    refreshContactsInDb()
                    // The result runs last, after the contacts refresh has returned.
                    result(token)
                } else {
                    //Broadcast refresh failure event
                    broadcastRefreshTokenStatusEvent(daasAccessToken, null, false, CoreStatus.RefreshTokenStatus.FAILED)
                    // Failure gives null, so callers must treat a null token as a failed refresh.
                    result(null)
                }
            }
    }

    companion object : Function1<String, Unit> {
        /**
         * Does nothing with the token it receives.
         */
        override fun invoke(value: String) {}
    }
}
