/*
 * Gives Hilt one app-wide CallLogRepository built over the shared database instance from
 * DataBaseProvider.
 */
package com.norlerel.digits.digits3x.di

import android.content.Context
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.repository.CallLogRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class CallLogRepositoryModule {

    /**
     * Singleton scope in SingletonComponent means the repository is built on first injection and
     * the same object goes to every later consumer.
     */
    @Singleton
    @Provides
    fun provideCallLogRepository(@ApplicationContext appContext: Context): CallLogRepository =
        CallLogRepository(DataBaseProvider.getInstance(appContext))
}
