/*
 * Binds the container_details frame and divider view of the inflated layout into the target
 * fragment's fields, and clears both fields on unbind; unbind can succeed only once.
 */
package com.valsaro.digits.ui.fragments;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class TabContainerFragment_ViewBinding implements Unbinder {
  private TabContainerFragment target;

  public TabContainerFragment_ViewBinding(TabContainerFragment target, View source) {
    this.target = target;

    // The required lookups throw when an id is missing, and the quoted field name goes into that
    // error message.
    target.mContainerDetails = Utils.findRequiredViewAsType(source, R.id.container_details, "field 'mContainerDetails'", FrameLayout.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    TabContainerFragment target = this.target;
    // A second unbind throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerDetails = null;
    target.divider = null;
  }
}
