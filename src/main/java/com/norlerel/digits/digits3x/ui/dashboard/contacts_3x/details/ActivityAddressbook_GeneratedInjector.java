/*
 * Declares one method that injects dependencies into a given ActivityAddressbook.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details;

public interface ActivityAddressbook_GeneratedInjector {
  void injectActivityAddressbook(ActivityAddressbook activityAddressbook);
}
