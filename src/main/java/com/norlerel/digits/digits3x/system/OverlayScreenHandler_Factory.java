/*
 * Creates OverlayScreenHandler objects, which need no dependencies, through one shared factory
 * instance that is built lazily.
 */
package com.norlerel.digits.digits3x.system;

import dagger.internal.Factory;

public final class OverlayScreenHandler_Factory implements Factory<OverlayScreenHandler> {
  @Override
  public OverlayScreenHandler get() {
    // The factory is shared, but each get() still returns a new OverlayScreenHandler.
    return newInstance();
  }

  public static OverlayScreenHandler_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OverlayScreenHandler newInstance() {
    return new OverlayScreenHandler();
  }

  /**
   * The JVM initializes this holder class only when INSTANCE is first read, so the single factory
   * is built once, on the first create() call.
   */
  private static final class InstanceHolder {
    private static final OverlayScreenHandler_Factory INSTANCE = new OverlayScreenHandler_Factory();
  }
}
