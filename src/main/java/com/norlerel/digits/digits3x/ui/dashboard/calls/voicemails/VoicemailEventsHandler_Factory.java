/*
 * Builds VoicemailEventsHandler instances from a notification manager provider and a
 * CoroutineScope provider. The providers are stored as given and asked for values only inside get,
 * the manager first and the scope second. get passes both results through newInstance to the
 * constructor, so every get call makes a new handler.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails;

import com.norlerel.digits.digits3x.util.DigitsNotificationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VoicemailEventsHandler_Factory implements Factory<VoicemailEventsHandler> {
  private final Provider<DigitsNotificationManager> mNotificationManagerProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  public VoicemailEventsHandler_Factory(
      Provider<DigitsNotificationManager> mNotificationManagerProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.mNotificationManagerProvider = mNotificationManagerProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public VoicemailEventsHandler get() {
    // If the manager provider throws, the scope provider is never asked and no handler is built.
    return newInstance(mNotificationManagerProvider.get(), applicationScopeProvider.get());
  }

  public static VoicemailEventsHandler_Factory create(
      Provider<DigitsNotificationManager> mNotificationManagerProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new VoicemailEventsHandler_Factory(mNotificationManagerProvider, applicationScopeProvider);
  }

  // Parameter order matches the VoicemailEventsHandler constructor, with the notification manager
  // first and the scope second. The constructor, create and get all follow this same order.
  public static VoicemailEventsHandler newInstance(
      DigitsNotificationManager mNotificationManager, CoroutineScope applicationScope) {
    return new VoicemailEventsHandler(mNotificationManager, applicationScope);
  }
}
