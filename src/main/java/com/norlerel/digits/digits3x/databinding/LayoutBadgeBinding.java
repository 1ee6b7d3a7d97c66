/*
 * Abstract binding for the badge layout: it holds the single TextView and two bindable variables,
 * an error flag and a count, and leaves the setters to the implementing class. Every static
 * inflate and bind overload ends in the base library's inflateInternal or bind with
 * R.layout.layout_badge, using the default binding component when none is given.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public abstract class LayoutBadgeBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor from the view the implementing class finds in the layout.
   */
  public final TextView notificationsBadge;

  @Bindable
  protected Boolean mIsError;

  @Bindable
  protected Integer mCount;

  protected LayoutBadgeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView notificationsBadge) {
    super(_bindingComponent, _root, _localFieldCount);
    this.notificationsBadge = notificationsBadge;
  }

  public abstract void setIsError(Boolean isError);

  public Boolean getIsError() {
    return mIsError;
  }

  public abstract void setCount(Integer count);

  public Integer getCount() {
    return mCount;
  }

  public static LayoutBadgeBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutBadgeBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<LayoutBadgeBinding>inflateInternal(inflater, R.layout.layout_badge, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the root view to a
   * hierarchy itself.
   */
  public static LayoutBadgeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutBadgeBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<LayoutBadgeBinding>inflateInternal(inflater, R.layout.layout_badge, null, false, component);
  }

  public static LayoutBadgeBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutBadgeBinding bind(View view, Object component) {
    // The cast to this type succeeds only for a view that comes from layout_badge.
    return (LayoutBadgeBinding)bind(component, view, R.layout.layout_badge);
  }
}
