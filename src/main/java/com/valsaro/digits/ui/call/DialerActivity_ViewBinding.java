/*
 * Wires the activity's mask_view and drawer_handle fields to their views in the layout through
 * ButterKnife's required-view lookups, and nulls those fields on unbind. The one-argument
 * constructor searches the window's decor view.
 */
package com.valsaro.digits.ui.call;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class DialerActivity_ViewBinding implements Unbinder {
  private DialerActivity target;

  public DialerActivity_ViewBinding(DialerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DialerActivity_ViewBinding(DialerActivity target, View source) {
    this.target = target;

    target.mask_view = Utils.findRequiredView(source, R.id.mask_view, "field 'mask_view'");
    target.drawer_handle = Utils.findRequiredViewAsType(source, R.id.drawer_handle, "field 'drawer_handle'", ImageView.class);
  }

  @Override
  public void unbind() {
    DialerActivity target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mask_view = null;
    target.drawer_handle = null;
  }
}
