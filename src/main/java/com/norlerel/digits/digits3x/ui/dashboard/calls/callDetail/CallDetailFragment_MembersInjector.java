/*
 * Fills the connectivityUtils field of a CallDetailFragment. injectMembers takes one
 * ConnectivityUtils from the held provider and passes it to the static injectConnectivityUtils,
 * which assigns the field directly.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail;

import com.norlerel.digits.digits3x.util.ConnectivityUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CallDetailFragment_MembersInjector implements MembersInjector<CallDetailFragment> {
  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  public CallDetailFragment_MembersInjector(
      Provider<ConnectivityUtils> connectivityUtilsProvider) {
    this.connectivityUtilsProvider = connectivityUtilsProvider;
  }

  public static MembersInjector<CallDetailFragment> create(
      Provider<ConnectivityUtils> connectivityUtilsProvider) {
    return new CallDetailFragment_MembersInjector(connectivityUtilsProvider);
  }

  @Override
  public void injectMembers(CallDetailFragment instance) {
    // Reads the provider once per injection, so each injected fragment gets whatever that binding
    // supplies at that moment.
    injectConnectivityUtils(instance, connectivityUtilsProvider.get());
  }

  /**
   * Assigns the field directly, so the field must not be private in CallDetailFragment, and
   * callers can set a value here without a provider.
   */
  public static void injectConnectivityUtils(CallDetailFragment instance,
      ConnectivityUtils connectivityUtils) {
    instance.connectivityUtils = connectivityUtils;
  }
}
