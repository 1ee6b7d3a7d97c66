/*
 * Builds EUISDKLoginImpl objects from six Providers. They supply persistence, login helpers, a
 * coroutine dispatcher, the Android TelephonyManager, a notification manager and connectivity
 * helpers. create only stores the providers. Each get() resolves all six and hands them to
 * newInstance, which calls the constructor directly. newInstance can also be used without
 * providers when the six dependencies are already in hand.
 */
package com.norlerel.digits.digits3x.impl;

import android.telephony.TelephonyManager;

import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.digits3x.util.DigitsNotificationManager;
import com.norlerel.digits.digits3x.util.LoginUtils;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class EUISDKLoginImpl_Factory implements Factory<EUISDKLoginImpl> {
  private final Provider<PersistenceManager> mPersistenceManagerProvider;

  private final Provider<LoginUtils> loginUtilsProvider;

  /**
   * Supplies the dispatcher that is passed to the constructor as dispatcherIO. Which dispatcher it
   * is gets decided where this provider is bound.
   */
  private final Provider<CoroutineDispatcher> dispatcherIOProvider;

  /**
   * The TelephonyManager comes through a Provider like the other dependencies, so this class never
   * looks up the system service itself.
   */
  private final Provider<TelephonyManager> telephonyManagerProvider;

  private final Provider<DigitsNotificationManager> digitsNotificationManagerProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  public EUISDKLoginImpl_Factory(Provider<PersistenceManager> mPersistenceManagerProvider,
      Provider<LoginUtils> loginUtilsProvider,
      Provider<CoroutineDispatcher> dispatcherIOProvider,
      Provider<TelephonyManager> telephonyManagerProvider,
      Provider<DigitsNotificationManager> digitsNotificationManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider) {
    this.mPersistenceManagerProvider = mPersistenceManagerProvider;
    this.loginUtilsProvider = loginUtilsProvider;
    this.dispatcherIOProvider = dispatcherIOProvider;
    this.telephonyManagerProvider = telephonyManagerProvider;
    this.digitsNotificationManagerProvider = digitsNotificationManagerProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
  }

  @Override
  public EUISDKLoginImpl get() {
    // All six providers are resolved again on each call, so every get() builds a new
    // EUISDKLoginImpl. Dependencies are shared only when a provider itself returns a shared
    // object.
    return newInstance(mPersistenceManagerProvider.get(), loginUtilsProvider.get(), dispatcherIOProvider.get(), telephonyManagerProvider.get(), digitsNotificationManagerProvider.get(), connectivityUtilsProvider.get());
  }

  /**
   * Returns the concrete factory type, so callers can use both get() and the static newInstance.
   */
  public static EUISDKLoginImpl_Factory create(
      Provider<PersistenceManager> mPersistenceManagerProvider,
      Provider<LoginUtils> loginUtilsProvider,
      Provider<CoroutineDispatcher> dispatcherIOProvider,
      Provider<TelephonyManager> telephonyManagerProvider,
      Provider<DigitsNotificationManager> digitsNotificationManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider) {
    return new EUISDKLoginImpl_Factory(mPersistenceManagerProvider, loginUtilsProvider, dispatcherIOProvider, telephonyManagerProvider, digitsNotificationManagerProvider, connectivityUtilsProvider);
  }

  public static EUISDKLoginImpl newInstance(PersistenceManager mPersistenceManager,
      LoginUtils loginUtils, CoroutineDispatcher dispatcherIO, TelephonyManager telephonyManager,
      DigitsNotificationManager digitsNotificationManager, ConnectivityUtils connectivityUtils) {
    // Arguments follow the constructor's parameter order, and nothing is checked or changed on the
    // way through.
    return new EUISDKLoginImpl(mPersistenceManager, loginUtils, dispatcherIO, telephonyManager, digitsNotificationManager, connectivityUtils);
  }
}
