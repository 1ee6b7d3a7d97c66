/*
 * Binds the five row views of the LinesAdapter holder (outer layout, icon, name, number and status
 * mark) to their ids, and unbind releases them. The constructor runs once per holder through
 * ButterKnife.bind in the holder's constructor.
 */
package com.valsaro.digits.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class LinesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LinesAdapter.ViewHolder target;

  @UiThread
  public LinesAdapter$ViewHolder_ViewBinding(LinesAdapter.ViewHolder target, View source) {
    this.target = target;

    // Bound as a plain View since the adapter only sets its alpha; findRequiredView throws if the
    // id is absent from source.
    target.parentLayout = Utils.findRequiredView(source, R.id.parent_layout, "field 'parentLayout'");
    target.icon = Utils.findRequiredViewAsType(source, R.id.line_icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.line_name, "field 'name'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.line_phone, "field 'phone'", TextView.class);
    target.line_status = Utils.findRequiredViewAsType(source, R.id.line_status, "field 'line_status'", ImageView.class);
  }

  @Override
  public void unbind() {
    LinesAdapter.ViewHolder target = this.target;
    // Clearing target first makes a repeated unbind call throw instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentLayout = null;
    target.icon = null;
    target.name = null;
    target.phone = null;
    target.line_status = null;
  }
}
