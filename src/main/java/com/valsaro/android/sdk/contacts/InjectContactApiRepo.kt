/*
 * Resolves a ContactApiRepo from Koin each time it is invoked, so it can act as a deferred
 * provider function. The qualifier and parameters factory are passed through unchanged to
 * whichever scope resolves it.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.valsaro.android.sdk.contacts

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class InjectContactApiRepo(
    private val component: KoinComponent,
    val qualifier: Qualifier?,
    val parameters: (() -> ParametersHolder)?
) : Function0<ContactApiRepo> {

    override operator fun invoke(): ContactApiRepo {
        // A scoped component resolves from its own scope; any other component falls back to the
        // root scope.
        return if (component is KoinScopeComponent) {
            component.scope.get(ContactApiRepo::class, qualifier, parameters)
        } else {
            component.getKoin().scopeRegistry.rootScope.get(
                ContactApiRepo::class,
                qualifier,
                parameters
            )
        }
    }
}
