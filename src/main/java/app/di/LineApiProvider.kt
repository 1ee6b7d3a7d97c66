package app.di

import app.api.DmsLegacyApi
import org.koin.core.scope.Scope

/**
 * Resolves [DmsLegacyApi] from the given Koin scope.
 */
class LineApiProvider(private val scope: Scope) : () -> DmsLegacyApi {
    /**
     * Resolved per invocation; the scope's definition decides whether instances repeat.
     */
    override fun invoke(): DmsLegacyApi = scope.get()
}//app.di.LineApiProvider
