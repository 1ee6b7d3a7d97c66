/*
 * Gets AppConfig from Koin's root scope through ScopeGetter and turns its environment into a base
 * URL via EnvironmentUrls.
 */
package app.network

import environment.EnvironmentUrls
import org.koin.core.Koin
import org.koin.core.annotation.KoinInternalApi
import org.koin.mp.KoinPlatformTools

@OptIn(KoinInternalApi::class)
val BaseUrlResolver: (Koin) -> String = { koin ->
    val config by lazy(KoinPlatformTools.defaultLazyMode()) {
        ScopeGetter(koin.scopeRegistry.rootScope)()
    }

    EnvironmentUrls.resolveBaseUrl(config.environment())
}
