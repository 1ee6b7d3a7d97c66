/*
 * Abstract binding for the migration_activity layout. It holds six located views as final fields
 * and one bindable view model. Static inflate and bind factories build instances through
 * ViewDataBinding, with the shorter overloads filling in the default binding component. Storing
 * the view model and rebinding are left to the concrete subclass's setViewmodel.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.migration.MigrationViewModel;
import com.norlerel.digits.digits3x.ui.customviews.HorizontalProgressBar;

public abstract class MigrationActivityBinding extends ViewDataBinding {
  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ConstraintLayout migrationContainer;

  @NonNull
  public final HorizontalProgressBar migrationLoaderFrame;

  @NonNull
  public final View viewOpenEnvironment;

  @NonNull
  public final TextView welcomeTitle;

  /**
   * Written by the subclass setter and returned by getViewmodel; null until a view model is set.
   */
  @Bindable
  protected MigrationViewModel mViewmodel;

  /**
   * The views arrive already located by the subclass. _localFieldCount tells the base class how
   * many observable fields the subclass will watch.
   */
  protected MigrationActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView description, ImageView logo, ConstraintLayout migrationContainer,
      HorizontalProgressBar migrationLoaderFrame, View viewOpenEnvironment, TextView welcomeTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.description = description;
    this.logo = logo;
    this.migrationContainer = migrationContainer;
    this.migrationLoaderFrame = migrationLoaderFrame;
    this.viewOpenEnvironment = viewOpenEnvironment;
    this.welcomeTitle = welcomeTitle;
  }

  public abstract void setViewmodel(@Nullable MigrationViewModel viewmodel);

  @Nullable
  public MigrationViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static MigrationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout parameters, and attachToRoot decides whether the inflated view is added
    // to root, as with LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MigrationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MigrationActivityBinding>inflateInternal(inflater, R.layout.migration_activity, root, attachToRoot, component);
  }

  @NonNull
  public static MigrationActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MigrationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view itself.
    return ViewDataBinding.<MigrationActivityBinding>inflateInternal(inflater, R.layout.migration_activity, null, false, component);
  }

  public static MigrationActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MigrationActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of a migration_activity layout; the cast assumes the
    // returned binding is of this type.
    return (MigrationActivityBinding)bind(component, view, R.layout.migration_activity);
  }
}
