/*
 * Fills three fields of a VoicemailsFragment from providers held since construction: the
 * notification manager, the device config repository and the connectivity utilities. injectMembers
 * asks each provider in turn and passes each value to a matching static setter. The setters only
 * assign fields and can be called on their own.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails;

import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository;
import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.digits3x.util.DigitsNotificationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VoicemailsFragment_MembersInjector implements MembersInjector<VoicemailsFragment> {
  // Named after the fragment's mNotificationManager field, which injectMNotificationManager
  // writes.
  private final Provider<DigitsNotificationManager> mNotificationManagerProvider;

  private final Provider<DeviceConfigRepository> deviceConfigProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  public VoicemailsFragment_MembersInjector(
      Provider<DigitsNotificationManager> mNotificationManagerProvider,
      Provider<DeviceConfigRepository> deviceConfigProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider) {
    this.mNotificationManagerProvider = mNotificationManagerProvider;
    this.deviceConfigProvider = deviceConfigProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
  }

  public static MembersInjector<VoicemailsFragment> create(
      Provider<DigitsNotificationManager> mNotificationManagerProvider,
      Provider<DeviceConfigRepository> deviceConfigProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider) {
    return new VoicemailsFragment_MembersInjector(mNotificationManagerProvider, deviceConfigProvider, connectivityUtilsProvider);
  }

  @Override
  public void injectMembers(VoicemailsFragment instance) {
    // Fields are set one after another with no rollback. If a later provider throws, the earlier
    // fields stay assigned and the rest keep their prior values.
    injectMNotificationManager(instance, mNotificationManagerProvider.get());
    injectDeviceConfig(instance, deviceConfigProvider.get());
    injectConnectivityUtils(instance, connectivityUtilsProvider.get());
  }

  public static void injectMNotificationManager(VoicemailsFragment instance,
      DigitsNotificationManager mNotificationManager) {
    // These setters write fields directly, so mNotificationManager, deviceConfig and
    // connectivityUtils must not be private in VoicemailsFragment.
    instance.mNotificationManager = mNotificationManager;
  }

  public static void injectDeviceConfig(VoicemailsFragment instance,
      DeviceConfigRepository deviceConfig) {
    instance.deviceConfig = deviceConfig;
  }

  public static void injectConnectivityUtils(VoicemailsFragment instance,
      ConnectivityUtils connectivityUtils) {
    instance.connectivityUtils = connectivityUtils;
  }
}
