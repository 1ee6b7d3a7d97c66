/*
 * Supplies DMSSDKManager to Dagger. Each get call queries the four stored providers once and
 * passes their values straight to the constructor through newInstance, with no field injection
 * afterward. create mirrors the constructor so wiring code can build the factory from providers.
 */
package com.norlerel.digits.digits3x.domain.dmssdk;

import com.norlerel.digits.coresdk.database.repository.UserProfileRepository;
import com.norlerel.digits.digits3x.util.LoginUtils;
import com.norlerel.digits.settingssdk.util.PersistenceManager;
import com.valsaro.dsdk.sdk.DMSFlowFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DMSSDKManager_Factory implements Factory<DMSSDKManager> {
  private final Provider<DMSFlowFactory> dmsFlowFactoryProvider;

  private final Provider<LoginUtils> loginUtilsProvider;

  private final Provider<UserProfileRepository> userProfProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  public DMSSDKManager_Factory(Provider<DMSFlowFactory> dmsFlowFactoryProvider,
      Provider<LoginUtils> loginUtilsProvider, Provider<UserProfileRepository> userProfProvider,
      Provider<PersistenceManager> persistenceManagerProvider) {
    this.dmsFlowFactoryProvider = dmsFlowFactoryProvider;
    this.loginUtilsProvider = loginUtilsProvider;
    this.userProfProvider = userProfProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
  }

  @Override
  public DMSSDKManager get() {
    // The argument order must match newInstance's parameters. All four types differ, so a swapped
    // pair fails to compile rather than miswiring.
    return newInstance(dmsFlowFactoryProvider.get(), loginUtilsProvider.get(), userProfProvider.get(), persistenceManagerProvider.get());
  }

  public static DMSSDKManager_Factory create(
      Provider<DMSFlowFactory> dmsFlowFactoryProvider,
      Provider<LoginUtils> loginUtilsProvider,
      Provider<UserProfileRepository> userProfProvider,
      Provider<PersistenceManager> persistenceManagerProvider) {
    return new DMSSDKManager_Factory(dmsFlowFactoryProvider, loginUtilsProvider, userProfProvider, persistenceManagerProvider);
  }

  /**
   * Lets a caller build a manager from ready objects without any providers. Each call constructs a
   * new manager.
   */
  public static DMSSDKManager newInstance(DMSFlowFactory dmsFlowFactory, LoginUtils loginUtils,
      UserProfileRepository userProf, PersistenceManager persistenceManager) {
    return new DMSSDKManager(dmsFlowFactory, loginUtils, userProf, persistenceManager);
  }
}
