/*
 * Lets the dependency graph inject the fields of a ViewFullMessageActivity.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail;

public interface ViewFullMessageActivity_GeneratedInjector {
  void injectViewFullMessageActivity(ViewFullMessageActivity viewFullMessageActivity);
}
