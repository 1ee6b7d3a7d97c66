/*
 * Declares one method that injects dependencies into a given FragmentAddressBook.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details;

public interface FragmentAddressBook_GeneratedInjector {
  void injectFragmentAddressBook(FragmentAddressBook fragmentAddressBook);
}
