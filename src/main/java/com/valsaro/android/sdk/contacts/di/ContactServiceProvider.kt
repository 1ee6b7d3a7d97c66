/*
 * Koin definition that ignores the scope and parameters and constructs a new ContactService on
 * every invocation, with no other dependencies.
 */
package com.valsaro.android.sdk.contacts.di

import com.valsaro.android.sdk.contacts.ContactService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ContactServiceProvider : (Scope, ParametersHolder) -> ContactService {
    override operator fun invoke(_scope: Scope, _params: ParametersHolder): ContactService =
		ContactService()
}
