/*
 * Builds a lazily created Koin module that wires one shared Retrofit client and serves the three
 * API interfaces, the repositories, preferences storage and a view model. Each request passes
 * through three OkHttp interceptors in order: commonHeader adds session-number headers, logging
 * records the request, and the timeout interceptor applies per-request limits. Retrofit parses
 * responses with Moshi, using Kotlin reflection adapters.
 */
package com.valsaro.dsdk.sdk

import android.text.TextUtils
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.valsaro.dsdk.data.PreferencesRepository
import com.valsaro.dsdk.data.PreferencesRepositoryImpl
import com.valsaro.dsdk.sdk.network.DMSApi
import com.valsaro.dsdk.sdk.network.DMSUtilsApi
import com.valsaro.dsdk.sdk.network.DeviceApi
import com.valsaro.dsdk.ui.repositories.AddLineRepository
import com.valsaro.dsdk.ui.repositories.DeviceManagementRepository
import com.valsaro.dsdk.ui.repositories.LinePermissionsRepository
import com.valsaro.dsdk.ui.repositories.ShareLineRepository
import com.valsaro.dsdk.ui.utils.httpPrintLogLevel
import com.valsaro.dsdk.ui.utils.printLog
import com.valsaro.dsdk.ui.viewmodel.ShareLineBaseViewModelV2
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * With createdAtStart = false, each single is built on its first resolution, not when Koin starts.
 */
val dmsKoinModule = module(createdAtStart = false) {
    single {
        val dmsRetrofit = Retrofit.Builder()
        // commonHeader is added before logging, so logged requests already carry the session
        // headers.
        val clientBuilder = OkHttpClient.Builder().addInterceptor(commonHeader)
        val logging = HttpLoggingInterceptor(httpLogger)
        // The log level is set here, and httpLogger sends each line to printLog.
        logging.httpPrintLogLevel()

        dmsRetrofit
            .client(clientBuilder
                .addInterceptor(logging)
                // Lets a request override the timeouts through CONNECT_TIMEOUT / READ_TIMEOUT headers (milliseconds)
                .addInterceptor(object : Interceptor {
                    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
                        val request = chain.request()
                        // The defaults are the client's 30000 ms. A request with READ_TIMEOUT
                        // "5000" gets a 5 s read limit for that call only, and its connect limit
                        // stays 30000.
                        var connectTimeout = chain.connectTimeoutMillis()
                        var readTimeout = chain.readTimeoutMillis()
                        val tempConnectTimeOut =
                            request.header("CONNECT_TIMEOUT")
                        val tempReadTimeOut = request.header("READ_TIMEOUT")
                        if (!TextUtils.isEmpty(tempConnectTimeOut)) {
                            // A non-numeric header value makes toInt throw, so the call fails
                            // before it is sent.
                            connectTimeout = tempConnectTimeOut!!.toInt()
                        }
                        if (!TextUtils.isEmpty(tempReadTimeOut)) {
                            readTimeout = tempReadTimeOut!!.toInt()
                        }
                        // The timeout headers stay on the request, so the server receives them
                        // too.
                        return chain.withConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                            .withReadTimeout(readTimeout, TimeUnit.MILLISECONDS).proceed(request)
                    }
                })
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .build())
            .baseUrl("https://api.example")
            .addConverterFactory(
                MoshiConverterFactory.create(
                    Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
                )
            )
            .build()
    }

    // All three API services come from the same Retrofit single, so they share one client and base
    // URL.
    single<DeviceApi> {
        get<Retrofit>().create(DeviceApi::class.java)
    }

    single<DMSUtilsApi> {
        get<Retrofit>().create(DMSUtilsApi::class.java)
    }

    single<DMSApi> {
        get<Retrofit>().create(DMSApi::class.java)
    }

    single { AddLineRepository() }

    single { ShareLineRepository() }

    single { LinePermissionsRepository() }

    single { DeviceManagementRepository() }

    single<PreferencesRepository> {
        PreferencesRepositoryImpl(androidContext())
    }

    // factory returns a new view model on every injection, unlike the singles above.
    factory {
        ShareLineBaseViewModelV2()
    }

}

const val HEADER_USN_1 = "-Unique-Session-Number"
const val HEADER_USN_2 = "-X-Login-USN"

/**
 * Puts the same SdkInfo.USN value under both header names. It reads the value on each request, and
 * addHeader appends to any existing headers instead of replacing them.
 */
val commonHeader = object : Interceptor {
    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        val original: Request = chain.request()
        val requestBuilder: Request.Builder = original.newBuilder()
            .addHeader(HEADER_USN_1, SdkInfo.USN)
            .addHeader(HEADER_USN_2, SdkInfo.USN)
        val request: Request = requestBuilder.build()
        return chain.proceed(request)
    }
}

val httpLogger = object : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        printLog(message)
    }
}
