/*
 * Lets the dependency graph inject the fields of a ViewFullMessageFragment.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail;

public interface ViewFullMessageFragment_GeneratedInjector {
  void injectViewFullMessageFragment(ViewFullMessageFragment viewFullMessageFragment);
}
