package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.CoreSdk
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.voicemail.VoicemailRepository
import com.valsaro.android.sdk.contacts.ContactsSDK
import kotlinx.coroutines.delay

object RegistrationManager {

    private val TAG = RegistrationManager::class.java.simpleName
    private lateinit var daasManagerInstance: DaasManager.Registration
    private lateinit var coreSdkInstance: CoreSdk
    private var environmentFromPersistence: String? = null
    private var sslPinningEnabled = false
    private var WRGenvironmentFromPersistence: String? = null

    private var userProfileRepository: UserProfileRepository? = null
    private lateinit var voicemailRepository: VoicemailRepository
    private var linesRepository: LinesRepository? = null
    private var deviceConfigRepository: DeviceConfigRepository? = null

    /**
     * Returns (success, in progress). Attempts are counted from numOfRepeats, and the third
     * failure ends the flow: starting at 0, the calls made with 0, 1 and 2 are the only tries.
     */
    private suspend fun handleManageConnectivityFlow(requestId:String?,
                                                     daasToken: String?,
                                                     daasNodeFqdn: String?,
                                                     numOfRepeats: Int,
                                                     result: ((Boolean) -> Unit)?): Pair<Boolean, Boolean>? {

        var retVal = false
        var inProgress = false
        val response = daasManagerInstance.manageConnectivity(daasToken, daasNodeFqdn)
        SdkLog.i(TAG, "handleManageConnectivityFlow() responseCode == "+
                response.responseCode+", numOfRepeats == "+numOfRepeats)
        // This count is passed to the next retry or to the queued request, so the limit holds
        // across both paths.
        var numOfRepeatsRes = numOfRepeats + 1

        when (response.responseCode) {
            200 ->  {
                val config = response.deviceConfig
                if(config != null){
                    parseAndUpdateConfigMetadata(config)
                }
                // The refresh time is stamped on every 200, even when no device config came back.
                deviceConfigRepository?.updateMSISDNLastRefreshTime(System.currentTimeMillis())
                retVal = true
            }
            400 -> {

                if (numOfRepeatsRes >= 3) {
                    // final result
                    return onFinalResultManageConnectivity(retVal = false,
                            responseForManageConnectivity = response)
                } else {
                    // retry after the timeout below
                }
            }
            401 -> {
                // A 401 is not retried here. The queued request carries the count and the
                // callback, and this call returns (false, true) at once without waiting.
                if (numOfRepeatsRes >= 3) {
                    // final result
                    return onFinalResultManageConnectivity(retVal = false, responseForManageConnectivity = response)
                } else {
                    // the queued request takes over the retry
                    enqueueManageConnectivity(requestId, daasToken, numOfRepeatsRes, response, result)
                    inProgress = true
                }
            }
            500 -> {
                if (numOfRepeatsRes >= 3) {
                    return onFinalResultManageConnectivity(retVal = false,
                            responseForManageConnectivity = response)
                } else if (response.responseStatus == "GENERIC_FAILURE"
                        || response.responseStatus == "INTERNAL_SERVER_ERROR") {
                    // retry after the timeout below
                } else {
                    // final result
                    return onFinalResultManageConnectivity(retVal = false,
                            responseForManageConnectivity = response)
                }
            }
            else -> {
                if (numOfRepeatsRes >= 3) {
                    // final result
                    return onFinalResultManageConnectivity(retVal = false,
                            responseForManageConnectivity = response)
                } else {
                    // retry after the timeout below
                }
            }
        }

        if (retVal || inProgress)
            return Pair(retVal, inProgress)
        else {
            // This waits 3000 ms before each retry, so a flow that fails every time waits about 6
            // s before its final result.
            delay(3000)// timeout
            // The retry reads the token and FQDN stored now, not the values this call was given.
            val accessTokenFromDB = getAccessTokenFromDB()
            val fqdnFromDB = getNodeFqdnFromDB()
            return handleManageConnectivityFlow(requestId, accessTokenFromDB,
                    fqdnFromDB, numOfRepeatsRes, result)
        }
    }

    private suspend fun onFinalResultManageConnectivity(retVal: Boolean,
                                                        responseForManageConnectivity: DaasRegistrationBody.DaasManageConnectivityResult): Pair<Boolean, Boolean>? {
        // An error event is posted only for a failed final result. The in-progress flag is always
        // false here.
        if (!retVal)
            postRegistrationApiErrorEvent(
                RegistrationUiEvents.RegistrationApi.MANAGE_CONNECTIVITY,
                responseForManageConnectivity.responseCode,
                responseForManageConnectivity.responseStatus,
                null)

        return Pair(retVal, false)
    }

    suspend fun setPushToken(pushToken: String?): Boolean {
        SdkLog.d(TAG, "setPushToken() pushToken == $pushToken")
        userProfileRepository?.setPushToken(pushToken)
        // This returns true even when no profile repository is set and nothing is stored.
        return true
    }

    suspend fun refreshLines(function:((Boolean) -> Unit)?) {
        SdkLog.d(TAG, "refreshLines()")

        getLines(nativeLine = userProfileRepository?.getNativeLine(),
                function = { isSuccess: Boolean -> function?.invoke(isSuccess) })
        SdkLog.d(TAG, "refreshLines() == wait for event :: Get Lines")
    }

    suspend fun handleAppKillAndLaunch(): Boolean {
        SdkLog.d(TAG, "handleAppKillAndLaunch()")
        // The stored token is handed to voicemail and contacts before the session is handled.
        voicemailRepository.setAuthToken(getAccessTokenFromDB())
        ContactsSDK.setAuthToken(getAccessTokenFromDB())
        refreshContactsInDb()
        handleManageSession(true, true, null)
        linesRepository?.resetLineDndProgressStatusOnLaunch()
        return true
    }

    private fun refreshContactsInDb(){
        SdkLog.d(TAG, "refreshContactsInDb")
        MessagesRepository(DataBaseProvider.getInstance(coreSdkInstance.context)).refreshContactDetails()
    }

    // Call to set the environment variable
    internal fun setEnvironment(environment: String): Boolean {
        SdkLog.d(TAG, "setEnvironment() environment=$environment" )
        environmentFromPersistence = environment
        return true
    }

    // Call to set the WRG environment variable
    internal fun setWRGEnvironment(environment: String): Boolean {
        SdkLog.d(TAG, "setWRGEnvironment() environment=$environment" )
        WRGenvironmentFromPersistence = environment
        return true
    }

    suspend fun controlSslPinning(enable: Boolean): Boolean {
        var retVal = false

        SdkLog.d(TAG, "controlSslPinning() enable == $enable")
        sslPinningEnabled = enable
        // This always succeeds. The flag is only kept in memory here.
        retVal = true

        return retVal
    }
}
