/*
 * Makes implementing KoinComponents resolve from the SDK's own Koin app.
 */
package com.valsaro.dsdk.sdk

import org.koin.core.Koin
import org.koin.core.component.KoinComponent

interface DMSKoinComponent : KoinComponent {

    override fun getKoin(): Koin {
        // Throws if dmsKoinApp has not yet been assigned.
        return DMSKoinContext.dmsKoinApp.koin
    }
}
