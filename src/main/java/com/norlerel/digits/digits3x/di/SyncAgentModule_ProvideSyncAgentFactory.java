/*
 * Supplies a SyncAgent from SyncAgentModule.provideSyncAgent. It holds only the module and calls
 * it with no arguments on each get().
 */
package com.norlerel.digits.digits3x.di;

import com.norlerel.digits.syncsdk.agent.SyncAgent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncAgentModule_ProvideSyncAgentFactory implements Factory<SyncAgent> {
  private final SyncAgentModule module;

  public SyncAgentModule_ProvideSyncAgentFactory(SyncAgentModule module) {
    this.module = module;
  }

  @Override
  public SyncAgent get() {
    return provideSyncAgent(module);
  }

  public static SyncAgentModule_ProvideSyncAgentFactory create(SyncAgentModule module) {
    return new SyncAgentModule_ProvideSyncAgentFactory(module);
  }

  public static SyncAgent provideSyncAgent(SyncAgentModule module) {
    // A null result from the module throws NullPointerException before injection.
    return Preconditions.checkNotNullFromProvides(module.provideSyncAgent());
  }
}
