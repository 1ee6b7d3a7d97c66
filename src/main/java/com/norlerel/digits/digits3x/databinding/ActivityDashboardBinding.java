/*
 * Exposes the views of activity_dashboard, namely the drawer, the floating action button, the
 * bottom navigation and the nested binding of the included side navigation layout, together with
 * the single layout variable, a DashboardViewModel. setViewmodel is left abstract so the concrete
 * binding can flag the change and schedule a rebind, while getViewmodel just returns the stored
 * field. The static inflate and bind overloads all resolve R.layout.activity_dashboard, filling in
 * DataBindingUtil's default component when none is passed.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel;

/**
 * Binding for activity_dashboard: the drawer with its included nav_layout, the bottom navigation,
 * the FAB, and the DashboardViewModel the FAB click goes to.
 */
public abstract class ActivityDashboardBinding extends ViewDataBinding {
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FloatingActionButton floatingActionButton;

  @NonNull
  public final BottomNavigationView navView;

  /**
   * A binding rather than a View: the included layout's views are reached through this object's
   * own fields.
   */
  @NonNull
  public final NavLayoutBinding sideNavView;

  /**
   * Written by setViewmodel in the concrete binding, which announces each change under property id
   * 112.
   */
  @Bindable
  protected DashboardViewModel mViewmodel;

  protected ActivityDashboardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DrawerLayout drawerLayout, FloatingActionButton floatingActionButton,
      BottomNavigationView navView, NavLayoutBinding sideNavView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerLayout = drawerLayout;
    this.floatingActionButton = floatingActionButton;
    this.navView = navView;
    this.sideNavView = sideNavView;
  }

  /**
   * Implementations must store the model and cause the views that use it to be rebound.
   */
  public abstract void setViewmodel(@Nullable DashboardViewModel viewmodel);

  @Nullable
  public DashboardViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated tree to root; false uses root only for layout
    // parameters.
    return ViewDataBinding.<ActivityDashboardBinding>inflateInternal(inflater, R.layout.activity_dashboard, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityDashboardBinding>inflateInternal(inflater, R.layout.activity_dashboard, null, false, component);
  }

  public static ActivityDashboardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDashboardBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityDashboardBinding)bind(component, view, R.layout.activity_dashboard);
  }
}
