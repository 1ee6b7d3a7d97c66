package com.valsaro.android.sdk.vvm.di

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.work.WorkManager
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.valsaro.android.sdk.vvm.VoicemailAPI
import com.valsaro.android.sdk.vvm.VoicemailManager
import com.valsaro.android.sdk.vvm.VoicemailManagerImpl
import com.valsaro.android.sdk.vvm.util.DeviceConfigHelper
import com.valsaro.android.sdk.vvm.util.VVMLog
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * The voicemail service client and the SDK's platform services. The Retrofit client is built once,
 * on first use, from the base URL that VoicemailSdk.initialize chose.
 */
internal val vvmModule = module {
    single<VoicemailManager> { VoicemailManagerImpl(androidContext()) }
    single { VVMLog() }
    single {
        OkHttpClient.Builder()
            // The setting "stub.server.url" is read for every request too, so the one shared
            // client follows a setting that changed after it was built.
            .addInterceptor { chain ->
                val url = chain.request().url.toString()
                val local = System.getProperty("stub.server.url")?.let { url.replaceFirst(Regex("^https?://[^/]+"), it.trimEnd('/')) } ?: url
                chain.proceed(chain.request().newBuilder().url(local).build())
            }
            .addInterceptor(HttpLoggingInterceptor { get<VVMLog>().debug("OkHttp", it) }.apply {
                level = HttpLoggingInterceptor.Level.BASIC
            })
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
    }
    single {
        Retrofit.Builder()
            .baseUrl(DeviceConfigHelper.BASE_URL)
            .addConverterFactory(Json { ignoreUnknownKeys = true }.asConverterFactory("application/json".toMediaType()))
            .client(get())
            .build()
            .create(VoicemailAPI::class.java)
    }
    single { PreferenceDataStoreFactory.create { androidContext().preferencesDataStoreFile("voicemail_sdk_pref") } }
    single { WorkManager.getInstance(androidContext()) }
}
