/*
 * Connects an add-line row holder to its three views and later releases them. The constructor
 * looks up the icon, title and subtitle in the row's view and writes them into the holder's
 * fields. unbind clears those fields and may run only once.
 */
package com.valsaro.digits.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class NavigationDrawerAdapter$DrawerAddLineItemWithLines_ViewBinding implements Unbinder {
  private NavigationDrawerAdapter.DrawerAddLineItemWithLines target;

  /**
   * Each lookup fails with an exception naming the quoted field if the id is missing from the
   * source view or holds a view of another type.
   */
  public NavigationDrawerAdapter$DrawerAddLineItemWithLines_ViewBinding(
      NavigationDrawerAdapter.DrawerAddLineItemWithLines target, View source) {
    this.target = target;

    target.imageIcon = Utils.findRequiredViewAsType(source, R.id.image_icon, "field 'imageIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'tvTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.text_sub_title, "field 'tvSubTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    NavigationDrawerAdapter.DrawerAddLineItemWithLines target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageIcon = null;
    target.tvTitle = null;
    target.tvSubTitle = null;
  }
}
