/*
 * Declares typed fields for the header of the layout_contact_title layout, a ConstraintLayout with
 * two text views, and provides static inflate and bind factories. The overloads without a
 * component fill in DataBindingUtil's default component and forward to the deprecated ones. Those
 * hand R.layout.layout_contact_title to inflateInternal or to the generic bind.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.norlerel.digits.digits3x.R;

/**
 * Binding for layout_contact_title: the title block in the toolbar of the contacts screens, the selected address book and its contact count; tapping it opens the address book list.
 */
public abstract class LayoutContactTitleBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout contactHeader;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * The three views are stored as given, header first, then subtitle, then title, and the subclass
   * must use that order.
   */
  protected LayoutContactTitleBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout contactHeader, TextView tvSubTitle, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contactHeader = contactHeader;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static LayoutContactTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutContactTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root is used only for layout parameters, and the returned root is
    // not yet in the view hierarchy.
    return ViewDataBinding.<LayoutContactTitleBinding>inflateInternal(inflater, R.layout.layout_contact_title, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutContactTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutContactTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the layout's root receives no layout parameters from one.
    return ViewDataBinding.<LayoutContactTitleBinding>inflateInternal(inflater, R.layout.layout_contact_title, null, false, component);
  }

  @NonNull
  public static LayoutContactTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutContactTitleBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the generic result, so the view must be the root of a layout_contact_title inflation.
    return (LayoutContactTitleBinding)bind(component, view, R.layout.layout_contact_title);
  }
}
