/*
 * Wires a phone line row holder to its type and number text, on/off switch, emergency-address
 * error icon, activation spinner and silent icon, and releases them on unbind. The adapter's bind
 * step reads all six fields, so each must exist in the row layout.
 */
package com.valsaro.digits.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class NavigationDrawerAdapter$DrawerLineItem_ViewBinding implements Unbinder {
  private NavigationDrawerAdapter.DrawerLineItem target;

  public NavigationDrawerAdapter$DrawerLineItem_ViewBinding(NavigationDrawerAdapter.DrawerLineItem target,
      View source) {
    this.target = target;

    // Each call casts the found view to the given class. A missing id, or a view of another class,
    // makes construction fail instead of leaving a null field.
    target.phoneType = Utils.findRequiredViewAsType(source, R.id.text_phoneline_type, "field 'phoneType'", TextView.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.text_phone_number, "field 'phoneNumber'", TextView.class);
    target.lineSwitch = Utils.findRequiredViewAsType(source, R.id.toggle_switch, "field 'lineSwitch'", SwitchCompat.class);
    target.e911_error = Utils.findRequiredViewAsType(source, R.id.e911_address_error, "field 'e911_error'", ImageView.class);
    target.progressBarLine = Utils.findRequiredViewAsType(source, R.id.line_activation_progress, "field 'progressBarLine'", ProgressBar.class);
    target.image_silent = Utils.findRequiredViewAsType(source, R.id.image_silent, "field 'image_silent'", ImageView.class);
  }

  @Override
  public void unbind() {
    NavigationDrawerAdapter.DrawerLineItem target = this.target;
    // Clearing target before the fields makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneType = null;
    target.phoneNumber = null;
    target.lineSwitch = null;
    target.e911_error = null;
    target.progressBarLine = null;
    target.image_silent = null;
  }
}
