/*
 * Declares one method that injects dependencies into a given ActivityContactDetails.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details;

public interface ActivityContactDetails_GeneratedInjector {
  void injectActivityContactDetails(ActivityContactDetails activityContactDetails);
}
