package app.di

import app.network.HostOverrideInterceptor
import org.koin.core.scope.Scope

/**
 * Resolves [HostOverrideInterceptor] from the given Koin scope.
 */
class HostOverrideInterceptorProvider(private val scope: Scope) : () -> HostOverrideInterceptor {
    /**
     * Resolution happens per call, following the scope's binding lifetime.
     */
    override fun invoke(): HostOverrideInterceptor = scope.get()
}//app.di.HostOverrideInterceptorProvider
