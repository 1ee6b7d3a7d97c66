/*
 * Binds the three views that AppSettingsActivity marks with BindView, after calling the base
 * binding. The one-argument constructor searches the window's decor view, and
 * findRequiredViewAsType fails when an id is missing or has another type. unbind clears these
 * fields before the base bindings.
 */
package com.valsaro.digits.settings.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.valsaro.digits.R;
import com.valsaro.digits.ui.base.BaseActivity_ViewBinding;

public class AppSettingsActivity_ViewBinding extends BaseActivity_ViewBinding{
  private AppSettingsActivity target;

  public AppSettingsActivity_ViewBinding(AppSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AppSettingsActivity_ViewBinding(AppSettingsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.drawerHandle = Utils.findRequiredViewAsType(source, R.id.drawer_handle, "field 'drawerHandle'", ImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'toolbarTitle'", TextView.class);
    target.layoutParent = Utils.findRequiredViewAsType(source, R.id.layout_parent, "field 'layoutParent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AppSettingsActivity target = this.target;
    // A second unbind throws, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerHandle = null;
    target.toolbarTitle = null;
    target.layoutParent = null;

    super.unbind();
  }
}
