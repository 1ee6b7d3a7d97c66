/*
 * Koin definition that constructs a fresh ContactsCache on each invocation, with no dependencies
 * and ignoring the passed parameters.
 */
package com.valsaro.android.sdk.contacts.di

import com.valsaro.android.sdk.contacts.ContactsCache
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ContactsCacheProvider : (Scope, ParametersHolder) -> ContactsCache {
    override operator fun invoke(_scope: Scope, _params: ParametersHolder): ContactsCache =
		ContactsCache()
}
