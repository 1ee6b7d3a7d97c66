package app.di

import app.prefs.AppConfig
import org.koin.core.scope.Scope

/**
 * Resolves [AppConfig] from the given Koin scope.
 */
class AppConfigLazyProvider(private val scope: Scope) : () -> AppConfig {
    /**
     * Lookup is deferred until invoked, then repeated on each call.
     */
    override fun invoke(): AppConfig = scope.get()
}//app.di.AppConfigLazyProvider
