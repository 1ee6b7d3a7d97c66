/*
 * Declares the data binding for the activity_base layout: it exposes a toolbar, a line spinner, a
 * call timer, a caller-name view, a no-network banner, a content frame and a banner layout, plus
 * the binding of an included contact-title layout. It holds four bindable variables, a toolbar
 * menu listener, a line view model and two Boolean flags, each with a getter here and an abstract
 * setter that the concrete subclass implements. The inflate and bind overloads follow the same
 * pattern as other bindings, each resolving to R.layout.activity_base with DataBindingUtil's
 * default component unless one is given.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.base.BaseLineViewModel;
import com.norlerel.digits.digits3x.ui.base.IToolbarMenuClick;
import com.norlerel.digits.digits3x.ui.customviews.Chronometer;

public abstract class ActivityBaseBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout bannerlayout;

  /**
   * A nested binding rather than a view, so the included layout's own views are reached through
   * its fields.
   */
  @NonNull
  public final LayoutContactTitleBinding contacts;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final AppCompatSpinner lineSpinner;

  @NonNull
  public final TextView noNetworkBanner;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvCallerName;

  @NonNull
  public final Chronometer tvCalltime;

  /**
   * The bindable variables are protected so the subclass's setters can write them; each getter
   * returns the last value set, which may be null.
   */
  @Bindable
  protected IToolbarMenuClick mListener;

  @Bindable
  protected BaseLineViewModel mViewModel;

  /**
   * Boxed Booleans, so they can be unset (null) as well as true or false.
   */
  @Bindable
  protected Boolean mToHide;

  @Bindable
  protected Boolean mIsContacts;

  /**
   * The concrete subclass resolves every view, and the nested binding, before calling this
   * constructor; the fields are final and set once here.
   */
  protected ActivityBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout bannerlayout, LayoutContactTitleBinding contacts, FrameLayout content,
      AppCompatSpinner lineSpinner, TextView noNetworkBanner, Toolbar toolbar, TextView tvCallerName,
      Chronometer tvCalltime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerlayout = bannerlayout;
    this.contacts = contacts;
    this.content = content;
    this.lineSpinner = lineSpinner;
    this.noNetworkBanner = noNetworkBanner;
    this.toolbar = toolbar;
    this.tvCallerName = tvCallerName;
    this.tvCalltime = tvCalltime;
  }

  /**
   * The subclass stores the listener in mListener, which getListener returns.
   */
  public abstract void setListener(@Nullable IToolbarMenuClick listener);

  @Nullable
  public IToolbarMenuClick getListener() {
    return mListener;
  }

  /**
   * The subclass stores the model in mViewModel, which getViewModel returns.
   */
  public abstract void setViewModel(@Nullable BaseLineViewModel viewModel);

  @Nullable
  public BaseLineViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * The subclass stores the flag in mToHide, which getToHide returns.
   */
  public abstract void setToHide(@Nullable Boolean toHide);

  @Nullable
  public Boolean getToHide() {
    return mToHide;
  }

  /**
   * The subclass stores the flag in mIsContacts, which getIsContacts returns.
   */
  public abstract void setIsContacts(@Nullable Boolean isContacts);

  @Nullable
  public Boolean getIsContacts() {
    return mIsContacts;
  }

  @NonNull
  public static ActivityBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the new view is not
    // added to it.
    return ViewDataBinding.<ActivityBaseBinding>inflateInternal(inflater, R.layout.activity_base, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, leaving placement of the root view to the caller.
    return ViewDataBinding.<ActivityBaseBinding>inflateInternal(inflater, R.layout.activity_base, null, false, component);
  }

  public static ActivityBaseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBaseBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated activity_base view and casts the base-class result to this type.
    return (ActivityBaseBinding)bind(component, view, R.layout.activity_base);
  }
}
