/*
 * Connects the annotated view fields of HelpActivity to views in a given root, looking each one up
 * by id with a type check and failing if any is missing or mistyped. unbind nulls the same fields
 * and then clears the base binding.
 */
package com.valsaro.digits.settings.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.valsaro.digits.R;
import com.valsaro.digits.ui.base.BaseActivity_ViewBinding;

public class HelpActivity_ViewBinding extends BaseActivity_ViewBinding {
  private HelpActivity target;

  @UiThread
  public HelpActivity_ViewBinding(HelpActivity target) {
    // With no root given, searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpActivity_ViewBinding(HelpActivity target, View source) {
    super(target, source);

    // The target is kept for unbind.
    this.target = target;

    target.drawerHandle = Utils.findRequiredViewAsType(source, R.id.drawer_handle, "field 'drawerHandle'", ImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'toolbarTitle'", TextView.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", ImageView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
    target.tvNoNetworkBanner = Utils.findRequiredViewAsType(source, R.id.no_network_banner, "field 'tvNoNetworkBanner'", TextView.class);
  }

  @Override
  public void unbind() {
    HelpActivity target = this.target;
    // The target is nulled first, so a repeated unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerHandle = null;
    target.toolbarTitle = null;
    target.profileImage = null;
    target.number = null;
    target.tvNoNetworkBanner = null;

    // The base class is cleared after this class's own fields.
    super.unbind();
  }
}
