package app.di

import app.prefs.AppConfig
import org.koin.core.scope.Scope

/**
 * Resolves [AppConfig] from the given Koin scope.
 */
class AppConfigProvider(private val scope: Scope) : () -> AppConfig {
    /**
     * A fresh scope lookup on every call; no local caching.
     */
    override fun invoke(): AppConfig = scope.get()
}//app.di.AppConfigProvider
