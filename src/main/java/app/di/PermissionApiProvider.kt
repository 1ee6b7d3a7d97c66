package app.di

import app.api.DmsLegacyApi
import org.koin.core.scope.Scope

/**
 * Resolves [DmsLegacyApi] from the given Koin scope.
 */
class PermissionApiProvider(private val scope: Scope) : () -> DmsLegacyApi {
    /**
     * Looks up on each call, so lifetime follows the scope binding.
     */
    override fun invoke(): DmsLegacyApi = scope.get()
}//app.di.PermissionApiProvider
