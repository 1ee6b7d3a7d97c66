/*
 * Stores logging settings in one private SharedPreferences file. The device config map is kept as
 * a Gson JSON string, and the DAT token is kept as plain text. Each call fetches the preferences
 * from the context again. Both writes use apply(), so they return before the data reaches disk.
 */
package com.valsaro.kahuna.logging.data.prefs

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class LoggingPreferences(var context: Context) {
    companion object {
        private const val PREFERENCES_NAME = "LoggingPreferences_preferencesName"
        private const val KEY_DEVICE_CONFIG = "LoggingPreferences_deviceConfig"
        private const val KEY_DAT_TOKEN = "LoggingPreferences_datToken"
    }

    private val gson = Gson()

    private fun getSharedPreferences(): SharedPreferences {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    fun saveDeviceConfig(deviceConfig: Map<String, Any>) {
        getSharedPreferences().edit().apply {
            putString(KEY_DEVICE_CONFIG, gson.toJson(deviceConfig))
            apply()
        }
    }

    fun getDeviceConfig(): Map<String, Any> {
        // With the default, a missing entry reads as empty and returns a new HashMap without
        // parsing.
        val json = getSharedPreferences().getString(KEY_DEVICE_CONFIG, "")!!
        if (json.isEmpty()) {
            return HashMap()
        }
        // Gson decodes numbers into generic maps as Double, so a saved 5 reads back as 5.0.
        return gson.fromJson(json, object : TypeToken<Map<String, Any>>() {}.type)
    }

    fun saveDatToken(datToken: String) {
        getSharedPreferences().edit().apply {
            putString(KEY_DAT_TOKEN, datToken)
            apply()
        }
    }

    /**
     * Returns null until a token has been saved.
     */
    fun getDatToken() = getSharedPreferences().getString(KEY_DAT_TOKEN, null)
}
