/*
 * Builds EnterSIMNumberDialog instances by constructor injection from three Providers that hold a
 * title, a body and a code length. get() asks each provider once and passes the three values to
 * newInstance in that order.
 */
package com.norlerel.digits.digits3x.ui.dialog;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EnterSIMNumberDialog_Factory implements Factory<EnterSIMNumberDialog> {
  private final Provider<String> mTitleProvider;

  private final Provider<String> mBodyProvider;

  private final Provider<Integer> mCodeLengthProvider;

  public EnterSIMNumberDialog_Factory(Provider<String> mTitleProvider,
      Provider<String> mBodyProvider, Provider<Integer> mCodeLengthProvider) {
    this.mTitleProvider = mTitleProvider;
    this.mBodyProvider = mBodyProvider;
    this.mCodeLengthProvider = mCodeLengthProvider;
  }

  @Override
  public EnterSIMNumberDialog get() {
    // mCodeLengthProvider yields an Integer that is unboxed into the int parameter of newInstance,
    // so a null from that provider throws NullPointerException.
    return newInstance(mTitleProvider.get(), mBodyProvider.get(), mCodeLengthProvider.get());
  }

  public static EnterSIMNumberDialog_Factory create(Provider<String> mTitleProvider,
      Provider<String> mBodyProvider, Provider<Integer> mCodeLengthProvider) {
    return new EnterSIMNumberDialog_Factory(mTitleProvider, mBodyProvider, mCodeLengthProvider);
  }

  public static EnterSIMNumberDialog newInstance(String mTitle, String mBody, int mCodeLength) {
    return new EnterSIMNumberDialog(mTitle, mBody, mCodeLength);
  }
}
