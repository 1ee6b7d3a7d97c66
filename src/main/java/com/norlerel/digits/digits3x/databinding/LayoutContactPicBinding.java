/*
 * Gives typed fields for the three image views of the layout_contact_pic layout, with static
 * factories that produce the binding. The inflate overloads that take no component supply
 * DataBindingUtil's default one and forward to the deprecated variants, which call inflateInternal
 * with R.layout.layout_contact_pic. bind attaches to a view that was inflated elsewhere.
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

/**
 * Binding for layout_contact_pic: the avatar of the create/edit contact screen with its take-picture and edit icons.
 */
public abstract class LayoutContactPicBinding extends ViewDataBinding {
  @NonNull
  public final ImageView editContactTakeImage;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivTakeImage;

  /**
   * The views are stored in the order editContactTakeImage, ivAvatar, ivTakeImage, and the
   * subclass must pass them in the same order.
   */
  protected LayoutContactPicBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView editContactTakeImage, ImageView ivAvatar, ImageView ivTakeImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editContactTakeImage = editContactTakeImage;
    this.ivAvatar = ivAvatar;
    this.ivTakeImage = ivTakeImage;
  }

  @NonNull
  public static LayoutContactPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutContactPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root is used only for
    // layout parameters.
    return ViewDataBinding.<LayoutContactPicBinding>inflateInternal(inflater, R.layout.layout_contact_pic, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutContactPicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutContactPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, the layout's root attributes are not applied.
    return ViewDataBinding.<LayoutContactPicBinding>inflateInternal(inflater, R.layout.layout_contact_pic, null, false, component);
  }

  @NonNull
  public static LayoutContactPicBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutContactPicBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the generic result, so the view must be the root of layout_contact_pic.
    return (LayoutContactPicBinding)bind(component, view, R.layout.layout_contact_pic);
  }
}
