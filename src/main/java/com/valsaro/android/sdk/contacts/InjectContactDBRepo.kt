/*
 * Resolves a ContactDBRepo from Koin on every invocation, which lets callers hold it as a provider
 * function instead of an instance. The qualifier and parameters factory are forwarded unchanged.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.valsaro.android.sdk.contacts

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class InjectContactDBRepo(
    private val component: KoinComponent,
    val qualifier: Qualifier?,
    val parameters: (() -> ParametersHolder)?
) : Function0<ContactDBRepo> {

    override operator fun invoke(): ContactDBRepo {
        // Scoped components use their own scope so scoped definitions are found; others use the
        // root scope of the global Koin instance.
        return if (component is KoinScopeComponent) {
            component.scope.get(ContactDBRepo::class, qualifier, parameters)
        } else {
            component.getKoin().scopeRegistry.rootScope.get(
                ContactDBRepo::class,
                qualifier,
                parameters
            )
        }
    }
}
