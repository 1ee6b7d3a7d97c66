package com.valsaro.android.sdk.contacts.di

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication

object ContactsdkModule {

    @JvmStatic
    internal var instance: KoinApplication? = null

    @JvmStatic
    internal var logHttpBody: Boolean = true

    internal fun init(
        context: Context,
        testKoinApplication: KoinApplication? = null,
        logHttpBody: Boolean = false
    ) {
        ContactsdkModule.logHttpBody = logHttpBody
        // A supplied test application always replaces any instance already held.
        testKoinApplication?.let {
            instance = it
        }
        // Builds the application only once; later calls reuse it, so the context passed then is
        // ignored.
        if (instance == null) {
            instance = startLocalKoin(context)
        }
        instance?.let { app ->
            ContactSDKKoinContext.contactSdkKoinApp = app
        }
    }

    /**
     * `koinApplication` builds an isolated application that is not registered globally, so it
     * cannot clash with a host app's own Koin.
     */
    private fun startLocalKoin(context: Context) = koinApplication {
        androidContext(context)

        modules(
            listOf(
                contactsdkModule, dataModule
            )
        )
    }
}
