/*
 * Koin definition that constructs a ContactsProvider with the scope's Android context, which is
 * the only input it takes from the scope; the parameters are unused.
 */
package com.valsaro.android.sdk.contacts.di

import com.valsaro.android.sdk.contacts.ContactsProvider
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ContactsProviderProvider : (Scope, ParametersHolder) -> ContactsProvider {
    override operator fun invoke(_scope: Scope, _params: ParametersHolder): ContactsProvider =
		ContactsProvider(_scope.androidContext())
}
