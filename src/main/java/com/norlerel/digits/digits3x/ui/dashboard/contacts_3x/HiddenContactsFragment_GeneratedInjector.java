/*
 * Hook through which injection fills a HiddenContactsFragment's fields.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x;

public interface HiddenContactsFragment_GeneratedInjector {
  void injectHiddenContactsFragment(HiddenContactsFragment hiddenContactsFragment);
}
