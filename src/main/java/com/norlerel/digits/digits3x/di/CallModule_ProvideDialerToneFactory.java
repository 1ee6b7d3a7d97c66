/*
 * Supplies a DTMFTonePlayer through CallModule.INSTANCE.provideDialerTone, with the application
 * Context resolved on each get(). This is a different module method from provideDTMFTonePlayer,
 * though both return the same type.
 */
package com.norlerel.digits.digits3x.di;

import android.content.Context;

import com.norlerel.digits.digits3x.util.DTMFTonePlayer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CallModule_ProvideDialerToneFactory implements Factory<DTMFTonePlayer> {
  private final Provider<Context> appContextProvider;

  public CallModule_ProvideDialerToneFactory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public DTMFTonePlayer get() {
    return provideDialerTone(appContextProvider.get());
  }

  public static CallModule_ProvideDialerToneFactory create(Provider<Context> appContextProvider) {
    return new CallModule_ProvideDialerToneFactory(appContextProvider);
  }

  public static DTMFTonePlayer provideDialerTone(Context appContext) {
    // The module's result goes through Dagger's null check, so a null player fails here with
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(CallModule.INSTANCE.provideDialerTone(appContext));
  }
}
