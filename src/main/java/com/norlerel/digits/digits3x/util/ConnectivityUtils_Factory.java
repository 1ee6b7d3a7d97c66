/*
 * Creates ConnectivityUtils for Dagger from an Android Context, the platform ConnectivityManager
 * and a PersistenceManager. create only stores the three providers. get resolves them on every
 * call and passes the values to newInstance, which calls the constructor directly.
 */
package com.norlerel.digits.digits3x.util;

import android.content.Context;
import android.net.ConnectivityManager;

import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectivityUtils_Factory implements Factory<ConnectivityUtils> {
  private final Provider<Context> contextProvider;

  private final Provider<ConnectivityManager> connectivityMgrProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  public ConnectivityUtils_Factory(Provider<Context> contextProvider,
      Provider<ConnectivityManager> connectivityMgrProvider,
      Provider<PersistenceManager> persistenceManagerProvider) {
    this.contextProvider = contextProvider;
    this.connectivityMgrProvider = connectivityMgrProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
  }

  @Override
  public ConnectivityUtils get() {
    // Each call builds a separate ConnectivityUtils. Any sharing of one instance comes from how
    // the binding that uses this factory is scoped, not from this method.
    return newInstance(contextProvider.get(), connectivityMgrProvider.get(), persistenceManagerProvider.get());
  }

  public static ConnectivityUtils_Factory create(Provider<Context> contextProvider,
      Provider<ConnectivityManager> connectivityMgrProvider,
      Provider<PersistenceManager> persistenceManagerProvider) {
    return new ConnectivityUtils_Factory(contextProvider, connectivityMgrProvider, persistenceManagerProvider);
  }

  public static ConnectivityUtils newInstance(Context context,
      ConnectivityManager connectivityMgr, PersistenceManager persistenceManager) {
    // Arguments go through unchanged in constructor order, with no null checks here.
    return new ConnectivityUtils(context, connectivityMgr, persistenceManager);
  }
}
