/*
 * Supplies a new MessageAgent each time a ViewModel requests one, as the binding carries no scope.
 */
package com.norlerel.digits.digits3x.di

import com.norlerel.digits.messagingsdk.agent.MessageAgent
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent

@Module
@InstallIn(ViewModelComponent::class)
class MessageAgentModule {

    @Provides
    fun provideMessagesRepository(): MessageAgent =
        MessageAgent()
}
