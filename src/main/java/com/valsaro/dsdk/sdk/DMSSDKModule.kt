package com.valsaro.dsdk.sdk

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication

/**
 * DMS SDK Module — lazy-initializing Koin holder.
 *
 * The Koin app is not started at class-load time; [init] must be called before
 * [koinComponent] or [DMSKoinComponent] are used.
 */
internal object DMSSDKModule {
    @JvmStatic
    internal var instance: KoinApplication? = null

    /**
     * Starts the DMS SDK Koin context.
     * A local Koin app is created only if none exists yet; a supplied test app replaces the current one.
     */
    internal fun init(context: Context, testKoinApplication: KoinApplication? = null) {
        // A supplied test app always replaces any existing instance, so tests can swap
        // dependencies.
        testKoinApplication?.let { instance = it }
        // Repeated calls reuse the first app, and a later context is ignored.
        if (instance == null) {
            instance = startLocalKoin(context)
        }

        // This publishes the app for koinComponent and DMSKoinComponent.
        instance?.let { DMSKoinContext.dmsKoinApp = it }
    }

    private fun startLocalKoin(context: Context): KoinApplication {
        return koinApplication {
            androidContext(context)
            modules(dmsKoinModule)
        }
    }

}
