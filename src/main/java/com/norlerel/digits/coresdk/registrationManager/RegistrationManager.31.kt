package com.norlerel.digits.coresdk.registrationManager

import com.google.gson.GsonBuilder
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.InternetConnectivityStatus
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.InternetConnectivityStatus.CONNECTED
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.InternetConnectivityStatus.NOT_CONNECTED
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.InternetConnectivityStatusBroadcast
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.NetworkBearer
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.NetworkBearer.MOBILE_DATA
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.NetworkBearer.WIFI
import com.norlerel.digits.coresdk.eventbus.impl.CoreEventManager

// This file shows part of the RegistrationManager object. This part handles the daas token expiry check,
// the app foreground and internet connectivity state updates, and the SIM device number and code verification.
// It uses these members declared in other parts of the object:
//   suspend fun getAccessTokenFromDB(): String
//   suspend fun refreshToken(accessToken: String, isForced: Boolean = false, onResult: (String) -> Unit, isSilent: Boolean)
//   suspend fun handleManageSession(isInForeground: Boolean, isAfterAppRestart: Boolean, isAfterNewBearerConnected: Boolean?)
//   private suspend fun verifySimDeviceNumberCode(requestBodyJson: String, codeVerification: Boolean, function: (Pair<Boolean, Boolean>) -> Unit)
//   private fun getVerifyNumberCodeRequestBody(phoneNumber: String?, codeReceived: String?): DaasRegistrationBody.VerifyNumberCodeRequestBody

/**
 * Manages device registration
 */
internal object RegistrationManager {

    private val TAG = RegistrationManager::class.java.simpleName

    private var deviceConfigRepository: DeviceConfigRepository? = null
    private var userProfileRepository: UserProfileRepository? = null

    private lateinit var coreEventManagerInstance: CoreEventManager

    /**
     * This is the epoch time in milliseconds and stays 0 until an incoming call is recorded. The
     * token check treats calls under 3000 ms old as recent.
     */
    private var lastKnownIncomingCallTimestamp: Long = 0L

    // for manageSession
    private var lastKnownInternetConnectivityStatus: InternetConnectivityStatus? = null
    private var lastKnownNetworkBearer: NetworkBearer? = null
    private var isAppInForeground: Boolean = false

    /**
     * Checks if it is necessary to refresh the daas token
     *
     * The token will be refreshed if it has expired or if it is close to be expired (preemptiveRefresh)
     * and no incoming call was received during the last 3 seconds, or the token expires within 2 hours
     *
     * @param function callback passed on to the token refresh
     * @return Pair whose second value tells whether a token refresh was initiated
     */
    private suspend fun checkIfDaasTokenExpired(function: (isDaasTokenRefreshed: Boolean) -> Unit):
            Pair<Boolean?, Boolean> {

        SdkLog.d(TAG, "checkIfDaasTokenExpired()")

        var isDaasTokenExpired = false
        // stays true when the token has already expired, false for a preemptive refresh
        var isExpiredTokenRefresh = true

        // If the repository is not set or either timestamp is missing, nothing is refreshed and
        // the result is Pair(false, false).
        val expireTime = userProfileRepository?.getDaasExpireTime()
        if (expireTime != null) {

            val daasTokenElapsedTime = userProfileRepository?.getDaasTokenElapsedTime()
            if (daasTokenElapsedTime != null) {

                // Both stored times are compared in whole epoch seconds. A negative difference
                // means that moment has passed, so diffInTimeExpire == -5 means the token expired
                // 5 seconds ago.
                val currentUtcTimeSeconds = (System.currentTimeMillis() / 1000).toInt()
                val diffInTimeExpire: Int = expireTime - currentUtcTimeSeconds
                val diffInTimePreemptive: Int = daasTokenElapsedTime - currentUtcTimeSeconds

                SdkLog.d(
                    TAG, "checkIfDaasTokenExpired() " +
                            "currentUtcTimeSeconds == $currentUtcTimeSeconds, " +
                            "it_expire_timestamp == $expireTime, " +
                            "diffInTimeExpire == $diffInTimeExpire, " +
                            "diffInTimePreemptive == $diffInTimePreemptive"
                )

                // Both values are in milliseconds. While lastKnownIncomingCallTimestamp is still
                // 0, the delay is the full epoch time, so the device never counts as recently
                // interacted.
                val delaySinceLastIncomingCall = System.currentTimeMillis() - lastKnownIncomingCallTimestamp
                SdkLog.d(TAG, "checkIfDaasTokenExpired() delaySinceIncomingCall == $delaySinceLastIncomingCall")
                // Check for recent incoming call (within the last 3000 ms = 3 seconds)
                val isDeviceInteractedRecently = delaySinceLastIncomingCall < 3000L

                // Expiry is checked first, so an expired token always keeps isExpiredTokenRefresh
                // true. The preemptive branch runs only while the token is still valid.
                when {
                    // token is expired
                    diffInTimeExpire < 0 -> {
                        isDaasTokenExpired = true
                    }
                    // token is about to be expired (preemptiveRefresh)
                    diffInTimePreemptive < 0 -> {

                        if (isDeviceInteractedRecently) {
                            // 7200 seconds is 2 hours. After an incoming call within the last 3
                            // seconds, a preemptive refresh is put off unless expiry is under 2
                            // hours away. For example, 1800 seconds left refreshes now, but 9000
                            // seconds left waits for a later check.
                            if (diffInTimeExpire < 7200) {
                                isDaasTokenExpired = true
                                isExpiredTokenRefresh = false
                            }
                        } else {
                            isDaasTokenExpired = true
                            isExpiredTokenRefresh = false
                        }
                    }
                }
            }
        }

        if (isDaasTokenExpired) {

            // Only one refresh runs at a time. If a refresh is already in progress, this returns
            // Pair(false, false) and function is never called from here.
            val isTokenInProgressStateUpdated = DaasManager.updateTokenInProgressStateIfNot()
            SdkLog.d(TAG, "checkIfDaasTokenExpired() == TokenInProgress isUpdated: $isTokenInProgressStateUpdated")

            if (isTokenInProgressStateUpdated) {
                SdkLog.i(TAG, "checkIfDaasTokenExpired() == Refresh token initiated!")

                val accessToke = getAccessTokenFromDB()
                refreshToken(
                    accessToke,
                    onResult = { _ -> function(true) },
                    isSilent = isExpiredTokenRefresh
                )

                // A null first value marks a started refresh. Once it finishes, function receives
                // true whatever string the refresh hands back.
                return Pair(null, true)
            }

            return Pair(false, false)
        }

        return Pair(false, false)
    }

    /**
     * Update GUI state of the app and triggers the manage session handling
     */
    suspend fun updateAppGuiState(isInForeground: Boolean): Boolean {

        SdkLog.d(TAG, "updateAppGuiState() == isInForeground: $isInForeground")

        // The flag is stored before handleManageSession runs, so it already holds the new state
        // during that handling.
        this.isAppInForeground = isInForeground

        handleManageSession(isInForeground, false, null)
        return true
    }

    /**
     * Updates the internet connectivity state, triggers the manage session handling
     * and posts the connectivity broadcast
     */
    suspend fun updateInternetConnectivityState(
        isConnected: Boolean,
        isBearerWiFi: Boolean
    ): Boolean {
        SdkLog.d(TAG, "updateInternetConnectivityState()")

        // prepare event
        val eventInternetConnectivityStatusBroadcast = InternetConnectivityStatusBroadcast(
            if (isConnected) CONNECTED else NOT_CONNECTED,
            if (isBearerWiFi) WIFI else MOBILE_DATA
        )

        // This must run before the last known values are overwritten below, because it compares
        // the new event with the previous one.
        val shouldTriggerManageSession = shouldTriggerManageSession(eventInternetConnectivityStatusBroadcast)

        handleManageSession(true, false, shouldTriggerManageSession)

        // init new values
        lastKnownInternetConnectivityStatus = eventInternetConnectivityStatusBroadcast.internetConnectivityStatus
        lastKnownNetworkBearer = eventInternetConnectivityStatusBroadcast.networkBearer

        // send event
        coreEventManagerInstance.postEvent(eventInternetConnectivityStatusBroadcast)

        SdkLog.d(
            TAG, "updateInternetConnectivityState() post InternetConnectivityStatusBroadcast " +
                    "internetConnectivityStatus == ${eventInternetConnectivityStatusBroadcast.internetConnectivityStatus}, " +
                    "networkBearer == ${eventInternetConnectivityStatusBroadcast.networkBearer}"
        )

        return true
    }

    /**
     * Tells whether manageSession should be triggered for the new connectivity status:
     * when moving from not-connected to connected, or when the network bearer changed while connected.
     * Not triggered if the last manageSession refresh was less than 3 seconds ago.
     */
    private suspend fun shouldTriggerManageSession(newStatus: InternetConnectivityStatusBroadcast): Boolean {
        SdkLog.d(TAG, "shouldTriggerManageSession() == event: $newStatus")

        var shouldTriggerManageSession = false

        val internetConnectivityStatus = newStatus.internetConnectivityStatus
        val networkBearer = newStatus.networkBearer

        /**
         * Trigger the manageSession only if the internet connectivity has been
         * restored or it is related to network bearer change.
         */
        if (internetConnectivityStatus == CONNECTED &&
            lastKnownInternetConnectivityStatus == NOT_CONNECTED
        ) {
            // This rule never fires on the first update, because the last known status is still
            // null at that point.
            SdkLog.d(
                TAG, "shouldTriggerManageSession() == " +
                        "clearly we move from not-connected to connected status"
            )
            shouldTriggerManageSession = true
        }

        // cover Network bearer change
        if (internetConnectivityStatus == CONNECTED &&
            networkBearer != lastKnownNetworkBearer
        ) {
            // On the first connected update the last known bearer is null, so this rule triggers
            // manageSession unless the 3 second guard applies.
            SdkLog.d(TAG, "shouldTriggerManageSession() == cover Network bearer change")
            shouldTriggerManageSession = true
        }

        // prevent multiple manageSession
        deviceConfigRepository?.getManageSessionLastRefreshTime()?.let { lastRefreshTime ->
            val currentTimestamp = System.currentTimeMillis()
            // Both values are in milliseconds. A refresh under 3000 ms ago overrides both trigger
            // rules, and so does a negative delay caused by a clock set backwards.
            val delay = currentTimestamp - lastRefreshTime
            if (delay < 3000) {
                shouldTriggerManageSession = false
                SdkLog.d(TAG, "shouldTriggerManageSession() == prevent multiple manageSession")
            }
        }
        return shouldTriggerManageSession
    }

    /**
     * This always returns true and only forwards the values to DaasManager.
     */
    fun setAppBuildVersionAndPackage(
        buildVersionString: String,
        buildVersionCode: String,
        appPackage: String
    ): Boolean {
        DaasManager.setAppBuildVersionAndPackage(
            buildVersionString,
            buildVersionCode,
            appPackage
        )
        return true
    }

    /**
     * Verifies whether the phone number belongs to the SIM of this device.
     * The outcome is passed to verifyResult; in case of false, verifySimDeviceCode()
     * can be used to confirm the phone number with the received code.
     *
     * @param phoneNumber User confirmed phone number to use for registration.
     */
    suspend fun verifySimDeviceNumber(phoneNumber: String?, verifyResult: ((isSim: Boolean) -> Unit)?) {
        SdkLog.d(TAG, "verifySimDeviceNumber()")

        // A Gson instance built without serializeNulls() leaves null fields out of the JSON. A
        // null phone number or code is therefore omitted rather than sent as null.
        val gson = GsonBuilder().create()
        val requestBodyJson =
            gson.toJson(getVerifyNumberCodeRequestBody(phoneNumber, null))
                .toString()

        // Only the first value of the result pair reaches verifyResult, and the second is dropped.
        // Passing false requests number verification rather than code verification.
        verifySimDeviceNumberCode(requestBodyJson, false) { result -> verifyResult?.invoke(result.first) }
    }

    /**
     * Verifies the code provided by the user for the phone number.
     *
     * @param phoneNumber User confirmed phone number to use for registration.
     * @param codeReceived Verification code received from user.
     * @param verifyResult Callback with the verification outcome.
     */
    suspend fun verifySimDeviceCode(
        phoneNumber: String?,
        codeReceived: String?,
        verifyResult: ((isRegistered: Boolean) -> Unit)?
    ) {
        SdkLog.d(TAG, "verifySimDeviceCode()")

        val gson = GsonBuilder().create()
        val requestBodyJson =
            gson.toJson(getVerifyNumberCodeRequestBody(phoneNumber, codeReceived))
                .toString()

        // Passing true marks this as code verification. As with the number check, only the first
        // value of the pair is forwarded.
        verifySimDeviceNumberCode(requestBodyJson, true) { result -> verifyResult?.invoke(result.first) }
    }
}
