/*
 * Resolves the contact database from Koin each time it is invoked, as a function object. It uses
 * the component's own scope when the component is a scope component and the root scope otherwise,
 * passing along the stored qualifier and parameters.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.db.ContactDatabase

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class ContactDatabaseLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> ContactDatabase {

    override fun invoke(): ContactDatabase {
        val scope = when (component) {
            is KoinScopeComponent -> component.scope
            else -> component.getKoin().scopeRegistry.rootScope
        }
        return scope.get(ContactDatabase::class, qualifier, parameters)
    }
}
