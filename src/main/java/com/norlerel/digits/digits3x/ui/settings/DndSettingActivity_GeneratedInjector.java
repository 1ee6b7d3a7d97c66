/*
 * Declares the one method a Hilt component uses to inject a DndSettingActivity.
 */
package com.norlerel.digits.digits3x.ui.settings;

public interface DndSettingActivity_GeneratedInjector {
  void injectDndSettingActivity(DndSettingActivity dndSettingActivity);
}
