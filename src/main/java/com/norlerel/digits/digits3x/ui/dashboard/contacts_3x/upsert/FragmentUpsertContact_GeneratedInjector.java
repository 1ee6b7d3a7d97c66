/*
 * Declares one hook through which a component fills a FragmentUpsertContact's injected fields.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.upsert;

public interface FragmentUpsertContact_GeneratedInjector {
  void injectFragmentUpsertContact(FragmentUpsertContact fragmentUpsertContact);
}
