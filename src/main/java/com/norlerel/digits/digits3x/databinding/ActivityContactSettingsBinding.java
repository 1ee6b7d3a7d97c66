/*
 * Exposes the activity_contact_settings layout as a typed binding whose one public view is the
 * toolbar. Every inflate and bind overload resolves to a ViewDataBinding call with that layout's
 * resource id. The shorter overloads fill in the default binding component. The concrete subclass
 * supplies the toolbar reference through the constructor.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

/**
 * Typed view holder for activity_contact_settings: the toolbar above the contact settings navigation host.
 */
public abstract class ActivityContactSettingsBinding extends ViewDataBinding {
  /**
   * Final, so it keeps the toolbar found when the layout was mapped.
   */
  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  protected ActivityContactSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.appcompat.widget.Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityContactSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityContactSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated root is added to the given parent; with false, the
    // parent only supplies layout params.
    return ViewDataBinding.<ActivityContactSettingsBinding>inflateInternal(inflater, R.layout.activity_contact_settings, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityContactSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityContactSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root has no parent layout params until the caller adds it
    // somewhere.
    return ViewDataBinding.<ActivityContactSettingsBinding>inflateInternal(inflater, R.layout.activity_contact_settings, null, false, component);
  }

  public static ActivityContactSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityContactSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from activity_contact_settings; the cast assumes that layout's binding
    // class.
    return (ActivityContactSettingsBinding)bind(component, view, R.layout.activity_contact_settings);
  }
}
