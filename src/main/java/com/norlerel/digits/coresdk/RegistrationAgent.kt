/*
 * Routes the SDK's registration, push, do-not-disturb, environment and token calls to three
 * delegate objects: RegistrationManager, NotificationManager and DaasManager. Each method forwards
 * its arguments and callbacks unchanged and returns whatever the delegate returns; some log a
 * debug line first. The delegates live in mutable fields shared by every caller, so swapping them
 * affects all later calls. Line registration first broadcasts a status event and then registers.
 * Token refresh inspects a Result and calls DaasManager only when the token has expired.
 */
package com.norlerel.digits.coresdk

import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.NotificationManager
import com.norlerel.digits.coresdk.registrationManager.RegisteredDevices
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * Registration Agent is a internal helper class that hides the implementation details of the registration domain.
 * Allows hiding of the [RegistrationManager] and allows us to unit test it.
 * All functions are separated from [RegistrationManager] but the parameters and comments are same so use [RegistrationManager] as reference
 */
object RegistrationAgent {
    /**
     * Log tag taken from the object's simple class name, used by every SdkLog call below.
     */
    private val TAG = RegistrationAgent::class.java.simpleName

    /**
     * singleton Objects.
     * These variables offer default initialization for default app flow.
     * For testing purposes, they can be temporarily replaced by a mocked instance.
     */
    private var registrationManagerInstance: RegistrationManager = RegistrationManager
    /**
     * Receives only handlePns; every other forwarded call goes to registrationManagerInstance.
     */
    private var notificationManagerInstance: NotificationManager = NotificationManager
    /**
     * setUnitTestingInstances does not touch this field, so refreshTokenRequest always reaches the
     * default DaasManager object.
     */
    private var daasManagerInstance: DaasManager = DaasManager

    /**
     * Temporarily replaces singleton Objects used for testing purpose.
     */
    fun setUnitTestingInstances(registrationManagerMock: RegistrationManager, notificationManagerMock: NotificationManager) {
        // The swapped instances stay in place for every later call on this object, because the
        // fields are shared singleton state rather than per-call values.
        registrationManagerInstance = registrationManagerMock
        notificationManagerInstance = notificationManagerMock
    }

    suspend fun initGetLinesAndDevices(
        iamAuthCode: String?,
        uniqueSessionNumber: String?,
        daasNodeFqdn: String?,
        pushToken: String?,
        mSISDN: String?,
        result: (Boolean) -> Unit
    ) : Pair<Boolean?, Boolean> {
        // The auth code passes through LoggingMaskUtil.maskText, which is given the debug-build
        // flag; the session number and node FQDN are logged as they are.
        SdkLog.d(
            TAG,
            "initGetLinesAndDevices() iamAuthCode == ${LoggingMaskUtil.maskText(iamAuthCode, Logger.isDebugBuild())}, uniqueSessionNumber == $uniqueSessionNumber, daasNodeFqdn == $daasNodeFqdn"
        )
        // The Pair comes straight from the delegate, and the result callback is handed on without
        // being wrapped.
        return registrationManagerInstance.initGetLinesAndDevices(
            iamAuthCode,
            uniqueSessionNumber,
            daasNodeFqdn,
            pushToken,
            mSISDN,
            result
        )
    }

    suspend fun registerLines(linesEntities: List<LinesEntity>,
                              nativeLineMsisdn: String?, isCellularMode: Boolean,
                              modeChangeHappened: Boolean, isCellularModeFallback: Boolean,
                              function: ((Boolean) -> Unit)?) {
        with(registrationManagerInstance)
        {
            // The status broadcast runs before registration starts, so listeners get the event
            // first; both calls go to the same delegate through the with block.
            preRegistrationBroadcastRegistrationStatusEvent(linesEntities)
            // The optional callback is passed by the parameter name registerResult and may be
            // null, so the delegate receives null when the caller gave none.
            registerLines(linesEntities,
                              nativeLineMsisdn, isCellularMode,
                              modeChangeHappened, isCellularModeFallback, registerResult = function)
        }
    }


    suspend fun managePushToken(result: (Boolean) -> Unit) {
        SdkLog.d(TAG, "refreshLines()")
        registrationManagerInstance.managePushToken(result)
    }

    suspend fun refreshLines(result: ((Boolean) -> Unit)?) {
        SdkLog.d(TAG, "refreshLines()")
        registrationManagerInstance.refreshLines(result)
    }

    suspend fun handleAppKillAndLaunch() : Boolean {
        SdkLog.d(TAG, "handleAppKillAndLaunch()")
        return registrationManagerInstance.handleAppKillAndLaunch()
    }

    suspend fun handleManageSession(result: (Boolean) -> Unit) {
        SdkLog.d(TAG, "handleManageSession()")
        // Always passes false as the first argument, so callers of this method cannot choose that
        // flag.
        registrationManagerInstance.handleTriggerManageSession(false, result)
    }

    suspend fun setDndState(lineMSISDN: String, enabled: Boolean, result: (Boolean) -> Unit) {
        registrationManagerInstance.setDndState(lineMSISDN, enabled, result)
    }

    suspend fun getDndState(lineMSISDN: String, result: (Boolean) -> Unit) {
        registrationManagerInstance.getDndState(lineMSISDN, result)
    }

    suspend fun getRegisteredDevices(lineMSISDN: String, result: (List<RegisteredDevices>) -> Unit) {
        registrationManagerInstance.getRegisteredDevices(lineMSISDN, result)
    }

    suspend fun logout(result: (Boolean) -> Unit) {
        registrationManagerInstance.logout(result)
    }

    /**
     * Returns the delegate's Pair unchanged; isLoggedIn and the possibly null XML are forwarded
     * without any checks here.
     */
    suspend fun switchDeviceConfig(xmlConfig: String?,isLoggedIn: Boolean, result: (Boolean) -> Unit) : Pair<Boolean, Boolean> {
            return registrationManagerInstance.switchDeviceConfig(xmlConfig, isLoggedIn, result)
    }
    suspend fun setPushToken(pushToken: String?): Boolean {
        return registrationManagerInstance.setPushToken(pushToken)
    }

    suspend fun updateAppGuiState(isInForeground: Boolean): Boolean {
        SdkLog.d(TAG, "updateAppGuiState()")
        return registrationManagerInstance.updateAppGuiState(isInForeground)
    }

    suspend fun updateInternetConnectivityState(isConnected: Boolean, isBearerWiFi: Boolean): Boolean {
        SdkLog.d(TAG, "updateInternetConnectivityState()")
        return registrationManagerInstance.updateInternetConnectivityState(isConnected, isBearerWiFi)
    }

    /**
     * The push payload string goes to the notification delegate and does not pass through the
     * registration manager.
     */
    suspend fun handlePns(receivedPns: String): Boolean {
        return notificationManagerInstance.handlePns(receivedPns)
    }

    suspend fun setAppBuildVersionAndPackage(buildVersionString: String, buildVersionCodeString: String, appPackage: String): Boolean {
        return registrationManagerInstance.setAppBuildVersionAndPackage(buildVersionString, buildVersionCodeString, appPackage)
    }

    suspend fun verifySimDeviceNumber(phoneNumber: String?, result: ((Boolean) -> Unit)?) {
        registrationManagerInstance.verifySimDeviceNumber(phoneNumber, result)
    }

    suspend fun verifySimDeviceCode(phoneNumber: String?, codeReceived: String?, result: ((Boolean) -> Unit)?) {
        registrationManagerInstance.verifySimDeviceCode(phoneNumber, codeReceived, result)
    }

    /**
     * Not a suspend function, unlike most methods here, so it can be called outside a coroutine;
     * the environment string is logged in full.
     */
    fun setEnvironment(environment: String): Boolean {
        SdkLog.d(TAG, "setEnvironment() environment=$environment")
        return registrationManagerInstance.setEnvironment(environment)
    }

    fun setWRGEnvironment(environment: String): Boolean {
        SdkLog.d(TAG, "setWRGEnvironment() environment=$environment")
        return registrationManagerInstance.setWRGEnvironment(environment)
    }

    suspend fun controlSslPinning(enable: Boolean): Boolean {
        SdkLog.d(TAG, "controlSslPinning() enable == $enable")
        return registrationManagerInstance.controlSslPinning(enable)
    }

    /**
     * Requests a refresh unconditionally; refreshTokenWhenRequired is the route that checks the
     * Result first.
     */
    suspend fun refreshTokenRequest() {
        SdkLog.i(TAG,"refreshTokenRequest()")
        daasManagerInstance.handleDirectRefreshTokenRequest()
    }

    /**
     * Refreshes only when isTokenExpired returns true. A null Result does nothing, a SUCCESS
     * Result with any code does nothing, a failed Result with 500 does nothing, and a failed
     * Result with 401 triggers refreshTokenRequest.
     */
    suspend fun <T> refreshTokenWhenRequired(result: Result<T>?) {
        val isTokenExpired = isTokenExpired(result)
        if (!isTokenExpired) return
        SdkLog.i(TAG,"refreshTokenWhenRequired() isTokenExpired: $isTokenExpired")
        refreshTokenRequest()
    }

    /**
     * The checks run in order: null gives false, SUCCESS gives false, and otherwise the result is
     * true only if httpStatusCode equals exactly 401.
     */
    private fun <T> isTokenExpired(result: Result<T>?): Boolean {
        result ?: return false
        if (result.status == Status.SUCCESS) return false
        return result.httpStatusCode == 401
    }
    /**
     * Forwards the line ID and the callback, which may receive null location and terms info from
     * the delegate.
     */
    suspend fun getManageLocationAndTC(lineID: String, result: (DaasRegistrationBody.LocationTcInfo?) -> Unit)  {
        SdkLog.d(TAG, "refreshTokenRequest()")
        registrationManagerInstance.getManageLocationAndTC(lineID, result)
    }
}
