/*
 * Declares one hook through which a component fills an ActivityUpsertContact's injected fields.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.upsert;

public interface ActivityUpsertContact_GeneratedInjector {
  void injectActivityUpsertContact(ActivityUpsertContact activityUpsertContact);
}
