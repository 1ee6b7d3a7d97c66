/*
 * Builds CallDetailViewModel instances for Dagger from three providers: voicemail, messages and
 * lines repositories. Each get() asks every provider for a value and forwards the results to
 * newInstance, which calls the constructor. create wraps providers into a new factory. newInstance
 * lets code that already holds the repositories build the view model directly.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail;

import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.coresdk.database.repository.MessagesRepository;
import com.norlerel.digits.coresdk.voicemail.VoicemailRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CallDetailViewModel_Factory implements Factory<CallDetailViewModel> {
  private final Provider<VoicemailRepository> voicemailRepositoryProvider;

  private final Provider<MessagesRepository> messagesRepositoryProvider;

  private final Provider<LinesRepository> linesRepositoryProvider;

  public CallDetailViewModel_Factory(Provider<VoicemailRepository> voicemailRepositoryProvider,
      Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<LinesRepository> linesRepositoryProvider) {
    this.voicemailRepositoryProvider = voicemailRepositoryProvider;
    this.messagesRepositoryProvider = messagesRepositoryProvider;
    this.linesRepositoryProvider = linesRepositoryProvider;
  }

  @Override
  public CallDetailViewModel get() {
    // Providers are read in constructor order: voicemail, then messages, then lines. Whether a
    // repository is shared or new depends on its binding elsewhere.
    return newInstance(voicemailRepositoryProvider.get(), messagesRepositoryProvider.get(), linesRepositoryProvider.get());
  }

  public static CallDetailViewModel_Factory create(
      Provider<VoicemailRepository> voicemailRepositoryProvider,
      Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<LinesRepository> linesRepositoryProvider) {
    return new CallDetailViewModel_Factory(voicemailRepositoryProvider, messagesRepositoryProvider, linesRepositoryProvider);
  }

  /**
   * Argument order must match the CallDetailViewModel constructor, since values pass through
   * positionally.
   */
  public static CallDetailViewModel newInstance(VoicemailRepository voicemailRepository,
      MessagesRepository messagesRepository, LinesRepository linesRepository) {
    return new CallDetailViewModel(voicemailRepository, messagesRepository, linesRepository);
  }
}
