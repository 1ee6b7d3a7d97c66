/*
 * Koin definition that gets the ContactsLog from provideLoggingSDK using the scope's Android
 * context, which must be registered for this to resolve.
 */
package com.valsaro.android.sdk.contacts.di

import com.valsaro.android.sdk.contacts.logging.ContactsLog
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ContactsLogProvider : (Scope, ParametersHolder) -> ContactsLog {
    override operator fun invoke(_scope: Scope, _params: ParametersHolder): ContactsLog =
		provideLoggingSDK(_scope.androidContext())
}
