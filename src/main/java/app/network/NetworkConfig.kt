package app.network

import app.addline.BeforeAddLineViewModel
import app.addline.LineManagementViewModel2
import app.api.DeviceApi
import app.api.DmsApi
import app.api.DmsLegacyApi
import app.common.SdkLogger
import app.lines.DeviceRepository
import app.lines.DmsAccountRepository
import app.lines.LineRepository
import app.prefs.AppConfig
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.UUID
import java.util.concurrent.TimeUnit

object NetworkConfig {

    val networkModule = module {

        single<Retrofit> {
            val interceptor = get<HostOverrideInterceptor>()
            val baseUrl = "http://api.example/".toHttpUrl()

            val client = OkHttpClient.Builder()
                .addInterceptor(headerInterceptor)
                .addInterceptor(interceptor)
                .addInterceptor(
                    HttpLoggingInterceptor(logger).apply {
                        level = HttpLoggingInterceptor.Level.BODY
                    }
                )
                .connectTimeout(40, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .writeTimeout(40, TimeUnit.SECONDS)
                .build()

            Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
        }

        single<DeviceApi> { get<Retrofit>().create(DeviceApi::class.java) }
        single<DmsLegacyApi> { get<Retrofit>().create(DmsLegacyApi::class.java) }
        single<DmsApi> { get<Retrofit>().create(DmsApi::class.java) }

        single<DmsAccountRepository> { DmsAccountRepository(get()) }

        single<LineRepository> { LineRepository(get()) }
        single<DeviceRepository> { DeviceRepository(get()) }
        single<AppConfig> { AuthOptions.configResolver.resolve() }
        single<HostOverrideInterceptor>(definition = InterceptorDefinition)
        factory<LineManagementViewModel2> {
            LineManagementViewModel2(get(), get())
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

    fun addCommonHeaders(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
            .addHeader("-Unique-Session-Number", DmsSession.uniqueSessionNumber)
            .addHeader("-X-Login-USN", DmsSession.uniqueSessionNumber)
            .addHeader("device_id", DmsSession.deviceId)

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
