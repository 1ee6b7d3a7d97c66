/*
 * Holds typed references to the seventeen views of the eng_menu_fragment layout, thirteen
 * TextViews and four SwitchCompat toggles, together with its single EngMenuViewModel variable, and
 * supplies static factories to inflate or bind that layout. Each factory ends in ViewDataBinding's
 * inflateInternal or bind for the eng_menu_fragment layout id. The overloads without a component
 * pass DataBindingUtil's default component. The abstract setter lets the subclass record the
 * change and schedule a rebind, while getViewModel returns the field it writes.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.engmenu.EngMenuViewModel;

public abstract class EngMenuFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView deleteData;

  @NonNull
  public final TextView deleteLogs;

  @NonNull
  public final TextView dmsRole;

  @NonNull
  public final SwitchCompat emergency911;

  @NonNull
  public final TextView emergencyNumberLatitude;

  @NonNull
  public final TextView emergencyNumberLongitude;

  @NonNull
  public final SwitchCompat enableReadDeviceConfig;

  @NonNull
  public final TextView envSelection;

  @NonNull
  public final TextView euiSelection;

  @NonNull
  public final TextView logCurrentConfig;

  @NonNull
  public final TextView logLevel;

  @NonNull
  public final TextView logLevelSelection;

  @NonNull
  public final SwitchCompat passCode;

  @NonNull
  public final TextView resetWrgEnv;

  @NonNull
  public final TextView shareLogs;

  @NonNull
  public final SwitchCompat sslPinning;

  @NonNull
  public final TextView wrgSelection;

  /**
   * Written by the subclass setter; null means no model is bound, and getViewModel then returns
   * null.
   */
  @Bindable
  protected EngMenuViewModel mViewModel;

  /**
   * A subclass must pass the views in this exact parameter order; each becomes a public final
   * field that callers can use without looking views up by id.
   */
  protected EngMenuFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView deleteData, TextView deleteLogs, TextView dmsRole, SwitchCompat emergency911,
      TextView emergencyNumberLatitude, TextView emergencyNumberLongitude,
      SwitchCompat enableReadDeviceConfig, TextView envSelection, TextView euiSelection,
      TextView logCurrentConfig, TextView logLevel, TextView logLevelSelection,
      SwitchCompat passCode, TextView resetWrgEnv, TextView shareLogs, SwitchCompat sslPinning,
      TextView wrgSelection) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteData = deleteData;
    this.deleteLogs = deleteLogs;
    this.dmsRole = dmsRole;
    this.emergency911 = emergency911;
    this.emergencyNumberLatitude = emergencyNumberLatitude;
    this.emergencyNumberLongitude = emergencyNumberLongitude;
    this.enableReadDeviceConfig = enableReadDeviceConfig;
    this.envSelection = envSelection;
    this.euiSelection = euiSelection;
    this.logCurrentConfig = logCurrentConfig;
    this.logLevel = logLevel;
    this.logLevelSelection = logLevelSelection;
    this.passCode = passCode;
    this.resetWrgEnv = resetWrgEnv;
    this.shareLogs = shareLogs;
    this.sslPinning = sslPinning;
    this.wrgSelection = wrgSelection;
  }

  /**
   * Implementations must store the value in mViewModel, because getViewModel reads that field
   * directly.
   */
  public abstract void setViewModel(@Nullable EngMenuViewModel viewModel);

  @Nullable
  public EngMenuViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and the caller adds the returned
   * root view itself.
   */
  @NonNull
  public static EngMenuFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.eng_menu_fragment, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static EngMenuFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EngMenuFragmentBinding>inflateInternal(inflater, R.layout.eng_menu_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so whoever adds the returned root view decides
   * its layout parameters.
   */
  @NonNull
  public static EngMenuFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.eng_menu_fragment, null, false, component)
   */
  @NonNull
  @Deprecated
  public static EngMenuFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<EngMenuFragmentBinding>inflateInternal(inflater, R.layout.eng_menu_fragment, null, false, component);
  }

  /**
   * The view must be the root of an inflated eng_menu_fragment layout; the layout id passed to
   * bind selects this binding type and the result is cast to it.
   */
  @NonNull
  public static EngMenuFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static EngMenuFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (EngMenuFragmentBinding)bind(component, view, R.layout.eng_menu_fragment);
  }
}
