/*
 * Builds CallNotifier objects from four providers: a Context, an AudioManager, a Vibrator and a
 * PersistenceManager. get() pulls one value from each provider and passes them to newInstance,
 * which calls the CallNotifier constructor in that order. create wraps a set of providers in a new
 * factory.
 */
package com.norlerel.digits.digits3x.system;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CallNotifier_Factory implements Factory<CallNotifier> {
  private final Provider<Context> contextProvider;

  private final Provider<AudioManager> audioManagerProvider;

  private final Provider<Vibrator> vibratorProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  public CallNotifier_Factory(Provider<Context> contextProvider,
      Provider<AudioManager> audioManagerProvider, Provider<Vibrator> vibratorProvider,
      Provider<PersistenceManager> persistenceManagerProvider) {
    this.contextProvider = contextProvider;
    this.audioManagerProvider = audioManagerProvider;
    this.vibratorProvider = vibratorProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
  }

  @Override
  public CallNotifier get() {
    // Every call yields a new CallNotifier; the four providers are asked in declaration order each
    // time.
    return newInstance(contextProvider.get(), audioManagerProvider.get(), vibratorProvider.get(), persistenceManagerProvider.get());
  }

  public static CallNotifier_Factory create(Provider<Context> contextProvider,
      Provider<AudioManager> audioManagerProvider, Provider<Vibrator> vibratorProvider,
      Provider<PersistenceManager> persistenceManagerProvider) {
    return new CallNotifier_Factory(contextProvider, audioManagerProvider, vibratorProvider, persistenceManagerProvider);
  }

  public static CallNotifier newInstance(Context context, AudioManager audioManager,
      Vibrator vibrator, PersistenceManager persistenceManager) {
    return new CallNotifier(context, audioManager, vibrator, persistenceManager);
  }
}
