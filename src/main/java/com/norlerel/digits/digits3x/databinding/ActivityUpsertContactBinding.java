/*
 * Gives typed access to the toolbar of activity_upsert_contact, along with the static factories
 * that produce that access. Each inflate variant ends in ViewDataBinding.inflateInternal with the
 * layout id. Each bind variant looks up the binding for a view already inflated from that layout,
 * and the short overloads pass on DataBindingUtil's default component.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.norlerel.digits.digits3x.R;

/**
 * Binding for activity_upsert_contact: the toolbar and the navigation host of the create/edit contact screens.
 */
public abstract class ActivityUpsertContactBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar toolbar;

  /**
   * The toolbar comes in already found by the subclass's walk of the view tree, and it never
   * changes after construction.
   */
  protected ActivityUpsertContactBinding(Object _bindingComponent, View _root, int _localFieldCount, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityUpsertContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUpsertContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new view is added to root; with false, root only supplies layout
    // parameters.
    return ViewDataBinding.<ActivityUpsertContactBinding>inflateInternal(inflater, R.layout.activity_upsert_contact, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUpsertContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUpsertContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityUpsertContactBinding>inflateInternal(inflater, R.layout.activity_upsert_contact, null, false, component);
  }

  @NonNull
  public static ActivityUpsertContactBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUpsertContactBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds when view is the root of a binding for this layout.
    return (ActivityUpsertContactBinding)bind(component, view, R.layout.activity_upsert_contact);
  }
}
