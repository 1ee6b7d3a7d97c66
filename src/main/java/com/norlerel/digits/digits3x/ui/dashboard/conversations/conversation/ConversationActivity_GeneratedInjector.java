/*
 * Declares the method a Dagger component implements to inject a ConversationActivity's fields.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation;

public interface ConversationActivity_GeneratedInjector {
  void injectConversationActivity(
      ConversationActivity conversationActivity);
}
