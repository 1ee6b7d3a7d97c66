/*
 * Gives Hilt one app-wide MessagesRepository built over the shared database from DataBaseProvider.
 */
package com.norlerel.digits.digits3x.di

import android.content.Context
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class MessagesRepositoryModule {

    /**
     * Singleton scope, so the repository is created once on first request and shared by all
     * consumers after that.
     */
    @Singleton
    @Provides
    fun provideMessagesRepository(
        @ApplicationContext appContext: Context
    ): MessagesRepository = MessagesRepository(DataBaseProvider.getInstance(appContext))
}
