/*
 * Resolves a ContactsProvider from Koin whenever it is invoked, acting as a provider function. The
 * qualifier and optional parameters factory are handed to the resolving scope as given.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.valsaro.android.sdk.contacts

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class InjectContactsProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<ContactsProvider> {

    override fun invoke(): ContactsProvider {
        // A KoinScopeComponent resolves within its own scope; any other component resolves from
        // the root scope.
        return if (component is KoinScopeComponent) {
            component.scope.get(ContactsProvider::class, qualifier, parameters)
        } else {
            component.getKoin().scopeRegistry.rootScope.get(
                ContactsProvider::class,
                qualifier,
                parameters
            )
        }
    }
}
