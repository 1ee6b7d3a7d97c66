package com.norlerel.digits.digits3x.di

import com.norlerel.digits.digits3x.App
import dagger.Module
import dagger.Provides
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

@Module
class CoroutinesModule {

    @Provides
    fun provideApplicationScope(): CoroutineScope {
        return App.instance.applicationScope
    }

    @Provides
    fun provideCoroutineScope(): CoroutineScope {
        // Not scoped, so each injection gets its own new Job; with no dispatcher set, launches run
        // on Dispatchers.Default.
        return CoroutineScope(Job())
    }

    @Provides
    @DispatcherIO
    fun provideDispatcherIO(): CoroutineDispatcher {
        return Dispatchers.IO
    }
}
