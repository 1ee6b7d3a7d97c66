package com.norlerel.digits.digits3x.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.settings.PassCodeUnlockActivity
import com.norlerel.digits.settingssdk.util.PersistenceManager
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.abs

/**
 * Default implementation for the SDK Applock which locks access to the software.
 */
@Singleton
class DefaultAppLock @Inject constructor(@ApplicationContext private val context: Context,
                                         private val persistenceManager: PersistenceManager) :
    Application.ActivityLifecycleCallbacks {
    /**
     * If Digits has requested the user a passcode, and the user enters it correctly,
     * the passcodeUnlocked is set to true, so the Digits passcodes screen will not be displayed.
     */
    private var passcodeUnlocked = false

    /**
     * Default timeout when user switch out of the application.
     */
    val DEFAULT_TIMEOUT_S = 1

    /**
     * the actual timeout currently in use.
     */
    private var mLockTimeout = DEFAULT_TIMEOUT_S

    /**
     * This exemptActivities are irrespective of client exempt Activities.
     */
    private val UNLOCK_CLASS_NAME = PassCodeUnlockActivity::class.java.name

    private var mExemptActivities: Array<String?>? = null

    private var mLostFocusDate: Date? = null

    fun isExemptActivity(name: String?): Boolean {
        return UNLOCK_CLASS_NAME == name || isExemptActivitySuper(name)
    }

    fun isExemptActivitySuper(name: String?): Boolean {
        if (name == null) return false
        val exemptActivities: Array<String?>? = getExemptActivities()
        if (exemptActivities != null) {
            for (aClass in exemptActivities) {
                if (name == aClass) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns the current exempt activities, starting with an empty
     * array if none have been set.
     */
    private fun getExemptActivities(): Array<String?>? {
        if (mExemptActivities == null) {
            mExemptActivities = arrayOfNulls(0)
        }
        return mExemptActivities
    }

    /**
     * Clients can set exemptActivities using
     * this setter method.
     */
    fun setExemptActivities(exemptActivities: Array<String?>?) {
        this.mExemptActivities = exemptActivities
    }

    fun shouldShowUnlockScreen(): Boolean {
        if (!isPasswordLocked) {
            return false
        }
        if (passcodeUnlocked) return false

        // If no focus has been lost
        if (mLostFocusDate == null) {
            return true
        }

        // Reset the timer
        val timeout = mLockTimeout
        mLockTimeout = DEFAULT_TIMEOUT_S

        return if (timeSinceLocked() < timeout) {
            // Don't show
            false
        } else {
            mLostFocusDate = null
            true
        }
    }

    fun setPasscodeUnlocked(locked: Boolean) {
        passcodeUnlocked = locked
    }

    fun isPasscodeUnlocked(): Boolean {
        return passcodeUnlocked
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        AppLog.d(TAG, "onActivityCreated()")
    }

    override fun onActivityStarted(activity: Activity) {
        AppLog.d(TAG, "onActivityStarted()")
    }

    override fun onActivityResumed(activity: Activity) {
        AppLog.d(TAG, "onActivityResumed()")


        if (!isExemptActivity(activity.javaClass.name)) {
            if (shouldShowUnlockScreen()) {
                val intent = Intent(
                    activity.applicationContext,
                    PassCodeUnlockActivity::class.java
                )
                activity.startActivity(intent)
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        AppLog.d(TAG, "onActivityPaused()")
    }

    override fun onActivityStopped(activity: Activity) {
        AppLog.d(TAG, "onActivityStopped()")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        AppLog.d(TAG, "onActivitySaveInstanceState()")
    }

    override fun onActivityDestroyed(activity: Activity) {
        AppLog.d(TAG, "onActivityDestroyed()")
    }

    fun enable() {
        if (!isPasswordLocked) {
            return
        }
        (context as App).apply {
            // Always unregister to avoid double registration
            unregisterActivityLifecycleCallbacks(this@DefaultAppLock)
            registerActivityLifecycleCallbacks(this@DefaultAppLock)
        }
    }

    fun disable() {
        (context as App).unregisterActivityLifecycleCallbacks(this)
    }

    /**
     * Returns if an Application Lock Code is currently set.
     *
     * @return boolean true if set, false if not
     */
    // Lock code checks
    val isPasswordLocked: Boolean
        get() = persistenceManager.containsLockPasscode()

    /**
     * Set a password that will be required to use the application
     *
     * @param password The password to set
     * @return if the password was set
     */
    fun setLockCode(password: String?): Boolean {
        persistenceManager.removeLockPasscode()
        if (TextUtils.isEmpty(password)) {
            disable()
        } else {
            val hashCode = password?.hashCode() ?: 0
            persistenceManager.setLockPasscode(hashCode)
            enable()
        }
        return true
    }

    fun isFingerprintEnabled(): Boolean {
        return persistenceManager.getFingerPrintEnabled()
    }

    fun enableFingerprint() {
        persistenceManager.setFingerPrintEnabled(true)
    }

    fun disableFingerprint() {
        persistenceManager.setFingerPrintEnabled(false)
    }

    /**
     * Compare the typed password to the stored one.
     *
     * @param lockCode The password
     * @return If the password is correct
     */
    fun verifyLockCode(lockCode: String?): Boolean {
        if (TextUtils.isEmpty(lockCode)) return false

        if (isFingerprintPassKey(lockCode)) {
            // Verification is now complete
            mLostFocusDate = Date()
            return true
        }

        val key: String?
        val value: String?

        if (persistenceManager.containsLockPasscode()) {
            key = persistenceManager.getLockPasscode().toString()
            value = (lockCode?.hashCode() ?: 0).toString()
        } else {
            key = ""
            value = null
        }
        if (!key.equals(value, ignoreCase = true)) {
            return false
        }
        // Verification is now complete
        mLostFocusDate = Date()
        return true

    }

    private fun timeSinceLocked(): Int {
        val lastLostDate = mLostFocusDate
        val now = Date()
        return abs(((now.time - lastLostDate?.time!!) / 1000).toInt())
    }

    private fun isFingerprintPassKey(passKey: String?): Boolean {
        return FINGERPRINT_VERIFICATION_BYPASS == passKey
    }

    fun clearPasscodeAndFingerPrint() {
        persistenceManager.removeLockPasscode()
        setLockCode(null)
        disableFingerprint()
        passcodeUnlocked = true
    }

    companion object {
        /**
         * Pass this key to [DefaultAppLock.verifyLockCode] if you
         * want to unlock the app by the fingerprint way. This key is to have no conflicts
         * with numerical passcode.
         */
        val FINGERPRINT_VERIFICATION_BYPASS = "fingerprint-bypass__"

        private const val TAG = "DefaultAppLock"
    }
}
