/*
 * Produces PassCodeKeyBoardViewModel objects, which take no dependencies, through one shared
 * factory instance.
 */
package com.norlerel.digits.digits3x.ui.settings.model;

import dagger.internal.Factory;

public final class PassCodeKeyBoardViewModel_Factory implements Factory<PassCodeKeyBoardViewModel> {
  @Override
  public PassCodeKeyBoardViewModel get() {
    return newInstance();
  }

  public static PassCodeKeyBoardViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PassCodeKeyBoardViewModel newInstance() {
    return new PassCodeKeyBoardViewModel();
  }

  private static final class InstanceHolder {
    /**
     * Built once, the first time create() loads this holder. get() still returns a new view model
     * on each call.
     */
    private static final PassCodeKeyBoardViewModel_Factory INSTANCE = new PassCodeKeyBoardViewModel_Factory();
  }
}
