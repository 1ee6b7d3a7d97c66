/*
 * Builds BaseBannerViewModel instances from three providers for network callbacks, connectivity
 * checks and calling events. The constructor and create() only store the providers, so no
 * dependency is resolved until get() runs. get() then asks each provider for one value, in
 * constructor order, and passes them to newInstance, which calls the view model constructor
 * directly, so every get() yields a new view model.
 */
package com.norlerel.digits.digits3x.ui.base;

import com.norlerel.digits.digits3x.domain.call.CallingEventsHandler;
import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.digits3x.util.NetworkCallbackManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BaseBannerViewModel_Factory implements Factory<BaseBannerViewModel> {
  private final Provider<NetworkCallbackManager> networkCallbackManagerProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  private final Provider<CallingEventsHandler> callingEventsHandlerProvider;

  public BaseBannerViewModel_Factory(
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider) {
    this.networkCallbackManagerProvider = networkCallbackManagerProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
    this.callingEventsHandlerProvider = callingEventsHandlerProvider;
  }

  @Override
  public BaseBannerViewModel get() {
    // Argument order must match the BaseBannerViewModel constructor; reordering its parameters
    // requires the same change here and in newInstance.
    return newInstance(networkCallbackManagerProvider.get(), connectivityUtilsProvider.get(), callingEventsHandlerProvider.get());
  }

  public static BaseBannerViewModel_Factory create(
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider) {
    return new BaseBannerViewModel_Factory(networkCallbackManagerProvider, connectivityUtilsProvider, callingEventsHandlerProvider);
  }

  /**
   * Needs no providers, so the view model can also be built from dependencies that are passed in
   * directly.
   */
  public static BaseBannerViewModel newInstance(
      NetworkCallbackManager networkCallbackManager, ConnectivityUtils connectivityUtils,
      CallingEventsHandler callingEventsHandler) {
    return new BaseBannerViewModel(networkCallbackManager, connectivityUtils, callingEventsHandler);
  }
}
