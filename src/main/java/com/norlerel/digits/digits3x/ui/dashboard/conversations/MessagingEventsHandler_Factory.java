/*
 * Builds MessagingEventsHandler objects from an Android Context, a DigitsNotificationManager and a
 * messages repository. get draws one value from each stored provider per call and passes them in
 * that order to newInstance, which calls the constructor. create and the public constructor are
 * interchangeable ways to make the factory.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations;

import android.content.Context;

import com.norlerel.digits.coresdk.database.repository.MessagesRepository;
import com.norlerel.digits.digits3x.util.DigitsNotificationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessagingEventsHandler_Factory implements Factory<MessagingEventsHandler> {
  private final Provider<Context> contextProvider;

  private final Provider<DigitsNotificationManager> mNotificationManagerProvider;

  private final Provider<MessagesRepository> messagesRepositoryProvider;

  public MessagingEventsHandler_Factory(Provider<Context> contextProvider,
      Provider<DigitsNotificationManager> mNotificationManagerProvider,
      Provider<MessagesRepository> messagesRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.mNotificationManagerProvider = mNotificationManagerProvider;
    this.messagesRepositoryProvider = messagesRepositoryProvider;
  }

  @Override
  public MessagingEventsHandler get() {
    // Every call builds a new MessagingEventsHandler, since newInstance always invokes the
    // constructor and this factory keeps no instance of its own.
    return newInstance(contextProvider.get(), mNotificationManagerProvider.get(), messagesRepositoryProvider.get());
  }

  public static MessagingEventsHandler_Factory create(Provider<Context> contextProvider,
      Provider<DigitsNotificationManager> mNotificationManagerProvider,
      Provider<MessagesRepository> messagesRepositoryProvider) {
    return new MessagingEventsHandler_Factory(contextProvider, mNotificationManagerProvider, messagesRepositoryProvider);
  }

  /**
   * This takes plain values, so a caller that already holds a Context and both collaborators can
   * skip the providers entirely.
   */
  public static MessagingEventsHandler newInstance(Context context,
      DigitsNotificationManager mNotificationManager, MessagesRepository messagesRepository) {
    return new MessagingEventsHandler(context, mNotificationManager, messagesRepository);
  }
}
