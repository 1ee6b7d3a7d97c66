package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.CoreSdk
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreUiEvents
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import java.nio.charset.Charset
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object RegistrationManager {

    private val TAG = RegistrationManager::class.java.simpleName

    private var WRGenvironmentFromPersistence: String? = null
    private var environmentFromPersistence: String? = null
    private var userProfileRepository: UserProfileRepository? = null
    private lateinit var daasManagerInstance: DaasManager.Registration
    private lateinit var coreSdkInstance: CoreSdk
    private lateinit var uiEventManagerInstance: UiEventManager

    private suspend fun verifySimDeviceNumberCode(
        requestBodyJson: String, codeVerification: Boolean, callback: ((Pair<Boolean?, Boolean?>) -> Unit)
    ) {
        SdkLog.d(TAG, "verifySimDeviceNumberCode() == codeVerification: $codeVerification")
        val requestId = UUID.randomUUID().toString()

        enqueueVerifyNumberCode(
                requestId = requestId, numOfRepeats = 0, requestBodyJson = requestBodyJson,
                codeVerification = codeVerification, result = null,
                callback = VerifySimDeviceNumberCodeCallback(requestId, callback)
        )
    }

    private suspend fun handleVerifySimDeviceNumberCodeFlow(
            requestId: String, daasAccessToken: String?, daasFqdn: String?,
            requestBodyJson: String, codeVerification: Boolean, numOfRepeats: Int,
            callback: ((Pair<Boolean?, Boolean?>) -> Unit)
    ): Pair<Boolean?, Boolean?> {
        val responseForVerifySimDeviceNumberCode = daasManagerInstance.verifyNumberCode(
                daasAccessToken, codeVerification, requestBodyJson, daasFqdn
        )

        SdkLog.d(
            TAG, "handleVerifySimDeviceNumberCodeFlow() " +
                    "responseCode == ${responseForVerifySimDeviceNumberCode.responseCode}, numOfRepeats == $numOfRepeats"
        )
        val updatedNumOfRepeats = numOfRepeats + 1
        val responseCode = responseForVerifySimDeviceNumberCode.responseCode

        val shouldRetry: Boolean
        val retVal: Boolean

        // Up to 3 attempts; 401 is re-enqueued, other errors are retried after a delay
        when (responseCode) {
            200 -> {
                shouldRetry = false
                retVal = true
            }
            500, 400 -> {
                shouldRetry = (updatedNumOfRepeats < 3)
                retVal = false
            }
            401 -> {
                if (updatedNumOfRepeats < 3) {
                    enqueueVerifyNumberCode(
                        requestId,
                        daasAccessToken,
                        updatedNumOfRepeats,
                        requestBodyJson,
                        codeVerification,
                        responseForVerifySimDeviceNumberCode,
                        callback
                    )
                    return Pair(null, true)
                }
                shouldRetry = false
                retVal = false
            }
            else -> {
                shouldRetry = updatedNumOfRepeats < 3
                retVal = false
            }
        }

        if (shouldRetry && !retVal) {
            delay(3000L)
            val newDaasAccessToken = getAccessTokenFromDB()
            val newDaasNodeFqdn = getNodeFqdnFromDB()
            return handleVerifySimDeviceNumberCodeFlow(
                    requestId, newDaasAccessToken, newDaasNodeFqdn,
                    requestBodyJson, codeVerification, updatedNumOfRepeats, callback
            )
        }
        return onFinalResultVerifySimDeviceNumberCode(
                retVal, codeVerification, responseForVerifySimDeviceNumberCode
        )
    }

    private suspend fun onFinalResultVerifySimDeviceNumberCode(
        retVal: Boolean,
        codeVerification: Boolean,
        responseForVerifySimDeviceNumberCode: DaasRegistrationBody.DaasVerifyNumberCodeResult
    ): Pair<Boolean?, Boolean?> {

        if (!retVal) {
            val apiExecuted = if (codeVerification) {
                RegistrationUiEvents.RegistrationApi.VERIFY_CODE
            } else {
                RegistrationUiEvents.RegistrationApi.VERIFY_NUMBER
            }
            postRegistrationApiErrorEvent(
                apiExecuted,
                responseForVerifySimDeviceNumberCode.responseCode,
                responseForVerifySimDeviceNumberCode.responseStatus,
                null
            )
        }

        return Pair(retVal, false)
    }

    private fun getVerifyNumberCodeRequestBody(
            phoneNumber: String, codeReceived: String?
    ): DaasRegistrationBody.VerifyNumberCodeRequestBody {
        try {
            val timestampString = RegistrationUtils.getUtcTimestampString()

            val deviceId = coreSdkInstance.getDeviceId()
            val processedDeviceId = RegistrationUtils.getMd5DigestedString(deviceId)
            val processedTimestamp = RegistrationUtils.getMd5DigestedString(timestampString)

            val Ph2 = "Ph2Pre"
            val blowfishCipheredPrapre = Ph2 + processedDeviceId + processedTimestamp

            val blowfishPrapre = RegistrationUtils.getMd5DigestedString(blowfishCipheredPrapre)
            val blowfishPrapreBytes = blowfishPrapre.toByteArray(Charset.defaultCharset())

            var codeVerificationString =
                    "msisdn=$phoneNumber, " +
                            "device-name=${CoreSdk.getDeviceName()}, " +
                            "device-id=$deviceId, " +
                            "Timestamp=$timestampString"

            if (codeReceived != null) {
                codeVerificationString += ", PIN=$codeReceived"
            }

            val blowfishCiphered = RegistrationUtils.getBlowfishCipheredBase64EncodedString(
                blowfishPrapreBytes,
                codeVerificationString,
            )
            return DaasRegistrationBody.VerifyNumberCodeRequestBody(blowfishCiphered, timestampString)
        } catch (e: Exception) {
            SdkLog.e(TAG, "getVerifyNumberCodeRequestBody() exception == ${e.localizedMessage}")
            return DaasRegistrationBody.VerifyNumberCodeRequestBody("", "")
        }
    }

    suspend fun createWebSocketConnection() {
        userProfileRepository?.getWsChannelUrl()?.let {
            CoroutineScope(Dispatchers.Default).launch {
                WebSocketConnectionBlock(it)
            }
        }
    }

    suspend fun startMigrationManageSession(mSISDN: String, callback: (retVal: Boolean) -> Unit) {
        SdkLog.i(TAG, "startMigrationManageSession()")
        val sessionBlock: (retVal: Boolean) -> Unit =
            StartMigrationManageSessionCallback(callback, mSISDN)
        manageSession(callback = sessionBlock)
        SdkLog.d(TAG, "StartMigrationManageSession() == wait for event :: ManageSession")
    }

    private suspend fun onMigrationManageSession(mSISDN: String, callback: (retVal: Boolean) -> Unit) {
        val linesBlock: (retVal: Boolean) -> Unit = OnMigrationManageSessionCallback(callback)
        getLines(mSISDN = mSISDN, firstRegistration = true, retryAttempt = true, callback = linesBlock)
        SdkLog.d(TAG, "onMigrationManageSession() == wait for event :: Get Lines")
    }

    fun getEnvironmentFromPersistence(): String? {
        return environmentFromPersistence
    }

    fun getWRGEnvironmentFromPersistence(): String? {
        return WRGenvironmentFromPersistence
    }

    fun sendUserLoggedInNotification(deviceName: String) {
        SdkLog.d(TAG, "sendUserLoggedInNotification($deviceName)")
        uiEventManagerInstance.postEvent(
            CoreUiEvents.OnUserLoggedInNotification(deviceName)
        )
    }

    fun sendSignOutNotification(deviceId: String, shouldNotify: Boolean = true) {
        SdkLog.d(TAG, "sendSignOutNotification($deviceId)")
        uiEventManagerInstance.postEvent(
            CoreUiEvents.OnSignoutPNSReceived(deviceId, shouldNotify)
        )
    }

    fun sendLineActivateNotification(deviceName: String, line: String) {
        SdkLog.d(TAG, "sendLineActivateNotification($deviceName, $line)")
        CoroutineScope(Dispatchers.IO).launch {
            LineActivateNotificationBlock(line, deviceName)
        }
    }

    suspend fun getUserId(): String? {
        SdkLog.d(TAG, "getUserId()")
        return userProfileRepository?.getUserId()
    }
}
