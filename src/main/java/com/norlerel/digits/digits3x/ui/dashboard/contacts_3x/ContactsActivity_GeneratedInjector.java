/*
 * Hook through which injection fills a ContactsActivity's fields.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x;

public interface ContactsActivity_GeneratedInjector {
  void injectContactsActivity(ContactsActivity contactsActivity);
}
