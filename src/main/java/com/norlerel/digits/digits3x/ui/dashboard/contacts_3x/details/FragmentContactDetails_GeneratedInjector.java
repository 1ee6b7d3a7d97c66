/*
 * Declares one method that injects dependencies into a given FragmentContactDetails.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details;

public interface FragmentContactDetails_GeneratedInjector {
  void injectFragmentContactDetails(FragmentContactDetails fragmentContactDetails);
}
