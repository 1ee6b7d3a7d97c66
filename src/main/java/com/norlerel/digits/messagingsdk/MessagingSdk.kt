/*
 * Holds the messaging SDK's application context and starts the SDK through androidx.startup. After
 * CoreSdk's initializer has run, SdkInitializer stores the context and then initializes
 * MessageManager.
 */
package com.norlerel.digits.messagingsdk

import android.content.Context
import androidx.startup.Initializer
import com.norlerel.digits.coresdk.CoreSdk
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.messageManager.MessageManager

object MessagingSdk {
    private const val TAG: String = "MessagingSdk"

    /**
     * Application context
     */
    private lateinit var applicationContext: Context

    /**
     * Get context
     *
     */
    fun getContext(): Context {
        // Throws UninitializedPropertyAccessException if called before SdkInitializer.create has
        // stored the context.
        return applicationContext
    }


    /**
     * Called when initializing the application
     *
     */
    internal fun onApplicationInitialization() {
        MsgSdkLog.i(TAG, "onApplicationInitialization()")
        MessageManager.initialize()
    }

    /**
     * Called when terminating the application
     *
     */
    fun onTerminate() {

    }
    /**
     * Messaging SDK Initializer class
     *
     */
    class SdkInitializer : Initializer<MessagingSdk> {
        @Override
        override fun create(context: Context): MessagingSdk {
            MsgSdkLog.i(TAG, "create()")
            // The context is stored before initialization runs, so getContext does not throw
            // inside MessageManager.initialize.
            applicationContext = context
            onApplicationInitialization()
            return MessagingSdk
        }

        /**
         * androidx.startup runs the listed CoreSdk initializer before this one.
         */
        @Override
        override fun dependencies(): List<Class<out Initializer<*>>> =
            listOf(CoreSdk.SdkInitializer::class.java).toMutableList()
    }
}
