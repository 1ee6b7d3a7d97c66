/*
 * Sets up the sync SDK through AndroidX App Startup. The startup library runs the CoreSdk and
 * MessagingSdk initializers before this one. create() then stores the context and calls
 * SyncManager.initialize(). Reading context before that point throws, because the backing field is
 * lateinit.
 */
package com.norlerel.digits.syncsdk

import android.content.Context

import androidx.startup.Initializer

import com.norlerel.digits.coresdk.CoreSdk
import com.norlerel.digits.messagingsdk.MessagingSdk
import com.norlerel.digits.syncsdk.logging.SyncSdkLog
import com.norlerel.digits.syncsdk.manager.SyncManager

object SyncSdk {
    private const val TAG = "SyncSdk"
    val context: Context get() = applicationContext

    private lateinit var applicationContext: Context

    internal fun onApplicationInitialization()
    {
        SyncSdkLog.i(TAG, "onApplicationInitialization")
        // Runs once per create() call, after applicationContext has already been assigned.
        SyncManager.initialize()
    }

    fun onTerminate() {}

    @Suppress("unused")
    class SdkInitializer : Initializer<SyncSdk> {
        override fun create(context: Context): SyncSdk {
            SyncSdkLog.i(TAG, "create()")
            applicationContext = context
            // The order matters: the context must be set before initialization so that code run
            // during it can read context.
            onApplicationInitialization()
            return SyncSdk
        }

        override fun dependencies(): MutableList<Class<out Initializer<*>>> {
            // The startup library uses this list to run CoreSdk and MessagingSdk first.
            return listOf(
                CoreSdk.SdkInitializer::class.java,
                MessagingSdk.SdkInitializer::class.java
            ).toMutableList()
        }
    }
}
