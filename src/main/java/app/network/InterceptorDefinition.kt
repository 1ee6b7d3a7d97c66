/*
 * Koin definition that builds a HostOverrideInterceptor from the scope's AppConfig.
 */
package app.network

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val InterceptorDefinition: Scope.(ParametersHolder) -> HostOverrideInterceptor = {
    HostOverrideInterceptor(get())
}
