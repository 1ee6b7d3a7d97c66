package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.norlerel.digits.coresdk.eventbus.impl.CoreEventManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object RegistrationManager {

    private val TAG = RegistrationManager::class.java.simpleName

    private var lastKnownInternetConnectivityStatus: CoreStatus.InternetConnectivityStatus? = null


    private lateinit var coreEventManagerInstance: CoreEventManager
    private var userProfileRepository: UserProfileRepository? = null
    private var deviceConfigRepository: DeviceConfigRepository? = null

    private fun broadcastRefreshTokenStatusEvent(
        oldAccessToken: String,
        newAccessToken: String,
        completedSuccessfully: Boolean,
        refreshTokenStatus: CoreStatus.RefreshTokenStatus,
        resetPendingRequests: Boolean = false
    ) {
        SdkLog.i(TAG, "broadcastRefreshTokenStatusEvent() == Refresh Token Status: $refreshTokenStatus")
        // Any status other than IN_PROGRESS clears the refresh-token progress flag, so completion
        // and failure both end the in-progress state.
        DaasManager.updateRefreshTokenProgress(refreshTokenStatus == CoreStatus.RefreshTokenStatus.IN_PROGRESS)

        val broadcastInfo = CoreStatus.RefreshTokenStatusBroadcast(
            oldAccessToken,
            newAccessToken,
            completedSuccessfully,
            refreshTokenStatus,
            resetPendingRequests)
        // coreEventManagerInstance is lateinit, so posting before it is assigned throws
        // UninitializedPropertyAccessException.
        coreEventManagerInstance.postEvent(broadcastInfo)
        SdkLog.d(TAG, "broadcastRefreshTokenStatusEvent() post RefreshTokenStatusBroadcast == $broadcastInfo")
    }

    /**
     * Triggers Manage Session, for example after a new bearer is connected.
     */
    suspend fun handleTriggerManageSession(isAfterNewBearerConnected: Boolean, callback: (connectedTo: Boolean) -> Unit) {
        SdkLog.i(TAG, "handleTriggerManageSession() == isAfterNewBearerConnected: $isAfterNewBearerConnected")
        manageSession(isAfterNewBearerConnected = isAfterNewBearerConnected, function = { connected -> callback(connected) })
        SdkLog.d(TAG, "handleTriggerManageSession() == wait for event :: ManageSession")
    }

    fun handleWebSocketError() {
        SdkLog.e(TAG, "handleWebSocketError()")
        // Unknown connectivity (null) still triggers recovery; only a known NOT_CONNECTED state or
        // a session already in progress suppresses it.
        if (!DaasManager.manageSessionProgress && lastKnownInternetConnectivityStatus != CoreStatus.InternetConnectivityStatus.NOT_CONNECTED) {
            SdkLog.e(TAG, "handleWebSocketError() unhandled case covered")
            // Runs in a new scope that no caller owns, so the caller never waits for it and
            // nothing cancels it.
            CoroutineScope(Dispatchers.Default).launch { manageSession { } }
        }
    }

    /**
     * After an app restart, checks whether the device config or MSISDN refresh timers have passed
     * and refreshes them if so. If nothing needs a refresh, or it is not after an app restart,
     * the push token timer is checked instead.
     * */
    private suspend fun checkForSetupValuesNeedRefresh(isAfterAppRestart: Boolean) {
        SdkLog.d(TAG, "checkForSetupValuesNeedRefresh() == isAfterAppRestart: $isAfterAppRestart")

        // Outside an app restart, the config and MSISDN timers are not checked at all.
        if (!isAfterAppRestart) {
            checkIfPushTokenTimeExpired()
            return
        }
        var getConfigs = false
        var getLines = false
        deviceConfigRepository?.getConfigLastRefreshTime()?.let { lastRefreshTime ->
            deviceConfigRepository?.getConfigRefreshTimer()?.let { configTimerInSeconds ->
                val timeInSecondsSinceLastRefreshInSeconds: Long = (System.currentTimeMillis() - lastRefreshTime) / 1000
                SdkLog.d(TAG, "checkForSetupValuesNeedRefresh() getConfigLastRefreshTime == " +
                        "timeInSecondsSinceLastRefresh: $timeInSecondsSinceLastRefreshInSeconds , RefreshTimer: $configTimerInSeconds second")
                if (timeInSecondsSinceLastRefreshInSeconds > configTimerInSeconds) {
                    getConfigs = true
                }
            }
        }

        deviceConfigRepository?.getMSISDNLastRefreshTime()?.let { lastRefreshTime ->
            deviceConfigRepository?.getMSISDNTimer()?.let { configTimerInSeconds ->
                val timeInSecondsSinceLastRefreshInSeconds: Long = (System.currentTimeMillis() - lastRefreshTime) / 1000
                SdkLog.d(TAG, "checkForSetupValuesNeedRefresh() getMSISDNLastRefreshTime == " +
                        "timeInSecondsSinceLastRefresh: $timeInSecondsSinceLastRefreshInSeconds , RefreshTimer: $configTimerInSeconds second")
                if (timeInSecondsSinceLastRefreshInSeconds > configTimerInSeconds) {
                    getLines = true
                }
            }
        }


        // Check MSISDN first, then check Device config
        if (getLines) {
            val nativeLine = userProfileRepository?.getNativeLine()
            getLines(nativeLine = nativeLine, refreshConfig = getConfigs, function = { })
            SdkLog.d(TAG, "checkForSetupValuesNeedRefresh() == wait for event :: Get Lines")
        } else if (getConfigs) {
            refreshDeviceConfig { }
            SdkLog.d(TAG, "checkForSetupValuesNeedRefresh() == wait for event :: Refresh Device Config")
        } else {
            // If nothing was needed check for other timers
            checkIfPushTokenTimeExpired()
        }

    }

    /**
     * Triggers registration when the push token TTL has passed since its last refresh
     */
    private suspend fun checkIfPushTokenTimeExpired() {
        val pushTokenTTLLastRefreshTime = deviceConfigRepository?.getPushTokenTTLLastRefreshTime() ?: return
        // Zero means no push token refresh time was stored, so there is nothing to time against.
        if (pushTokenTTLLastRefreshTime == 0L) {
            return
        }
        val configTimerInSeconds = deviceConfigRepository?.getPushTokenTTL() ?: return
        // Integer division truncates to whole seconds. For example, with a TTL of 3600, a refresh
        // 3,600,900 ms ago gives 3600, which is not greater than 3600, so no registration happens
        // yet.
        val timeInSecondsSinceLastRefreshInSeconds: Long = (System.currentTimeMillis() - pushTokenTTLLastRefreshTime) / 1000
        SdkLog.d(TAG, "checkForSetupValuesNeedRefresh() getPushTokenTTLLastRefreshTime == " +
                "timeInSecondsSinceLastRefresh: $timeInSecondsSinceLastRefreshInSeconds , RefreshTimer: $configTimerInSeconds second")
        if (timeInSecondsSinceLastRefreshInSeconds > configTimerInSeconds) {
            val statusList = getListOfDbRegistrationStatuses()
            internallyTriggerRegister(statusList)
        }
    }
}
