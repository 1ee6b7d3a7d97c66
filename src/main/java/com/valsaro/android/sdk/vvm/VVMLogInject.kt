/*
 * A function object that fetches a VVMLog from Koin on every call. It looks in the component's
 * scope when the component has one and falls back to the root scope otherwise. Unlike the other
 * injectors, this class is public.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.util.VVMLog
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class VVMLogInject(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> VVMLog {

    override fun invoke(): VVMLog {
        val scope = if (component is KoinScopeComponent) {
            component.scope
        } else {
            component.getKoin().scopeRegistry.rootScope
        }

        // Qualifier and parameters are passed through as given, so a null qualifier selects the
        // unqualified definition.
        return scope.get(VVMLog::class, qualifier, parameters)
    }
}
