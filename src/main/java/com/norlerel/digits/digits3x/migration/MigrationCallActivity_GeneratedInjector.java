/*
 * Declares the single method a component uses to fill a MigrationCallActivity's fields.
 */
package com.norlerel.digits.digits3x.migration;

public interface MigrationCallActivity_GeneratedInjector {
  void injectMigrationCallActivity(MigrationCallActivity migrationCallActivity);
}
