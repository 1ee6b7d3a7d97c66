/*
 * Connects CallsBaseFragment's four bound fields to views found by id in a source view and later
 * clears them. The constructor looks up each id and casts it to the field's type, failing if a
 * view is missing or is of another class. unbind clears the target reference and then the fields,
 * so a second call throws IllegalStateException.
 */
package com.valsaro.digits.calllog.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.valsaro.digits.R;
import com.valsaro.digits.util.NonSwipeableViewPager;

public class CallsBaseFragment_ViewBinding implements Unbinder {
  private CallsBaseFragment target;

  public CallsBaseFragment_ViewBinding(CallsBaseFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", NonSwipeableViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.initialSyncProgressBarParent = Utils.findRequiredViewAsType(source, R.id.calls_initial_sync_progressbar_parent, "field 'initialSyncProgressBarParent'", LinearLayout.class);
    target.initialSyncProgressBar = Utils.findRequiredViewAsType(source, R.id.calls_initial_sync_progressbar, "field 'initialSyncProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CallsBaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind fail immediately instead of
    // clearing the fields again.
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.initialSyncProgressBarParent = null;
    target.initialSyncProgressBar = null;
  }
}
