/*
 * Gives Hilt one app-wide DeviceConfigRepository built over the shared database from
 * DataBaseProvider.
 */
package com.norlerel.digits.digits3x.di

import android.content.Context
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class DeviceConfigRepositoryModule {
    /**
     * Singleton scope, so the repository is built on the first request and shared afterwards. It
     * takes the application context, so no Activity is held.
     */
    @Singleton
    @Provides
    fun provideDeviceConfigRepository(
        @ApplicationContext appContext: Context
    ): DeviceConfigRepository = DeviceConfigRepository(DataBaseProvider.getInstance(appContext))
}
