package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.norlerel.digits.coresdk.logging.LogMetadataBuilder
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.voicemail.VoicemailRepository
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.delay

object RegistrationManager {

    private const val REST_API_TOKEN_REPETITION_INTERVAL = 3000L
    private const val REST_API_TOKEN_REPEATS = 3L
    val TAG = RegistrationManager::class.java.simpleName
    /**
     * When null, token and URL writes are skipped silently and the DB getters return "".
     */
    var userProfileRepository: UserProfileRepository? = null
    var environmentFromPersistence = ""
    private lateinit var voicemailRepository: VoicemailRepository
    private lateinit var daasManagerInstance: DaasManager.Registration

    private suspend fun handleGetTokenFlow(
        iamAuthCode: String?,
        uniqueSessionNumber: String?,
        daasNodeFqdn: String?,
        pushToken: String?,
        numOfRepeats: Int
    ): String? {
        var accessToken: String? = null
        // The logged duration covers only the attempt that ends the flow, because earlier attempts
        // return before logging.
        val getTokenStartTime = System.currentTimeMillis()

        // daasManagerInstance and voicemailRepository are lateinit and must be set before this
        // runs, or access throws.
        val tokenApiResponse = daasManagerInstance.getToken(iamAuthCode, uniqueSessionNumber, daasNodeFqdn)

        SdkLog.i(TAG, "handleGetTokenFlow() responseCode=${tokenApiResponse.responseCode}, numOfRepeats=$numOfRepeats, accessToken=" + LoggingMaskUtil.maskText(tokenApiResponse.responseBody?.accessToken, Logger.isDebugBuild()))

        var keepTrying = false
        // Attempts made so far, including this one. Retrying continues only while this is below
        // REST_API_TOKEN_REPEATS.
        val currentRepititionCount = numOfRepeats + 1
        when (tokenApiResponse.responseCode) {
            200 -> {
                accessToken = tokenApiResponse.responseBody?.accessToken

                // A 200 without an access token is not retried and is reported as a GET_TOKEN
                // error.
                if (accessToken != null) {
                    // Store user login details
                    val refreshToken = tokenApiResponse.responseBody?.refreshToken ?: ""
                    // A missing refresh token or expiry is stored as "" and 0.
                    val expiresIn = tokenApiResponse.responseBody?.expire_time ?: 0

                    // Token stored before this update, reported in the status broadcast
                    val previousAccessToken = getAccessTokenFromDB()

                    // Must come after reading previousAccessToken, which would otherwise return
                    // the new token.
                    userProfileRepository?.setTokens(
                        uniqueSessionNumber,
                        accessToken,
                        refreshToken,
                        expiresIn,
                        getPreemptiveExpireTimeValue(expiresIn)
                    )
                    userProfileRepository?.setDaasUrl(daasNodeFqdn)
                    userProfileRepository?.setPushToken(pushToken)

                    // set sdk environment after storing the new tokens
                    setVoicemailSdkEnvironment(environmentFromPersistence, accessToken)
                    voicemailRepository.setAuthToken(accessToken)
                    ContactsSDK.setAuthToken(accessToken)

                    broadcastRefreshTokenStatusEvent(previousAccessToken, accessToken, true, CoreStatus.RefreshTokenStatus.SUCCESS)
                }
            }
            400, 500 -> {
                if (currentRepititionCount < REST_API_TOKEN_REPEATS) {
                    keepTrying = true
                }
            }
            else -> {
                // Same outcome as 400/500: every non-200 code is retried until the limit.
                keepTrying = currentRepititionCount < REST_API_TOKEN_REPEATS
            }
        }

        if (keepTrying) {
            delay(REST_API_TOKEN_REPETITION_INTERVAL)
            // Retries by recursion with the incremented count, waiting 3000 ms first. Starting
            // from 0, there are at most three attempts, and only the final one reaches the error
            // event and log below.
            return handleGetTokenFlow(iamAuthCode, uniqueSessionNumber, daasNodeFqdn, pushToken, currentRepititionCount)
        }

        if (accessToken == null) {
            val responseStatus = tokenApiResponse.responseStatus
            val responseCodeString = tokenApiResponse.responseCode

            postRegistrationApiErrorEvent(RegistrationUiEvents.RegistrationApi.GET_TOKEN, responseCodeString, responseStatus, null)

        }

        // LogFlow: log credentials fetched with error code
        Logger.event(
            TAG,
            "handleGetTokenFlow()",
            LogMetadataBuilder.Login.fetchAccessToken(
                accessToken != null,
                getDurationMsec(getTokenStartTime),
                getErrorMessage(accessToken != null, tokenApiResponse.responseCode, tokenApiResponse.responseStatus, tokenApiResponse.errorString)
            )

        )

        return accessToken
    }


    private suspend fun getUsnFromDB(): String {
        // Returns "" both when no repository is set and when no value is stored.
        return userProfileRepository?.getUsnFromUserLoginTable().orEmpty()
    }

    internal suspend fun getAccessTokenFromDB(): String {
        return userProfileRepository?.getDaasAccessToken().orEmpty()
    }

    private suspend fun getRefreshTokenFromDB(): String {
        return userProfileRepository?.getRefreshToken().orEmpty()
    }

    suspend fun getNodeFqdnFromDB(): String {
        return userProfileRepository?.getDaasUrl().orEmpty()
    }

    suspend fun recoverNodeFqdnInDB(daasNodeFqdn: String) {
        SdkLog.d(TAG, "recoverNodeFqdnInDB: daasNodeFqdn == $daasNodeFqdn")
        userProfileRepository?.setDaasUrl(daasNodeFqdn)
    }
}
