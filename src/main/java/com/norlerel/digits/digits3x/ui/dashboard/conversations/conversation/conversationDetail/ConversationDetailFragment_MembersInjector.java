/*
 * Fills three fields of a ConversationDetailFragment (permissionUtils, persistenceManager and
 * connectivityUtils) from Dagger providers. The constructor and create only store the providers.
 * injectMembers then calls get on each provider once per injection, in that fixed order, and
 * passes each value to a static setter. The static setters assign straight to the fragment's
 * fields, so those fields must be reachable from this package. Each setter can also be called
 * alone to set one dependency.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail;

import com.norlerel.digits.digits3x.ui.permission.PermissionUtils;
import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConversationDetailFragment_MembersInjector implements MembersInjector<ConversationDetailFragment> {
  private final Provider<PermissionUtils> permissionUtilsProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  public ConversationDetailFragment_MembersInjector(
      Provider<PermissionUtils> permissionUtilsProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider) {
    this.permissionUtilsProvider = permissionUtilsProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
  }

  public static MembersInjector<ConversationDetailFragment> create(
      Provider<PermissionUtils> permissionUtilsProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider) {
    return new ConversationDetailFragment_MembersInjector(permissionUtilsProvider, persistenceManagerProvider, connectivityUtilsProvider);
  }

  @Override
  public void injectMembers(ConversationDetailFragment instance) {
    // Each injectMembers call asks every provider again, so whether fragments share an instance
    // depends on how each provider is scoped, not on this class.
    injectPermissionUtils(instance, permissionUtilsProvider.get());
    injectPersistenceManager(instance, persistenceManagerProvider.get());
    injectConnectivityUtils(instance, connectivityUtilsProvider.get());
  }

  public static void injectPermissionUtils(ConversationDetailFragment instance,
      PermissionUtils permissionUtils) {
    instance.permissionUtils = permissionUtils;
  }

  public static void injectPersistenceManager(ConversationDetailFragment instance,
      PersistenceManager persistenceManager) {
    instance.persistenceManager = persistenceManager;
  }

  public static void injectConnectivityUtils(ConversationDetailFragment instance,
      ConnectivityUtils connectivityUtils) {
    instance.connectivityUtils = connectivityUtils;
  }
}
