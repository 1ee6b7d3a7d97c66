/*
 * Supplies a NetworkCallbackManager by giving NetworkManagerModule a ConnectivityUtils and the
 * Android ConnectivityManager. Both arrive as providers and are resolved in that order whenever
 * get() runs. The static provideNetworkManager then passes them to the module and null-checks the
 * result.
 */
package com.norlerel.digits.digits3x.di;

import android.net.ConnectivityManager;

import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.digits3x.util.NetworkCallbackManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkManagerModule_ProvideNetworkManagerFactory implements Factory<NetworkCallbackManager> {
  private final NetworkManagerModule module;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  /**
   * The platform connectivity service comes in through its own binding rather than being looked up
   * in this class.
   */
  private final Provider<ConnectivityManager> connectivityMgrProvider;

  public NetworkManagerModule_ProvideNetworkManagerFactory(NetworkManagerModule module,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<ConnectivityManager> connectivityMgrProvider) {
    this.module = module;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
    this.connectivityMgrProvider = connectivityMgrProvider;
  }

  @Override
  public NetworkCallbackManager get() {
    // Every call resolves both providers and asks the module again, so this class holds no manager
    // between calls.
    return provideNetworkManager(module, connectivityUtilsProvider.get(), connectivityMgrProvider.get());
  }

  public static NetworkManagerModule_ProvideNetworkManagerFactory create(
      NetworkManagerModule module, Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<ConnectivityManager> connectivityMgrProvider) {
    return new NetworkManagerModule_ProvideNetworkManagerFactory(module, connectivityUtilsProvider, connectivityMgrProvider);
  }

  public static NetworkCallbackManager provideNetworkManager(NetworkManagerModule module,
      ConnectivityUtils connectivityUtils, ConnectivityManager connectivityMgr) {
    // A null manager from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideNetworkManager(connectivityUtils, connectivityMgr));
  }
}
