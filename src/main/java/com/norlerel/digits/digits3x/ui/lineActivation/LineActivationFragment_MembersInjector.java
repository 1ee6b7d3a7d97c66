/*
 * Fills the dependency fields of a LineActivationFragment from seven providers, which are passed
 * in through create or the constructor and kept for the injector's lifetime. injectMembers asks
 * each provider for a value only when it is called, in field order, and hands the value to a
 * static setter that writes straight into the fragment's field. Because of that direct write,
 * those fields must stay visible to this package and must not be final. The static setters can
 * also be called on their own to set a single field.
 */
package com.norlerel.digits.digits3x.ui.lineActivation;

import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository;
import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.digits3x.domain.dmssdk.DMSSDKManager;
import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LineActivationFragment_MembersInjector implements MembersInjector<LineActivationFragment> {
  // Two providers of the same type feed two different fragment fields, and each is asked
  // separately, so the two fields hold one shared object only when the PersistenceManager binding
  // is scoped.
  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<PersistenceManager> mPersistenceManagerProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  private final Provider<RegistrationUiEventsHandler> regUiEventHandlerProvider;

  private final Provider<DeviceConfigRepository> deviceConfigProvider;

  private final Provider<LinesRepository> linesRepoProvider;

  private final Provider<DMSSDKManager> dmsSdkManagerProvider;

  public LineActivationFragment_MembersInjector(
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<PersistenceManager> mPersistenceManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<RegistrationUiEventsHandler> regUiEventHandlerProvider,
      Provider<DeviceConfigRepository> deviceConfigProvider,
      Provider<LinesRepository> linesRepoProvider,
      Provider<DMSSDKManager> dmsSdkManagerProvider) {
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.mPersistenceManagerProvider = mPersistenceManagerProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
    this.regUiEventHandlerProvider = regUiEventHandlerProvider;
    this.deviceConfigProvider = deviceConfigProvider;
    this.linesRepoProvider = linesRepoProvider;
    this.dmsSdkManagerProvider = dmsSdkManagerProvider;
  }

  // Builds a new injector on each call; the parameter order matches the constructor's and must
  // stay in step with it, since both PersistenceManager providers share a type and swapping them
  // would still compile.
  public static MembersInjector<LineActivationFragment> create(
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<PersistenceManager> mPersistenceManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<RegistrationUiEventsHandler> regUiEventHandlerProvider,
      Provider<DeviceConfigRepository> deviceConfigProvider,
      Provider<LinesRepository> linesRepoProvider,
      Provider<DMSSDKManager> dmsSdkManagerProvider) {
    return new LineActivationFragment_MembersInjector(persistenceManagerProvider, mPersistenceManagerProvider, connectivityUtilsProvider, regUiEventHandlerProvider, deviceConfigProvider, linesRepoProvider, dmsSdkManagerProvider);
  }

  // Values are fetched here rather than in the constructor, so an unscoped binding yields a fresh
  // object for each injected fragment; a provider that throws stops injection partway, leaving the
  // later fields unset.
  @Override
  public void injectMembers(LineActivationFragment instance) {
    injectPersistenceManager(instance, persistenceManagerProvider.get());
    injectMPersistenceManager(instance, mPersistenceManagerProvider.get());
    injectConnectivityUtils(instance, connectivityUtilsProvider.get());
    injectRegUiEventHandler(instance, regUiEventHandlerProvider.get());
    injectDeviceConfig(instance, deviceConfigProvider.get());
    injectLinesRepo(instance, linesRepoProvider.get());
    injectDmsSdkManager(instance, dmsSdkManagerProvider.get());
  }

  // Plain assignment with no null check, so passing null leaves the fragment's field null.
  public static void injectPersistenceManager(LineActivationFragment instance,
      PersistenceManager persistenceManager) {
    instance.persistenceManager = persistenceManager;
  }

  public static void injectMPersistenceManager(LineActivationFragment instance,
      PersistenceManager mPersistenceManager) {
    instance.mPersistenceManager = mPersistenceManager;
  }

  public static void injectConnectivityUtils(LineActivationFragment instance,
      ConnectivityUtils connectivityUtils) {
    instance.connectivityUtils = connectivityUtils;
  }

  public static void injectRegUiEventHandler(LineActivationFragment instance,
      RegistrationUiEventsHandler regUiEventHandler) {
    instance.regUiEventHandler = regUiEventHandler;
  }

  public static void injectDeviceConfig(LineActivationFragment instance,
      DeviceConfigRepository deviceConfig) {
    instance.deviceConfig = deviceConfig;
  }

  public static void injectLinesRepo(LineActivationFragment instance, LinesRepository linesRepo) {
    instance.linesRepo = linesRepo;
  }

  public static void injectDmsSdkManager(LineActivationFragment instance,
      DMSSDKManager dmsSdkManager) {
    instance.dmsSdkManager = dmsSdkManager;
  }
}
