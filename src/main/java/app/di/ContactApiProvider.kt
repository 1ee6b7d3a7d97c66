package app.di

import app.api.DmsLegacyApi
import org.koin.core.scope.Scope

/**
 * Resolves [DmsLegacyApi] from the given Koin scope.
 */
class ContactApiProvider(private val scope: Scope) : () -> DmsLegacyApi {
    /**
     * Each call asks the scope again; nothing is cached here.
     */
    override fun invoke(): DmsLegacyApi = scope.get()
}//app.di.ContactApiProvider
