package com.valsaro.kahuna.logging.data

import android.content.Context
import com.google.gson.Gson
import com.valsaro.kahuna.logging.R
import com.valsaro.kahuna.logging.data.prefs.LoggingPreferences
import com.valsaro.kahuna.logging.di.LoggingKoinComponent
import org.koin.core.component.inject

class DeviceConfigHelper(val context: Context) : LoggingKoinComponent {
    private val loggingPreferences: LoggingPreferences by inject()

    private val defaultDeviceConfig: MutableMap<String, Any> = mutableMapOf()
    private val clientDeviceConfig: MutableMap<String, Any> = mutableMapOf()

    /**
     * Gets the default device config values.
     * */
    private fun getDefaultDeviceConfig(): MutableMap<String, Any> {
        // The bundled file is read only while the cache is empty, so an empty JSON object is read
        // again on every call.
        if (defaultDeviceConfig.isEmpty()) {
            val inputStream = context.resources.openRawResource(R.raw.default_device_config)
            val jsonString = inputStream.bufferedReader().use { it.readText() }
            // Gson turns untyped JSON numbers into Double, so an integer default such as 30
            // arrives as 30.0.
            val deviceConfigMap = Gson().fromJson(jsonString, Map::class.java) as Map<String, Any>
            defaultDeviceConfig.putAll(deviceConfigMap)
        }
        return defaultDeviceConfig
    }

    /**
     * Gets the client config values.
     * */
    private fun getClientDeviceConfig(): MutableMap<String, Any> {
        // Preferences are read only while the cache is empty, and saveDeviceConfig loads them
        // before adding its entries.
        if (clientDeviceConfig.isEmpty()) {
            clientDeviceConfig.putAll(loggingPreferences.getDeviceConfig())
        }
        return clientDeviceConfig
    }

    /**
     * Sets the client device config values.
     * */
    fun saveDeviceConfig(deviceConfig: Map<String, Any>) {
        // This merges: cached keys missing from deviceConfig keep their current values.
        getClientDeviceConfig().putAll(deviceConfig)
        loggingPreferences.saveDeviceConfig(deviceConfig)
    }

    private fun getDefaultStringValue(key: String): String {
        // Throws if the key is absent from the defaults or does not hold a string.
        return getDefaultDeviceConfig()[key] as String
    }

    private fun getDefaultIntValue(key: String): Int {
        // Truncates toward zero, so 30.0 gives 30.
        return (getDefaultDeviceConfig()[key] as Double).toInt()
    }

    private fun getDefaultBooleanValue(key: String): Boolean {
        return getDefaultDeviceConfig()[key] as Boolean
    }

    /**
     * Gets the string config stored for the given item.
     * If no value is found by the given identifier, it will use the bundled default value.
     *
     * @param key The identifier of the config item.
     *
     * @return string value from [deviceConfig][getClientDeviceConfig].
     * */
    fun getString(key: String): String {
        return if (getClientDeviceConfig().containsKey(key)) {
            getClientDeviceConfig()[key] as String
        } else {
            getDefaultStringValue(key)
        }
    }

    /**
     * Gets the integer config stored for the given item.
     * If no value is found by the given identifier, it will use the bundled default value.
     *
     * @param key The identifier of the config item.
     *
     * @return integer value from [deviceConfig][getClientDeviceConfig].
     * */
    fun getInt(key: String): Int {
        return if (getClientDeviceConfig().containsKey(key)) {
            // Values loaded through Gson are Double, while maps passed to saveDeviceConfig may
            // hold Int, hence the fallback. Any other type still throws.
            try {
                (getClientDeviceConfig()[key] as Double).toInt()
            } catch (cce: ClassCastException){
                (getClientDeviceConfig()[key] as Int)
            }
        } else {
            getDefaultIntValue(key)
        }
    }

    /**
     * Gets the boolean config stored for the given item.
     * If no value is found by the given identifier, it will use the bundled default value.
     *
     * @param key The identifier of the config item.
     *
     * @return boolean value from [deviceConfig][getClientDeviceConfig].
     * */
    fun getBoolean(key: String): Boolean {
        return if (getClientDeviceConfig().containsKey(key)) {
            getClientDeviceConfig()[key] as Boolean
        } else {
            getDefaultBooleanValue(key)
        }
    }
}
