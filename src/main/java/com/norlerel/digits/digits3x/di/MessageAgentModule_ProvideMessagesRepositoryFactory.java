/*
 * Supplies a MessageAgent through MessageAgentModule.provideMessagesRepository. That module method
 * takes no arguments, so the module instance is the factory's only state.
 */
package com.norlerel.digits.digits3x.di;

import com.norlerel.digits.messagingsdk.agent.MessageAgent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MessageAgentModule_ProvideMessagesRepositoryFactory implements Factory<MessageAgent> {
  private final MessageAgentModule module;

  public MessageAgentModule_ProvideMessagesRepositoryFactory(MessageAgentModule module) {
    this.module = module;
  }

  @Override
  public MessageAgent get() {
    return provideMessagesRepository(module);
  }

  public static MessageAgentModule_ProvideMessagesRepositoryFactory create(
      MessageAgentModule module) {
    return new MessageAgentModule_ProvideMessagesRepositoryFactory(module);
  }

  public static MessageAgent provideMessagesRepository(MessageAgentModule module) {
    // A null MessageAgent from the module triggers NullPointerException before injection.
    return Preconditions.checkNotNullFromProvides(module.provideMessagesRepository());
  }
}
