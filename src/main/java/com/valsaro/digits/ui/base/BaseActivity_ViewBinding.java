/*
 * Fills the two optional view fields of a BaseActivity from a view tree and clears them again on
 * unbind.
 */
package com.valsaro.digits.ui.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valsaro.digits.R;
import com.valsaro.digits.ui.customviews.CustomToolbar;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  public BaseActivity_ViewBinding(BaseActivity target) {
    // Without an explicit source, the activity window's decor view is searched, so both ids are
    // looked up across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    // Optional lookup: a missing id leaves the field null instead of failing, which is why
    // BaseActivity null-checks mFab.
    target.mToolbar = Utils.findOptionalViewAsType(source, R.id.internal_toolbar, "field 'mToolbar'", CustomToolbar.class);
    target.mFab = Utils.findOptionalViewAsType(source, R.id.fab, "field 'mFab'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    BaseActivity target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mFab = null;
  }
}
