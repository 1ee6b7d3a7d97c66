/*
 * Binds the section header holder's single title view by id and clears it on unbind.
 */
package com.valsaro.digits.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class NavigationDrawerAdapter$DrawerHeaderItemVH_ViewBinding implements Unbinder {
  private NavigationDrawerAdapter.DrawerHeaderItemVH target;

  public NavigationDrawerAdapter$DrawerHeaderItemVH_ViewBinding(
      NavigationDrawerAdapter.DrawerHeaderItemVH target, View source) {
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'header'", TextView.class);
  }

  @Override
  public void unbind() {
    NavigationDrawerAdapter.DrawerHeaderItemVH target = this.target;
    // The first call sets target to null, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
  }
}
