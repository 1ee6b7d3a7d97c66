/*
 * Defines the base binding for the network settings fragment layout, holding final references to
 * thirteen of its views and the bindable NetworkSettingsViewModel. A subclass locates the views
 * and passes them to the constructor, and it must implement setViewModel. Every static factory
 * ends in ViewDataBinding's inflateInternal or bind with the fragment_network_settings layout. The
 * overloads that take no component fill in DataBindingUtil's default one.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.settings.model.NetworkSettingsViewModel;

public abstract class FragmentNetworkSettingsBinding extends ViewDataBinding {
  @NonNull
  public final TextView cmModeDesc;

  @NonNull
  public final TextView cmfallbackDesc;

  @NonNull
  public final SwitchCompat cmfallbackSwitch;

  @NonNull
  public final SwitchCompat minutesDataSwitch;

  @NonNull
  public final LinearLayout overlaySetting;

  @NonNull
  public final RelativeLayout radioCellularItem;

  @NonNull
  public final RelativeLayout radioCmFallbackItem;

  @NonNull
  public final LinearLayout rootViewNetworkSettingsFragment;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvCellHeader;

  @NonNull
  public final TextView tvCmfallbackHeader;

  @NonNull
  public final TextView tvSettings;

  @NonNull
  public final View view6;

  @Bindable
  protected NetworkSettingsViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observable slots the subclass will register;
   * the view arguments are stored as given, so their order must match the subclass's call.
   */
  protected FragmentNetworkSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView cmModeDesc, TextView cmfallbackDesc, SwitchCompat cmfallbackSwitch,
      SwitchCompat minutesDataSwitch, LinearLayout overlaySetting, RelativeLayout radioCellularItem,
      RelativeLayout radioCmFallbackItem, LinearLayout rootViewNetworkSettingsFragment,
      TextView title, TextView tvCellHeader, TextView tvCmfallbackHeader, TextView tvSettings,
      View view6) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cmModeDesc = cmModeDesc;
    this.cmfallbackDesc = cmfallbackDesc;
    this.cmfallbackSwitch = cmfallbackSwitch;
    this.minutesDataSwitch = minutesDataSwitch;
    this.overlaySetting = overlaySetting;
    this.radioCellularItem = radioCellularItem;
    this.radioCmFallbackItem = radioCmFallbackItem;
    this.rootViewNetworkSettingsFragment = rootViewNetworkSettingsFragment;
    this.title = title;
    this.tvCellHeader = tvCellHeader;
    this.tvCmfallbackHeader = tvCmfallbackHeader;
    this.tvSettings = tvSettings;
    this.view6 = view6;
  }

  public abstract void setViewModel(@Nullable NetworkSettingsViewModel viewModel);

  @Nullable
  public NetworkSettingsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentNetworkSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot takes effect only when root is non-null, as with LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNetworkSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentNetworkSettingsBinding>inflateInternal(inflater, R.layout.fragment_network_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNetworkSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root view's layout params are not resolved
    // against a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNetworkSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentNetworkSettingsBinding>inflateInternal(inflater, R.layout.fragment_network_settings, null, false, component);
  }

  @NonNull
  public static FragmentNetworkSettingsBinding bind(@NonNull View view) {
    // Wraps a view already inflated from fragment_network_settings instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNetworkSettingsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if view is the root of that layout.
    return (FragmentNetworkSettingsBinding)bind(component, view, R.layout.fragment_network_settings);
  }
}
