/*
 * Injects a BaseLineActivity of any binding and view model type, using the same four providers in
 * the same order as the banner activity injector. injectMembers fills the three BaseActivity
 * fields through that class's static setters and then sets the mNotificationManager field that
 * BaseLineActivity declares. The type parameters only carry the activity's generic shape and take
 * no part in the injection logic. create() is generic, so callers get an injector typed to their
 * concrete subclass without casts.
 */
package com.norlerel.digits.digits3x.ui.base;

import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.system.SIMChangeHandler;
import com.norlerel.digits.digits3x.util.DefaultAppLock;
import com.norlerel.digits.digits3x.util.DigitsNotificationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseLineActivity_MembersInjector<T extends ViewDataBinding, VM extends BaseLineViewModel> implements MembersInjector<BaseLineActivity<T, VM>> {
  private final Provider<DefaultAppLock> defaultAppLockProvider;

  private final Provider<DigitsNotificationManager> notificationManagerProvider;

  private final Provider<SIMChangeHandler> simChangeHandlerProvider;

  private final Provider<DigitsNotificationManager> mNotificationManagerProvider;

  public BaseLineActivity_MembersInjector(Provider<DefaultAppLock> defaultAppLockProvider,
      Provider<DigitsNotificationManager> notificationManagerProvider,
      Provider<SIMChangeHandler> simChangeHandlerProvider,
      Provider<DigitsNotificationManager> mNotificationManagerProvider) {
    this.defaultAppLockProvider = defaultAppLockProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.simChangeHandlerProvider = simChangeHandlerProvider;
    this.mNotificationManagerProvider = mNotificationManagerProvider;
  }

  public static <T extends ViewDataBinding, VM extends BaseLineViewModel> MembersInjector<BaseLineActivity<T, VM>> create(
      Provider<DefaultAppLock> defaultAppLockProvider,
      Provider<DigitsNotificationManager> notificationManagerProvider,
      Provider<SIMChangeHandler> simChangeHandlerProvider,
      Provider<DigitsNotificationManager> mNotificationManagerProvider) {
    return new BaseLineActivity_MembersInjector<T, VM>(defaultAppLockProvider, notificationManagerProvider, simChangeHandlerProvider, mNotificationManagerProvider);
  }

  @Override
  public void injectMembers(BaseLineActivity<T, VM> instance) {
    // Inherited fields are written first, through BaseActivity's setters, so a change to those
    // fields is picked up here without editing this class.
    BaseActivity_MembersInjector.injectDefaultAppLock(instance, defaultAppLockProvider.get());
    BaseActivity_MembersInjector.injectNotificationManager(instance, notificationManagerProvider.get());
    BaseActivity_MembersInjector.injectSimChangeHandler(instance, simChangeHandlerProvider.get());
    // Runs last; its value comes from a provider separate from the one used for the inherited
    // notificationManager field.
    injectMNotificationManager(instance, mNotificationManagerProvider.get());
  }

  /**
   * Generic so that it accepts any parameterization of BaseLineActivity; it writes the field
   * directly without a null check.
   */
  public static <T extends ViewDataBinding, VM extends BaseLineViewModel> void injectMNotificationManager(
      BaseLineActivity<T, VM> instance, DigitsNotificationManager mNotificationManager) {
    instance.mNotificationManager = mNotificationManager;
  }
}
