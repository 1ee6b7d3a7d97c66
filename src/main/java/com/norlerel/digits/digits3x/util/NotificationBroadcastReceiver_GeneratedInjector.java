/*
 * Declares the Hilt injection method that fills a NotificationBroadcastReceiver's fields.
 */
package com.norlerel.digits.digits3x.util;

public interface NotificationBroadcastReceiver_GeneratedInjector {
  void injectNotificationBroadcastReceiver(
      NotificationBroadcastReceiver notificationBroadcastReceiver);
}
