package com.valsaro.digits.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Binding of the older version's dashboard (R.layout.activity_dashboard): the base screen it
 * includes (R.id.activity_base_view) and its navigation drawer (R.id.drawer_layout).
 */
public abstract class ActivityDashboardBinding extends ViewDataBinding {
  @Nullable
  public final ActivityBaseBinding activityBaseView;

  @Nullable
  public final DrawerLayout drawerLayout;

  protected ActivityDashboardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ActivityBaseBinding activityBaseView, DrawerLayout drawerLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityBaseView = activityBaseView;
    this.drawerLayout = drawerLayout;
  }
}
