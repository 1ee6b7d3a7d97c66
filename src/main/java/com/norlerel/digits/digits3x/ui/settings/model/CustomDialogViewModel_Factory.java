/*
 * Creates CustomDialogViewModel, which takes no dependencies, so one shared factory instance
 * serves all callers.
 */
package com.norlerel.digits.digits3x.ui.settings.model;

import dagger.internal.Factory;

public final class CustomDialogViewModel_Factory implements Factory<CustomDialogViewModel> {
  @Override
  public CustomDialogViewModel get() {
    // Each call builds a new view model rather than reusing an earlier one.
    return newInstance();
  }

  public static CustomDialogViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CustomDialogViewModel newInstance() {
    return new CustomDialogViewModel();
  }

  private static final class InstanceHolder {
    private static final CustomDialogViewModel_Factory INSTANCE = new CustomDialogViewModel_Factory();
  }
}
