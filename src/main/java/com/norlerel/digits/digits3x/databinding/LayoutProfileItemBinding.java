/*
 * Binds a profile header item: it exposes the container, the avatar image and three text views as
 * final fields, and holds one DashboardViewModel variable that a concrete subclass turns into the
 * avatar and the user name. Instances come from the static inflate or bind factories; the abstract
 * setter stores the model and the getter reads it back.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.customviews.MultiImageView;
import com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel;

public abstract class LayoutProfileItemBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout conversationContent;

  @NonNull
  public final MultiImageView ivAvatar;

  @NonNull
  public final TextView tvAvatar;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvUserProfile;

  /**
   * Written only through setDashboardViewModel in a subclass. While it is null, the subclass fills
   * the views from null values.
   */
  @Bindable
  protected DashboardViewModel mDashboardViewModel;

  protected LayoutProfileItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout conversationContent, MultiImageView ivAvatar, TextView tvAvatar,
      TextView tvUserName, TextView tvUserProfile) {
    super(_bindingComponent, _root, _localFieldCount);
    this.conversationContent = conversationContent;
    this.ivAvatar = ivAvatar;
    this.tvAvatar = tvAvatar;
    this.tvUserName = tvUserName;
    this.tvUserProfile = tvUserProfile;
  }

  public abstract void setDashboardViewModel(@Nullable DashboardViewModel dashboardViewModel);

  @Nullable
  public DashboardViewModel getDashboardViewModel() {
    return mDashboardViewModel;
  }

  /**
   * With attachToRoot true, the inflated layout_profile_item is added to root; with false, root
   * only supplies layout parameters.
   */
  @NonNull
  public static LayoutProfileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutProfileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutProfileItemBinding>inflateInternal(inflater, R.layout.layout_profile_item, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the caller must add the root view to a hierarchy.
   */
  @NonNull
  public static LayoutProfileItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutProfileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutProfileItemBinding>inflateInternal(inflater, R.layout.layout_profile_item, null, false, component);
  }

  /**
   * Attaches a binding to a view already inflated from layout_profile_item rather than inflating
   * again.
   */
  @NonNull
  public static LayoutProfileItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast is needed because ViewDataBinding's bind returns the general binding type.
   */
  @NonNull
  @Deprecated
  public static LayoutProfileItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutProfileItemBinding)bind(component, view, R.layout.layout_profile_item);
  }
}
