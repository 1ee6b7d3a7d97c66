/*
 * Exposes three Kotlin objects, PermissionUtil, MigrationManager and RegistrationAgent, as
 * injectable types so classes can receive them through their constructors.
 */
package com.norlerel.digits.digits3x.di

import com.norlerel.digits.coresdk.RegistrationAgent
import com.norlerel.digits.coresdk.migration.MigrationManager
import com.norlerel.digits.digits3x.permissions.PermissionUtil
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class SingletonModule {

    /**
     * Returns the object itself. Singleton scope changes nothing here, since an object already has
     * exactly one instance.
     */
    @Singleton
    @Provides
    fun providePermissionUtil(): PermissionUtil {
        return PermissionUtil
    }

    @Singleton
    @Provides
    fun provideMigrationManager(): MigrationManager {
        return MigrationManager
    }

    @Singleton
    @Provides
    fun provideRegistrationAgent(): RegistrationAgent {
        return RegistrationAgent
    }
}
