/*
 * Looks up a ContactsCache from Koin on each invoke, so it acts as a () -> ContactsCache factory.
 * An optional qualifier and lazily built parameters go unchanged into the lookup in the scope
 * returned by getScope.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.valsaro.android.sdk.contacts

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

internal class ContactsCacheProvider(private val component: KoinComponent, private val qualifier: Qualifier? = null, private val parameters: (() -> ParametersHolder)? = null) : Function0<ContactsCache> {
    override fun invoke(): ContactsCache {
        return getScope(component).get(ContactsCache::class, qualifier, parameters)
    }
    /**
     * A KoinScopeComponent supplies its own scope; otherwise the root scope of the component's
     * Koin instance is used, via scopeRegistry, which needs the opt-in above.
     */
    private fun getScope(component: KoinComponent): Scope = when (component) {
        is KoinScopeComponent -> component.scope
        else -> component.getKoin().scopeRegistry.rootScope
    }
}
