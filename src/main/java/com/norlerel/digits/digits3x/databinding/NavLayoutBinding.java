/*
 * Declares the typed handle for the navigation layout. It keeps final references to the headers,
 * drawer entries, line list, scroll and refresh containers and the avatar, plus two bindable
 * inputs: a DashboardViewModel and its sign-out click listener. Both setters are abstract, so a
 * subclass decides how a new value reaches the views, and the getters return the last stored
 * value. Every static inflate and bind factory resolves to the nav_layout resource through
 * ViewDataBinding.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.customviews.MultiImageView;
import com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel;

public abstract class NavLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView accountHeader;

  @NonNull
  public final LinearLayout addLineView;

  @NonNull
  public final TextView appSettingsHeader;

  @NonNull
  public final MultiImageView avatar;

  @NonNull
  public final TextView drawerAddLineItem;

  @NonNull
  public final TextView drawerContactSettingsItem;

  @NonNull
  public final TextView drawerDndItem;

  @NonNull
  public final TextView drawerHelpItem;

  @NonNull
  public final TextView drawerOptionsItem;

  @NonNull
  public final TextView drawerSecurityItem;

  @NonNull
  public final TextView drawerSignOutItem;

  @NonNull
  public final TextView lineInfo;

  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final RecyclerView linesRecyclerView;

  @NonNull
  public final TextView myLinesHeader;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView textPhoneNumber;

  @NonNull
  public final TextView textPhonelineType;

  /**
   * Nothing here writes these fields; values arrive through the subclass's implementation of the
   * abstract setters. The getters below return the stored values unchanged, null included.
   */
  @Bindable
  protected DashboardViewModel mViewmodel;

  @Bindable
  protected DashboardViewModel.SignOutClickListener mListener;

  /**
   * Nineteen views arrive by position, and most of them are TextViews. The order here must match
   * the caller's order, or text lands in the wrong view with no compile error.
   */
  protected NavLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView accountHeader, LinearLayout addLineView, TextView appSettingsHeader,
      MultiImageView avatar, TextView drawerAddLineItem, TextView drawerContactSettingsItem,
      TextView drawerDndItem, TextView drawerHelpItem, TextView drawerOptionsItem,
      TextView drawerSecurityItem, TextView drawerSignOutItem, TextView lineInfo,
      ConstraintLayout linearLayout, RecyclerView linesRecyclerView, TextView myLinesHeader,
      NestedScrollView nestedScrollView, SwipeRefreshLayout refreshLayout,
      TextView textPhoneNumber, TextView textPhonelineType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountHeader = accountHeader;
    this.addLineView = addLineView;
    this.appSettingsHeader = appSettingsHeader;
    this.avatar = avatar;
    this.drawerAddLineItem = drawerAddLineItem;
    this.drawerContactSettingsItem = drawerContactSettingsItem;
    this.drawerDndItem = drawerDndItem;
    this.drawerHelpItem = drawerHelpItem;
    this.drawerOptionsItem = drawerOptionsItem;
    this.drawerSecurityItem = drawerSecurityItem;
    this.drawerSignOutItem = drawerSignOutItem;
    this.lineInfo = lineInfo;
    this.linearLayout = linearLayout;
    this.linesRecyclerView = linesRecyclerView;
    this.myLinesHeader = myLinesHeader;
    this.nestedScrollView = nestedScrollView;
    this.refreshLayout = refreshLayout;
    this.textPhoneNumber = textPhoneNumber;
    this.textPhonelineType = textPhonelineType;
  }

  public abstract void setViewmodel(@Nullable DashboardViewModel Viewmodel);

  @Nullable
  public DashboardViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * The listener type is nested in DashboardViewModel but is stored in its own field, so it can be
   * set or cleared independently of the view model.
   */
  public abstract void setListener(@Nullable DashboardViewModel.SignOutClickListener Listener);

  @Nullable
  public DashboardViewModel.SignOutClickListener getListener() {
    return mListener;
  }

  /**
   * Resolves the default binding component and forwards to the four-argument overload, which
   * builds the binding for nav_layout.
   */
  @NonNull
  public static NavLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NavLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<NavLayoutBinding>inflateInternal(inflater, R.layout.nav_layout, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * to a hierarchy.
   */
  @NonNull
  public static NavLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NavLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<NavLayoutBinding>inflateInternal(inflater, R.layout.nav_layout, null, false, bindingComponent);
  }

  /**
   * Wraps an existing nav_layout view. The cast in the overload below assumes the view was
   * inflated from that layout.
   */
  public static NavLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NavLayoutBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (NavLayoutBinding)bind(bindingComponent, view, R.layout.nav_layout);
  }
}
