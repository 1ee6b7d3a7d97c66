package com.norlerel.digits.digits3x.migration;

/**
 * The injecting component implements this to fill the fields of a MigrationIncomingCallFragment.
 */
public interface MigrationIncomingCallFragment_GeneratedInjector {
  void injectMigrationIncomingCallFragment(
      MigrationIncomingCallFragment migrationIncomingCallFragment);
}
