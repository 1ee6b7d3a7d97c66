/*
 * Binds the menu row holder's title, its two image views and its help badge icon from the row
 * view, and nulls them again on unbind.
 */
package com.valsaro.digits.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class NavigationDrawerAdapter$DrawerMenuItemVH_ViewBinding implements Unbinder {
  private NavigationDrawerAdapter.DrawerMenuItemVH target;

  /**
   * ButterKnife.bind in the menu holder's constructor runs these lookups. The holder reads
   * itemIcon's padding right afterwards, so that read depends on these assignments.
   */
  public NavigationDrawerAdapter$DrawerMenuItemVH_ViewBinding(
      NavigationDrawerAdapter.DrawerMenuItemVH target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.itemIcon = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'itemIcon'", ImageView.class);
    target.help_count_img = Utils.findRequiredViewAsType(source, R.id.help_count_img, "field 'help_count_img'", ImageView.class);
  }

  @Override
  public void unbind() {
    NavigationDrawerAdapter.DrawerMenuItemVH target = this.target;
    // A repeated unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.imageView = null;
    target.itemIcon = null;
    target.help_count_img = null;
  }
}
