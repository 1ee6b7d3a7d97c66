/*
 * Wraps RegistrationAgent calls for fetching lines and devices, registering lines, choosing
 * environments and logging out, and adds the local cleanup that goes with logout. The long-running
 * calls run with async on the IO dispatcher inside the injected application scope and are awaited.
 * If the caller is cancelled, only its await stops; the job in the application scope keeps
 * running. Each call returns a Pair at once and reports its real outcome later through a result
 * callback. On logout, the agent's callback resets the stored logout value, runs onLogout (data
 * clearing, FCM token deletion, EUISDK logout) and only then calls result.
 */
package com.norlerel.digits.digits3x.domain.interactor.register

import com.norlerel.digits.digits3x.di.DispatcherIO
import com.norlerel.digits.digits3x.di.ApplicationScopeQualifier
import com.norlerel.digits.coresdk.RegistrationAgent
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.migration.MigrationManager
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.fcm.FcmClient
import com.norlerel.digits.digits3x.impl.EUISDKLoginImpl
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.DefaultAppLock
import com.norlerel.digits.digits3x.util.LoginUtils
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.settingssdk.gcm.PushEventMessageTag
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.android.sdk.vvm.VoicemailSdk
import com.valsaro.commonssdk.models.AuthCode
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Injection provides one shared instance. The applicationScope and ioDispatcher defaults apply
 * only when the constructor is called directly and those arguments are left out.
 */
@Singleton
class RegistrationInteractor @Inject constructor(
    private val persistenceManager: PersistenceManager,
    @ApplicationScopeQualifier private val applicationScope: CoroutineScope = App.instance.applicationScope,
    private val mEUISdkLogin: EUISDKLoginImpl,
    private val loginUtils: LoginUtils,
    private val appLock: DefaultAppLock,
    @DispatcherIO private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val fcmClient: FcmClient
) {
    companion object {
        private const val TAG = "RegistrationInteractor"
    }


    /**
     * Initialize Get Lines and Devices(registration).
     *
     * @param  iamAuthCodeJSON AuthCode.
     * @param  daasNodeFqdn      Fully Qualified Domain Name for the DaaS node.
     */
    suspend fun getLinesAndDevices(iamAuthCodeJSON: AuthCode,
        daasNodeFqdn: String,result: (Boolean) -> Unit): Pair<Boolean?,Boolean> {
        // The auth code is logged only in masked form, through Utils.toMaskedString.
        AppLog.d(TAG,"getLinesAndDevices() " +
                "iamAuthCodeJSON=${with(Utils) { iamAuthCodeJSON.toMaskedString() }}, " +
                "daasNodeFqdn=$daasNodeFqdn")
        return withContext(ioDispatcher) {
            // Before a new registration, the stored logout pair is reset to (false, false), the
            // same value the logout callback writes.
            persistenceManager.saveLogoutValue(Pair(false,false))
            // A missing session number, push token or auth code is sent to the agent as an empty
            // string, not as null.
            val mUniqueSessionNumber = persistenceManager.uniqueSessionNumber ?: ""
            val pushToken = persistenceManager.pushToken ?: ""
            // The work runs in applicationScope, so cancelling the caller does not stop the agent
            // call. await suspends until initGetLinesAndDevices returns, and its Pair becomes this
            // method's return value. The final outcome arrives through result.
            applicationScope.async (ioDispatcher + CoroutineName("getLinesAndDevices")){
                RegistrationAgent.initGetLinesAndDevices(
                    iamAuthCodeJSON.code ?: "",
                    mUniqueSessionNumber,
                    daasNodeFqdn,
                    pushToken,
                    Utils.getNativeLine(),
                    result
                )
            }.await()
        }
    }

    fun setEnvironment(environment: String): Boolean {
        AppLog.d(TAG,"setEnvironment() environment=$environment")
        return RegistrationAgent.setEnvironment(environment)
    }

    fun setWRGEnvironment(environment: String): Boolean {
        AppLog.d(TAG,"setWRGEnvironment() environment=$environment")
        return RegistrationAgent.setWRGEnvironment(environment)
    }

    /**
     * Register new lines(registration).
     *
     * @param linesEntities          New lines to be registered
     * @param nativeLineMsisdn       Native mobile number of the account.
     * @param isCellularMode         The cellular mode is set or not
     * @param modeChangeHappened     The mode change happened or not
     * @param isCmFallBackMode       The cm fallback is true/false
     */
    suspend fun registerLines(
        linesEntities: List<LinesEntity>,
        nativeLineMsisdn: String,
        isCellularMode: Boolean,
        modeChangeHappened: Boolean,
        isCmFallBackMode: Boolean,
      result: (Boolean) -> Unit
    ): Pair<Boolean,Boolean> {
        AppLog.d(TAG, "registerLines()")
        // This uses the same application-scope pattern as getLinesAndDevices. The returned
        // Pair(false, true) is fixed and only means the request was issued. The agent's callback
        // forwards the real success flag to result.
        return applicationScope.async (ioDispatcher + CoroutineName("registerLines")){
            RegistrationAgent.registerLines(
                linesEntities,
                nativeLineMsisdn,
                isCellularMode,
                modeChangeHappened,
                isCmFallBackMode
            ) {result(it)}
            AppLog.d(TAG, "registerLines() == wait for event :: RegisterLines")
            return@async Pair(false,true)
        }.await()

    }

    /**
     * Logout from the app silently or non-silently
     *
     * @param   silentLogout True=> logout from app and do not notify user.
     *                         False=> logout from the app and notify user.
     * @return Pair(false, true) while waiting for the logout event, Pair(false, false) if the request failed
     */
    suspend fun logout(silentLogout: Boolean = false,result: (Boolean) -> Unit) = applicationScope.async (ioDispatcher + CoroutineName("logout")){
        // Only exceptions thrown while RegistrationAgent.logout runs produce Pair(false, false).
        // Failures inside the coroutine launched from its callback are not caught here.
        try {
            AppLog.d(TAG, "logout() silentLogout $silentLogout")
            RegistrationAgent.logout {loginRequired ->
                AppLog.d(TAG, "logout() == event result :$loginRequired")
                // The callback is not a suspend function, so a new coroutine on Dispatchers.IO is
                // launched outside applicationScope to run the suspending cleanup. result is
                // called only after onLogout finishes, so the caller sees data that is already
                // cleared.
                CoroutineScope(Dispatchers.IO).launch {
                    persistenceManager.saveLogoutValue(Pair(false,false))
                    onLogout(silentLogout)
                    result(loginRequired)
                }
            }
            AppLog.d(TAG, "logout() == wait for event :: Logout")
            return@async Pair(false,true)
        } catch (e: Exception) {
            AppLog.d(TAG, "sign out failed! -> error:-  $e")
            return@async Pair(false,false)
        }
    }.await()
    /**
     * Local data is cleared first, then the FCM push token is deleted, and last the EUISDK logout
     * runs with the same silentLogout flag.
     */
    private suspend fun onLogout(silentLogout: Boolean = false) {
        AppLog.d(TAG, "onLogout() == silentLogout $silentLogout")
        clearDataOnLogout()
        fcmClient.deleteFcmPushToken()
        val mEUISdk = mEUISdkLogin.getEUISDKAgentService(App.instance, loginUtils.getLoginClientId())
        // If getEUISDKAgentService returns null, the EUISDK logout step is skipped without any
        // error.
        mEUISdk?.let {
            mEUISdkLogin.logOut(it, silentLogout)
        }

    }

    /*
      * Clears the stored user data and tokens while the user is logging out of the app.
      */
    suspend fun clearDataOnLogout() {
        // The passcode and fingerprint lock and the native line are cleared first. The persisted
        // fields below are then reset so stored state marks the user as logged out, login
        // required, onboarding and line activation incomplete, and no push token or selected line
        // kept.
        appLock.clearPasscodeAndFingerPrint()
        Utils.updateNativeLine("")
        persistenceManager.selectedLine = null
        persistenceManager.appLogoutError = ""
        persistenceManager.lastNumberDialed = ""
        persistenceManager.userLogoutStatus = true
        persistenceManager.digitsLinesActivated = false
        persistenceManager.appLogoutEventCode = PushEventMessageTag.UNKNOWN
        persistenceManager.UCCSessionInfo = ""
        persistenceManager.euisesClientID = ""
        persistenceManager.loginRequired = true
        persistenceManager.onboardingComplete = false
        persistenceManager.fcmRegistrationId = null
        persistenceManager.pushToken = null
        persistenceManager.emergencyCallLocationPermission = false
        persistenceManager.emergencyCallFlagSetTime = 0
        persistenceManager.lineActivationComplete = false
        // After the persisted fields are reset, the contacts and voicemail SDK tokens are deleted,
        // and MigrationManager is told that login is required.
        ContactsSDK.deleteAuthToken()
        VoicemailSdk.deleteTokens()
        MigrationManager.updateLoginStatus(true)
    }


}
