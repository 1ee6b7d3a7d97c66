/*
 * Builds VoicemailsViewModel instances from five providers: the messages repository, the
 * Application, the connectivity utilities, the sync agent and the voicemail repository. The
 * constructor and create only store the providers. Each get call asks all five for values and
 * passes them through newInstance to the view model constructor, so every call makes a new view
 * model. Callers that already hold resolved values can use newInstance directly.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails;

import android.app.Application;

import com.norlerel.digits.coresdk.database.repository.MessagesRepository;
import com.norlerel.digits.coresdk.voicemail.VoicemailRepository;
import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.syncsdk.agent.SyncAgent;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VoicemailsViewModel_Factory implements Factory<VoicemailsViewModel> {
  private final Provider<MessagesRepository> messagesRepositoryProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  private final Provider<SyncAgent> syncAgentProvider;

  private final Provider<VoicemailRepository> voicemailRepositoryProvider;

  public VoicemailsViewModel_Factory(Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<Application> applicationProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<SyncAgent> syncAgentProvider,
      Provider<VoicemailRepository> voicemailRepositoryProvider) {
    this.messagesRepositoryProvider = messagesRepositoryProvider;
    this.applicationProvider = applicationProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
    this.syncAgentProvider = syncAgentProvider;
    this.voicemailRepositoryProvider = voicemailRepositoryProvider;
  }

  @Override
  public VoicemailsViewModel get() {
    // The providers are read left to right in constructor order. One that throws stops the call
    // before any view model is built, and the values from earlier providers are dropped.
    return newInstance(messagesRepositoryProvider.get(), applicationProvider.get(), connectivityUtilsProvider.get(), syncAgentProvider.get(), voicemailRepositoryProvider.get());
  }

  public static VoicemailsViewModel_Factory create(
      Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<Application> applicationProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<SyncAgent> syncAgentProvider,
      Provider<VoicemailRepository> voicemailRepositoryProvider) {
    return new VoicemailsViewModel_Factory(messagesRepositoryProvider, applicationProvider, connectivityUtilsProvider, syncAgentProvider, voicemailRepositoryProvider);
  }

  // Argument order mirrors the VoicemailsViewModel constructor. A change to that constructor must
  // be copied here, in get and in create, or this class stops compiling.
  public static VoicemailsViewModel newInstance(MessagesRepository messagesRepository,
      Application application, ConnectivityUtils connectivityUtils, SyncAgent syncAgent,
      VoicemailRepository voicemailRepository) {
    return new VoicemailsViewModel(messagesRepository, application, connectivityUtils, syncAgent, voicemailRepository);
  }
}
