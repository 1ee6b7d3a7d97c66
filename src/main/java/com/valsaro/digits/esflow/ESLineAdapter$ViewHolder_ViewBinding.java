/*
 * Binds the five views of an ESLineAdapter.ViewHolder from a row view, looking each one up by
 * resource id and casting it to the field's type. unbind clears both those fields and the stored
 * target. The target reference is nulled on the first unbind, so a second call throws
 * IllegalStateException.
 */
package com.valsaro.digits.esflow;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class ESLineAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ESLineAdapter.ViewHolder target;

  @UiThread
  public ESLineAdapter$ViewHolder_ViewBinding(ESLineAdapter.ViewHolder target, View source) {
    this.target = target;

    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parentLayout'", ConstraintLayout.class);
    target.lineSwitch = Utils.findRequiredViewAsType(source, R.id.switch1, "field 'lineSwitch'", SwitchCompat.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.dnd_progress, "field 'mProgress'", ProgressBar.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.line_name_view, "field 'name'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.line_number_view, "field 'phone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ESLineAdapter.ViewHolder target = this.target;
    // Capturing the target in a local before nulling the field lets the method clear the holder's
    // views while marking this binding as used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentLayout = null;
    target.lineSwitch = null;
    target.mProgress = null;
    target.name = null;
    target.phone = null;
  }
}
