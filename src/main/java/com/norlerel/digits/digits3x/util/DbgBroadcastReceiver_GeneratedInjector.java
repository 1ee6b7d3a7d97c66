/*
 * Declares the Hilt injection method that fills a DbgBroadcastReceiver's fields.
 */
package com.norlerel.digits.digits3x.util;

public interface DbgBroadcastReceiver_GeneratedInjector {
  void injectDbgBroadcastReceiver(DbgBroadcastReceiver dbgBroadcastReceiver);
}
