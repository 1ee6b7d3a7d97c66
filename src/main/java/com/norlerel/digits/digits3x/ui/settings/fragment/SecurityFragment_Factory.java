/*
 * Creates SecurityFragment instances through its no-argument constructor; create always returns
 * the one shared factory, while each get or newInstance call builds a new fragment.
 */
package com.norlerel.digits.digits3x.ui.settings.fragment;

import dagger.internal.Factory;

public final class SecurityFragment_Factory implements Factory<SecurityFragment> {
  @Override
  public SecurityFragment get() {
    return newInstance();
  }

  public static SecurityFragment_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SecurityFragment newInstance() {
    return new SecurityFragment();
  }

  private static final class InstanceHolder {
    private static final SecurityFragment_Factory INSTANCE = new SecurityFragment_Factory();
  }
}
