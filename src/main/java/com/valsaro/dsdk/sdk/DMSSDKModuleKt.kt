package com.valsaro.dsdk.sdk

import org.koin.core.Koin

/**
 * Entrypoint to the DMS SDK Koin container.
 */
internal fun <T> koinComponent(
    block: Koin.() -> T
): T {
    // Runs block against the SDK's Koin; DMSSDKModule.init must run first.
    return DMSKoinContext.dmsKoinApp.koin.block()
}
