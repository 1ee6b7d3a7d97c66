/*
 * Declares the single method a component uses to fill a MigrationConnectedCallFragment's fields.
 */
package com.norlerel.digits.digits3x.migration;

public interface MigrationConnectedCallFragment_GeneratedInjector {
  void injectMigrationConnectedCallFragment(
      MigrationConnectedCallFragment migrationConnectedCallFragment);
}
