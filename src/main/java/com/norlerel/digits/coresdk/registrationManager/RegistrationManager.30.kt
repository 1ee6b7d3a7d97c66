package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.notificationManager.NotificationManager
import java.net.URI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object RegistrationManager {

    private val TAG = RegistrationManager::class.java.simpleName

    private var linesRepository: LinesRepository? = null
    private var userProfileRepository: UserProfileRepository? = null
    private var sslPinningEnabled: Boolean = false

    private var breakManageSessionFlow: Boolean? = null

    fun isSslPinningEnabled(): Boolean = sslPinningEnabled

    suspend fun handleManageSession(
        isInForeground: Boolean,
        isAfterAppRestart: Boolean,
        isAfterNewBearerConnected: Boolean? = null
    ) {
        SdkLog.i(
            TAG,
            "handleManageSession() == " +
                "isInForeground: $isInForeground, " +
                "isAfterAppRestart: $isAfterAppRestart, " +
                "isAfterNewBearerConnected: $isAfterNewBearerConnected, " +
                "breakManageSessionFlow: $breakManageSessionFlow"
        )

        // Until the flag is false, every call not made after an app restart only ensures a web
        // socket and returns. The first such call sets the flag to true and the second sets it to
        // false, so the flow goes on only from the third call. Restart calls skip this and leave
        // the flag unchanged.
        if (breakManageSessionFlow == null || breakManageSessionFlow == true) {

            if (isAfterAppRestart.not()) {
                // The first call sets the flag, a later one clears it
                breakManageSessionFlow = breakManageSessionFlow == null

                // A new connection is opened only when none is open or opening.
                if (NotificationManager.isWebSocketConnectedOrConnecting().not()) {
                    userProfileRepository?.apply {
                        getWsChannelUrl()?.let { wsUrl ->
                            try {
                                SdkLog.i(TAG, "handleManageSession(), calling createWebSocketConnection()")
                                // A malformed URL makes URI() throw; that is caught and logged,
                                // and the call still returns without managing the session.
                                NotificationManager.createWebSocketConnection(URI(wsUrl))
                            } catch (e: Exception) {
                                SdkLog.d(TAG, "handleManageSession() exception == ${e.localizedMessage}")
                            }
                        }
                    }
                }
                return
            }
        }

        val registeredLines = linesRepository?.getRegisteredLines()
        // A null repository counts as no lines, so restart calls stop here.
        if (isAfterAppRestart && registeredLines.isNullOrEmpty()) {
            SdkLog.d(TAG, "handleManageSession() no line active!")
            return
        }

        val accessToken = getAccessTokenFromDB()
        if (accessToken.isEmpty()) {
            SdkLog.d(TAG, "handleManageSession() accessToken is NOT SET!")
            return
        }

        if (isInForeground) {
            SdkLog.d(TAG, "handleManageSession() == Proceed Manage Session Flow!")
            // This runs in a new scope, so this method returns before initManageSession finishes.
            CoroutineScope(Dispatchers.Default).launch {
                SdkLog.d(
                    TAG,
                    "RegistrationManager.handleManageSession() " +
                            "isAfterAppRestart: $isAfterAppRestart, " +
                            "isInForeground: $isInForeground, " +
                            "isAfterNewBearerConnected: $isAfterNewBearerConnected"
                )

                initManageSession(
                    isAfterAppRestart = isAfterAppRestart,
                    isAfterNewBearerConnected = isAfterNewBearerConnected == true
                )
            }
        } else {
            // In the background only the expiry check runs; its result is just logged.
            checkIfDaasTokenExpired { isExpired ->
                SdkLog.d(TAG, "handleManageSession() == isExpired: $isExpired")
            }
        }
    }

    // =========================
    // Manage session call flow
    // =========================

    suspend fun initManageSession(isAfterAppRestart: Boolean, isAfterNewBearerConnected: Boolean) {
        SdkLog.d(TAG, "initManageSession() isAfterAppRestart == $isAfterAppRestart, isAfterNewBearerConnected == $isAfterNewBearerConnected")

        // This is used only when the token check has to wait for an event. It resumes the flow in
        // a new coroutine.
        val tokenResult: (Boolean) -> Unit = { isTokenValid ->
            CoroutineScope(Dispatchers.Default).launch {
                onInitManageSession(isTokenValid, isAfterAppRestart, isAfterNewBearerConnected)
            }
        }

        val isWaitingForBearerConnectionResult = (checkIfDaasTokenExpired(tokenResult))

        SdkLog.d(TAG, "initManageSession() == return result :${isWaitingForBearerConnectionResult.first} wait for event: ${isWaitingForBearerConnectionResult.second}")

        // The second value tells whether to wait for an event before going on
        if (isWaitingForBearerConnectionResult.second) return

        // A null first value counts as an invalid token.
        onInitManageSession(isTokenValid = isWaitingForBearerConnectionResult.first == true, isAfterAppRestart, isAfterNewBearerConnected)
    }

    /**
     * Continues the manage-session flow once the DaaS token check is done.
     */
    suspend fun onInitManageSession(isTokenValid: Boolean, isAfterAppRestart: Boolean, isAfterNewBearerConnected: Boolean) {
        // With an invalid token, refresh and line correction run only in the callback, and only if
        // the session was managed and no new bearer triggered this call.
        if (isTokenValid.not()) {
            handleTriggerManageSession(isAfterNewBearerConnected) { isSessionManaged ->
                if (isSessionManaged && isAfterNewBearerConnected.not()) {
                    CoroutineScope(Dispatchers.Default).launch {
                        checkForSetupValuesNeedRefresh(isAfterAppRestart)
                        manageLinesToBeCorrected()
                    }
                }
            }

            SdkLog.d(TAG, "onInitManageSession() == wait for event :: HandleTriggerManageSession")
            return
        }
        // After a new bearer connection with a valid token, the refresh and correction steps are
        // skipped.
        if (isAfterNewBearerConnected) {
            return
        }

        checkForSetupValuesNeedRefresh(isAfterAppRestart)

        //ManageLinesToBeCorrected
        manageLinesToBeCorrected()
    }
}
