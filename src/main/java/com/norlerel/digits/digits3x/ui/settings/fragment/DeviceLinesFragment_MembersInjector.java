/*
 * Fills two fields of a DeviceLinesFragment from Dagger providers. The constructor or create
 * stores one provider per field, and injectMembers calls get on each provider and writes the
 * result through a static setter, persistence manager first, then the registration UI event
 * handler. The setters can also be used alone to set one field.
 */
package com.norlerel.digits.digits3x.ui.settings.fragment;

import com.norlerel.digits.digits3x.ui.lineActivation.RegistrationUiEventsHandler;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeviceLinesFragment_MembersInjector implements MembersInjector<DeviceLinesFragment> {
  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<RegistrationUiEventsHandler> regUiEventHandlerProvider;

  public DeviceLinesFragment_MembersInjector(
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<RegistrationUiEventsHandler> regUiEventHandlerProvider) {
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.regUiEventHandlerProvider = regUiEventHandlerProvider;
  }

  public static MembersInjector<DeviceLinesFragment> create(
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<RegistrationUiEventsHandler> regUiEventHandlerProvider) {
    return new DeviceLinesFragment_MembersInjector(persistenceManagerProvider, regUiEventHandlerProvider);
  }

  @Override
  public void injectMembers(DeviceLinesFragment instance) {
    // Both providers are asked again on every injectMembers call; the two writes are independent,
    // so their order only matters if a provider's get has side effects.
    injectPersistenceManager(instance, persistenceManagerProvider.get());
    injectRegUiEventHandler(instance, regUiEventHandlerProvider.get());
  }

  public static void injectPersistenceManager(DeviceLinesFragment instance,
      PersistenceManager persistenceManager) {
    // Writes the field directly without a null check, so a null from the provider is stored as is.
    instance.persistenceManager = persistenceManager;
  }

  public static void injectRegUiEventHandler(DeviceLinesFragment instance,
      RegistrationUiEventsHandler regUiEventHandler) {
    instance.regUiEventHandler = regUiEventHandler;
  }
}
