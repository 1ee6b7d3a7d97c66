/*
 * Hook through which injection fills a ContactsFragment's fields.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x;

public interface ContactsFragment_GeneratedInjector {
  void injectContactsFragment(ContactsFragment contactsFragment);
}
