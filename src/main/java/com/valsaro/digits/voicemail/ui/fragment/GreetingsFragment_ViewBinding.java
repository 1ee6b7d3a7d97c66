/*
 * Uses ButterKnife to bind ten views of GreetingsFragment from its inflated layout: six layouts,
 * two labels and three switches. It keeps the fragment so that unbind can null every one of those
 * fields, letting the views be released when the fragment's view goes away. A second unbind call
 * throws, because the stored fragment is already gone.
 */
package com.valsaro.digits.voicemail.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class GreetingsFragment_ViewBinding implements Unbinder {
  private GreetingsFragment target;

  public GreetingsFragment_ViewBinding(GreetingsFragment target, View source) {
    this.target = target;

    // Field names do not always match their ids. For example, recordedNameLinearLayout comes from
    // parent_recorded_name, while layout_recorded_name is a separate view, and
    // systemRecordingLinearLayout comes from layout_sys_recording.
    target.layout_recorded_name = Utils.findRequiredViewAsType(source, R.id.layout_recorded_name, "field 'layout_recorded_name'", LinearLayout.class);
    target.recordedNameLinearLayout = Utils.findRequiredViewAsType(source, R.id.parent_recorded_name, "field 'recordedNameLinearLayout'", LinearLayout.class);
    target.personalGreetingLinearLayout = Utils.findRequiredViewAsType(source, R.id.parent_personal_greeting, "field 'personalGreetingLinearLayout'", LinearLayout.class);
    target.systemRecordingLinearLayout = Utils.findRequiredViewAsType(source, R.id.layout_sys_recording, "field 'systemRecordingLinearLayout'", LinearLayout.class);
    target.tv_saved_greetings = Utils.findRequiredViewAsType(source, R.id.tv_saved_greetings, "field 'tv_saved_greetings'", TextView.class);
    target.tv_recorded = Utils.findRequiredViewAsType(source, R.id.tv_recorded, "field 'tv_recorded'", TextView.class);
    // All three switches must be Switch views in the layout, or the required lookup fails while
    // binding.
    target.defaultSwitch = Utils.findRequiredViewAsType(source, R.id.default_switch, "field 'defaultSwitch'", Switch.class);
    target.recordedSwitch = Utils.findRequiredViewAsType(source, R.id.recorded_switch, "field 'recordedSwitch'", Switch.class);
    target.savedSwitch = Utils.findRequiredViewAsType(source, R.id.saved_switch, "field 'savedSwitch'", Switch.class);
    target.layoutSavedRecording = Utils.findRequiredViewAsType(source, R.id.layout_saved_recording, "field 'layoutSavedRecording'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GreetingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the guard above rejects any later call.
    this.target = null;

    target.layout_recorded_name = null;
    target.recordedNameLinearLayout = null;
    target.personalGreetingLinearLayout = null;
    target.systemRecordingLinearLayout = null;
    target.tv_saved_greetings = null;
    target.tv_recorded = null;
    target.defaultSwitch = null;
    target.recordedSwitch = null;
    target.savedSwitch = null;
    target.layoutSavedRecording = null;
  }
}
