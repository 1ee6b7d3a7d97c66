package com.valsaro.kahuna.logging.di

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication

object LoggingModule {

    @JvmStatic
    internal var instance: KoinApplication? = null

    internal fun init(context: Context, testKoinApplication: KoinApplication? = null) {
        // A test app always replaces the current instance.
        if (testKoinApplication != null) {
            instance = testKoinApplication
        }
        // Otherwise an app is built only once. Later calls reuse it and ignore the new context.
        if (instance == null) {
            instance = startLocalKoin(context)
        }
        instance?.let {
            LoggingKoinContext.loggingKoinApp = it
        }
    }

    private fun startLocalKoin(context: Context) = koinApplication {
        androidContext(context)
        modules(loggingModule)
    }
}
