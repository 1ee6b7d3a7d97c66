/*
 * Fills the two injectable fields of a NotificationBroadcastReceiver: a DigitsNotificationManager
 * and a CallNotifier. injectMembers resolves both providers and assigns the results through static
 * methods that write the fields directly. Those methods can also be called separately.
 */
package com.norlerel.digits.digits3x.util;

import com.norlerel.digits.digits3x.system.CallNotifier;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationBroadcastReceiver_MembersInjector implements MembersInjector<NotificationBroadcastReceiver> {
  private final Provider<DigitsNotificationManager> mNotificationManagerProvider;

  private final Provider<CallNotifier> notifierProvider;

  public NotificationBroadcastReceiver_MembersInjector(
      Provider<DigitsNotificationManager> mNotificationManagerProvider,
      Provider<CallNotifier> notifierProvider) {
    this.mNotificationManagerProvider = mNotificationManagerProvider;
    this.notifierProvider = notifierProvider;
  }

  public static MembersInjector<NotificationBroadcastReceiver> create(
      Provider<DigitsNotificationManager> mNotificationManagerProvider,
      Provider<CallNotifier> notifierProvider) {
    return new NotificationBroadcastReceiver_MembersInjector(mNotificationManagerProvider, notifierProvider);
  }

  @Override
  public void injectMembers(NotificationBroadcastReceiver instance) {
    // The notification manager is set before the notifier. If the notifier provider throws, the
    // manager field is already assigned.
    injectMNotificationManager(instance, mNotificationManagerProvider.get());
    injectNotifier(instance, notifierProvider.get());
  }

  public static void injectMNotificationManager(NotificationBroadcastReceiver instance,
      DigitsNotificationManager mNotificationManager) {
    // A direct field write, so mNotificationManager must not be private in the receiver. A second
    // injection replaces the earlier value.
    instance.mNotificationManager = mNotificationManager;
  }

  public static void injectNotifier(NotificationBroadcastReceiver instance,
      CallNotifier notifier) {
    instance.notifier = notifier;
  }
}
