/*
 * Supplies a DMSFlowFactory from DMSSDKModule.INSTANCE. The factory keeps no state, so create()
 * hands out one shared instance instead of building a new one each time.
 */
package com.norlerel.digits.digits3x.di;

import com.valsaro.dsdk.sdk.DMSFlowFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DMSSDKModule_ProvideDMSFlowFactoryFactory implements Factory<DMSFlowFactory> {
  @Override
  public DMSFlowFactory get() {
    return provideDMSFlowFactory();
  }

  public static DMSSDKModule_ProvideDMSFlowFactoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DMSFlowFactory provideDMSFlowFactory() {
    return Preconditions.checkNotNullFromProvides(DMSSDKModule.INSTANCE.provideDMSFlowFactory());
  }

  /**
   * The holder class delays creating that instance until create() first reads INSTANCE. The JVM
   * runs that class initialization only once, even when the first calls happen concurrently.
   */
  private static final class InstanceHolder {
    private static final DMSSDKModule_ProvideDMSFlowFactoryFactory INSTANCE = new DMSSDKModule_ProvideDMSFlowFactoryFactory();
  }
}
