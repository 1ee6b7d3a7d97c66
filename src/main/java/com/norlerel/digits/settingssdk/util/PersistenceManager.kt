/*
 * Wraps one private SharedPreferences file with typed getters and setters for app state:
 * onboarding and login flags, tokens, permission-request flags, the selected line, log levels and
 * similar settings. Every setter goes through one of four private put helpers, which open an
 * editor and apply a single value. Every getter reads the same key with a fixed default that
 * applies when the key is absent. Key names live in DataContract's companion, though a few methods
 * build a key from a prefix plus caller data or take the key from the caller. A map of saved lines
 * is stored as Gson JSON, two pairs of boolean flags are saved and read as Pairs, and the Kotlin
 * properties at the end only forward to the functions.
 */
package com.norlerel.digits.settingssdk.util

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norlerel.digits.settingssdk.gcm.PushEventMessageTag

/**
 * Takes a Context only to open the preferences file in init. All state lives in that file rather
 * than in fields, so every instance built on the same app sees the same values.
 */
class PersistenceManager(private val mContext: Context) {
    /**
     * Assigned once in init and used by every accessor. Kotlin accepts the var without an
     * initializer because init assigns it before any method can run.
     */
    private var sharedPreference: SharedPreferences

    companion object {
        /**
         * Public name that init does not open; the file read and written by this class is
         * PREF_NAME_PRODUCTION.
         */
        const val REF_NAME: String = "com.norlerel.ucc.UCC_PREF"
        /**
         * Name of the file every accessor here reads and writes. Pointing the class at a different
         * name gives it a different, empty file, so all previously saved values would read back as
         * their defaults.
         */
        private const val PREF_NAME_PRODUCTION = "com.valsaro.digits.UCC_PREF"
        private const val TAG: String = "PersistenceManager"
    }

    /**
     * Keys are stored verbatim. Renaming a constant is harmless, but changing its string value
     * leaves earlier data under the old key, where the getters no longer look. A key must also
     * keep one value type: SharedPreferences throws ClassCastException when, for example, a
     * boolean entry is read with getString.
     */
    interface DataContract {
        companion object {
            const val KEY_IS_ONBOARDING_COMPLETE: String = "is_onboarding_done"
            const val KEY_IS_LINE_ACTIVATION_COMPLETE: String = "is_line_activation_done"
            const val KEY_IS_WELCOME_COMPLETE: String = "is_welcome_done"
            const val DEVICE_CONFIG_FETCHED: String = "device_config_fetched"
            const val APP_VERSION_DIALOG: String = "app_version_dialog"
            const val IS_POST_NOTIFICATIONS_PERMISSION_REQUESTED_AFTER_MIGRATION: String =
                "is_post_notifications_requested_after_migration"

            const val UNIQUE_SESSION_NUMBER: String = "unique_session_number_3x"
            const val PUSH_TOKEN: String = "push_token_3x"
            const val DAT_TOKEN: String = "dat_token"
            const val EUI_CLIENT_ID_SES: String = "eui_client_id_ses"
            const val EUI_LOGIN_URL_SES: String = "eui_login_url_ses_3x"
            const val IS_LOGIN_REQUIRED: String = "is_login_required_3x"
            const val APP_LOGOUT_ERROR: String = "app_logout_reason"
            const val APP_PUSH_EVENT_LOGOUT_CODE: String = "app_push_event_logout_code"
            const val EUI_ASDK_CONFIGURATION_ENV: String = "eui_asdk_configuration_environment"
            const val WRG_CONFIGURATION_ENV: String = "wrg_configuration_environment"
            const val PROPERTY_REG_ID: String = "registration_id"
            const val PROPERTY_UPDATE_NEW_REG_ID: String = "updateNewRegId"
            const val SELECTED_LINE: String = "selected_line"
            const val SAVED_LINES: String = "saved_lines"
            const val BILLING_ACCOUNT_NUMBER: String = "ban"
            const val REVOKE_LINE_NUMBER: String = "revoke_line_number"
            const val EXPLANATION: String = "explanation"
            const val IS_NEVER_SHOWN_CHECKED: String = "is_never_show_checked"
            const val USER_DATA: String = "user_data"
            const val UCC_SESSION_INFO: String = "ucc_session_info"
            const val DAT_DONE: String = "dat_done"
            const val DIGITS_LINES_ACTIVATED: String = "digits_lines_activated"
            /**
             * Prefix rather than a full key: getUserRoleType appends the line id to it.
             */
            const val USER_ROLE_TYPE = "user_role_type"

            const val APP_PID: String = "app_pid"
            const val LAST_NUMBER_DIALED: String = "last_number_dialed"
            /**
             * Prefix for per-line, per-index keys; the voicemail email accessors append lineId, an
             * underscore and the index.
             */
            const val VOICEMAIL_EMAIL: String = "vvm_pref_email_"
            /**
             * Holds an Int, read with -1 as the absent value. Use containsLockPasscode to tell a
             * missing entry from a stored -1.
             */
            const val LOCK_PREFERENCE_KEY: String = "passcode_lock_prefs_password_key"
            const val FINGERPRINT_ENABLED_KEY: String = "passcode_lock_prefs_fingerprint_enabled_key"
            const val ENABLE_FRC_LOCAL_LOGS_DIALOG: String = "enable_frc_local_logs_dialog"
            const val ENABLE_FRC_REMOTE_LOGS_DIALOG: String = "enable_frc_remote_logs_dialog"
            const val ENABLE_ENGINEERING_MENU_LOGS_DIALOG: String = "enable_logs_dialog"
            /**
             * Holds the "x;y" string built by setOverlayPosition.
             */
            const val OVERLAY_POSITION: String = "overlay_position"
            const val EMERGENCY_CALL_LOCATION_PERMISSION: String =
                "emergency_call_location_permission"
            const val EMERGENCY_CALL_FLAG_SET_TIME: String = "emergency_call_flag_set_time"
            const val IS_LOCATION_FLOW_COMPLETE: String = "is_location_flow_complete"
            const val IS_MICROPHONE_FLOW_COMPLETE: String = "is_microphone_flow_complete"
            const val APP_KILL_AND_LAUNCH: String = "app_kill_and_launch"
            const val SHOULD_SHOW_LOGOUT_DIALOG: String = "should_show_logout_dialog"
            const val SHOULD_SHOW_LOGOUT_DIALOG_WITH_INFO: String =
                "should_show_logout_dialog_with_info"
            const val LOGOUT_STATUS: String = "logout_status"

            const val DASS_ENVIRONMENT_TYPE: String = "environment_type"

            //for contact preference
            const val CONTACT_SORT_BY_OPTION: String = "contact_sort_by_option"
            /**
             * A stored value, not a key: getContactSortByOption returns it when no sort option has
             * been saved.
             */
            const val CONTACT_SORT_BY_DEFAULT_VALUE: String = "First name"
            const val ENG_MODE_VALIDATION: String = "eng_mode_validation"
            const val SSL_PINNING: String = "ssl_pinning"
            const val EMERGENCY_NUMBER_ENABLE_STATUS = "emergency_number_status"
            const val EMERGENCY_NUMBER_LATITUDE = "emergency_number_latitude"
            const val EMERGENCY_NUMBER_LONGITUDE = "emergency_number_longitude"
            const val LOG_LEVEL: String = "log_level"
            const val FRC_REMOTE_CONFIG_LOG_LEVEL = "remote_config_log_level"
            const val FRC_LOCAL_CONFIG_LOG_LEVEL = "frc_local_config_log_level"
            const val IS_INIT_GET_LINES_IN_PROGRESS =
                "is_init_get_lines_in_progress)"

            // Microphone Permission
            const val IS_MICROPHONE_PERMISSION_REQUESTED = "is_microphone_request_1st"
            const val IS_MICROPHONE_SETTINGS_LAUNCHED = "is_microphone_settings_launched"
            /**
             * Read and written as a Long by the line-updated timestamp accessors; 0 when never
             * set.
             */
            const val LAST_UPDATED_LINE_TIMESTAMP = "is_line_updated"

            // Location Permission
            const val IS_LOCATION_PERMISSION_REQUESTED = "is_location_request_1st"
            const val IS_LOCATION_SETTINGS_LAUNCHED = "is_location_settings_launched"
            const val IS_POST_NOTIFICATIONS_PERMISSION_REQUESTED =
                "is_post_notifications_request_1st"
            const val IS_CALL_PHONE_PERMISSION_REQUESTED = "is_call_phone_request_1st"
            const val IS_PHONE_PERMISSION_REQUESTED = "is_phone_request_1st"
            const val IS_PHONESTATE_PERMISSION_REQUESTED = "is_phonestate_request_1st"
            const val IS_PHONENUMBER_PERMISSION_REQUESTED = "is_phonenumber_request_1st"
            const val IS_BLUETOOTH_PERMISSION_REQUESTED = "is_bluetooth_request_1st"
            const val IS_CAMERA_PERMISSION_REQUESTED = "is_camera_request_1st"
            const val IS_READ_CONTACTS_PERMISSION_REQUESTED = "is_readcontacts_request_1st"
            const val IS_WRITE_CONTACTS_PERMISSION_REQUESTED = "is_write_contacts_request_1st"
            const val IS_STORAGE_PERMISSION_REQUESTED = "is_storage_request_1st"
            const val IS_LOCATION_REQ_MAX_REACHED = "is_location_req_max_reached"
            const val IS_MICROPHONE_REQ_MAX_REACHED = "is_microphone_req_max"
            const val IS_CAMERA_SETTINGS_LAUNCHED = "is_camera_settings_launched"
            const val IS_CALL_PHONE_SETTINGS_LAUNCHED = "is_call_phone_settings_launched"
            const val IS_PHONESTATE_SETTINGS_LAUNCHED = "is_phonestate_settings_launched"
            const val IS_PHONENUMBER_SETTINGS_LAUNCHED = "is_phonenumber_settings_launched"
            const val IS_BLUETOOTH_SETTINGS_LAUNCHED = "is_bluetooth_settings_launched"
            const val IS_READ_ONTACTS_SETTINGS_LAUNCHED = "is_read_contacts_settings_launched"
            const val IS_WRITE_ONTACTS_SETTINGS_LAUNCHED = "is_write_contacts_settings_launched"
            const val IS_READ_STORAGE_SETTINGS_LAUNCHED = "is_read_Storage_settings_launched"
            /**
             * Together with PUSH_EVENT_SHOULD_NOTIFY, forms the pair handled by getPnsLogoutStatus
             * and setPnsLogoutStatus. This key is the first element and that one is the second.
             */
            const val PUSH_EVENT_LOGOUT_REQUIRED = "push_event_logout_required"
            const val PUSH_EVENT_SHOULD_NOTIFY = "push_event_should_notify"
            const val IS_VOICEMAIL_MIGRATED = "is_voicemail_migrated"
        }
    }

    /**
     * Runs before any accessor, so sharedPreference is set for all of them. MODE_PRIVATE keeps the
     * file to this app. getSharedPreferences returns the same cached instance for the same name
     * within a process, so writes through one PersistenceManager are seen by another at once.
     */
    init {
        sharedPreference = mContext.getSharedPreferences(PREF_NAME_PRODUCTION, Context.MODE_PRIVATE)
    }

    /**
     * Returns null until a value is saved, and again after null is saved, because putString with a
     * null value removes the key.
     */
    fun getUCCSessionInfo(): String? {
        return sharedPreference.getString(DataContract.UCC_SESSION_INFO, null)
    }

    fun setUCCSessionInfo(value: String?) {
        putString(DataContract.UCC_SESSION_INFO, value)
    }

    /**
     * Each call opens its own editor and applies one change. apply updates the in-memory map at
     * once and writes to disk in the background, so a read right after a set returns the new
     * value. A null value removes the key, and the matching getter then falls back to its default.
     */
    private fun putString(key: String?, value: String?) {
        val editor = sharedPreference.edit()
        editor.putString(key, value)
        editor.apply()
    }

    /**
     * Same single-value apply as putString. Methods that store two flags call this twice, which
     * gives two separate applies rather than one combined edit.
     */
    private fun putBoolean(key: String?, value: Boolean) {
        val editor = sharedPreference.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    /**
     * Used for the logout event ordinal, the app pid and the lock passcode, all of which must be
     * read back with getInt.
     */
    private fun putInt(key: String?, value: Int) {
        val editor = sharedPreference.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    /**
     * Used for the two Long entries, the emergency call flag time and the line-updated timestamp;
     * both are read back with getLong.
     */
    private fun putLong(key: String?, value: Long) {
        val editor = sharedPreference.edit()
        editor.putLong(key, value)
        editor.apply()
    }

    /**
     * Returns false until setOnboardingComplete(true) has been applied. The welcome and
     * line-activation flags below use the same false-when-absent default.
     */
    fun isOnboardingComplete(): Boolean {
        return sharedPreference.getBoolean(DataContract.KEY_IS_ONBOARDING_COMPLETE, false)
    }

    fun setOnboardingComplete(value: Boolean) {
        putBoolean(DataContract.KEY_IS_ONBOARDING_COMPLETE, value)
    }

    fun isWelcomeComplete(): Boolean {
        return sharedPreference.getBoolean(DataContract.KEY_IS_WELCOME_COMPLETE, false)
    }

    fun setWelcomeComplete(value: Boolean) {
        putBoolean(DataContract.KEY_IS_WELCOME_COMPLETE, value)
    }

    fun isLineActivationComplete(): Boolean {
        return sharedPreference.getBoolean(DataContract.KEY_IS_LINE_ACTIVATION_COMPLETE, false)
    }

    fun setLineActivationComplete(value: Boolean) {
        putBoolean(DataContract.KEY_IS_LINE_ACTIVATION_COMPLETE, value)
    }

    /**
     * Logs the value it reads on each call before returning it.
     */
    fun isDeviceConfigFetched(): Boolean {
        val result = sharedPreference.getBoolean(DataContract.DEVICE_CONFIG_FETCHED, false)
        Log.d(TAG, " isDeviceConfigFetched $result")
        return result
    }

    fun setDeviceConfigFetched(value: Boolean) {
        Log.d(TAG, " isDeviceConfigFetched =  $value")
        putBoolean(DataContract.DEVICE_CONFIG_FETCHED, value)
    }

    /**
     * Returns an empty string, not null, both when nothing was saved and after
     * setEuisesClientID(null) has removed the key.
     */
    fun getEuisesClientID(): String? {
        val result = sharedPreference.getString(DataContract.EUI_CLIENT_ID_SES, "")
        Log.d(TAG, " getEUISESClientID $result")
        return result
    }

    fun setEuisesClientID(value: String?) {
        Log.d(TAG, " setEUISESClientID :$value")
        putString(DataContract.EUI_CLIENT_ID_SES, value)
    }

    /**
     * Same empty-string default as the client id; logs the stored URL on every read.
     */
    fun getEuisesLoginUrl(): String? {
        val result = sharedPreference.getString(DataContract.EUI_LOGIN_URL_SES, "")
        Log.d(TAG, " getEUISESLoginUrl $result")
        return result
    }

    fun setEuisesLoginUrl(value: String?) {
        Log.d(TAG, " setEUISESLoginUrl :$value")
        putString(DataContract.EUI_LOGIN_URL_SES, value)
    }

    /**
     * Defaults to true, so a fresh install or cleared data reports that login is required until
     * setLoginRequired(false) runs.
     */
    fun isLoginRequired(): Boolean {
        return sharedPreference.getBoolean(DataContract.IS_LOGIN_REQUIRED, true)
    }

    fun setLoginRequired(value: Boolean) {
        Log.d(TAG, "isLoginRequired =  : $value")
        putBoolean(DataContract.IS_LOGIN_REQUIRED, value)
    }

    fun getUpdateVersionDialogStatus(): Boolean {
        return sharedPreference.getBoolean(DataContract.APP_VERSION_DIALOG, false)
    }

    fun setUpdateVersionDialogStatus(value: Boolean) {
        putBoolean(DataContract.APP_VERSION_DIALOG, value)
    }

    fun getDatDone(): Boolean {
        return sharedPreference.getBoolean(DataContract.DAT_DONE, false)!!
    }

    fun setDatDone(value: Boolean) {
        putBoolean(DataContract.DAT_DONE, value)
    }

    /**
     * Returns an empty string when unset; the setter logs the number it stores.
     */
    fun getUniqueSessionNumber(): String? {
        return sharedPreference.getString(DataContract.UNIQUE_SESSION_NUMBER, "")
    }

    fun setUniqueSessionNumber(value: String?) {
        Log.d(TAG, "unqiueSessionNumber =  usn:$value")
        putString(DataContract.UNIQUE_SESSION_NUMBER, value)
    }

    /**
     * Returns an empty string when no error text was saved.
     */
    fun getAppLogoutError(): String? {
        Log.d(TAG, "getAppLogoutError")
        return sharedPreference.getString(DataContract.APP_LOGOUT_ERROR, "")
    }

    fun setAppLogoutError(value: String?) {
        Log.d(TAG, "appLogoutError =  resourceUrl:$value")
        putString(DataContract.APP_LOGOUT_ERROR, value)
    }

    /**
     * The enum is stored as its ordinal, not its name. With nothing saved, the default is
     * UNKNOWN's ordinal, so the lookup yields UNKNOWN. A saved ordinal is mapped back by its
     * position in values(), so the enum's declaration order must stay fixed for stored codes to
     * keep their meaning, and the stored number must lie within the array's range for the indexing
     * to succeed.
     */
    fun getAppLogoutEventCode(): PushEventMessageTag {
        Log.d(TAG, "getAppLogoutEvent")
        val value = sharedPreference.getInt(
            DataContract.APP_PUSH_EVENT_LOGOUT_CODE,
            PushEventMessageTag.UNKNOWN.ordinal
        )
        return PushEventMessageTag.values()[value]
    }

    /**
     * Writes value.ordinal. For example, the constant declared third stores 2, and
     * getAppLogoutEventCode reads that back as values()[2].
     */
    fun setAppLogoutEventCode(value: PushEventMessageTag) {
        Log.d(TAG, "saveAppLogoutEvent event code:" + value.name)
        putInt(DataContract.APP_PUSH_EVENT_LOGOUT_CODE, value.ordinal)
    }

    /**
     * The caller supplies the default. With a non-null defValue, getString returns either the
     * stored text or defValue, so the non-null assertion holds for a key written only through
     * setEuiConfigurationEnvironment, which takes a non-null String.
     */
    fun getEuiConfigurationEnvironment(defValue: String): String {
        return sharedPreference.getString(DataContract.EUI_ASDK_CONFIGURATION_ENV, defValue)!!
    }

    fun setEuiConfigurationEnvironment(value: String) {
        putString(DataContract.EUI_ASDK_CONFIGURATION_ENV, value)
    }

    /**
     * Returns null when no environment has been saved.
     */
    fun getWRGConfigurationEnvironment(): String? {
        return sharedPreference.getString(DataContract.WRG_CONFIGURATION_ENV, null)
    }

    fun setWRGConfigurationEnvironment(value: String?) {
        putString(DataContract.WRG_CONFIGURATION_ENV, value)
    }

    /**
     * The permission accessors from here through setLocationReqMaxReached follow one pattern. Each
     * permission has one boolean for whether it was requested and another for whether its settings
     * screen was launched. Each boolean is false when absent, and each setter logs the value it
     * stores.
     */
    fun isMicrophoneSettingShown(): Boolean {
        return sharedPreference.getBoolean(DataContract.IS_MICROPHONE_SETTINGS_LAUNCHED, false)!!
    }

    fun setMicrophoneSettingShown(value: Boolean) {
        Log.d(TAG, "isMicrophoneSettingLaunched =  : $value")
        putBoolean(DataContract.IS_MICROPHONE_SETTINGS_LAUNCHED, value)
    }

    fun isLocationPermissionRequested(): Boolean {
        return sharedPreference.getBoolean(DataContract.IS_LOCATION_PERMISSION_REQUESTED, false)!!
    }

    fun setLocationPermissionRequested(value: Boolean) {
        Log.d(TAG, "isLocationRequest1StTime =  : $value")
        putBoolean(DataContract.IS_LOCATION_PERMISSION_REQUESTED, value)
    }

    fun isPostNotificationsPermissionRequested(): Boolean {
        return sharedPreference.getBoolean(
            DataContract.IS_POST_NOTIFICATIONS_PERMISSION_REQUESTED,
            false
        )!!
    }

    fun setPostNotificationsPermissionRequested(value: Boolean) {
        Log.d(TAG, "isLocationRequest1StTime =  : $value")
        putBoolean(DataContract.IS_POST_NOTIFICATIONS_PERMISSION_REQUESTED, value)
    }

    /**
     * A flag separate from isPostNotificationsPermissionRequested and stored under its own key, so
     * the two can hold different values.
     */
    fun isPostNotificationsPermissionRequestedAfterMigration(): Boolean {
        return sharedPreference.getBoolean(
            DataContract.IS_POST_NOTIFICATIONS_PERMISSION_REQUESTED_AFTER_MIGRATION,
            false
        )!!
    }

    fun setPostNotificationsPermissionRequestedAfterMigration(value: Boolean) {
        Log.d(TAG, "isLocationRequest1StTime =  : $value")
        putBoolean(
            DataContract.IS_POST_NOTIFICATIONS_PERMISSION_REQUESTED_AFTER_MIGRATION,
            value
        )
    }

    fun isCallPhonePermissionRequested(): Boolean {
        return sharedPreference.getBoolean(DataContract.IS_CALL_PHONE_PERMISSION_REQUESTED, false)!!
    }

    fun setCallPhonePermissionRequested(value: Boolean) {
        Log.d(TAG, "isCallPhonePermissionRequested =  : $value")
        putBoolean(DataContract.IS_CALL_PHONE_PERMISSION_REQUESTED, value)
    }

    fun isPhonestatePermissionRequested(): Boolean {
        return sharedPreference.getBoolean(DataContract.IS_PHONESTATE_PERMISSION_REQUESTED, false)!!
    }

    fun setPhonestatePermissionRequested(value: Boolean) {
        Log.d(TAG, "isPhonestatePermissionRequested =  : $value")
        putBoolean(DataContract.IS_PHONESTATE_PERMISSION_REQUESTED, value)
    }

    fun isPhonenumberPermissionRequested(): Boolean {
        return sharedPreference.getBoolean(DataContract.IS_PHONENUMBER_PERMISSION_REQUESTED, false)!!
    }

    fun setPhonenumberPermissionRequested(value: Boolean) {
        Log.d(TAG, "isPhonestatePermissionRequested =  : $value")
        putBoolean(DataContract.IS_PHONENUMBER_PERMISSION_REQUESTED, value)
    }

    fun isPhonePermissionRequested(): Boolean {
        return sharedPreference.getBoolean(DataContract.IS_PHONE_PERMISSION_REQUESTED, false)!!
    }

    fun setPhonePermissionRequested(value: Boolean) {
        Log.d(TAG, "isPhonePermissionRequested =  : $value")
        putBoolean(DataContract.IS_PHONE_PERMISSION_REQUESTED, value)
    }

    fun isBluetoothPermissionRequested(): Boolean {
        return sharedPreference.getBoolean(DataContract.IS_BLUETOOTH_PERMISSION_REQUESTED, false)!!
    }

    fun setBluetoothPermissionRequested(value: Boolean) {
        Log.d(TAG, "isPhonestatePermissionRequested =  : $value")
        putBoolean(DataContract.IS_BLUETOOTH_PERMISSION_REQUESTED, value)
    }

    fun isReadContactsPermissionRequested(): Boolean {
        return sharedPreference.getBoolean(DataContract.IS_READ_CONTACTS_PERMISSION_REQUESTED, false)!!
    }

    fun setReadContactsPermissionRequested(value: Boolean) {
        Log.d(TAG, "isReadContactsPermissionRequested =  : $value")
        putBoolean(DataContract.IS_READ_CONTACTS_PERMISSION_REQUESTED, value)
    }

    fun isWriteContactsPermissionRequested(): Boolean {
        return sharedPreference.getBoolean(DataContract.IS_WRITE_CONTACTS_PERMISSION_REQUESTED, false)!!
    }

    fun setWriteContactsPermissionRequested(value: Boolean) {
        Log.d(TAG, "isWriteContactsPermissionRequested =  : $value")
        putBoolean(DataContract.IS_WRITE_CONTACTS_PERMISSION_REQUESTED, value)
    }

    fun isCameraPermissionRequested(): Boolean {
        return sharedPreference.getBoolean(DataContract.IS_CAMERA_PERMISSION_REQUESTED, false)!!
    }

    fun setCameraPermissionRequested(value: Boolean) {
        Log.d(TAG, "isCameraPermissionRequested =  : $value")
        putBoolean(DataContract.IS_CAMERA_PERMISSION_REQUESTED, value)
    }

    fun isStoragePermissionRequested(): Boolean {
        return sharedPreference.getBoolean(DataContract.IS_STORAGE_PERMISSION_REQUESTED, false)!!
    }

    fun setStoragePermissionRequested(value: Boolean) {
        Log.d(TAG, "isStoragePermissionRequested =  : $value")
        putBoolean(DataContract.IS_STORAGE_PERMISSION_REQUESTED, value)
    }

    fun isPhonestateSettingShown(): Boolean {
        return sharedPreference.getBoolean(DataContract.IS_PHONESTATE_SETTINGS_LAUNCHED, false)!!
    }

    fun setPhonestateSettingShown(value: Boolean) {
        Log.d(TAG, "isPhonestateSettingLaunched =  : $value")
        putBoolean(DataContract.IS_PHONESTATE_SETTINGS_LAUNCHED, value)
    }

    fun isPhonenumberSettingShown(): Boolean {
        return sharedPreference.getBoolean(DataContract.IS_PHONENUMBER_SETTINGS_LAUNCHED, false)!!
    }

    fun setPhonenumberSettingShown(value: Boolean) {
        Log.d(TAG, "isPhonestateSettingLaunched =  : $value")
        putBoolean(DataContract.IS_PHONENUMBER_SETTINGS_LAUNCHED, value)
    }

    fun isBluetoothSettingShown(): Boolean {
        return sharedPreference.getBoolean(DataContract.IS_BLUETOOTH_SETTINGS_LAUNCHED, false)!!
    }

    fun setBluetoothSettingShown(value: Boolean) {
        Log.d(TAG, "isPhonestateSettingLaunched =  : $value")
        putBoolean(DataContract.IS_BLUETOOTH_SETTINGS_LAUNCHED, value)
    }

    fun isCallPhoneSettingShown(): Boolean {
        return sharedPreference.getBoolean(DataContract.IS_CALL_PHONE_SETTINGS_LAUNCHED, false)!!
    }

    fun setCallPhoneSettingShown(value: Boolean) {
        Log.d(TAG, "isCallPhoneSettingShown =  : $value")
        putBoolean(DataContract.IS_CALL_PHONE_SETTINGS_LAUNCHED, value)
    }

    fun isReadContactsSettingShown(): Boolean {
        return sharedPreference.getBoolean(DataContract.IS_READ_ONTACTS_SETTINGS_LAUNCHED, false)!!
    }

    fun setReadContactsSettingShown(value: Boolean) {
        Log.d(TAG, "isReadContactsSettingShown =  : $value")
        putBoolean(DataContract.IS_READ_ONTACTS_SETTINGS_LAUNCHED, value)
    }

    /**
     * Reads IS_READ_STORAGE_SETTINGS_LAUNCHED. The storage request flag uses a different key,
     * IS_STORAGE_PERMISSION_REQUESTED.
     */
    fun isStorageSettingShown(): Boolean {
        return sharedPreference.getBoolean(DataContract.IS_READ_STORAGE_SETTINGS_LAUNCHED, false)!!
    }

    fun setStorageSettingShown(value: Boolean) {
        Log.d(TAG, "isReadContactsSettingShown =  : $value")
        putBoolean(DataContract.IS_READ_STORAGE_SETTINGS_LAUNCHED, value)
    }

    fun isWriteContactsSettingShown(): Boolean {
        return sharedPreference.getBoolean(DataContract.IS_WRITE_ONTACTS_SETTINGS_LAUNCHED, false)!!
    }

    fun setWriteContactsSettingShown(value: Boolean) {
        Log.d(TAG, "isWriteContactsSettingShown =  : $value")
        putBoolean(DataContract.IS_WRITE_ONTACTS_SETTINGS_LAUNCHED, value)
    }

    fun isCameraSettingShown(): Boolean {
        return sharedPreference.getBoolean(DataContract.IS_CAMERA_SETTINGS_LAUNCHED, false)!!
    }

    fun setCameraSettingShown(value: Boolean) {
        Log.d(TAG, "isContactsSettingLaunched =  : $value")
        putBoolean(DataContract.IS_CAMERA_SETTINGS_LAUNCHED, value)
    }

    fun isMicrophonePermissionRequested(): Boolean {
        return sharedPreference.getBoolean(DataContract.IS_MICROPHONE_PERMISSION_REQUESTED, false)!!
    }

    fun setMicrophonePermissionRequested(value: Boolean) {
        Log.d(TAG, "isMicrophoneRequest1StTime =  : $value")
        putBoolean(DataContract.IS_MICROPHONE_PERMISSION_REQUESTED, value)
    }

    fun isLocationSettingShown(): Boolean {
        return sharedPreference.getBoolean(DataContract.IS_LOCATION_SETTINGS_LAUNCHED, false)!!
    }

    fun setLocationSettingShown(value: Boolean) {
        Log.d(TAG, "isLocationSettingLaunched =  : $value")
        putBoolean(DataContract.IS_LOCATION_SETTINGS_LAUNCHED, value)
    }

    /**
     * Stored under its own key, apart from the microphone requested and settings flags; false
     * until set.
     */
    fun isMicrophoneReqMaxReached(): Boolean {
        return sharedPreference.getBoolean(DataContract.IS_MICROPHONE_REQ_MAX_REACHED, false)!!
    }

    fun setMicrophoneReqMaxReached(value: Boolean) {
        Log.d(TAG, "isMicrophoneReqMaxReached =  : $value")
        putBoolean(DataContract.IS_MICROPHONE_REQ_MAX_REACHED, value)
    }

    fun isLocationReqMaxReached(): Boolean {
        return sharedPreference.getBoolean(DataContract.IS_LOCATION_REQ_MAX_REACHED, false)!!
    }

    fun setLocationReqMaxReached(value: Boolean) {
        Log.d(TAG, "isLocationReqMaxReached =  : $value")
        putBoolean(DataContract.IS_LOCATION_REQ_MAX_REACHED, value)
    }

    /**
     * Returns an empty string when no number has been saved. The log lines in this getter and its
     * setter do not include the number.
     */
    fun getLastNumberDialed(): String {
        Log.d(TAG, "get() lastNumberDialed")
        return sharedPreference.getString(DataContract.LAST_NUMBER_DIALED, "").toString()
    }

    fun setLastNumberDialed(value: String) {
        Log.d(TAG, "set() lastNumberDialed")
        putString(DataContract.LAST_NUMBER_DIALED, value)
    }

    // Get User family role for the current logged in line id.
    fun getUserRoleType(lineId: String): Int {
        // The key is the prefix plus the line id, so lineId "42" gives "user_role_type42". Returns
        // -1 when no role is stored for that line. No method in this class writes these keys.
        return sharedPreference.getInt(DataContract.USER_ROLE_TYPE + lineId, -1)
    }

    /**
     * Returns null when no billing account number has been saved.
     */
    fun getBan(): String? {
        return sharedPreference.getString(DataContract.BILLING_ACCOUNT_NUMBER, null)
    }

    fun setBan(value: String?) {
        Log.d(TAG, "BILLING_ACCOUNT_NUMBER =  : $value")
        putString(DataContract.BILLING_ACCOUNT_NUMBER, value)
    }

    /**
     * Returns null until an explanation is saved.
     */
    fun getExplanation(): String? {
        return sharedPreference.getString(DataContract.EXPLANATION, null)
    }

    fun setExplanation(value: String?) {
        Log.d(TAG, "EXPLANATION =  : $value")
        putString(DataContract.EXPLANATION, value)
    }

    /**
     * The line name itself is the key, with no prefix, so it shares the file's key space with
     * every DataContract key. A line name equal to one of those strings would overwrite that
     * entry.
     */
    fun setRingtoneUri(lineName: String, ringtoneUri: String) {
        Log.d(TAG, "lineName = $lineName Uri= $ringtoneUri")
        putString(lineName, ringtoneUri)
    }

    /**
     * Returns null when no ringtone was saved for this line name.
     */
    fun getRingtoneUri(lineName: String): String? {
        return sharedPreference.getString(lineName, null)
    }

    fun getFcmRegistrationId(): String? {
        return sharedPreference.getString(DataContract.PROPERTY_REG_ID, null)
    }

    /**
     * Logs only that the id changed, not its value; the push and DAT token setters do the same.
     */
    fun setFcmRegistrationId(value: String?) {
        Log.d(TAG, "PROPERTY_REG_ID updated")
        putString(DataContract.PROPERTY_REG_ID, value)
    }

    /**
     * Defaults to true, so the registration id counts as needing an update until
     * setUpdateNewFcmRegistrationId(false) is stored.
     */
    fun isUpdateNewFcmRegistrationId(): Boolean {
        return sharedPreference.getBoolean(DataContract.PROPERTY_UPDATE_NEW_REG_ID, true)!!
    }

    fun setUpdateNewFcmRegistrationId(value: Boolean) {
        Log.d(TAG, "PROPERTY_UPDATE_NEW_REG_ID = $value")
        putBoolean(DataContract.PROPERTY_UPDATE_NEW_REG_ID, value)
    }

    fun getPushToken(): String? {
        return sharedPreference.getString(DataContract.PUSH_TOKEN, null)
    }

    fun setPushToken(value: String?) {
        Log.d(TAG, "PUSH_TOKEN updated")
        putString(DataContract.PUSH_TOKEN, value)
    }

    fun getDatToken(): String? {
        return sharedPreference.getString(DataContract.DAT_TOKEN, null)
    }

    fun setDatToken(value: String?) {
        Log.d(TAG, "DAT_TOKEN updated")
        putString(DataContract.DAT_TOKEN, value)
    }

    /**
     * Returns null when no line has been selected.
     */
    fun getSelectedLine(): String? {
        return sharedPreference.getString(DataContract.SELECTED_LINE, null)
    }

    fun setSelectedLine(value: String?) {
        Log.d(TAG, "SELECTED_LINE =  : $value")
        putString(DataContract.SELECTED_LINE, value)
    }

    fun isDigitsLinesActivated(): Boolean {
        return sharedPreference.getBoolean(DataContract.DIGITS_LINES_ACTIVATED, false)!!
    }

    fun setDigitsLinesActivated(value: Boolean) {
        Log.d(TAG, "DIGITS_LINES_ACTIVATED = $value")
        putBoolean(DataContract.DIGITS_LINES_ACTIVATED, value)
    }

    /**
     * Defaults to true when nothing has been saved.
     */
    fun getUserLogoutStatus(): Boolean {
        return sharedPreference.getBoolean(DataContract.LOGOUT_STATUS, true)!!
    }

    fun setUserLogoutStatus(value: Boolean) {
        Log.d(TAG, "LOGOUT_STATUS = $value")
        putBoolean(DataContract.LOGOUT_STATUS, value)
    }

    /**
     * Returns 0 when no pid has been stored.
     */
    fun getAppPid(): Int {
        return sharedPreference.getInt(DataContract.APP_PID, 0)
    }

    fun setAppPid(value: Int) {
        Log.d(TAG, "APP_PID = $value")
        putInt(DataContract.APP_PID, value)
    }

    /**
     * Returns -1 when absent; call containsLockPasscode to tell that case from a stored -1.
     */
    fun getLockPasscode(): Int {
        return sharedPreference.getInt(DataContract.LOCK_PREFERENCE_KEY, -1)!!
    }

    fun setLockPasscode(value: Int) {
        Log.d(TAG, "LOCK_PREFERENCE_KEY updated")
        putInt(DataContract.LOCK_PREFERENCE_KEY, value)
    }

    /**
     * Checks presence only, so it returns true even when the stored passcode is -1.
     */
    fun containsLockPasscode(): Boolean {
        return sharedPreference.contains(DataContract.LOCK_PREFERENCE_KEY)
    }

    /**
     * Removes the key in one apply. Afterwards getLockPasscode returns -1 and containsLockPasscode
     * returns false.
     */
    fun removeLockPasscode() {
        sharedPreference.edit().remove(DataContract.LOCK_PREFERENCE_KEY).apply()
    }

    fun getFingerPrintEnabled(): Boolean {
        return sharedPreference.getBoolean(DataContract.FINGERPRINT_ENABLED_KEY, false)!!
    }

    fun setFingerPrintEnabled(value: Boolean) {
        Log.d(TAG, "FINGERPRINT_ENABLED_KEY = $value")
        putBoolean(DataContract.FINGERPRINT_ENABLED_KEY, value)
    }

    //Flag for showing enabling of logs
    fun getEnableEngineeringMenuLogsStatus(): Boolean {
        return sharedPreference.getBoolean(DataContract.ENABLE_ENGINEERING_MENU_LOGS_DIALOG, false)!!
    }

    fun setEnableEngineeringMenuLogsStatus(value: Boolean) {
        putBoolean(DataContract.ENABLE_ENGINEERING_MENU_LOGS_DIALOG, value)
    }

    //Enabling remote logs form frc remote config
    fun getEnableFRCRemoteLogsStatus(): Boolean {
        return sharedPreference.getBoolean(DataContract.ENABLE_FRC_REMOTE_LOGS_DIALOG, false)!!
    }

    fun setEnableFRCRemoteLogsStatus(value: Boolean) {
        putBoolean(DataContract.ENABLE_FRC_REMOTE_LOGS_DIALOG, value)
    }

    //Enabling local logs form frc local config
    fun getEnableFRCLocalLogsStatus(): Boolean {
        return sharedPreference.getBoolean(DataContract.ENABLE_FRC_LOCAL_LOGS_DIALOG, false)!!
    }

    fun setEnableFRCLocalLogsStatus(value: Boolean) {
        putBoolean(DataContract.ENABLE_FRC_LOCAL_LOGS_DIALOG, value)
    }

    /**
     * Returns the raw "x;y" text, or an empty string when no position was saved; callers split and
     * parse it. The also block only logs and passes the value through unchanged.
     */
    fun getOverlayPosition() = sharedPreference.getString(DataContract.OVERLAY_POSITION, "")
        .also { Log.d(TAG, " ${"getOverlayPosition"} :$it") }

    /**
     * Packs both coordinates into one string: x = 120, y = 45 stores "120;45". Negative values
     * keep their sign, as in "-5;30".
     */
    fun setOverlayPosition(x: Int, y: Int) {
        putString(DataContract.OVERLAY_POSITION, "$x;$y")
        Log.d(TAG, " ${"setOverlayPosition"} :$x;$y")
    }

    fun isEmergencyCallLocationPermission(): Boolean {
        return sharedPreference.getBoolean(DataContract.EMERGENCY_CALL_LOCATION_PERMISSION, false)!!
    }

    fun setEmergencyCallLocationPermission(value: Boolean) {
        Log.d(TAG, "EMERGENCY_CALL_LOCATION_PERMISSION = $value")
        putBoolean(DataContract.EMERGENCY_CALL_LOCATION_PERMISSION, value)
    }

    /**
     * Returns 0 when never set.
     */
    fun getEmergencyCallFlagSetTime(): Long {
        return sharedPreference.getLong(DataContract.EMERGENCY_CALL_FLAG_SET_TIME, 0)!!
    }

    fun setEmergencyCallFlagSetTime(value: Long) {
        Log.d(TAG, "EMERGENCY_CALL_FLAG_SET_TIME = $value")
        putLong(DataContract.EMERGENCY_CALL_FLAG_SET_TIME, value)
    }

    fun isAppKillAndLaunch(): Boolean {
        return sharedPreference.getBoolean(DataContract.APP_KILL_AND_LAUNCH, false)!!
    }

    fun setAppKillAndLaunch(value: Boolean) {
        putBoolean(DataContract.APP_KILL_AND_LAUNCH, value)
    }

    /**
     * Serializes the whole map to JSON with Gson and replaces the previous value. For example, a
     * map from "a" to ["1", "2"] is stored as {"a":["1","2"]}. A null map is written as the JSON
     * text null, which getSelectedLineMap reads back as null.
     */
    fun saveSelectedLineMap(map: MutableMap<String, MutableList<String>>?) {
        val gson = Gson()
        val json: String = gson.toJson(map)
        putString(DataContract.SAVED_LINES, json)
    }

    /**
     * Returns null when the key is absent, because Gson returns null for null JSON input. The
     * TypeToken keeps the generic map type, so Gson builds lists of strings for the values rather
     * than raw objects.
     */
    fun getSelectedLineMap(): MutableMap<String, MutableList<String>>? {
        val gson = Gson()
        val json = sharedPreference.getString(DataContract.SAVED_LINES, null)
        val mutableMapType = object : TypeToken<MutableMap<String, List<String>>?>() {
        }.type
        return gson.fromJson(json, mutableMapType)
    }

    /**
     * first goes to SHOULD_SHOW_LOGOUT_DIALOG and second to SHOULD_SHOW_LOGOUT_DIALOG_WITH_INFO,
     * written in two separate applies.
     */
    fun saveLogoutValue(pair: Pair<Boolean, Boolean>) {
        putBoolean(DataContract.SHOULD_SHOW_LOGOUT_DIALOG, pair.first)
        putBoolean(DataContract.SHOULD_SHOW_LOGOUT_DIALOG_WITH_INFO, pair.second)
    }

    /**
     * Returns (false, false) when neither flag has been saved; the element order matches
     * saveLogoutValue.
     */
    fun getLogoutValue(): Pair<Boolean, Boolean> {
        val shouldShowDialog = sharedPreference.getBoolean(DataContract.SHOULD_SHOW_LOGOUT_DIALOG, false)
        val shouldShowDialogWithInfo = sharedPreference.getBoolean(DataContract.SHOULD_SHOW_LOGOUT_DIALOG_WITH_INFO, false)
        return Pair(shouldShowDialog, shouldShowDialogWithInfo)
    }

    /**
     * After this, getSelectedLineMap returns null until a new map is saved.
     */
    fun resetSavedLinesMap() {
        sharedPreference.edit().remove(DataContract.SAVED_LINES).apply()
    }

    /**
     * The key is prefix + lineId + "_" + index, so lineId "123" with index 2 gives
     * "vvm_pref_email_123_2". This setter takes (emailAddress, index, lineId), while the getter
     * takes (lineId, index).
     */
    fun setVoicemailEmailAddressToPersistence(emailAddress: String, index: Int, lineId: String) {
        Log.d(TAG, "Email Address = $emailAddress Index= ${index}Line Id = $lineId")
        putString(DataContract.VOICEMAIL_EMAIL + lineId + "_" + index, emailAddress)
    }

    /**
     * Builds the same key as the setter and returns an empty string when no email was saved for
     * that line and index.
     */
    fun getVoicemailEmailAddressFromPersistence(lineId: String, index: Int): String? {
        return sharedPreference.getString(DataContract.VOICEMAIL_EMAIL + lineId + "_" + index, "")
    }

    /**
     * Returns an empty string when no environment has been saved.
     */
    fun getApiEnvironmentFromPersistence(): String? {
        return sharedPreference.getString(DataContract.DASS_ENVIRONMENT_TYPE, "")
    }

    fun setApiEnvironmentToPersistence(environment: String) {
        Log.d(TAG, "DASS Api Environment =$environment")
        putString(DataContract.DASS_ENVIRONMENT_TYPE, environment)
    }

    fun setContactSortByOption(sortBy: String) {
        Log.d(
            TAG,
            "Contact Sort By Option = $sortBy"
        )
        putString(
            DataContract.CONTACT_SORT_BY_OPTION,
            sortBy
        )
    }

    /**
     * Returns CONTACT_SORT_BY_DEFAULT_VALUE when no option has been saved.
     */
    fun getContactSortByOption(): String? {
        return sharedPreference.getString(
            DataContract.CONTACT_SORT_BY_OPTION,
            DataContract.CONTACT_SORT_BY_DEFAULT_VALUE
        )
    }

    fun isEngModeValidationDone(): Boolean {
        return sharedPreference.getBoolean(DataContract.ENG_MODE_VALIDATION, false)!!
    }

    fun setEngModeValidationDone(value: Boolean) {
        putBoolean(DataContract.ENG_MODE_VALIDATION, value)
    }

    /**
     * Defaults to true, so pinning reads as enabled until false is stored.
     */
    fun isSSLPinningEnabled(): Boolean {
        return sharedPreference.getBoolean(DataContract.SSL_PINNING, true)!!
    }

    fun setSSLPinningEnabled(value: Boolean) {
        putBoolean(DataContract.SSL_PINNING, value)
    }

    fun getEnable911Status(): Boolean {
        return sharedPreference.getBoolean(DataContract.EMERGENCY_NUMBER_ENABLE_STATUS, false)!!
    }

    fun setEnable911Status(value: Boolean) {
        Log.d(TAG, "emergency911EnableStatus value= $value")
        putBoolean(DataContract.EMERGENCY_NUMBER_ENABLE_STATUS, value)
    }

    /**
     * Coordinates are kept as strings, empty when unset, so any conversion to numbers is done by
     * callers.
     */
    fun getEmergencyNumberLatitude(): String? {
        return sharedPreference.getString(DataContract.EMERGENCY_NUMBER_LATITUDE, "")
    }

    fun setEmergencyNumberLatitude(value: String?) {
        Log.d(TAG, "emergency911Latitude value= $value")
        putString(DataContract.EMERGENCY_NUMBER_LATITUDE, value)
    }

    fun getEmergencyNumberLongitude(): String? {
        return sharedPreference.getString(DataContract.EMERGENCY_NUMBER_LONGITUDE, "")
    }

    fun setEmergencyNumberLongitude(value: String?) {
        Log.d(TAG, "emergency911Longitude value= $value")
        putString(DataContract.EMERGENCY_NUMBER_LONGITUDE, value)
    }

    /**
     * Defaults to "info" when no level has been chosen, unlike the two log-level getters below,
     * which default to an empty string.
     */
    fun getSelectedLogLevel(): String? {
        return sharedPreference.getString(DataContract.LOG_LEVEL, "info")
    }

    fun setSelectedLogLevel(value: String?) {
        putString(DataContract.LOG_LEVEL, value)
    }

    fun getFrcRemoteConfigLogLevel(): String? {
        return sharedPreference.getString(DataContract.FRC_REMOTE_CONFIG_LOG_LEVEL, "")
    }

    fun setFrcRemoteConfigLogLevel(value: String?) {
        putString(DataContract.FRC_REMOTE_CONFIG_LOG_LEVEL, value)
    }

    fun getFrcLocalLogLevel(): String? {
        return sharedPreference.getString(DataContract.FRC_LOCAL_CONFIG_LOG_LEVEL, "")
    }

    fun setFrcLocalLogLevel(value: String?) {
        putString(DataContract.FRC_LOCAL_CONFIG_LOG_LEVEL, value)
    }

    /**
     * The caller passes the key itself, so each caller-chosen key holds its own flag. These keys
     * are not DataContract constants.
     */
    fun setBgRestrictionForUser(constant: String, value: Boolean) {
        putBoolean(constant, value)
    }

    /**
     * Reads the same caller-supplied key as setBgRestrictionForUser and defaults to true when that
     * key has never been written.
     */
    fun isUserAwareAboutBgRestriction(constant: String): Boolean {
        return sharedPreference.getBoolean(constant, true)!!
    }

    fun isNeverShowCheckedForBGRestriction(): Boolean {
        return sharedPreference.getBoolean(DataContract.IS_NEVER_SHOWN_CHECKED, false)!!
    }

    fun setNeverShowCheckedForBGRestriction(value: Boolean) {
        Log.d(TAG, "isCallPhoneSettingShown =  : $value")
        putBoolean(DataContract.IS_NEVER_SHOWN_CHECKED, value)
    }

    /**
     * Returns false when absent, so a missing entry reads as not in progress.
     */
    fun isInitGetLinesDevicesInProgress(): Boolean {
        return sharedPreference.getBoolean(DataContract.IS_INIT_GET_LINES_IN_PROGRESS, false)!!
    }

    fun setInitGetLinesDevicesInProgress(value: Boolean) {
        putBoolean(DataContract.IS_INIT_GET_LINES_IN_PROGRESS, value)
    }

    /**
     * Returns 0 when never set.
     */
    fun getLineUpdatedLastTimeStamp(): Long {
        return sharedPreference.getLong(DataContract.LAST_UPDATED_LINE_TIMESTAMP, 0)!!
    }

    fun setLineUpdatedLastTimeStamp(value: Long) {
        Log.d(TAG, "LAST_UPDATED_LINE_TIMESTAMP = $value")
        putLong(DataContract.LAST_UPDATED_LINE_TIMESTAMP, value)
    }

    /**
     * first is PUSH_EVENT_LOGOUT_REQUIRED and second is PUSH_EVENT_SHOULD_NOTIFY; both are false
     * when absent.
     */
    fun getPnsLogoutStatus(): Pair<Boolean, Boolean> {
        return Pair(
            sharedPreference.getBoolean(DataContract.PUSH_EVENT_LOGOUT_REQUIRED, false),
            sharedPreference.getBoolean(
                DataContract.PUSH_EVENT_SHOULD_NOTIFY,
                false
            )
        )
    }

    /**
     * Writes the pair in the same order getPnsLogoutStatus reads it, as two separate applies.
     */
    fun setPnsLogoutStatus(value: Pair<Boolean, Boolean>) {
        putBoolean(DataContract.PUSH_EVENT_LOGOUT_REQUIRED, value.first)
        putBoolean(DataContract.PUSH_EVENT_SHOULD_NOTIFY, value.second)
    }

    /**
     * Returns false until setVoicemailMigrated(true) is stored.
     */
    fun isVoicemailMigrated(): Boolean {
        return sharedPreference.getBoolean(DataContract.IS_VOICEMAIL_MIGRATED, false)!!
    }

    fun setVoicemailMigrated(value: Boolean) {
        putBoolean(DataContract.IS_VOICEMAIL_MIGRATED, value)
    }

    // Property forms of the accessors above, as Kotlin callers read and assign them. The JVM
    // names keep them apart from the functions, which Java callers and the other Kotlin callers use.
    @get:JvmName("apiEnvironmentFromPersistenceProperty") val apiEnvironmentFromPersistence: String? get() = getApiEnvironmentFromPersistence()
    /**
     * Each property calls its function on every access, so nothing is cached and every read goes
     * to the preferences. Both accessors are renamed because a var named appLogoutError would
     * otherwise compile to getAppLogoutError and setAppLogoutError, the same JVM signatures as the
     * functions above.
     */
    @get:JvmName("appLogoutErrorProperty") @set:JvmName("appLogoutErrorProperty") var appLogoutError: String? get() = getAppLogoutError(); set(value) = setAppLogoutError(value)
    /**
     * Uses the same ordinal storage as the functions, so an assignment here also writes the enum's
     * ordinal.
     */
    @get:JvmName("appLogoutEventCodeProperty") @set:JvmName("appLogoutEventCodeProperty") var appLogoutEventCode: PushEventMessageTag get() = getAppLogoutEventCode(); set(value) = setAppLogoutEventCode(value)
    /**
     * Yields CONTACT_SORT_BY_DEFAULT_VALUE when unset, the same as the function.
     */
    @get:JvmName("contactSortByOptionProperty") val contactSortByOption: String? get() = getContactSortByOption()
    @get:JvmName("digitsLinesActivatedProperty") @set:JvmName("digitsLinesActivatedProperty") var digitsLinesActivated: Boolean get() = isDigitsLinesActivated(); set(value) = setDigitsLinesActivated(value)
    @get:JvmName("emergencyCallFlagSetTimeProperty") @set:JvmName("emergencyCallFlagSetTimeProperty") var emergencyCallFlagSetTime: Long get() = getEmergencyCallFlagSetTime(); set(value) = setEmergencyCallFlagSetTime(value)
    @get:JvmName("emergencyCallLocationPermissionProperty") @set:JvmName("emergencyCallLocationPermissionProperty") var emergencyCallLocationPermission: Boolean get() = isEmergencyCallLocationPermission(); set(value) = setEmergencyCallLocationPermission(value)
    /**
     * Read-only duplicate of the property on the line above; both call the same function and read
     * the same key. The call with parentheses resolves to the function, not to this property,
     * because a Boolean cannot be invoked.
     */
    @get:JvmName("isEmergencyCallLocationPermissionProperty") val isEmergencyCallLocationPermission: Boolean get() = isEmergencyCallLocationPermission()
    @get:JvmName("emergencyNumberLatitudeProperty") @set:JvmName("emergencyNumberLatitudeProperty") var emergencyNumberLatitude: String? get() = getEmergencyNumberLatitude(); set(value) = setEmergencyNumberLatitude(value)
    @get:JvmName("emergencyNumberLongitudeProperty") @set:JvmName("emergencyNumberLongitudeProperty") var emergencyNumberLongitude: String? get() = getEmergencyNumberLongitude(); set(value) = setEmergencyNumberLongitude(value)
    @get:JvmName("engModeValidationDoneProperty") @set:JvmName("engModeValidationDoneProperty") var engModeValidationDone: Boolean get() = isEngModeValidationDone(); set(value) = setEngModeValidationDone(value)
    @get:JvmName("euisesClientIDProperty") @set:JvmName("euisesClientIDProperty") var euisesClientID: String? get() = getEuisesClientID(); set(value) = setEuisesClientID(value)
    @get:JvmName("fcmRegistrationIdProperty") @set:JvmName("fcmRegistrationIdProperty") var fcmRegistrationId: String? get() = getFcmRegistrationId(); set(value) = setFcmRegistrationId(value)
    /**
     * Inside the getter, isAppKillAndLaunch() resolves to the member function because the Boolean
     * property cannot be called, so the getter does not recurse.
     */
    @get:JvmName("isAppKillAndLaunchProperty") @set:JvmName("isAppKillAndLaunchProperty") var isAppKillAndLaunch: Boolean get() = isAppKillAndLaunch(); set(value) = setAppKillAndLaunch(value)
    /**
     * The read-only permission flags start here; to change one of them, callers use the matching
     * set function.
     */
    @get:JvmName("isCallPhonePermissionRequestedProperty") val isCallPhonePermissionRequested: Boolean get() = isCallPhonePermissionRequested()
    @get:JvmName("isCallPhoneSettingShownProperty") val isCallPhoneSettingShown: Boolean get() = isCallPhoneSettingShown()
    @get:JvmName("isCameraPermissionRequestedProperty") val isCameraPermissionRequested: Boolean get() = isCameraPermissionRequested()
    @get:JvmName("isCameraSettingShownProperty") val isCameraSettingShown: Boolean get() = isCameraSettingShown()
    @get:JvmName("isLocationPermissionRequestedProperty") val isLocationPermissionRequested: Boolean get() = isLocationPermissionRequested()
    @get:JvmName("isLocationSettingShownProperty") val isLocationSettingShown: Boolean get() = isLocationSettingShown()
    @get:JvmName("isMicrophonePermissionRequestedProperty") val isMicrophonePermissionRequested: Boolean get() = isMicrophonePermissionRequested()
    @get:JvmName("isMicrophoneSettingShownProperty") val isMicrophoneSettingShown: Boolean get() = isMicrophoneSettingShown()
    @get:JvmName("isPhonenumberPermissionRequestedProperty") val isPhonenumberPermissionRequested: Boolean get() = isPhonenumberPermissionRequested()
    @get:JvmName("isPhonenumberSettingShownProperty") val isPhonenumberSettingShown: Boolean get() = isPhonenumberSettingShown()
    @get:JvmName("isPhonestatePermissionRequestedProperty") val isPhonestatePermissionRequested: Boolean get() = isPhonestatePermissionRequested()
    @get:JvmName("isPhonestateSettingShownProperty") val isPhonestateSettingShown: Boolean get() = isPhonestateSettingShown()
    @get:JvmName("isReadContactsPermissionRequestedProperty") val isReadContactsPermissionRequested: Boolean get() = isReadContactsPermissionRequested()
    @get:JvmName("isReadContactsSettingShownProperty") val isReadContactsSettingShown: Boolean get() = isReadContactsSettingShown()
    @get:JvmName("isStoragePermissionRequestedProperty") val isStoragePermissionRequested: Boolean get() = isStoragePermissionRequested()
    @get:JvmName("isStorageSettingShownProperty") val isStorageSettingShown: Boolean get() = isStorageSettingShown()
    @get:JvmName("isWriteContactsPermissionRequestedProperty") val isWriteContactsPermissionRequested: Boolean get() = isWriteContactsPermissionRequested()
    @get:JvmName("isWriteContactsSettingShownProperty") val isWriteContactsSettingShown: Boolean get() = isWriteContactsSettingShown()
    /**
     * Read-only twin of loginRequired below; both read IS_LOGIN_REQUIRED with its true default.
     */
    @get:JvmName("isLoginRequiredProperty") val isLoginRequired: Boolean get() = isLoginRequired()
    @get:JvmName("isOnboardingCompleteProperty") val isOnboardingComplete: Boolean get() = isOnboardingComplete()
    @get:JvmName("isWelcomeCompleteProperty") val isWelcomeComplete: Boolean get() = isWelcomeComplete()
    /**
     * Non-null because getLastNumberDialed returns an empty string when nothing has been saved.
     */
    @get:JvmName("lastNumberDialedProperty") @set:JvmName("lastNumberDialedProperty") var lastNumberDialed: String get() = getLastNumberDialed(); set(value) = setLastNumberDialed(value)
    @get:JvmName("lineActivationCompleteProperty") @set:JvmName("lineActivationCompleteProperty") var lineActivationComplete: Boolean get() = isLineActivationComplete(); set(value) = setLineActivationComplete(value)
    @get:JvmName("loginRequiredProperty") @set:JvmName("loginRequiredProperty") var loginRequired: Boolean get() = isLoginRequired(); set(value) = setLoginRequired(value)
    @get:JvmName("onboardingCompleteProperty") @set:JvmName("onboardingCompleteProperty") var onboardingComplete: Boolean get() = isOnboardingComplete(); set(value) = setOnboardingComplete(value)
    /**
     * Assigning a Pair writes both flags through setPnsLogoutStatus, in two applies.
     */
    @get:JvmName("pnsLogoutStatusProperty") @set:JvmName("pnsLogoutStatusProperty") var pnsLogoutStatus: Pair<Boolean, Boolean> get() = getPnsLogoutStatus(); set(value) = setPnsLogoutStatus(value)
    @get:JvmName("pushTokenProperty") @set:JvmName("pushTokenProperty") var pushToken: String? get() = getPushToken(); set(value) = setPushToken(value)
    @get:JvmName("selectedLineProperty") @set:JvmName("selectedLineProperty") var selectedLine: String? get() = getSelectedLine(); set(value) = setSelectedLine(value)
    /**
     * Each read deserializes the stored JSON again and returns a new map. Editing that map does
     * not change what is stored until saveSelectedLineMap is called with it.
     */
    @get:JvmName("selectedLineMapProperty") val selectedLineMap: MutableMap<String, MutableList<String>>? get() = getSelectedLineMap()
    @get:JvmName("uniqueSessionNumberProperty") val uniqueSessionNumber: String? get() = getUniqueSessionNumber()
    @get:JvmName("userLogoutStatusProperty") @set:JvmName("userLogoutStatusProperty") var userLogoutStatus: Boolean get() = getUserLogoutStatus(); set(value) = setUserLogoutStatus(value)
    /**
     * Without the renames, this var's accessors would compile to getUCCSessionInfo and
     * setUCCSessionInfo and clash with the functions at the top of the class.
     */
    @get:JvmName("UCCSessionInfoProperty") @set:JvmName("UCCSessionInfoProperty") var UCCSessionInfo: String? get() = getUCCSessionInfo(); set(value) = setUCCSessionInfo(value)
    /**
     * Returns null when nothing has been saved, since it only forwards to
     * getWRGConfigurationEnvironment.
     */
    @get:JvmName("wrgConfigurationEnvironmentProperty") val wrgConfigurationEnvironment: String? get() = getWRGConfigurationEnvironment()

}
