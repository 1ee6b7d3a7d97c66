/*
 * Points SDK components at the SDK's own Koin application instead of the global one.
 */
package com.valsaro.android.sdk.vvm.di

import org.koin.core.Koin
import org.koin.core.component.KoinComponent

interface VVMSDKKoinComponent : KoinComponent {

	override fun getKoin(): Koin = VVMSDKKoinContext.vvmSdkKoinApp.koin
}
