/*
 * Wires four views of the security layout to the fragment. The pass code and fingerprint switches
 * both call onToggleChange with the switch and its new state. The recovery widget and change pass
 * code views both call onViewClicks through a debouncing click listener. Each found view is kept
 * in a field so unbind can detach its listener; a second unbind throws because target is already
 * null.
 */
package com.valsaro.digits.settings.ui.fragment;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;

public class SecurityPreferenceFragment_ViewBinding implements Unbinder {
  private SecurityPreferenceFragment target;

  private View view7f0a0549;

  private View view7f0a02db;

  private View view7f0a05c0;

  private View view7f0a0176;

  @UiThread
  public SecurityPreferenceFragment_ViewBinding(final SecurityPreferenceFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.pass_code_switch, "method 'onToggleChange'");
    view7f0a0549 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onToggleChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.finger_print_switch, "method 'onToggleChange'");
    view7f0a02db = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onToggleChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.recovery_widget, "method 'onViewClicks'");
    view7f0a05c0 = view;
    // Click listeners are set through the instrumentation runtime rather than directly, and
    // DebouncingOnClickListener drops rapid repeated clicks.
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_pass_code, "method 'onViewClicks'");
    view7f0a0176 = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicks(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The anonymous listeners capture target, so detaching them below is what stops the views from
    // holding the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ((CompoundButton) view7f0a0549).setOnCheckedChangeListener(null);
    view7f0a0549 = null;
    ((CompoundButton) view7f0a02db).setOnCheckedChangeListener(null);
    view7f0a02db = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a05c0, null);
    view7f0a05c0 = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a0176, null);
    view7f0a0176 = null;
  }
}
