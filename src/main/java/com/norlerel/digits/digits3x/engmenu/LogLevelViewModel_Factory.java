/*
 * Builds LogLevelViewModel from a single persistence-manager provider. get reads the provider on
 * every call and forwards its value to the constructor through newInstance, so each get returns a
 * new view model. The constructor and create only store the provider.
 */
package com.norlerel.digits.digits3x.engmenu;

import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LogLevelViewModel_Factory implements Factory<LogLevelViewModel> {
  private final Provider<PersistenceManager> persistenceManagerProvider;

  public LogLevelViewModel_Factory(Provider<PersistenceManager> persistenceManagerProvider) {
    this.persistenceManagerProvider = persistenceManagerProvider;
  }

  @Override
  public LogLevelViewModel get() {
    return newInstance(persistenceManagerProvider.get());
  }

  public static LogLevelViewModel_Factory create(
      Provider<PersistenceManager> persistenceManagerProvider) {
    return new LogLevelViewModel_Factory(persistenceManagerProvider);
  }

  public static LogLevelViewModel newInstance(PersistenceManager persistenceManager) {
    return new LogLevelViewModel(persistenceManager);
  }
}
