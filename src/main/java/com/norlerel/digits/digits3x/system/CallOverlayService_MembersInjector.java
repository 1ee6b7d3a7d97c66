/*
 * Fills two fields of an existing CallOverlayService instead of constructing one, because the
 * service is created elsewhere. injectMembers gets a LinesRepository and a MessagesRepository from
 * its providers and writes them through the two static helpers. The helpers can also be called on
 * their own with explicit values.
 */
package com.norlerel.digits.digits3x.system;

import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.coresdk.database.repository.MessagesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CallOverlayService_MembersInjector implements MembersInjector<CallOverlayService> {
  private final Provider<LinesRepository> lineRepoProvider;

  private final Provider<MessagesRepository> messagesRepositoryProvider;

  public CallOverlayService_MembersInjector(Provider<LinesRepository> lineRepoProvider,
      Provider<MessagesRepository> messagesRepositoryProvider) {
    this.lineRepoProvider = lineRepoProvider;
    this.messagesRepositoryProvider = messagesRepositoryProvider;
  }

  public static MembersInjector<CallOverlayService> create(
      Provider<LinesRepository> lineRepoProvider,
      Provider<MessagesRepository> messagesRepositoryProvider) {
    return new CallOverlayService_MembersInjector(lineRepoProvider, messagesRepositoryProvider);
  }

  @Override
  public void injectMembers(CallOverlayService instance) {
    // lineRepo is assigned before messagesRepository. Neither assignment reads the other field, so
    // the order carries no dependency.
    injectLineRepo(instance, lineRepoProvider.get());
    injectMessagesRepository(instance, messagesRepositoryProvider.get());
  }

  public static void injectLineRepo(CallOverlayService instance, LinesRepository lineRepo) {
    // Assigns the field directly, so lineRepo must stay visible within this package; making it
    // private would break this line.
    instance.lineRepo = lineRepo;
  }

  public static void injectMessagesRepository(CallOverlayService instance,
      MessagesRepository messagesRepository) {
    // Same direct write as above, so messagesRepository also has to stay at least package-visible.
    instance.messagesRepository = messagesRepository;
  }
}
