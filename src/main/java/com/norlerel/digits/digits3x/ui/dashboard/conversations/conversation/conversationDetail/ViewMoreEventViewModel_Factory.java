/*
 * Creates ViewMoreEventViewModel instances, which need no dependencies, so get just calls
 * newInstance and each call returns a new view model. The stateless factory is shared as a single,
 * lazily created instance returned by create.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail;

import dagger.internal.Factory;

public final class ViewMoreEventViewModel_Factory implements Factory<ViewMoreEventViewModel> {
  @Override
  public ViewMoreEventViewModel get() {
    return newInstance();
  }

  public static ViewMoreEventViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ViewMoreEventViewModel newInstance() {
    return new ViewMoreEventViewModel();
  }

  private static final class InstanceHolder {
    private static final ViewMoreEventViewModel_Factory INSTANCE = new ViewMoreEventViewModel_Factory();
  }
}
