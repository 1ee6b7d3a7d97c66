/*
 * Declares the view fields and factory methods for the media_item layout, which holds two image
 * views. The inflate overloads without a component pass DataBindingUtil's default component to the
 * overloads that take one. Those inflate R.layout.media_item through inflateInternal, while bind
 * wraps a view that is already inflated.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public abstract class MediaItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView checkCircle;

  @NonNull
  public final ImageView thumbnail;

  /**
   * Stores the views the subclass located in the inflated hierarchy; both are final and set once
   * here.
   */
  protected MediaItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView checkCircle, ImageView thumbnail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkCircle = checkCircle;
    this.thumbnail = thumbnail;
  }

  @NonNull
  public static MediaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MediaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout is attached to root only when attachToRoot is true.
    return ViewDataBinding.<MediaItemBinding>inflateInternal(inflater, R.layout.media_item, root, attachToRoot, component);
  }

  @NonNull
  public static MediaItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MediaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the view is inflated without a parent's layout parameters
    // and left detached.
    return ViewDataBinding.<MediaItemBinding>inflateInternal(inflater, R.layout.media_item, null, false, component);
  }

  public static MediaItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MediaItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from media_item.
    return (MediaItemBinding)bind(component, view, R.layout.media_item);
  }
}
