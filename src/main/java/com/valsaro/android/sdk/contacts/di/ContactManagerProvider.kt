/*
 * Koin definition that returns a ContactManagerImpl built from the scope's Android context;
 * resolving it fails if no Android context was given to Koin.
 */
package com.valsaro.android.sdk.contacts.di

import com.valsaro.android.sdk.contacts.ContactManager
import com.valsaro.android.sdk.contacts.ContactManagerImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ContactManagerProvider : (Scope, ParametersHolder) -> ContactManager {
    override operator fun invoke(_scope: Scope, _params: ParametersHolder): ContactManager =
		ContactManagerImpl(_scope.androidContext())
}
