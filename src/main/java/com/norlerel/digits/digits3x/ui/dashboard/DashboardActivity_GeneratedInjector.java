/*
 * Declares the hook through which Hilt injects the fields of a DashboardActivity.
 */
package com.norlerel.digits.digits3x.ui.dashboard;

public interface DashboardActivity_GeneratedInjector {
  void injectDashboardActivity(DashboardActivity dashboardActivity);
}
