/*
 * Declares the view handles and three bindable variables for the calls screen layout, with static
 * factories that inflate that layout or wrap an existing view of it. Views are public final fields
 * set once in the constructor. Each variable sits in a protected field read by a plain getter and
 * written through an abstract setter that the subclass implements. Overloads without a component
 * forward to the matching overload with the default binding component.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel;
import com.norlerel.digits.digits3x.ui.dashboard.SearchViewModel;

public abstract class FragmentCallsBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final FloatingActionButton callsFloatingActionButton;

  @NonNull
  public final ImageView imageviewClearSearch;

  @NonNull
  public final ImageView imageviewMic;

  @NonNull
  public final TextView loEmptyDetail;

  @NonNull
  public final EditText searchView;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final View verticalDivider;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * The two view models are kept apart: in the concrete binding, action button clicks go to the
   * dashboard model and clear-icon clicks go to the search model.
   */
  @Bindable
  protected DashboardViewModel mDashboardViewModel;

  @Bindable
  protected Boolean mShowEmptyDetail;

  @Bindable
  protected SearchViewModel mSearchviewmodel;

  /**
   * Parameter order fixes which view lands in which field, so a subclass must supply its views in
   * exactly this order.
   */
  protected FragmentCallsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, FloatingActionButton callsFloatingActionButton,
      ImageView imageviewClearSearch, ImageView imageviewMic, TextView loEmptyDetail,
      EditText searchView, TabLayout tabs, View verticalDivider, ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.callsFloatingActionButton = callsFloatingActionButton;
    this.imageviewClearSearch = imageviewClearSearch;
    this.imageviewMic = imageviewMic;
    this.loEmptyDetail = loEmptyDetail;
    this.searchView = searchView;
    this.tabs = tabs;
    this.verticalDivider = verticalDivider;
    this.viewPager = viewPager;
  }

  public abstract void setDashboardViewModel(@Nullable DashboardViewModel dashboardViewModel);

  @Nullable
  public DashboardViewModel getDashboardViewModel() {
    return mDashboardViewModel;
  }

  public abstract void setShowEmptyDetail(@Nullable Boolean showEmptyDetail);

  @Nullable
  public Boolean getShowEmptyDetail() {
    return mShowEmptyDetail;
  }

  public abstract void setSearchviewmodel(@Nullable SearchViewModel searchviewmodel);

  @Nullable
  public SearchViewModel getSearchviewmodel() {
    return mSearchviewmodel;
  }

  @NonNull
  public static FragmentCallsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCallsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached with a null parent; the overload taking root and attachToRoot lets a
    // container supply layout parameters.
    return ViewDataBinding.<FragmentCallsBinding>inflateInternal(inflater, R.layout.fragment_calls, null, false, component);
  }

  @NonNull
  public static FragmentCallsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCallsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCallsBinding>inflateInternal(inflater, R.layout.fragment_calls, root, attachToRoot, component);
  }

  /**
   * Attaches to a view already inflated from fragment_calls instead of inflating again.
   */
  public static FragmentCallsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCallsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view's layout is fragment_calls.
    return (FragmentCallsBinding)bind(component, view, R.layout.fragment_calls);
  }
}
