package com.norlerel.digits.digits3x.di

import android.content.Context
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

@Module
class LinesRepositoryModule {

    /**
     * Single instance, built on the database obtained with the application context so no Activity
     * is retained.
     */
    @Singleton
    @Provides
    fun provideLinesRepository(
        @ApplicationContext appContext: Context
    ): LinesRepository = LinesRepository(DataBaseProvider.getInstance(appContext))
}
