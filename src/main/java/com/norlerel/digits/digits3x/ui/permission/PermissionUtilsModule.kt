/*
 * Hilt module that supplies a single app-wide PermissionUtils, built from the PersistenceManager
 * and the application context, which is then injected into the request fragment's permissionUtils
 * field.
 */
package com.norlerel.digits.digits3x.ui.permission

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
object PermissionUtilsModule {
    @Provides
    @Singleton
    fun providePermissionUtils(persistenceManager: PersistenceManager, @ApplicationContext appContext: Context) =
        PermissionUtils(
            persistenceManager,
            appContext
        )
}
