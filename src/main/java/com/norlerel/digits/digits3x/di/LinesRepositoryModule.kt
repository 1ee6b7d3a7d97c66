/*
 * Gives Hilt one app-wide LinesRepository built over the shared database from DataBaseProvider.
 */
package com.norlerel.digits.digits3x.di

import android.content.Context
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class LinesRepositoryModule {

    /**
     * Singleton scope, so the first injection builds the repository and every later one reuses it.
     */
    @Singleton
    @Provides
    fun provideLinesRepository(
        @ApplicationContext appContext: Context
    ): LinesRepository = LinesRepository(DataBaseProvider.getInstance(appContext))
}
