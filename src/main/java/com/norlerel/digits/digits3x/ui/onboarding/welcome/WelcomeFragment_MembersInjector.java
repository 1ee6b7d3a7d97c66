/*
 * Injects a WelcomeFragment's PersistenceManager field from a provider that is held from
 * construction on. injectMembers asks the provider for an instance on each call and passes it to
 * the static setter. Other injectors can also call that setter to set this one field.
 */
package com.norlerel.digits.digits3x.ui.onboarding.welcome;

import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class WelcomeFragment_MembersInjector implements MembersInjector<WelcomeFragment> {
  private final Provider<PersistenceManager> mPersistenceManagerProvider;

  public WelcomeFragment_MembersInjector(
      Provider<PersistenceManager> mPersistenceManagerProvider) {
    this.mPersistenceManagerProvider = mPersistenceManagerProvider;
  }

  public static MembersInjector<WelcomeFragment> create(
      Provider<PersistenceManager> mPersistenceManagerProvider) {
    return new WelcomeFragment_MembersInjector(mPersistenceManagerProvider);
  }

  @Override
  public void injectMembers(WelcomeFragment instance) {
    // A fresh get() runs on each call, so whether fragments share one manager depends on the
    // provider's scope.
    injectMPersistenceManager(instance, mPersistenceManagerProvider.get());
  }

  public static void injectMPersistenceManager(WelcomeFragment instance,
      PersistenceManager mPersistenceManager) {
    instance.mPersistenceManager = mPersistenceManager;
  }
}
