/*
 * Supplies the Json instance from provideJson, which RetrofitProvider resolves together with
 * OkHttpClient when building Retrofit.
 */
package com.valsaro.android.sdk.contacts.di

import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object JsonProvider : (Scope, ParametersHolder) -> Json {
    override operator fun invoke(_scope: Scope, _params: ParametersHolder): Json = provideJson()
}
