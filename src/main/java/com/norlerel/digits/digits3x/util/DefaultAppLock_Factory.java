/*
 * Creates DefaultAppLock for Dagger from an Android Context and a PersistenceManager. get resolves
 * both providers on each call and builds a new instance through newInstance. create only wraps the
 * providers.
 */
package com.norlerel.digits.digits3x.util;

import android.content.Context;

import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultAppLock_Factory implements Factory<DefaultAppLock> {
  private final Provider<Context> contextProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  public DefaultAppLock_Factory(Provider<Context> contextProvider,
      Provider<PersistenceManager> persistenceManagerProvider) {
    this.contextProvider = contextProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
  }

  @Override
  public DefaultAppLock get() {
    // No caching here: two calls give two DefaultAppLock objects unless the binding that uses this
    // factory is scoped.
    return newInstance(contextProvider.get(), persistenceManagerProvider.get());
  }

  public static DefaultAppLock_Factory create(Provider<Context> contextProvider,
      Provider<PersistenceManager> persistenceManagerProvider) {
    return new DefaultAppLock_Factory(contextProvider, persistenceManagerProvider);
  }

  public static DefaultAppLock newInstance(Context context,
      PersistenceManager persistenceManager) {
    return new DefaultAppLock(context, persistenceManager);
  }
}
