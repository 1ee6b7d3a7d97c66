/*
 * Single-method contract through which a component sets AddPeopleContactPickerActivity's injected
 * fields.
 */
package com.norlerel.digits.digits3x.ui.calling;

public interface AddPeopleContactPickerActivity_GeneratedInjector {
  void injectAddPeopleContactPickerActivity(AddPeopleContactPickerActivity unsafeCastedActivity);
}
