/*
 * Declares one hook through which a component fills a ConversationsFragment's injected fields.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations;

public interface ConversationsFragment_GeneratedInjector {
  void injectConversationsFragment(ConversationsFragment conversationsFragment);
}
