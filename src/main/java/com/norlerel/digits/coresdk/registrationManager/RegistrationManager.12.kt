package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.CoreSdk
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.voicemail.VoicemailRepository
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.android.sdk.vvm.models.VoicemailSDKEnvironment
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.util.UUID

/**
 * Holds state for the whole process, so the lateinit members must be assigned before any method
 * reads them, or an UninitializedPropertyAccessException is thrown.
 */
object RegistrationManager {

    /**
     * Total refresh attempts, counting the first, before failure is reported.
     */
    internal const val MAX_NUMBER_RETRY_FOR_REFRESH_TOKEN = 3L
    /**
     * Fraction of the remaining token lifetime that is treated as usable.
     */
    private const val PREEMPTIVE_EXPIRE_TIME_BUFFER = 0.8

    internal val TAG = RegistrationManager::class.java.simpleName

    internal lateinit var uiEventManagerInstance: UiEventManager

    private lateinit var daasManagerInstance: DaasManager.Registration

    internal lateinit var voicemailRepository: VoicemailRepository

    internal var userProfileRepository: UserProfileRepository? = null


    /**
     * Returns (done without session management, waiting for manageSession). A failed refresh gives
     * (false, false) and never calls onComplete. With ignoreManageSession it gives (true, false),
     * also without calling onComplete.
     */
    private suspend fun handleRefreshTokenFlow(
        requestId: String,
        daasAccessToken: String?,
        daasRefreshToken: String?,
        uniqueSessionNumber: String?,
        daasNodeFqdn: String?,
        ignoreManageSession: Boolean,
        onComplete: ((Boolean) -> Unit)?
    ): Pair<Boolean, Boolean> {

        SdkLog.i(
            TAG,
            "handleRefreshTokenFlow() requestId=${requestId}, ignoreManageSession=${ignoreManageSession}"
        )

        val result =
            handleRefreshTokenFlowRetry(
                requestId,
                daasAccessToken,
                daasRefreshToken,
                uniqueSessionNumber,
                daasNodeFqdn,
                0
            )

        SdkLog.d(TAG, "handleRefreshTokenFlow() == result :" + result)
        if (result.second) {
            if (ignoreManageSession) {
                return Pair(true, false)
            }

            // The outcome is reported once the session has been managed
            val manageSessionCallBack: (Boolean) -> Unit = { onComplete?.invoke(it) }
            // onComplete is passed on to manageSession and receives the final result.
            manageSession(
                requestId,
                isRefreshTokenFlow = true,
                ignorePendingFcmUpdate = true,
                onComplete = manageSessionCallBack
            )
            SdkLog.i(TAG, "handleRefreshTokenFlow() == wait for event :: ManageSession")
            return Pair(false, true)

        }
        return Pair(false, false)
    }

    /**
     * Returns the new access token and whether the refresh succeeded. It recurses with
     * numOfRepeats 0, 1, 2, so with a limit of 3 there are at most three calls to refreshToken.
     */
    private suspend fun handleRefreshTokenFlowRetry(
        requestId: String,
        daasAccessToken: String?,
        daasRefreshToken: String?,
        uniqueSessionNumber: String?,
        daasNodeFqdn: String?,
        numOfRepeats: Int
    ): Pair<String?, Boolean> {
        SdkLog.i(
            TAG,
            "handleRefreshTokenFlowRetry() daasAccessToken="+ LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild()) + ", daasRefreshToken=" + LoggingMaskUtil.maskText(
                daasRefreshToken,Logger.isDebugBuild()) + ", numOfRepeats=" + numOfRepeats.toString()
        )
        val refreshTokenResponse =
            daasManagerInstance.refreshToken(
                daasAccessToken,
                daasRefreshToken,
                uniqueSessionNumber,
                daasNodeFqdn
            )

        SdkLog.i(
            TAG,
            "handleRefreshTokenFlowRetry() == responseCode == ${refreshTokenResponse.responseCode}" + "accessToken == ${
                LoggingMaskUtil.maskText(
                    refreshTokenResponse.responseBody?.accessToken ?: "",
                    Logger.isDebugBuild()
                )
            }"
        )

        val increasedNumOfRepeats = numOfRepeats + 1
        SdkLog.i(
            TAG,
            "handleRefreshTokenFlowRetry() increasedNumOfRepeats == ${increasedNumOfRepeats}"
        )

        val accessToken = refreshTokenResponse.responseBody?.accessToken ?: ""
        val refreshToken = refreshTokenResponse.responseBody?.refreshToken ?: ""
        val daasTokenExpiry = refreshTokenResponse.responseBody?.expire_time ?: 0

        SdkLog.i(
            "handleRefreshTokenFlowRetry",
            "oldDassToken:${
                LoggingMaskUtil.maskText(
                    daasAccessToken,
                    Logger.isDebugBuild()
                )
            } newDassToken:${LoggingMaskUtil.maskText(accessToken, Logger.isDebugBuild())}"
        )

        // Both tokens must be non-blank. A response with only one of them counts as a failed
        // attempt.
        return if (refreshTokenResponse.responseBody?.accessToken.isNullOrBlank().not() &&
            refreshTokenResponse.responseBody?.refreshToken.isNullOrBlank().not()
        ) {
            //updating dbtokens here
            val expireTime: Int = daasTokenExpiry
            // If userProfileRepository is null, nothing is stored, but the voicemail and contacts
            // clients still receive the new token below.
            userProfileRepository?.setTokens(
                uniqueSessionNumber,
                accessToken,
                refreshToken,
                expireTime,
                getPreemptiveExpireTimeValue(expireTime)
            )

            // Setting Access token to VoiceMail
            voicemailRepository.setAuthToken(accessToken)
            ContactsSDK.setAuthToken(accessToken)

            Pair(refreshTokenResponse.responseBody?.accessToken, true)
        } else if (increasedNumOfRepeats >= MAX_NUMBER_RETRY_FOR_REFRESH_TOKEN) {
            uiEventManagerInstance.postEvent(
                RegistrationUiEvents.OnSessionRecoveryFinalStatus(
                    RegistrationUiEvents.SessionRecoveryStatus.FAILED
                )
            )
            postRegistrationApiErrorEvent(
                RegistrationUiEvents.RegistrationApi.REFRESH_TOKEN,
                refreshTokenResponse.responseCode,
                refreshTokenResponse.responseStatus,
                null
            )
            Pair(refreshTokenResponse.responseBody?.accessToken, false)
        } else {
            // Retries use the tokens stored in the database, not the ones passed into the first
            // call.
            val lDaasAccessToken = getAccessTokenFromDB()
            val lDaasRefreshToken = getRefreshTokenFromDB()
            handleRefreshTokenFlowRetry(
                requestId,
                lDaasAccessToken,
                lDaasRefreshToken,
                uniqueSessionNumber,
                daasNodeFqdn,
                increasedNumOfRepeats
            )
        }
    }


    fun setVoicemailSdkEnvironment(environment: String?, daasAccessToken: String?) {
        // Matching is case-sensitive, and null or any unknown value selects production.
        voicemailRepository.setEnvironment(
            when (environment) {
                "STAGING" -> VoicemailSDKEnvironment.VMSVC_STAGING
                "LAB" -> VoicemailSDKEnvironment.VMSVC_LAB
                "DEVELOPMENT" -> VoicemailSDKEnvironment.VMSVC_DEV
                else -> VoicemailSDKEnvironment.VMSVC_PROD
            }, CoreSdk.getDeviceId(), daasAccessToken
        )
    }

    /**
     * This method is to calculate preemptive expire time.
     *
     * A buffer is applied to the remaining validity of the token so that
     * the result is less than the expire time from server.
     */
    fun getPreemptiveExpireTimeValue(expireTime: Int): Int {
        // Epoch seconds. expireTime is compared as an absolute time, not as a duration.
        val currentDateTime = (System.currentTimeMillis() / 1000L).toInt()
        val estimatedDaasTokenValidityDuration = (expireTime - currentDateTime)
        SdkLog.d(
            TAG,
            "getPreemptiveExpireTimeValue() estimatedDaasTokenValidityDuration == ${estimatedDaasTokenValidityDuration}"
        )
        // With now=1000 and expireTime=2000, the result is 1000 + 0.8 × 1000 = 1800. If expireTime
        // is already past, the result is earlier than now, which makes the token look expired at
        // once.
        val preemptiveExpireTime =
            currentDateTime + (PREEMPTIVE_EXPIRE_TIME_BUFFER * estimatedDaasTokenValidityDuration).toInt()
        SdkLog.d(
            TAG,
            "getPreemptiveExpireTimeValue() preemptiveExpireTime == ${preemptiveExpireTime}"
        )
        return preemptiveExpireTime
    }

    fun getGetLinesRequestBody(pushToken: String): DaasRegistrationBody.GetLinesRequestBody {
        // The body always carries exactly one push entry, built from pushToken.
        val pushInfo =
            emptyList<DaasRegistrationBody.PushInfoGetLines>().toMutableList().apply {
                add(DaasRegistrationBody.PushInfoGetLines(pushToken = pushToken))
            }

        // packetSeq is always 0, and every field except the device values is constant.
        return DaasRegistrationBody.GetLinesRequestBody(
            pushInfo = pushInfo,
            deviceType = CoreSdk.getDeviceType(),
            packetSeq = 0,
            appID = "com.example.digits",
            appName = "Production-DIGITS-3x-Android",
            phoneMake = CoreSdk.getDeviceName() ?: "Android Device",
            product = "cdigits",
            tPushID = "00000000000000000000000000000006"
        )
    }

    /**
     * Makes a request to get the MSISDNs data.
     *
     * @param mSISDN            primary MSISDN. Can be null
     * @param fetchDeviceConfig optional param. Default value is false.
     * @param isOnDeviceOnboard optional param. Default value is false.
     * @param response          The response which will be notified back to the observers.
     */
    private suspend fun getLines(
        combinedRequestId: String? = null,
        isCombinedRequest: Boolean = false,
        mSISDN: String?,
        fetchDeviceConfig: Boolean = false,
        isOnDeviceOnboard: Boolean = false,
        response: ((Pair<Boolean, Boolean>) -> Unit)?
    ) {
        SdkLog.i(
            TAG,
            "getLines() == isCombinedRequest: ${isCombinedRequest}"
        )
        // Each call gets a new id, so two getLines calls are never matched to each other's
        // responses.
        val requestId = UUID.randomUUID().toString()
        // fetchDeviceConfig is passed as bypassCurrentStateCheck, and combinedRequestId is passed
        // as syncCode. The retry count starts at 0.
        enqueueGetLine(
            requestId,
            isCombinedRequest = isCombinedRequest,
            retryCount = 0,
            syncCode = combinedRequestId,
            primaryMsisdn = mSISDN,
            bypassCurrentStateCheck = fetchDeviceConfig,
            isOnDeviceOnboard = isOnDeviceOnboard,
            lineInfo = null,
            response = { result ->
                SdkLog.i(
                    TAG,
                    "getLines() == requestId: ${requestId}, isCombinedRequest: ${isCombinedRequest}, result: ${result}"
                )
                response?.invoke(result)
            }
        )
    }
}
