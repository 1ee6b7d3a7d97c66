/*
 * Declares the method a Dagger component implements to inject a ConversationFragment's fields.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation;

public interface ConversationFragment_GeneratedInjector {
  void injectConversationFragment(
      ConversationFragment conversationFragment);
}
