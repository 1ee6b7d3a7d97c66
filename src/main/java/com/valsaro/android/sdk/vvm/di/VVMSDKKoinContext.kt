/*
 * Assign vvmSdkKoinApp before any component resolves a dependency.
 */
package com.valsaro.android.sdk.vvm.di

import org.koin.core.KoinApplication

object VVMSDKKoinContext {
	lateinit var vvmSdkKoinApp: KoinApplication

}
