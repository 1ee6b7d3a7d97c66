/*
 * Builds UserRoleDialogViewModel, which has no dependencies. create always returns the same
 * factory held by InstanceHolder, while get and newInstance each construct a new view model.
 */
package com.norlerel.digits.digits3x.engmenu;

import dagger.internal.Factory;

public final class UserRoleDialogViewModel_Factory implements Factory<UserRoleDialogViewModel> {
  @Override
  public UserRoleDialogViewModel get() {
    return newInstance();
  }

  public static UserRoleDialogViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UserRoleDialogViewModel newInstance() {
    return new UserRoleDialogViewModel();
  }

  /**
   * Loaded on first access to INSTANCE, so the factory is created lazily and only once.
   */
  private static final class InstanceHolder {
    private static final UserRoleDialogViewModel_Factory INSTANCE = new UserRoleDialogViewModel_Factory();
  }
}
