/*
 * Declares the single method a component uses to fill a MigrationActivity's fields.
 */
package com.norlerel.digits.digits3x.migration;

public interface MigrationActivity_GeneratedInjector {
  void injectMigrationActivity(MigrationActivity migrationActivity);
}
