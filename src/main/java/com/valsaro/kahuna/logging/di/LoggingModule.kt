/*
 * Builds and registers a private Koin application that supplies the logging stack. It provides an
 * OkHttp client with a logging interceptor and optional certificate pinning, a Retrofit API backed
 * by Gson, preferences, a Room database, a config helper and WorkManager. init must run before
 * anything resolves through LoggingKoinContext, because it sets that lateinit app. Retrofit reads
 * its base URL from the device config once, when the singleton is first resolved, and falls back
 * to the production URL.
 */
package com.valsaro.kahuna.logging.di

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication
import android.util.Log
import androidx.room.Room
import androidx.work.WorkManager
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.valsaro.kahuna.logging.Environment
import com.valsaro.kahuna.logging.LoggingAgent
import com.valsaro.kahuna.logging.LoggingApi
import com.valsaro.kahuna.logging.LoggingDatabase
import com.valsaro.kahuna.logging.data.DeviceConfigHelper
import com.valsaro.kahuna.logging.data.prefs.LoggingPreferences
import com.valsaro.kahuna.logging.util.TMOCertificatePinner
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object LoggingModule {

    @JvmStatic
    internal var instance: KoinApplication? = null

    /**
     * A test app always replaces the current instance. Otherwise a local app is created only on
     * the first call, and later calls reuse it and ignore their context.
     */
    internal fun init(context: Context, testKoinApplication: KoinApplication? = null) {
        if (testKoinApplication != null) {
            instance = testKoinApplication
        }
        if (instance == null) {
            instance = startLocalKoin(context)
        }
        instance?.let {
            LoggingKoinContext.loggingKoinApp = it
        }
    }

    private fun startLocalKoin(context: Context) = koinApplication {
        androidContext(context)
        modules(loggingModule)
    }
}

/**
 * Because createdAtStart is false, each single is built on its first get and then reused.
 */
val loggingModule = module(createdAtStart = false) {
    single { provideHttpLoggingInterceptor() }
    single { provideGson() }
    single { provideDefaultOkhttpClient(get()) }
    // Each get() resolves the client, Gson and DeviceConfigHelper by parameter type.
    single { provideRetrofit(get(), get(), get()) }
    single { provideLogApi(get()) }
    single { LoggingPreferences(androidContext()) }
    single { provideDatabase(get()) }
    single { DeviceConfigHelper(androidContext()) }
    single { provideWorkManager(get()) }
}

/**
 * Uses the application context and names the database file logging_db.
 */
fun provideDatabase(context: Context): LoggingDatabase = Room.databaseBuilder(
    context.applicationContext,
    LoggingDatabase::class.java,
    "logging_db"
).build()

fun provideLogApi(retrofit: Retrofit): LoggingApi = retrofit.create(LoggingApi::class.java)

fun provideRetrofit(
    client: OkHttpClient,
    converter: Gson,
    deviceConfigHelper: DeviceConfigHelper
): Retrofit =
    Retrofit.Builder()
        .baseUrl(deviceConfigHelper.getString("url") ?: Environment.PROD.baseUrl)
        .addConverterFactory(GsonConverterFactory.create(converter))
        .client(client)
        .build()

fun provideWorkManager(context: Context): WorkManager {
    return WorkManager.getInstance(context)
}

/**
 * Lenient mode accepts loosely formed JSON. The naming policy maps a field named errorMsg to
 * error_msg.
 */
fun provideGson(): Gson = GsonBuilder().setLenient()
    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
    .create()

fun provideDefaultOkhttpClient(interceptor: HttpLoggingInterceptor): OkHttpClient {

    val builder = OkHttpClient.Builder()
        .addInterceptor(interceptor)
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)

    // Pinning is set only when getPinner returns a non-null pinner.
    TMOCertificatePinner.getPinner()?.let {
        builder.certificatePinner(it)
    }

    return builder.build()
}

fun provideHttpLoggingInterceptor(): HttpLoggingInterceptor =
    HttpLoggingInterceptor { Log.d("OkHttp", it) }.apply {
        // The level is fixed when this singleton is created, so a later change to enableLogs has
        // no effect on it.
        level = if (LoggingAgent.enableLogs()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
    }
