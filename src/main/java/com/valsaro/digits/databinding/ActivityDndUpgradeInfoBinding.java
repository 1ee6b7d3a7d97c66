/*
 * Declares the binding for the upgrade-info screen: subclasses store the DNDUpgradeInfoActivity in
 * mActivity through setActivity, and getActivity returns it. Because mActivity is @Bindable, the
 * generated BR table gives it an id.
 */
package com.valsaro.digits.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valsaro.digits.ui.activity.DNDUpgradeInfoActivity;

/** Binding of R.layout.activity_dnd_upgrade_info: its one variable is the activity. */
public abstract class ActivityDndUpgradeInfoBinding extends ViewDataBinding {

  @Bindable
  protected DNDUpgradeInfoActivity mActivity;

  protected ActivityDndUpgradeInfoBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setActivity(@Nullable DNDUpgradeInfoActivity activity);

  @Nullable
  public DNDUpgradeInfoActivity getActivity() {
    return mActivity;
  }
}
