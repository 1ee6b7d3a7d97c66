/*
 * Declares the method a Dagger component implements to inject a ContactPickerActivity's fields.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker;

public interface ContactPickerActivity_GeneratedInjector {
  void injectContactPickerActivity(
      ContactPickerActivity contactPickerActivity);
}
