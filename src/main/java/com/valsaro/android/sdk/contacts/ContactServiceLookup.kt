/*
 * Resolves a ContactService through Koin, passing an optional qualifier and a lazily built
 * parameter holder. The file-level opt-in is needed because the root scope is reached through the
 * scope registry directly.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.valsaro.android.sdk.contacts

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal fun contactServiceLookup(
    component: KoinComponent,
    qualifier: Qualifier?,
    parameters: (() -> ParametersHolder)?,
): ContactService {
    // Use the component's own scope if it has one, otherwise the root scope
    val actualScope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
    return actualScope.get<ContactService>(ContactService::class, qualifier, parameters)
}
