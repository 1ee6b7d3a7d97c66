/*
 * Wires the ringtone dialog's OK button to its onViewClicks method and removes that wiring on
 * unbind. The button view is kept in a field so unbind can still reach it after the target
 * reference is cleared.
 */
package com.valsaro.digits.settings.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;

public class LineRingtoneDialogFragment_ViewBinding implements Unbinder {
  private LineRingtoneDialogFragment target;

  /**
   * Holds the OK button from binding until unbind, and is nulled once its listener is removed.
   */
  private View view7f0a0525;

  @UiThread
  public LineRingtoneDialogFragment_ViewBinding(final LineRingtoneDialogFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onViewClicks'");
    view7f0a0525 = view;
    // The debouncing listener ignores clicks that arrive before it re-enables itself on the main
    // thread, so a fast double tap reaches onViewClicks only once.
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @SuppressWarnings("unchecked")
      @Override
      public void doClick(View p0) {
        target.onViewClicks(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws because target is already null. No fragment fields are cleared here,
    // since this binding wires only a click method.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a0525, null);
    view7f0a0525 = null;
  }
}
