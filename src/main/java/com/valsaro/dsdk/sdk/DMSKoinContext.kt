/*
 * Holds the SDK's Koin app; reading it before assignment throws.
 */
package com.valsaro.dsdk.sdk

import org.koin.core.KoinApplication

internal object DMSKoinContext {
    lateinit var dmsKoinApp: KoinApplication
}
