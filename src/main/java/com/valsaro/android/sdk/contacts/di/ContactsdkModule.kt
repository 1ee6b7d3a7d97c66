/*
 * Builds the SDK's private Koin application and the network stack it serves. init records the
 * body-logging flag, then takes a supplied test application or, if none exists yet, starts a local
 * one with both modules, and finally publishes it to ContactSDKKoinContext. The provide functions
 * chain from the logging interceptor and Json through OkHttpClient and Retrofit to ContactAPI.
 * init must run before any ContactSDKKoinComponent resolves a dependency.
 */
package com.valsaro.android.sdk.contacts.di

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.valsaro.android.sdk.contacts.ContactAPI
import com.valsaro.android.sdk.contacts.Utils.DeviceConfigHelper
import com.valsaro.kahuna.logging.util.TMOCertificatePinner
import com.valsaro.android.sdk.contacts.logging.ContactsLog
import com.valsaro.android.sdk.contacts.logging.Logger
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.module.Module
import org.koin.dsl.module
import retrofit2.Retrofit

object ContactsdkModule {

    @JvmStatic
    internal var instance: KoinApplication? = null

    @JvmStatic
    internal var logHttpBody: Boolean = true

    /**
     * A given test application replaces any current instance; otherwise an existing instance is
     * kept, so repeated calls reuse one Koin application.
     */
    internal fun init(
        context: Context,
        testKoinApplication: KoinApplication? = null,
        logHttpBody: Boolean = false
    ) {
        // Set first because the logging interceptor reads this flag only when it is built, so
        // later changes do not reach an interceptor that already exists.
        ContactsdkModule.logHttpBody = logHttpBody
        testKoinApplication?.let {
            instance = it
        }
        if (instance == null) {
            instance = startLocalKoin(context)
        }
        instance?.let { app ->
            ContactSDKKoinContext.contactSdkKoinApp = app
        }
    }

    /**
     * Uses koinApplication rather than startKoin, so this graph stays apart from any global Koin
     * the host app runs.
     */
    private fun startLocalKoin(context: Context) = koinApplication {
        androidContext(context)

        modules(
            listOf(
                contactsdkModule, dataModule
            )
        )
    }
}

/**
 * Each binding is a singleton created on first request, and the parameters passed at lookup are
 * handed on to its provider.
 */
internal val contactsdkModule: Module = module {
    single { HttpLoggingInterceptorProvider(this, it) }
    single { JsonProvider(this, it) }
    single { OkHttpClientProvider(this, it) }
    single { RetrofitProvider(this, it) }
    single { ContactAPIProvider(this, it) }
    single { ContactServiceProvider(this, it) }
    single { ContactsCacheProvider(this, it) }
    single { ContactsProviderProvider(this, it) }
    single { ContactsPreferenceManagerProvider(this, it) }
    single { ContactManagerProvider(this, it) }
    single { ContactsLogProvider(this, it) }
}

/**
 * Sends the host app's package name as the user id for log records.
 */
internal fun provideLoggingSDK(context: Context) : ContactsLog {
    val contactsLog = ContactsLog()
    contactsLog.initialize(context)
    contactsLog.setUserInfo(userId = context.packageName)
    return contactsLog
}

internal fun provideContactAPIs(
    retrofit: Retrofit
): ContactAPI {
    return retrofit.create(ContactAPI::class.java)
}

internal fun provideRetrofit(
    client: OkHttpClient,
    json: Json
): Retrofit {
    // Request and response bodies are converted as JSON using the given Json settings.
    val contentType = "application/json".toMediaType()
    return Retrofit.Builder()
        .baseUrl(DeviceConfigHelper.BASE_URL)
        .addConverterFactory(json.asConverterFactory(contentType))
        .client(client)
        .build()
}

internal fun provideDefaultOkhttpClient(httpLoggingInterceptor: HttpLoggingInterceptor): OkHttpClient {
    // Interceptors run in the order added, so each URL is rewritten through
    // DeviceConfigHelper.local before the logging interceptor sees it, and logs show the rewritten
    // URL.
    val okHttpClientBuilder = OkHttpClient.Builder()
        .addInterceptor { chain -> chain.proceed(chain.request().let { it.newBuilder().url(DeviceConfigHelper.local(it.url.toString())).build() }) }
        .addInterceptor(httpLoggingInterceptor)
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)

    // Pinning is applied only when a pinner is returned; with null, the client keeps OkHttp's
    // default certificate checks.
    TMOCertificatePinner.getPinner()?.let {
        okHttpClientBuilder.certificatePinner(it)
    }

    return okHttpClientBuilder.build()
}

internal fun provideJson(): Json {
    return Json {
        // Response fields with no matching property are skipped instead of failing decoding.
        ignoreUnknownKeys = true
    }
}

internal fun provideHttpLoggingInterceptor(): HttpLoggingInterceptor {
    val logger = HttpLoggingInterceptor.Logger { message ->
        // The replacement character shows up when the payload is not text
        if (message.contains("\uFFFD"))
            Logger.debug("OkHttp", "---Binary data----")
        else
            Logger.debug("OkHttp", message)
    }
    val interceptor = HttpLoggingInterceptor(logger)
    // BODY logs headers and full payloads, while BASIC logs only the request and response lines.
    interceptor.level = if (ContactsdkModule.logHttpBody) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.BASIC
    return interceptor
}
