/*
 * Provides coroutine plumbing under separate qualifiers: the app's own scope, a new detached
 * scope, and the IO dispatcher.
 */
package com.norlerel.digits.digits3x.di

import com.norlerel.digits.digits3x.App
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

@Module
@InstallIn(SingletonComponent::class)
class CoroutinesModule {

    @Provides
    @ApplicationScopeQualifier
    fun provideApplicationScope(): CoroutineScope {
        // Reads App.instance, so App must already exist when this is injected.
        return App.instance.applicationScope
    }

    @Provides
    @CoroutineScopeQualifier
    fun provideCoroutineScope(): CoroutineScope {
        // Unscoped, so each injection gets a new Job-backed scope with no dispatcher set; nothing
        // here cancels it.
        return CoroutineScope(Job())
    }

    @Provides
    @DispatcherIO
    fun provideDispatcherIO(): CoroutineDispatcher {
        return Dispatchers.IO
    }
}
