/*
 * Assigns the two repository fields of an already constructed ConnectedCallViewModel.
 * injectMembers resolves both providers and delegates to the static setters.
 * ConnectedCallViewModel_Factory.get() also calls those setters directly after construction, so
 * both paths set the same fields in the same order.
 */
package com.norlerel.digits.digits3x.ui.calling.model;

import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.coresdk.database.repository.MessagesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConnectedCallViewModel_MembersInjector implements MembersInjector<ConnectedCallViewModel> {
  private final Provider<MessagesRepository> messagesRepositoryProvider;

  private final Provider<LinesRepository> linesRepositoryProvider;

  public ConnectedCallViewModel_MembersInjector(
      Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<LinesRepository> linesRepositoryProvider) {
    this.messagesRepositoryProvider = messagesRepositoryProvider;
    this.linesRepositoryProvider = linesRepositoryProvider;
  }

  public static MembersInjector<ConnectedCallViewModel> create(
      Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<LinesRepository> linesRepositoryProvider) {
    return new ConnectedCallViewModel_MembersInjector(messagesRepositoryProvider, linesRepositoryProvider);
  }

  @Override
  public void injectMembers(ConnectedCallViewModel instance) {
    // The messages repository is set before the lines repository. Each call resolves its provider
    // again, so repeated injection may assign new instances.
    injectMessagesRepository(instance, messagesRepositoryProvider.get());
    injectLinesRepository(instance, linesRepositoryProvider.get());
  }

  /**
   * Plain field assignment with no null check; passing null leaves the field null.
   */
  public static void injectMessagesRepository(ConnectedCallViewModel instance,
      MessagesRepository messagesRepository) {
    instance.messagesRepository = messagesRepository;
  }

  public static void injectLinesRepository(ConnectedCallViewModel instance,
      LinesRepository linesRepository) {
    instance.linesRepository = linesRepository;
  }
}
