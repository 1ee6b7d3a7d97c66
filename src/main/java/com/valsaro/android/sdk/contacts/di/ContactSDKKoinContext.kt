/*
 * Holds the SDK's Koin application; any lookup made before it is set throws.
 */
package com.valsaro.android.sdk.contacts.di

import org.koin.core.KoinApplication

internal object ContactSDKKoinContext{
    lateinit var contactSdkKoinApp: KoinApplication
}
