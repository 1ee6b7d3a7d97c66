/*
 * Exposes ten nullable string settings as properties backed by one private SharedPreferences file.
 * Each property delegates to a StringPreference built from the shared lazy handle, a key from the
 * companion object and a null default. All properties therefore share one file and differ only by
 * key.
 */
package com.valsaro.dsdk.data

import android.content.Context
import android.content.SharedPreferences

/**
 * Implementation of PreferencesRepository storing persisted user preferences in SharedPreferences.
 */
class PreferencesRepositoryImpl(context: Context) : PreferencesRepository {

    // The Lazy itself is handed to each preference so SharedPreferences is opened on first access.
    private val prefs: Lazy<SharedPreferences> = lazy {
        // The application context is kept rather than the caller's context, so a short-lived
        // component is not held by the lazy. MODE_PRIVATE keeps the file readable only by this
        // app.
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Passing prefs, not prefs.value, is what keeps the file unopened here. Every default is null,
     * so a key never written reads as null.
     */
    override var lastEnabledDeviceLine: String? by StringPreference(prefs, PREF_LAST_ENABLED_DEVICE_LINE, null)
    override var errorAAL01Header: String? by StringPreference(prefs, PREF_AAL01_HEADER, null)
    override var errorAAL01Body: String? by StringPreference(prefs, PREF_AAL01_BODY, null)
    override var errorAAL02Header: String? by StringPreference(prefs, PREF_AAL02_HEADER, null)
    override var errorAAL02Body: String? by StringPreference(prefs, PREF_AAL02_BODY, null)
    override var errorAAL03Header: String? by StringPreference(prefs, PREF_AAL03_HEADER, null)
    override var errorAAL03Body: String? by StringPreference(prefs, PREF_AAL03_BODY, null)
    override var errorAAL04Header: String? by StringPreference(prefs, PREF_AAL04_HEADER, null)
    override var errorAAL04Body: String? by StringPreference(prefs, PREF_AAL04_BODY, null)
    override var errorLM01Header: String? by StringPreference(prefs, PREF_LM01_HEADER, null)

    companion object {
        // Renaming this points every property at a different file, and values saved under the old
        // name are no longer seen.
        private const val PREFS_NAME = "dms_user_prefs_1"
        // These strings are the stored keys; changing one orphans the value already saved under
        // it.
        private const val PREF_LAST_ENABLED_DEVICE_LINE = "pref_last_enabled_device_line"
        private const val PREF_AAL01_HEADER = "AAL01_Header"
        private const val PREF_AAL01_BODY = "AAL01_Body"
        private const val PREF_AAL02_HEADER = "AAL02_Header"
        private const val PREF_AAL02_BODY = "AAL02_Body"
        private const val PREF_AAL03_HEADER = "AAL03_Header"
        private const val PREF_AAL03_BODY = "AAL03_Body"
        private const val PREF_AAL04_HEADER = "AAL04_Header"
        private const val PREF_AAL04_BODY = "AAL04_Body"
        private const val PREF_LM01_HEADER = "LM01_Header"
    }
}
