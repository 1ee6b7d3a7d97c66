/*
 * Sets the connectivityUtils field of a MissedFragment through Dagger's MembersInjector contract.
 * create wraps one provider, and each injectMembers call asks that provider for a value and hands
 * it to the static setter, which can also be called on its own.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.missed;

import com.norlerel.digits.digits3x.util.ConnectivityUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MissedFragment_MembersInjector implements MembersInjector<MissedFragment> {
  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  public MissedFragment_MembersInjector(Provider<ConnectivityUtils> connectivityUtilsProvider) {
    this.connectivityUtilsProvider = connectivityUtilsProvider;
  }

  public static MembersInjector<MissedFragment> create(
      Provider<ConnectivityUtils> connectivityUtilsProvider) {
    return new MissedFragment_MembersInjector(connectivityUtilsProvider);
  }

  @Override
  public void injectMembers(MissedFragment instance) {
    injectConnectivityUtils(instance, connectivityUtilsProvider.get());
  }

  public static void injectConnectivityUtils(MissedFragment instance,
      ConnectivityUtils connectivityUtils) {
    // The direct write requires connectivityUtils to be non-private in MissedFragment.
    instance.connectivityUtils = connectivityUtils;
  }
}
