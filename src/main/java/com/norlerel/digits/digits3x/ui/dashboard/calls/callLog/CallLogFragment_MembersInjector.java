/*
 * Fills the connectivityUtils field of a CallLogFragment. injectMembers takes one
 * ConnectivityUtils from the held provider and passes it to the static injectConnectivityUtils,
 * which assigns the field directly.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLog;

import com.norlerel.digits.digits3x.util.ConnectivityUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CallLogFragment_MembersInjector implements MembersInjector<CallLogFragment> {
  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  public CallLogFragment_MembersInjector(Provider<ConnectivityUtils> connectivityUtilsProvider) {
    this.connectivityUtilsProvider = connectivityUtilsProvider;
  }

  public static MembersInjector<CallLogFragment> create(
      Provider<ConnectivityUtils> connectivityUtilsProvider) {
    return new CallLogFragment_MembersInjector(connectivityUtilsProvider);
  }

  @Override
  public void injectMembers(CallLogFragment instance) {
    // Reads the provider once per injection, so each fragment receives whatever the binding
    // supplies at that time.
    injectConnectivityUtils(instance, connectivityUtilsProvider.get());
  }

  /**
   * Direct assignment requires the field to be non-private in CallLogFragment, and lets callers
   * set a value without a provider.
   */
  public static void injectConnectivityUtils(CallLogFragment instance,
      ConnectivityUtils connectivityUtils) {
    instance.connectivityUtils = connectivityUtils;
  }
}
