package app.di

import app.api.DmsLegacyApi
import org.koin.core.scope.Scope

/**
 * Resolves [DmsLegacyApi] from the given Koin scope.
 */
class UserRoleApiProvider(private val scope: Scope) : () -> DmsLegacyApi {
    /**
     * Looked up anew each time, so scope rules decide sharing.
     */
    override fun invoke(): DmsLegacyApi = scope.get()
}//app.di.UserRoleApiProvider
