/*
 * Declares the typed handle for the layout_create_contact view tree: references to a
 * RelativeLayout, a MultiImageView and a TextView, plus one bindable DashboardViewModel variable.
 * The subclass implements setDashboardViewModel, while getDashboardViewModel only returns the
 * stored field. The static factories either inflate the layout by its resource id or attach to a
 * view already inflated from it; the short overloads fill in
 * DataBindingUtil.getDefaultComponent().
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.customviews.MultiImageView;
import com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel;

/**
 * Binding for layout_create_contact: the avatar row that opens contact creation, with the dashboardViewModel variable.
 */
public abstract class LayoutCreateContactBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout conversationContent;

  @NonNull
  public final MultiImageView ivAvatar;

  @NonNull
  public final TextView tvAvatar;

  /**
   * Null on a new binding; it holds whatever the subclass's setter stores.
   */
  @Bindable
  protected DashboardViewModel mDashboardViewModel;

  /**
   * The three views arrive already found in the inflated tree and stay fixed for the life of the
   * binding; _localFieldCount sizes the set of observable fields the subclass watches.
   */
  protected LayoutCreateContactBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout conversationContent, MultiImageView ivAvatar, TextView tvAvatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.conversationContent = conversationContent;
    this.ivAvatar = ivAvatar;
    this.tvAvatar = tvAvatar;
  }

  /**
   * Abstract; how the value reaches the views is up to the subclass that the library returns from
   * the factories.
   */
  public abstract void setDashboardViewModel(@Nullable DashboardViewModel dashboardViewModel);

  @Nullable
  public DashboardViewModel getDashboardViewModel() {
    return mDashboardViewModel;
  }

  @NonNull
  public static LayoutCreateContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot false, root, if given, only supplies layout parameters; with true the new
   * tree is added to root.
   */
  @NonNull
  @Deprecated
  public static LayoutCreateContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutCreateContactBinding>inflateInternal(inflater, R.layout.layout_create_contact, root, attachToRoot, component);
  }

  /**
   * Shorthand for inflating with no parent and no attach, using the default component.
   */
  @NonNull
  public static LayoutCreateContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutCreateContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutCreateContactBinding>inflateInternal(inflater, R.layout.layout_create_contact, null, false, component);
  }

  @NonNull
  public static LayoutCreateContactBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * view must be the root of a tree inflated from layout_create_contact, because the result is
   * cast to this type.
   */
  @NonNull
  @Deprecated
  public static LayoutCreateContactBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutCreateContactBinding)bind(component, view, R.layout.layout_create_contact);
  }
}
