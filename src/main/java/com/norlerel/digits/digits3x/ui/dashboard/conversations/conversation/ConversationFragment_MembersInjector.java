/*
 * Fills a ConversationFragment's notification manager and connectivity fields from two Dagger
 * providers held since construction. Each call to injectMembers takes one value from each provider
 * and hands it to a static setter, which writes the field directly. Those fields must therefore be
 * visible from this package.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation;

import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.digits3x.util.DigitsNotificationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConversationFragment_MembersInjector implements MembersInjector<ConversationFragment> {
  private final Provider<DigitsNotificationManager> mNotificationManagerProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  public ConversationFragment_MembersInjector(
      Provider<DigitsNotificationManager> mNotificationManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider) {
    this.mNotificationManagerProvider = mNotificationManagerProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
  }

  public static MembersInjector<ConversationFragment> create(
      Provider<DigitsNotificationManager> mNotificationManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider) {
    return new ConversationFragment_MembersInjector(mNotificationManagerProvider, connectivityUtilsProvider);
  }

  @Override
  public void injectMembers(ConversationFragment instance) {
    // Both provider get calls run on every injection, so whether two fragments share one manager
    // depends on the provider's scope, not on this class.
    injectMNotificationManager(instance, mNotificationManagerProvider.get());
    injectConnectivityUtils(instance, connectivityUtilsProvider.get());
  }

  /**
   * This setter is static so a component can set the field without building an injector; it stores
   * a null argument as it is.
   */
  public static void injectMNotificationManager(ConversationFragment instance,
      DigitsNotificationManager mNotificationManager) {
    instance.mNotificationManager = mNotificationManager;
  }

  public static void injectConnectivityUtils(ConversationFragment instance,
      ConnectivityUtils connectivityUtils) {
    instance.connectivityUtils = connectivityUtils;
  }
}
