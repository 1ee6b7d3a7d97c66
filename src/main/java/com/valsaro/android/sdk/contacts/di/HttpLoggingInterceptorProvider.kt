/*
 * Koin definition that delegates to provideHttpLoggingInterceptor; OkHttpClientProvider resolves
 * the interceptor it yields when building the HTTP client.
 */
package com.valsaro.android.sdk.contacts.di

import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HttpLoggingInterceptorProvider : (Scope, ParametersHolder) -> HttpLoggingInterceptor {
    override operator fun invoke(_scope: Scope, _params: ParametersHolder): HttpLoggingInterceptor =
		provideHttpLoggingInterceptor()
}
