/*
 * Builds the SDK's own local Koin application, or takes one supplied for tests, and publishes it
 * through VVMSDKKoinContext so SDK classes resolve dependencies from it rather than from a global
 * Koin instance.
 */
package com.valsaro.android.sdk.vvm.di

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication

internal object VoiceMailSdkModule {
    @JvmStatic
    internal var instance: KoinApplication? = null

    internal fun init(
        context: Context,
        testKoinApplication: KoinApplication? = null
    ) {
        // A supplied test application replaces any current instance; otherwise only the first call
        // builds one, and later calls reuse it.
        testKoinApplication?.let {
            instance = it
        }
        if(instance == null) {
            instance = startLocalKoin(context)
        }
        instance?.let {
            VVMSDKKoinContext.vvmSdkKoinApp = it
        }

    }

    private fun startLocalKoin(
        context: Context
    ): KoinApplication {
        return koinApplication {
            androidContext(context)
            modules(listOf(vvmModule, dataModule))
        }
    }
}
