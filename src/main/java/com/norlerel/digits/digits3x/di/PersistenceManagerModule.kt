/*
 * Gives Hilt one app-wide PersistenceManager, which other modules here read for environment and
 * logging settings.
 */
package com.norlerel.digits.digits3x.di

import android.content.Context
import com.norlerel.digits.settingssdk.util.PersistenceManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object PersistenceManagerModule {

    /**
     * Built with the application context, once per app, and reused by every injection point.
     */
    @Singleton
    @Provides
    fun providePersistenceManager(
        @ApplicationContext appContext: Context
    ): PersistenceManager = PersistenceManager(appContext)

}
