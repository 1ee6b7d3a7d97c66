/*
 * Fills the connectivityUtils field of a ConversationsFragment. injectMembers takes a value from
 * the stored provider on every call and writes it through the static injectConnectivityUtils,
 * which can also be called directly with a ready value.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations;

import com.norlerel.digits.digits3x.util.ConnectivityUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConversationsFragment_MembersInjector implements MembersInjector<ConversationsFragment> {
  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  public ConversationsFragment_MembersInjector(
      Provider<ConnectivityUtils> connectivityUtilsProvider) {
    this.connectivityUtilsProvider = connectivityUtilsProvider;
  }

  public static MembersInjector<ConversationsFragment> create(
      Provider<ConnectivityUtils> connectivityUtilsProvider) {
    return new ConversationsFragment_MembersInjector(connectivityUtilsProvider);
  }

  @Override
  public void injectMembers(ConversationsFragment instance) {
    injectConnectivityUtils(instance, connectivityUtilsProvider.get());
  }

  public static void injectConnectivityUtils(ConversationsFragment instance,
      ConnectivityUtils connectivityUtils) {
    // This is a direct field write, so connectivityUtils must stay non-private within this package
    // for this to compile.
    instance.connectivityUtils = connectivityUtils;
  }
}
