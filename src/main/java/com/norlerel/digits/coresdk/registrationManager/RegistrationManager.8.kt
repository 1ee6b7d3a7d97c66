package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.norlerel.digits.coresdk.eventbus.impl.CoreEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object RegistrationManager {
    internal lateinit var TAG: String
    /**
     * Must be assigned before onGetLinesAndDevicesResult runs, or the lateinit access throws.
     */
    private lateinit var coreEventManagerInstance: CoreEventManager

    suspend fun initGetLinesAndDevices(iamAuthCode: String?, uniqueSessionNumber: String?, daasNodeFqdn: String?,
                                       pushToken: String?, mSISDN: String?, function: (Boolean) -> Unit):
            Pair<Boolean?,Boolean> {
        SdkLog.i(TAG, "initGetLinesAndDevices()")
        SdkLog.d(TAG, "initGetLinesAndDevices() iamAuthCode == ${LoggingMaskUtil.maskText(iamAuthCode, Logger.isDebugBuild())}, " +
                "uniqueSessionNumber == $uniqueSessionNumber, " + "daasNodeFqdn == $daasNodeFqdn, " +
                "pushToken == ${LoggingMaskUtil.maskText(pushToken, Logger.isDebugBuild())}")

        // A null token ends the flow here with (false, false), and function is never called on
        // this path.
        val authToken = handleGetTokenFlow(iamAuthCode, uniqueSessionNumber, daasNodeFqdn, pushToken, 0)
                ?: return Pair(false,false)
        initManageSessionOnGetToken(mSISDN, function)
        // A first element of null means the outcome is not known yet. The final result arrives
        // later through function, after session management and line fetching finish.
        return Pair(null,true)
    }

    private suspend fun initManageSessionOnGetToken(mSISDN: String?, function: (Boolean) -> Unit) {
        SdkLog.d(TAG, "initManageSessionOnGetToken()")
        // Once the session is managed, continue with fetching the lines
        val callback: ((Boolean) -> Unit) = { isSuccess ->
            if (isSuccess) {
                // The callback is not a suspend lambda, so the suspend line fetch runs in a new IO
                // coroutine.
                CoroutineScope(Dispatchers.IO).launch { initGetLinesOnManageSession(mSISDN, function) }
            } else {
                function(false)
            }
        }
        manageSession(function = callback)
        SdkLog.d(TAG, "initManageSessionOnGetToken() == wait for event :: ManageSession")
    }

    internal suspend fun initGetLinesOnManageSession(mSISDN: String?, function: (Boolean) -> Unit) {
        SdkLog.d(TAG, "initGetLinesOnManageSession()")
        // Once the lines are fetched, report the login and hand the result back
        val callback: ((Boolean) -> Unit) = { isSuccess ->
            if (isSuccess) {
                // The LOGGED_IN broadcast is posted before function receives the result, and only
                // on success.
                onGetLinesAndDevicesResult()
            }
            function(isSuccess)
        }
        getLines(msisdn = mSISDN, isFirst = true, isForced = true, function = callback)
        SdkLog.d(TAG, "initGetLinesOnManageSession() == wait for event :: Get Lines")
    }

    internal fun onGetLinesAndDevicesResult() {
        val loginStatusBroadcast =
            CoreStatus.LoginStatusBroadcast(CoreStatus.UserLoginStatus.LOGGED_IN)
        coreEventManagerInstance.postEvent(loginStatusBroadcast)
        SdkLog.d(
            TAG, "onGetLinesAndDevicesResult() post LoginStatusBroadcast userLoginStatus == " +
                    loginStatusBroadcast.userLoginStatus
        )
    }

}
