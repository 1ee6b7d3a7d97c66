/*
 * Wires DashBoardActivity's toolbarTitle to the view with id android.R.id.title, on top of the
 * base activity's bindings, and clears it again on unbind.
 */
package com.valsaro.digits.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.valsaro.digits.ui.base.BaseActivity_ViewBinding;

public class DashBoardActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DashBoardActivity target;

  @UiThread
  public DashBoardActivity_ViewBinding(DashBoardActivity target) {
    // Without an explicit root, the whole window decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DashBoardActivity_ViewBinding(DashBoardActivity target, View source) {
    super(target, source);

    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    DashBoardActivity target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The own field is cleared before super.unbind releases the base bindings.
    target.toolbarTitle = null;

    super.unbind();
  }
}
