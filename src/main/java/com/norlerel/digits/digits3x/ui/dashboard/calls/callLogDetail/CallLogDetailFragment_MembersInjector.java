/*
 * Sets the connectivityUtils field of a CallLogDetailFragment through Dagger's MembersInjector
 * contract. create wraps one provider in an injector, and each injectMembers call asks that
 * provider for a value and passes it to the static setter, which other code can also call
 * directly.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLogDetail;

import com.norlerel.digits.digits3x.util.ConnectivityUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CallLogDetailFragment_MembersInjector implements MembersInjector<CallLogDetailFragment> {
  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  public CallLogDetailFragment_MembersInjector(Provider<ConnectivityUtils> connectivityUtilsProvider) {
    this.connectivityUtilsProvider = connectivityUtilsProvider;
  }

  public static MembersInjector<CallLogDetailFragment> create(
      Provider<ConnectivityUtils> connectivityUtilsProvider) {
    return new CallLogDetailFragment_MembersInjector(connectivityUtilsProvider);
  }

  @Override
  public void injectMembers(CallLogDetailFragment instance) {
    injectConnectivityUtils(instance, connectivityUtilsProvider.get());
  }

  public static void injectConnectivityUtils(CallLogDetailFragment instance,
      ConnectivityUtils connectivityUtils) {
    // Writes the field directly, so connectivityUtils must not be private in
    // CallLogDetailFragment.
    instance.connectivityUtils = connectivityUtils;
  }
}
