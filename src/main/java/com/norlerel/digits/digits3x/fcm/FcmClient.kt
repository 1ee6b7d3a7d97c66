/*
 * Fetches a Firebase Cloud Messaging token, caches it, and keeps registered lines and the core SDK
 * in step with it. Each public entry point first reads the cached id from PersistenceManager and
 * asks FirebaseMessaging for a token only when none is cached or a new one is forced. When the
 * token arrives it is Base64 encoded, compared with the previous value, stored, sent to
 * RegistrationAgent, and then either handed to the listener or used to re-register lines. Database
 * and SDK work is launched on the injected scope and dispatcher, so it can finish after the
 * listener has been called.
 */
package com.norlerel.digits.digits3x.fcm

import com.norlerel.digits.digits3x.di.DispatcherIO
import com.norlerel.digits.digits3x.di.CoroutineScopeQualifier
import android.text.TextUtils
import com.google.firebase.messaging.FirebaseMessaging
import com.norlerel.digits.coresdk.RegistrationAgent
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The default scope and dispatcher apply only when the class is built without them, and every
 * background launch below goes through this pair.
 */
class FcmClient @Inject constructor(
    private val persistenceManager: PersistenceManager,
    private val linesRepository: LinesRepository,
    private val userProf: UserProfileRepository,
    @CoroutineScopeQualifier internal val scope: CoroutineScope = CoroutineScope(Job()),
    @DispatcherIO internal val dispatcher: CoroutineDispatcher = Dispatchers.IO

) {

    /**
     * onRegistrationError is called when the Firebase task fails and when any exception is thrown
     * while handling the result, including one thrown from onRegistrationId, so a caller can
     * receive both callbacks.
     */
    interface OnRegistrationIdListener {
        fun onRegistrationId(registrationId: String?)
        fun onRegistrationError(e: Exception)
    }

    private val TAG = "FcmClient"

    /**
     * When forceToGetNewID is false and a non-empty id is cached, the listener is called
     * synchronously; otherwise a fetch starts, and with a null listener that fetch may go on to
     * re-register lines.
     */
    fun getRegistrationId(forceToGetNewID: Boolean, regIdListener: OnRegistrationIdListener?) {
        AppLog.d(TAG, "getRegistrationId() forceToGetNewID=$forceToGetNewID, regIdListener=$regIdListener")
        var registrationId: String? = null
        if (!forceToGetNewID) {
            registrationId = getRegistrationId()
        }
        if (registrationId != null) {
            AppLog.i(TAG, "getRegistrationId() Reporting known registrationId = " +
                    LoggingMaskUtil.maskText(registrationId, Logger.isDebugBuild()))
            regIdListener?.onRegistrationId(registrationId)
        } else {
            AppLog.i(TAG, "getRegistrationId() Starting async registration")
            registerFirebaseTask(regIdListener)
        }
    }

    /**
     * An empty cached id counts as missing here. The fetch always gets a listener that only logs,
     * so the line re-registration branch in registerFirebaseTask is never reached from this
     * overload.
     */
    fun getNewFcmPushTokenIfNeeded() {
        AppLog.i(TAG, "getNewFcmPushTokenIfNeeded()")
        val registrationId: String? = getRegistrationId()
        if (registrationId == null) {
            AppLog.i(TAG, "getNewFcmPushTokenIfNeeded() token is null. Getting new token")
            registerFirebaseTask(object : OnRegistrationIdListener {
                override fun onRegistrationId(registrationId: String?) {
                    AppLog.i(TAG, "OnRegistrationIdListener.onRegistrationId() pushToken=" +
                            LoggingMaskUtil.maskText(registrationId ?: "", Logger.isDebugBuild()))
                }

                override fun onRegistrationError(e: Exception) {
                    AppLog.i(TAG, "OnRegistrationIdListener.onRegistrationError() ${e.message}")
                }
            })
        }
    }

    fun getNewFcmPushTokenIfNeeded(regIdListener: OnRegistrationIdListener?) {
        AppLog.i(TAG, "getNewFcmPushTokenIfNeeded() regIdListener=" + regIdListener)
        val registrationId: String? = getRegistrationId()
        // isNullOrBlank also treats a whitespace-only cached id as missing, which the no-argument
        // overload does not. When an id is cached and the listener is null, nothing happens.
        if (!registrationId.isNullOrBlank()) {
            regIdListener?.onRegistrationId(registrationId)
        }
        else if (regIdListener != null) {
            registerFirebaseTask(regIdListener)
        } else {
            // A null listener is replaced by one that only logs, so this path never triggers
            // reregisterLines.
            registerFirebaseTask(object : OnRegistrationIdListener {
                override fun onRegistrationId(registrationId: String?) {
                    AppLog.i(TAG, "OnRegistrationIdListener.onRegistrationId() pushToken=" +
                            "${
                                LoggingMaskUtil.maskText(
                                    registrationId ?: "",
                                    Logger.isDebugBuild()
                                )
                            }")
                }

                override fun onRegistrationError(e: Exception) {
                    AppLog.i(TAG, "OnRegistrationIdListener.onRegistrationError() ${e.message}")
                }
            })
        }
    }

    fun deleteFcmPushToken() {
        AppLog.i(TAG, "deleteFcmPushToken()")
        // Only the Firebase side is deleted. The cached id in PersistenceManager stays, so later
        // reads still return the old value until a new fetch overwrites it.
        FirebaseMessaging.getInstance().deleteToken()
    }

    private fun getRegistrationId(): String? {
        // TextUtils.isEmpty treats null and "" the same, so callers only ever see null or a
        // non-empty string.
        return if (TextUtils.isEmpty(persistenceManager.getFcmRegistrationId())) {
            AppLog.i(TAG, "getRegistrationId() Registration ID not found.")
            null
        } else {
            persistenceManager.getFcmRegistrationId()
        }
    }

    private fun registerFirebaseTask(regIdListener: OnRegistrationIdListener?) {
        // The outer catch covers failures while starting the token request, and the inner catch
        // covers failures while handling its result.
        try {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                try {
                    AppLog.i(TAG, "registerFirebaseTask() onComplete")
                    if (!task.isSuccessful) {
                        AppLog.w(TAG, "registerFirebaseTask() Fetching FCM registration token failed", task.exception)
                        regIdListener?.onRegistrationError(Exception("Fetching FCM registration token failed"))
                        return@addOnCompleteListener
                    }
                    // The cache holds the Base64-encoded form, so the comparison below is between
                    // two encoded values.
                    val token: String? = Utils.getBase64EncodedParam(task.result)
                    AppLog.d(TAG, "registerFirebaseTask() Base64 encoded token=" +
                            LoggingMaskUtil.maskText(token, Logger.isDebugBuild()))

                    val oldPushToken = persistenceManager.getFcmRegistrationId()
                    // Lines are flagged only when an earlier non-empty token exists and differs
                    // from the new one, so the first token ever fetched never resets line status.
                    // Clearing the update flag lets the no-listener branch below re-register
                    // lines.
                    if (!TextUtils.isEmpty(oldPushToken) && oldPushToken != token) {
                        //update push token update status in DB
                        updateLinesPushTokenStatus()
                        storeIsUpdateNewRegId(false)
                    }
                    // Save the registration ID
                    storeRegistrationId(token)
                    persistenceManager.setPushToken(token)
                    // A null token is still stored, but it is not sent to the core SDK.
                    token?.let { setPushTokenInCoreSdk(it) }

                    // When there is a listener, the caller gets the token and lines are not
                    // re-registered here. Without a listener, re-registration runs only while the
                    // update flag is false.
                    if (regIdListener != null) {
                        regIdListener.onRegistrationId(token)
                    } else {
                        if ( !getIsUpdateNewRegId() ) {
                            reregisterLines()
                        }
                    }
                } catch (e: Exception) {
                    AppLog.e(TAG, "registerFirebaseTask() onComplete error", e )
                    regIdListener?.onRegistrationError(e)
                }
            }
        } catch (e: Exception) {
            AppLog.e(TAG, "registerFirebaseTask() error", e )
            regIdListener?.onRegistrationError(e)
        }
    }

    /**
     * Sets isPushTokenUpdate to 0 on every registered line and writes each line back. A null list
     * ends the coroutine without changes.
     */
    private fun updateLinesPushTokenStatus() {
        AppLog.d(TAG, "updateLinesPushTokenStatus()")
        scope.launch(dispatcher) {
            val lines = linesRepository.getRegisteredLines() ?: return@launch
            for (line in lines) {
                line.isPushTokenUpdate = 0
                linesRepository.updateData(line)
            }
        }
    }

    private fun setPushTokenInCoreSdk(token: String) {
        AppLog.d(TAG, "setPushTokenInCoreSdk() token=${LoggingMaskUtil.maskText(token, Logger.isDebugBuild())}")
        scope.launch(dispatcher) {
            // A false result is only logged. There is no retry, and the token is still cached
            // locally.
            if (!RegistrationAgent.setPushToken(token)) {
                AppLog.e(TAG, "setPushTokenInCoreSdk()  RegistrationAgent.setPushToken(token) failed")
            }
        }
    }

    private fun reregisterLines() {
        AppLog.d(TAG, "reregisterLines()")
        scope.launch(dispatcher) {
            val lines = linesRepository.getRegisteredLines() ?: emptyList()
            // Skips only when lines are not activated and none are registered. If lines are
            // activated, registerLines runs even with an empty list.
            if (!persistenceManager.isDigitsLinesActivated() && lines.isEmpty()) {
                AppLog.d(TAG, "reregisterLines() skipping line registration. " +
                        "isDigitsLinesActivated=${persistenceManager.isDigitsLinesActivated()}, lines.size()=${lines.size}")
                return@launch
            }
            val lineIds = lines.map { l -> l.msisdn }
            AppLog.d(TAG, "reregisterLines() registering lines: ${LoggingMaskUtil.maskText(lineIds.toString(), Logger.isDebugBuild())}")

            // Both profile values count as enabled only when they equal 1, and any other value
            // means false.
            val mode = userProf.getIsCellularMode() == 1
            val isFallBackEnable = userProf.getIsCellularModeFallback() == 1
            val nativeId: String? = Utils.getNativeLine()
            // When registration reports a result, managePushToken is launched as a separate
            // coroutine on the same dispatcher.
            RegistrationAgent.registerLines(lines, nativeId, mode, false, isFallBackEnable) {
                AppLog.d(TAG, "reregisterLines() == event result :$it")
                scope.launch(dispatcher) { RegistrationAgent.managePushToken { } }
            }
            AppLog.d(TAG, "reregisterLines() == wait for event :: RegisterLines")
        }
    }

    /**
     * Stores the registration ID.
     *
     * @param regId registration ID
     */
    private fun storeRegistrationId(regId: String?) {
        AppLog.i(TAG, "storeRegistrationId() regId=" + LoggingMaskUtil.maskText(regId ?: "", Logger.isDebugBuild()))
        // Storing null makes the private getRegistrationId report the id as missing, so the next
        // call fetches again.
        persistenceManager.setFcmRegistrationId(regId)
    }


    /**
     * registerFirebaseTask reads this flag only in its no-listener branch. Within this class the
     * flag is set only to false.
     */
    private fun getIsUpdateNewRegId(): Boolean {
        val isUpdate = persistenceManager.isUpdateNewFcmRegistrationId()
        AppLog.d(TAG, "getIsUpdateNewRegId() isUpdateNewFcmRegistrationId=$isUpdate")
        return isUpdate
    }

    /**
     * Called with false when the token changes, which allows the next no-listener completion to
     * re-register lines.
     */
    private fun storeIsUpdateNewRegId(isUpdate: Boolean) {
        AppLog.d(TAG, "storeIsUpdateNewRegId()  isUpdate=$isUpdate")
        persistenceManager.setUpdateNewFcmRegistrationId(isUpdate)
    }
}
