/*
 * Declares the data binding for the activity_banner layout, which exposes the layout's content
 * frame and no-network banner text view as final fields and holds one bindable banner view model.
 * Each inflate and bind overload ends in a ViewDataBinding helper called with
 * R.layout.activity_banner, and the shorter overloads pass DataBindingUtil's default component.
 * Storing the view model and scheduling the view update is left to the concrete subclass through
 * setViewmodel.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.base.BaseBannerViewModel;

public abstract class ActivityBannerBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout content;

  @NonNull
  public final TextView noNetworkBanner;

  @Bindable
  protected BaseBannerViewModel mViewmodel;

  /**
   * The subclass passes in views it has already looked up, and _localFieldCount tells the base
   * class how many observable fields it will register.
   */
  protected ActivityBannerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout content, TextView noNetworkBanner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.noNetworkBanner = noNetworkBanner;
  }

  /**
   * The implementation stores the model in mViewmodel, which getViewmodel then returns, and queues
   * a rebind.
   */
  public abstract void setViewmodel(@Nullable BaseBannerViewModel viewmodel);

  @Nullable
  public BaseBannerViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters to the inflater and the new
    // view is not added to it.
    return ViewDataBinding.<ActivityBannerBinding>inflateInternal(inflater, R.layout.activity_banner, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller places the returned root view.
    return ViewDataBinding.<ActivityBannerBinding>inflateInternal(inflater, R.layout.activity_banner, null, false, component);
  }

  public static ActivityBannerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBannerBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated activity_banner view and casts the base-class result to this type.
    return (ActivityBannerBinding)bind(component, view, R.layout.activity_banner);
  }
}
