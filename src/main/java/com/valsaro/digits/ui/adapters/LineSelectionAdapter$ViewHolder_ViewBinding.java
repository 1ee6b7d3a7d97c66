/*
 * Binds the three row views of a line selection holder to their ids and later releases them. The
 * constructor runs once per holder through ButterKnife.bind, and unbind drops every view
 * reference.
 */
package com.valsaro.digits.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class LineSelectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LineSelectionAdapter.ViewHolder target;

  @UiThread
  public LineSelectionAdapter$ViewHolder_ViewBinding(LineSelectionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with this id or the view has another
    // type; the quoted text names the field in that error.
    target.icon = Utils.findRequiredViewAsType(source, R.id.line_icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.line_name, "field 'name'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.line_phone, "field 'phone'", TextView.class);
  }

  @Override
  public void unbind() {
    LineSelectionAdapter.ViewHolder target = this.target;
    // Clearing target first makes a second unbind call fail at once instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
    target.phone = null;
  }
}
