/*
 * Koin definition that constructs a ContactsPreferenceManager from the scope's Android context;
 * resolving it fails if no Android context was given to Koin.
 */
package com.valsaro.android.sdk.contacts.di

import com.valsaro.android.sdk.contacts.ContactsPreferenceManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ContactsPreferenceManagerProvider : (Scope, ParametersHolder) -> ContactsPreferenceManager {
    override operator fun invoke(_scope: Scope, _params: ParametersHolder): ContactsPreferenceManager =
		ContactsPreferenceManager(_scope.androidContext())
}
