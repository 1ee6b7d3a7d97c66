/*
 * Supplies SearchViewModel to Dagger, which needs no dependencies. create() hands back one shared
 * factory held lazily by InstanceHolder, and each get() constructs a new view model.
 */
package com.norlerel.digits.digits3x.ui.dashboard;

import dagger.internal.Factory;

public final class SearchViewModel_Factory implements Factory<SearchViewModel> {
  @Override
  public SearchViewModel get() {
    return newInstance();
  }

  public static SearchViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SearchViewModel newInstance() {
    return new SearchViewModel();
  }

  private static final class InstanceHolder {
    private static final SearchViewModel_Factory INSTANCE = new SearchViewModel_Factory();
  }
}
