/*
 * Stores the application context for the calling SDK and starts the SDK through androidx.startup.
 * SdkInitializer.create saves the context, then onApplicationInitialization starts phone account
 * registration on a Default-dispatcher coroutine and initializes CallManager on the caller's
 * thread. dependencies makes CoreSdk's initializer run first.
 */
package com.norlerel.digits.callingsdk

import android.content.Context
import android.util.Log
import androidx.startup.Initializer
import com.norlerel.digits.callingsdk.callManager.CallManager
import com.norlerel.digits.callingsdk.telecom.CallHelper
import com.norlerel.digits.coresdk.CoreSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object CallingSdk {
    private const val TAG = "CallingSdk"
    private lateinit var applicationContext: Context

    val context: Context
            get() {
                return applicationContext
            }

    internal fun onApplicationInitialization() {
        CoroutineScope(Dispatchers.Default).launch {
            CallHelper.registerPhoneAccountWithTelecomManager(context)
        }
        CallManager.initialize(context)
    }

    fun onTerminate() {

    }

    class SdkInitializer : Initializer<CallingSdk> {

        override fun create(context: Context): CallingSdk {
            Log.i(TAG, "create()")
            // Must be assigned before onApplicationInitialization, which reads context; the
            // lateinit field throws if it is read earlier.
            applicationContext = context
            CallingSdk.onApplicationInitialization()

            return CallingSdk
        }

        override fun dependencies(): MutableList<Class<out Initializer<*>>> {
            return listOf(
                    CoreSdk.SdkInitializer::class.java
            ).toMutableList()
        }

    }

}
