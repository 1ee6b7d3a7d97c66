/*
 * Resolves a ContactApiRepo from Koin each time it is invoked, so it can be passed wherever a ()
 * -> ContactApiRepo is expected. The optional qualifier and parameters are forwarded unchanged to
 * the lookup in the scope picked by getScope.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.valsaro.android.sdk.contacts

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

internal class ContactApiRepoProvider(private val component: KoinComponent, private val qualifier: Qualifier? = null, private val parameters: (() -> ParametersHolder)? = null) : Function0<ContactApiRepo> {
    override fun invoke(): ContactApiRepo {
        return getScope(component).get(ContactApiRepo::class, qualifier, parameters)
    }
    /**
     * A KoinScopeComponent resolves from its own scope. Any other component falls back to the root
     * scope of its Koin instance, reached through the internal scopeRegistry that the file-level
     * opt-in allows.
     */
    private fun getScope(component: KoinComponent): Scope = when (component) {
        is KoinScopeComponent -> component.scope
        else -> component.getKoin().scopeRegistry.rootScope
    }
}
