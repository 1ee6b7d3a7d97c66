/*
 * Resolves the VVMDatabase from Koin each time it is invoked, not when it is constructed. It uses
 * the component's own scope when the component is a KoinScopeComponent and the root scope
 * otherwise. The file-level opt-in is needed for the Koin internal API used here.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.data.VVMDatabase
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class VVMDatabaseInject(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> VVMDatabase {

    override fun invoke(): VVMDatabase {
        val scope = if (component is KoinScopeComponent) {
            component.scope
        } else {
            component.getKoin().scopeRegistry.rootScope
        }

        // Each call looks the database up again, so the definition's registration decides whether
        // the same instance comes back.
        return scope.get(VVMDatabase::class, qualifier, parameters)
    }
}
