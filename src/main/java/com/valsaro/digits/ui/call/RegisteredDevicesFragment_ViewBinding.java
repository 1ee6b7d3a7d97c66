/*
 * Binds a RegisteredDevicesFragment's device list and switch-device button from an inflated view,
 * and sends clicks on the button to the fragment's onClick through a debouncing listener. The
 * constructor does every lookup and the wiring; unbind clears the fragment's fields and the
 * listener, and can run only once.
 */
package com.valsaro.digits.ui.call;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;

public class RegisteredDevicesFragment_ViewBinding implements Unbinder {
  private RegisteredDevicesFragment target;

  /**
   * Keeps the button so unbind can detach its click listener after the fragment's field has been
   * cleared.
   */
  private View view7f0a068f;

  public RegisteredDevicesFragment_ViewBinding(final RegisteredDevicesFragment target, View source) {
    this.target = target;

    View view;
    target.registeredDevicesList = Utils.findRequiredViewAsType(source, R.id.registered_devices_list, "field 'registeredDevicesList'", ListView.class);
    // One lookup serves both the field and the click handler, so the description names both in
    // case the view is missing.
    view = Utils.findRequiredView(source, R.id.switch_device_button, "field 'switchDeviceBtn' and method 'onClick'");
    target.switchDeviceBtn = Utils.castView(view, R.id.switch_device_button, "field 'switchDeviceBtn'", Button.class);
    view7f0a068f = view;
    // DebouncingOnClickListener collapses rapid repeated clicks into one, so onClick is not fired
    // twice for a double tap.
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    RegisteredDevicesFragment target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.registeredDevicesList = null;
    target.switchDeviceBtn = null;

    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a068f, null);
    view7f0a068f = null;
  }
}
