/*
 * Builds NetworkCallbackManager for Dagger from ConnectivityUtils and the platform
 * ConnectivityManager. get resolves both providers and calls the constructor through newInstance.
 * create only stores the providers.
 */
package com.norlerel.digits.digits3x.util;

import android.net.ConnectivityManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkCallbackManager_Factory implements Factory<NetworkCallbackManager> {
  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  private final Provider<ConnectivityManager> connectivityMgrProvider;

  public NetworkCallbackManager_Factory(Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<ConnectivityManager> connectivityMgrProvider) {
    this.connectivityUtilsProvider = connectivityUtilsProvider;
    this.connectivityMgrProvider = connectivityMgrProvider;
  }

  @Override
  public NetworkCallbackManager get() {
    // ConnectivityUtils is resolved first, then ConnectivityManager. Each call returns a new
    // manager unless the binding that uses this factory is scoped.
    return newInstance(connectivityUtilsProvider.get(), connectivityMgrProvider.get());
  }

  public static NetworkCallbackManager_Factory create(
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<ConnectivityManager> connectivityMgrProvider) {
    return new NetworkCallbackManager_Factory(connectivityUtilsProvider, connectivityMgrProvider);
  }

  public static NetworkCallbackManager newInstance(ConnectivityUtils connectivityUtils,
      ConnectivityManager connectivityMgr) {
    return new NetworkCallbackManager(connectivityUtils, connectivityMgr);
  }
}
