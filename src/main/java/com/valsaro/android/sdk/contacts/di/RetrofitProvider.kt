/*
 * Builds Retrofit from the scope's OkHttpClient and Json, completing the interceptor, client and
 * Retrofit chain that ContactAPIProvider consumes.
 */
package com.valsaro.android.sdk.contacts.di

import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object RetrofitProvider : (Scope, ParametersHolder) -> Retrofit {
    override operator fun invoke(_scope: Scope, _params: ParametersHolder): Retrofit = provideRetrofit(
        _scope.get<OkHttpClient>(),
        _scope.get<Json>()
    )
}
