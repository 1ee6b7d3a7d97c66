/*
 * Declares the one method a Hilt component uses to inject a DeviceLines activity.
 */
package com.norlerel.digits.digits3x.ui.settings;

public interface DeviceLines_GeneratedInjector {
  void injectDeviceLines(DeviceLines deviceLines);
}
