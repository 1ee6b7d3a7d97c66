package com.valsaro.commonssdk.prefs

import com.valsaro.asdkcommons.ASDKPrefs

/**
 * Holds the configurations that the config service returned, one per environment and client.
 */
class ConfigurationPref private constructor() : ASDKPrefs(FILE_NAME) {
    companion object {
        private const val FILE_NAME = "com.valsaro.commonssdk_configuration"
        private var instance: ConfigurationPref? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): ConfigurationPref = instance ?: ConfigurationPref().also { instance = it }
    }
}
