/*
 * Supplies a DTMFTonePlayer by calling provideDTMFTonePlayer on CallModule.INSTANCE with the
 * application Context. The module is reached through that static field, so the factory stores only
 * the Context provider.
 */
package com.norlerel.digits.digits3x.di;

import android.content.Context;

import com.norlerel.digits.digits3x.util.DTMFTonePlayer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CallModule_ProvideDTMFTonePlayerFactory implements Factory<DTMFTonePlayer> {
  private final Provider<Context> appContextProvider;

  public CallModule_ProvideDTMFTonePlayerFactory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public DTMFTonePlayer get() {
    // Each get() resolves the Context and calls the module again, because this class keeps no
    // cached player.
    return provideDTMFTonePlayer(appContextProvider.get());
  }

  public static CallModule_ProvideDTMFTonePlayerFactory create(
      Provider<Context> appContextProvider) {
    return new CallModule_ProvideDTMFTonePlayerFactory(appContextProvider);
  }

  public static DTMFTonePlayer provideDTMFTonePlayer(Context appContext) {
    return Preconditions.checkNotNullFromProvides(CallModule.INSTANCE.provideDTMFTonePlayer(appContext));
  }
}
