/*
 * Connects an add-or-request-line row holder to its title and line-info text views, and clears
 * both again on unbind.
 */
package com.valsaro.digits.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class NavigationDrawerAdapter$DrawerAddOrRequestLineItem_ViewBinding implements Unbinder {
  private NavigationDrawerAdapter.DrawerAddOrRequestLineItem target;

  public NavigationDrawerAdapter$DrawerAddOrRequestLineItem_ViewBinding(
      NavigationDrawerAdapter.DrawerAddOrRequestLineItem target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'tvTitle'", TextView.class);
    target.tvLineInfo = Utils.findRequiredViewAsType(source, R.id.line_info, "field 'tvLineInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    NavigationDrawerAdapter.DrawerAddOrRequestLineItem target = this.target;
    // The first unbind sets target to null before clearing the fields, so a second unbind finds
    // null and throws; each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvLineInfo = null;
  }
}
