/*
 * Builds the OkHttpClient through provideDefaultOkhttpClient, so an HttpLoggingInterceptor
 * definition must be resolvable from the same scope.
 */
package com.valsaro.android.sdk.contacts.di

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OkHttpClientProvider : (Scope, ParametersHolder) -> OkHttpClient {
    override operator fun invoke(_scope: Scope, _params: ParametersHolder): OkHttpClient =
		provideDefaultOkhttpClient(_scope.get<HttpLoggingInterceptor>())
}
