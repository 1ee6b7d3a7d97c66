/*
 * Binds the network settings fragment's fields to views in its layout: two switches, three text
 * views, three linear layouts and two relative layouts. The constructor fills all ten fields in
 * one pass and unbind nulls the same ten, so a field added to one method has to be added to the
 * other. Unbind may run once per binding and throws when called again.
 */
package com.valsaro.digits.settings.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class NetworkSettingsFragment_ViewBinding implements Unbinder {
  private NetworkSettingsFragment target;

  @UiThread
  public NetworkSettingsFragment_ViewBinding(NetworkSettingsFragment target, View source) {
    this.target = target;

    // Each view is found by id under the given root and cast to the field's type. A missing id or
    // a mismatched widget type throws with the field name in the message, for example field
    // 'switchCellMode'.
    target.switchCellMode = Utils.findRequiredViewAsType(source, R.id.minutes_data_switch, "field 'switchCellMode'", Switch.class);
    target.cmModeParent = Utils.findRequiredViewAsType(source, R.id.cm_dm_parent, "field 'cmModeParent'", LinearLayout.class);
    // Field names need not match ids: this RelativeLayout field is filled from the
    // radio_cellular_item id.
    target.minutesAndDataContainer = Utils.findRequiredViewAsType(source, R.id.radio_cellular_item, "field 'minutesAndDataContainer'", RelativeLayout.class);
    target.tvCMHeader = Utils.findRequiredViewAsType(source, R.id.tv_cell_header, "field 'tvCMHeader'", TextView.class);
    target.cmFallbackParent = Utils.findRequiredViewAsType(source, R.id.cm_fallback_parent, "field 'cmFallbackParent'", LinearLayout.class);
    target.cmFallbackContainer = Utils.findRequiredViewAsType(source, R.id.radio_cm_fallback_item, "field 'cmFallbackContainer'", RelativeLayout.class);
    target.switchCMFallback = Utils.findRequiredViewAsType(source, R.id.cmfallback_switch, "field 'switchCMFallback'", Switch.class);
    target.tvCMFallbackHeader = Utils.findRequiredViewAsType(source, R.id.tv_cmfallback_header, "field 'tvCMFallbackHeader'", TextView.class);
    target.overlaySettings = Utils.findRequiredViewAsType(source, R.id.overlay_setting, "field 'overlaySettings'", LinearLayout.class);
    target.tvSettings = Utils.findRequiredViewAsType(source, R.id.tv_settings, "field 'tvSettings'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Target is copied to a local before the member is cleared, so the fields below can still be
    // nulled on the fragment after the binding marks itself unbound.
    NetworkSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing each view leaves the fragment holding no references into the old hierarchy.
    target.switchCellMode = null;
    target.cmModeParent = null;
    target.minutesAndDataContainer = null;
    target.tvCMHeader = null;
    target.cmFallbackParent = null;
    target.cmFallbackContainer = null;
    target.switchCMFallback = null;
    target.tvCMFallbackHeader = null;
    target.overlaySettings = null;
    target.tvSettings = null;
  }
}
