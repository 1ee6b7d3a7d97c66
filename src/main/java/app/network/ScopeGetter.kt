/*
 * Callable that looks up AppConfig in its Koin scope on each call.
 */
package app.network

import app.prefs.AppConfig
import org.koin.core.scope.Scope

class ScopeGetter(private val scope: Scope) : () -> AppConfig {
    override fun invoke(): AppConfig = scope.get<AppConfig>()
}
