/*
 * Binds four platform services into the Hilt singleton graph, each fetched from the application
 * context by the class-keyed getSystemService lookup. The methods carry no scope annotation, so
 * every injection runs its own lookup rather than sharing one instance.
 */
package com.norlerel.digits.digits3x.di

import android.content.Context
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Vibrator
import android.telephony.TelephonyManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

/**
 * The platform services that injected classes take as nullable constructor parameters
 * (CallNotifier, ConnectivityUtils, NetworkCallbackManager, EUISDKLoginImpl), looked up on the
 * application context.
 */
@Module
@InstallIn(SingletonComponent::class)
object SystemServicesModule {

    /**
     * getSystemService(Class) returns null when the platform offers no service of that class,
     * which is why every return type here is nullable and consumers must handle null.
     */
    @Provides
    fun provideAudioManager(@ApplicationContext context: Context): AudioManager? =
        context.getSystemService(AudioManager::class.java)

    @Provides
    fun provideVibrator(@ApplicationContext context: Context): Vibrator? =
        context.getSystemService(Vibrator::class.java)

    @Provides
    fun provideConnectivityManager(@ApplicationContext context: Context): ConnectivityManager? =
        context.getSystemService(ConnectivityManager::class.java)

    @Provides
    fun provideTelephonyManager(@ApplicationContext context: Context): TelephonyManager? =
        context.getSystemService(TelephonyManager::class.java)
}
