/*
 * Reads account, session and app-lock settings from three SharedPreferences stores: the
 * package-named UCC_PREF file, the prefsUCC ringtone file and the app's default preferences. Each
 * getter reads straight from its store on every call and returns a fixed default when the key is
 * absent, so a caller cannot tell a missing value from a stored one equal to the default. Only the
 * stored version name and the login-required flag can be written.
 */
package com.norlerel.digits.coresdk.migration.Preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.norlerel.digits.coresdk.CoreSdk

class AccountPreferences {
    /**
     * A custom getter, so the file is looked up from CoreSdk.context on each access rather than
     * held; for package a.b the file name is a.b.UCC_PREF.
     */
    private val mSharedPreference: SharedPreferences
        get() {
            val packageName: String = CoreSdk.context.packageName
            return CoreSdk.context.getSharedPreferences(
                "$packageName.UCC_PREF", Context.MODE_PRIVATE
            )
        }
    /**
     * Opened only on first access, under a fixed file name that does not depend on the running
     * package.
     */
    private val mLegacyDebugSharedPreference: SharedPreferences by lazy {
        CoreSdk.context.getSharedPreferences(
            "com.norlerel.ucc.UCC_PREF", Context.MODE_PRIVATE
        )
    }

    /**
     * An absent key reads as the empty string. The setter uses apply, so later reads see the new
     * value at once while the disk write finishes in the background.
     */
    var oldBuildVersion: String
        get() = mSharedPreference.getString(APP_STORED_VERSION_NAME, "").toString()
        set(oldVersion) {
            val editor = mSharedPreference.edit()
            editor.putString(APP_STORED_VERSION_NAME, oldVersion)
            editor.apply()
        }

    /**
     * Defaults to true, so an install that never stored the flag is treated as needing login.
     */
    fun isLoginRequired(): Boolean {
        return mSharedPreference.getBoolean(IS_LOGIN_REQUIRED, true)
    }

    fun setLoginRequired(isLoginRequired: Boolean) {
        val editor = mSharedPreference.edit()
        editor.putBoolean(IS_LOGIN_REQUIRED, isLoginRequired)
        editor.apply()
    }

    /**
     * The .toString() calls here and below turn the nullable platform result into a non-null
     * String; with a non-null default, an absent key simply yields that default.
     */
    fun getSessionId(): String {
        return mSharedPreference.getString(UCC_SESSION_ID, "").toString()
    }

    fun getClientId(): String {
        return mSharedPreference.getString(UCC_CLIENT_ID, "").toString()
    }

    /**
     * Falls back to GENERIC_FQDN when url_others is absent, just as getEsBaseUrl falls back to
     * SES_FQDN_URL.
     */
    fun getFqdn(): String {
        return mSharedPreference.getString(URL_OTHERS, GENERIC_FQDN).toString()
    }

    fun getMSISDN(): String {
        return mSharedPreference.getString(UCC_MSISDN_VALUE, "").toString()
    }

    fun getRefreshToken():String{
        return mSharedPreference.getString(IAM_REFRESH_TOKEN, "").toString()
    }

    fun getEsBaseUrl(): String {
        return mSharedPreference.getString(EUI_LOGIN_URL_SES, SES_FQDN_URL).toString()
    }

    fun getAccessToken():String{
        return mSharedPreference.getString(IAM_ACCESS_TOKEN, "").toString()
    }

    fun getCmMode(): Boolean {
        return mSharedPreference.getBoolean(UCC_CM_MODE_STATE, false)
    }

    fun getCmFallback(): Boolean {
        return mSharedPreference.getBoolean(IS_SUPPORT_CM_FALLBACK, false)
    }

    fun getUsn(): String {
        return mSharedPreference.getString(UNIQUE_SESSION_NUMBER, "").toString()
    }

    fun getUserId(): String {
        return mSharedPreference.getString(USER_ID, "").toString()
    }

    fun getPushToken(): String {
        return mSharedPreference.getString(PUSH_TOKEN, "").toString()
    }


    /**
     * Reads the separate prefsUCC file under a per-line key, for example lineId 2 gives
     * lineRingtone_2. Unlike the getters above, it returns null when nothing is stored.
     */
    fun getRingtoneUri(lineId: String): String? {
        val prefsUCC = CoreSdk.context.getSharedPreferences(REF_NAME_RINGTONE, Context.MODE_PRIVATE)
        return prefsUCC.getString(KEY_CALL_RINGTONE + '_' + lineId, null)
    }

    /**
     * Reads the app's default preferences rather than UCC_PREF and returns -1 when the key is
     * absent; the two getters below read the same store and default to false.
     */
    fun getLockPreferenceKey(): Int {
        return PreferenceManager.getDefaultSharedPreferences(CoreSdk.context).getInt(LOCK_PREFERENCE_KEY, -1)
    }

    fun getFingerprintEnabledKey(): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(CoreSdk.context).getBoolean(FINGERPRINT_ENABLED_KEY, false)
    }

    fun getEnableLogs(): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(CoreSdk.context).getBoolean(ENABLE_LOGS, false)
    }


    companion object {
        private const val IS_SUPPORT_CM_FALLBACK = "is_support_cm_fallback"
        private const val IS_LOGIN_REQUIRED = "is_login_required"
        private const val UCC_SESSION_ID = "ucc_session_id"
        private const val APP_STORED_VERSION_NAME = "app_stored_version_name"
        private const val UCC_CLIENT_ID = "ucc_client_id"
        private const val URL_OTHERS = "url_others"
        private const val UCC_MSISDN_VALUE = "ucc_msisdn_value"
        private const val IAM_REFRESH_TOKEN = "iam_refresh_token"
        private const val EUI_LOGIN_URL_SES = "eui_login_url_ses"
        private const val IAM_ACCESS_TOKEN = "iam_access_token"
        private const val UCC_CM_MODE_STATE = "ucc_cm_mode_state"
        private const val UNIQUE_SESSION_NUMBER = "unique_session_number"
        private const val USER_ID = "userId"
        private const val PUSH_TOKEN = "push_token"
        private const val GENERIC_FQDN ="https://cdigits.carrier.example"
        const val SES_FQDN_URL = "https://eas3.msg.carrier.example"
        private const val KEY_CALL_RINGTONE = "lineRingtone"
        private const val REF_NAME_RINGTONE = "prefsUCC"
        private const val LOCK_PREFERENCE_KEY = "passcode_lock_prefs_password_key"
        private const val FINGERPRINT_ENABLED_KEY =
            "passcode_lock_prefs_fingerprint_enabled_key"
        private const val ENABLE_LOGS = "enable_logs"

    }
}
