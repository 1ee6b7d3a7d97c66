package com.norlerel.digits.digits3x.di

import com.norlerel.digits.syncsdk.agent.SyncAgent
import dagger.Module
import dagger.Provides

@Module
class SyncAgentModule {

    /**
     * Not scoped, so a new SyncAgent is constructed for each injection.
     */
    @Provides
    fun provideSyncAgent(): SyncAgent {
        return SyncAgent()
    }
}
