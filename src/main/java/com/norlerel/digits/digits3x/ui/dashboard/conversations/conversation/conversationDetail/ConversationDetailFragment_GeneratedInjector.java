/*
 * Lets the dependency graph fill in the injected fields of a ConversationDetailFragment.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail;

public interface ConversationDetailFragment_GeneratedInjector {
  void injectConversationDetailFragment(ConversationDetailFragment conversationDetailFragment);
}
