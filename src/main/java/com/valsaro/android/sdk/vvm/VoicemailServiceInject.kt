/*
 * Lazily supplies the VoicemailService from Koin when invoked. The scope is the component's own
 * when the component is a KoinScopeComponent, and otherwise the Koin root scope. The qualifier and
 * parameter factory are forwarded to the lookup unchanged.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.valsaro.android.sdk.vvm

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class VoicemailServiceInject(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> VoicemailService {

    override fun invoke(): VoicemailService {
        val scope = if (component is KoinScopeComponent) {
            component.scope
        } else {
            component.getKoin().scopeRegistry.rootScope
        }

        return scope.get(VoicemailService::class, qualifier, parameters)
    }
}
