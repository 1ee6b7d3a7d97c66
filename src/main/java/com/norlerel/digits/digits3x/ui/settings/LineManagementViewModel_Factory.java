/*
 * Builds LineManagementViewModel instances for Dagger: get pulls a Context from the stored
 * provider and passes it to newInstance, which calls the constructor directly.
 */
package com.norlerel.digits.digits3x.ui.settings;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LineManagementViewModel_Factory implements Factory<LineManagementViewModel> {
  private final Provider<Context> contextProvider;

  public LineManagementViewModel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LineManagementViewModel get() {
    // The provider is asked on every get call, so each new view model receives whatever Context
    // the provider returns at that moment.
    return newInstance(contextProvider.get());
  }

  public static LineManagementViewModel_Factory create(Provider<Context> contextProvider) {
    return new LineManagementViewModel_Factory(contextProvider);
  }

  public static LineManagementViewModel newInstance(Context context) {
    return new LineManagementViewModel(context);
  }
}
