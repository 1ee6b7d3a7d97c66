/*
 * Supplies a new SyncAgent each time a ViewModel requests one, since the binding has no scope.
 */
package com.norlerel.digits.digits3x.di

import com.norlerel.digits.syncsdk.agent.SyncAgent
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent

@Module
@InstallIn(ViewModelComponent::class)
class SyncAgentModule {

    @Provides
    fun provideSyncAgent(): SyncAgent {
        return SyncAgent()
    }
}
