/*
 * Creates AboutFragment instances through its no-argument constructor; create hands out one shared
 * factory, and each get or newInstance call builds a new fragment.
 */
package com.norlerel.digits.digits3x.ui.settings.fragment;

import dagger.internal.Factory;

public final class AboutFragment_Factory implements Factory<AboutFragment> {
  @Override
  public AboutFragment get() {
    return newInstance();
  }

  public static AboutFragment_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AboutFragment newInstance() {
    return new AboutFragment();
  }

  private static final class InstanceHolder {
    private static final AboutFragment_Factory INSTANCE = new AboutFragment_Factory();
  }
}
