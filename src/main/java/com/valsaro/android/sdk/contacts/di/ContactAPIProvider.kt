/*
 * Koin definition that builds the ContactAPI by resolving Retrofit from the scope and passing it
 * to provideContactAPIs; the parameters are ignored.
 */
package com.valsaro.android.sdk.contacts.di

import com.valsaro.android.sdk.contacts.ContactAPI
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object ContactAPIProvider : (Scope, ParametersHolder) -> ContactAPI {
    override operator fun invoke(_scope: Scope, _params: ParametersHolder): ContactAPI =
		provideContactAPIs(_scope.get<Retrofit>())
}
