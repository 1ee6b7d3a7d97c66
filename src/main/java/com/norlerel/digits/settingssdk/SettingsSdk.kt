/*
 * Stores the application context once the AndroidX App Startup initializer runs, after the CoreSdk
 * initializer it depends on. Reading context before create() has run throws, because the backing
 * property is lateinit.
 */
package com.norlerel.digits.settingssdk

import android.content.Context
import android.util.Log

import androidx.startup.Initializer

import com.norlerel.digits.coresdk.CoreSdk

object SettingsSdk {
    private const val TAG = "SettingsSdk"
    /**
     * Read-only view of the lateinit field below, so callers cannot replace the stored context.
     */
    val context: Context get() = applicationContext

    private lateinit var applicationContext: Context

    internal fun onApplicationInitialization() {}

    fun onTerminate() {}

    @Suppress("unused")
    class SdkInitializer : Initializer<SettingsSdk> {
        override fun create(context: Context): SettingsSdk {
            Log.i(TAG, "create()")
            applicationContext = context
            // The context is assigned first, so any code run here can already read context.
            onApplicationInitialization()
            return SettingsSdk
        }

        override fun dependencies(): MutableList<Class<out Initializer<*>>> {
            return listOf(CoreSdk.SdkInitializer::class.java).toMutableList()
        }
    }
}
