/*
 * Declares the Koin module that wires one shared Retrofit client to its API services,
 * repositories, preferences and view models. Requests pass through three interceptors in the order
 * they are added: common headers first, then HostOverrideInterceptor rewriting scheme, host and
 * port, then full-body logging into SdkLogger. Singles are built once, on first lookup, and view
 * models come fresh from factories.
 */
package app.network

import app.addline.BeforeAddLineViewModel
import app.addline.LineManagementViewModel
import app.api.DeviceApi
import app.api.DmsApi
import app.api.DmsLegacyApi
import app.common.SdkLogger
import app.lines.DeviceRepository
import app.lines.DmsAccountRepository
import app.lines.LineRepository
import app.prefs.AppConfig
import app.prefs.UserPreferences
import com.valsaro.environmentsdk.EnvironmentSdkImpl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.UUID
import java.util.concurrent.TimeUnit

object NetworkConfig {

    /**
     * The module block runs at once, but each definition lambda runs only on lookup, so the fields
     * declared below it are initialized by then.
     */
    val networkModule = module {

        single<Retrofit> {
            val interceptor = get<HostOverrideInterceptor>()
            val baseUrl = (System.getProperty(EnvironmentSdkImpl.BASE_URL_PROPERTY) ?: "http://api.example").plus("/").toHttpUrl()

            // Logging is added last, so it records the headers and the rewritten host that the
            // earlier interceptors produced.
            val client = OkHttpClient.Builder()
                .addInterceptor(headerInterceptor)
                .addInterceptor(interceptor)
                .addInterceptor(
                    HttpLoggingInterceptor(NetworkConfig.logger).apply {
                        level = HttpLoggingInterceptor.Level.BODY
                    }
                )
                .connectTimeout(40, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .writeTimeout(40, TimeUnit.SECONDS)
                .build()

            Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
                .client(client)
                .build()
        }

        single<DeviceApi> { get<Retrofit>().create(DeviceApi::class.java) }
        single<DmsLegacyApi> { get<Retrofit>().create(DmsLegacyApi::class.java) }
        single<DmsApi> { get<Retrofit>().create(DmsApi::class.java) }

        single<DmsAccountRepository> { DmsAccountRepository(get()) }

        single<LineRepository> { LineRepository(get(), get()) }
        single<DeviceRepository> { DeviceRepository(get()) }
        single<AppConfig> { UserPreferences(androidContext()) }
        // Listed after Retrofit, which uses it, but Koin resolves on demand, so declaration order
        // here does not matter.
        single<HostOverrideInterceptor>(definition = InterceptorDefinition)
        factory<LineManagementViewModel> {
            LineManagementViewModel(get(), get())
        }
        factory<BeforeAddLineViewModel> {
            BeforeAddLineViewModel(get(), get())
        }
    }

    val headerInterceptor = Interceptor(::addCommonHeaders)

    val logger = object : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            SdkLogger.log(this, message, "v")
        }
    }

    /**
     * addHeader appends, so a header with the same name already on the request stays alongside
     * these, and the session number goes out under two names.
     */
    fun addCommonHeaders(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
            .addHeader("-Unique-Session-Number", ApiConfig.uniqueSessionNumber)
            .addHeader("-X-Login-USN", ApiConfig.uniqueSessionNumber)
            .addHeader("device_id", ApiConfig.deviceId)

        // Generated on each call, so every request through the chain carries its own transaction
        // id.
        val transactionId = UUID.randomUUID().toString()

        return chain.proceed(
            requestBuilder
                .addHeader("transactionId", transactionId)
                .addHeader("client-type", "cDigits")
                .addHeader("workflow", "DMS-SDK")
                .build()
        )
    }
}
