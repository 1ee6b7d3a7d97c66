/*
 * Fills three fields of a NineOneOneWebViewFragment from Dagger providers. The constructor or
 * create keeps one provider per field; injectMembers then calls get on each and writes the values
 * through static setters in the order registration UI event handler, device config repository,
 * persistence manager. Each setter can also be called alone, which lets a caller set one field
 * without providers.
 */
package com.norlerel.digits.digits3x.ui.settings.fragment;

import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository;
import com.norlerel.digits.digits3x.ui.lineActivation.RegistrationUiEventsHandler;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NineOneOneWebViewFragment_MembersInjector implements MembersInjector<NineOneOneWebViewFragment> {
  private final Provider<RegistrationUiEventsHandler> regUiEventHandlerProvider;

  private final Provider<DeviceConfigRepository> deviceConfigProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  public NineOneOneWebViewFragment_MembersInjector(
      Provider<RegistrationUiEventsHandler> regUiEventHandlerProvider,
      Provider<DeviceConfigRepository> deviceConfigProvider,
      Provider<PersistenceManager> persistenceManagerProvider) {
    this.regUiEventHandlerProvider = regUiEventHandlerProvider;
    this.deviceConfigProvider = deviceConfigProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
  }

  public static MembersInjector<NineOneOneWebViewFragment> create(
      Provider<RegistrationUiEventsHandler> regUiEventHandlerProvider,
      Provider<DeviceConfigRepository> deviceConfigProvider,
      Provider<PersistenceManager> persistenceManagerProvider) {
    // Static entry point equal to the constructor, returning the MembersInjector interface type.
    return new NineOneOneWebViewFragment_MembersInjector(regUiEventHandlerProvider, deviceConfigProvider, persistenceManagerProvider);
  }

  @Override
  public void injectMembers(NineOneOneWebViewFragment instance) {
    // Each injection asks every provider afresh, so whether separate fragments share objects
    // depends on the providers' scopes.
    injectRegUiEventHandler(instance, regUiEventHandlerProvider.get());
    injectDeviceConfig(instance, deviceConfigProvider.get());
    injectPersistenceManager(instance, persistenceManagerProvider.get());
  }

  public static void injectRegUiEventHandler(NineOneOneWebViewFragment instance,
      RegistrationUiEventsHandler regUiEventHandler) {
    instance.regUiEventHandler = regUiEventHandler;
  }

  public static void injectDeviceConfig(NineOneOneWebViewFragment instance,
      DeviceConfigRepository deviceConfig) {
    // Direct field write with no null check; the fragment's field must be visible from this
    // package.
    instance.deviceConfig = deviceConfig;
  }

  public static void injectPersistenceManager(NineOneOneWebViewFragment instance,
      PersistenceManager persistenceManager) {
    instance.persistenceManager = persistenceManager;
  }
}
