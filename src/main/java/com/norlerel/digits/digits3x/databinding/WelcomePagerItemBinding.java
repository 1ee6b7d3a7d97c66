/*
 * Declares the typed binding for the welcome_pager_item layout, exposing its image view and two
 * text views as final fields. Each inflate overload without a component passes the default
 * component to the matching overload that takes one. The second pair of overloads inflates with no
 * parent and without attaching. bind wraps a view that is already inflated instead of inflating a
 * new one.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public abstract class WelcomePagerItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView animationView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * The subclass supplies its observed-field count and the views it mapped, and these fields keep
   * them for callers.
   */
  protected WelcomePagerItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView animationView, TextView subtitle, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animationView = animationView;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public static WelcomePagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WelcomePagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout through the binding framework so the returned object is the concrete
    // binding for this layout, attached to root only when attachToRoot is true.
    return ViewDataBinding.<WelcomePagerItemBinding>inflateInternal(inflater, R.layout.welcome_pager_item, root, attachToRoot, component);
  }

  @NonNull
  public static WelcomePagerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WelcomePagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WelcomePagerItemBinding>inflateInternal(inflater, R.layout.welcome_pager_item, null, false, component);
  }

  public static WelcomePagerItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WelcomePagerItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from welcome_pager_item, because the layout id
    // is what selects the binding class.
    return (WelcomePagerItemBinding)bind(component, view, R.layout.welcome_pager_item);
  }
}
