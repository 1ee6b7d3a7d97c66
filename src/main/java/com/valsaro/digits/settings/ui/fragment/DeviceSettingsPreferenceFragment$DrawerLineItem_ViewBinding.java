/*
 * Binds the four required child views of a drawer line row, found by id, onto the matching fields
 * of a DrawerLineItem holder, and nulls those fields again on unbind.
 */
package com.valsaro.digits.settings.ui.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class DeviceSettingsPreferenceFragment$DrawerLineItem_ViewBinding implements Unbinder {
  private DeviceSettingsPreferenceFragment.DrawerLineItem target;

  /**
   * Each lookup throws if the id is missing from source or the view is not of the requested class;
   * the quoted field name goes into that error message.
   */
  public DeviceSettingsPreferenceFragment$DrawerLineItem_ViewBinding(
      DeviceSettingsPreferenceFragment.DrawerLineItem target, View source) {
    this.target = target;

    target.phoneType = Utils.findRequiredViewAsType(source, R.id.text_phoneline_type, "field 'phoneType'", TextView.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.text_phone_number, "field 'phoneNumber'", TextView.class);
    target.lineSwitch = Utils.findRequiredViewAsType(source, R.id.toggle_switch, "field 'lineSwitch'", SwitchCompat.class);
    target.progressBarLine = Utils.findRequiredViewAsType(source, R.id.line_activation_progress, "field 'progressBarLine'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    DeviceSettingsPreferenceFragment.DrawerLineItem target = this.target;
    // A second unbind fails here because target was already cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneType = null;
    target.phoneNumber = null;
    target.lineSwitch = null;
    target.progressBarLine = null;
  }
}
