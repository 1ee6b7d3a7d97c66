/*
 * Declares the fragment_contact_upsert binding. It exposes public handles to the save controls,
 * the progress container and three included sub-layouts, plus static inflate and bind factories.
 * The factories without a component argument pass DataBindingUtil's default component to the
 * deprecated overloads, which call ViewDataBinding with this layout's id.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public abstract class FragmentContactUpsertBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgSave;

  /**
   * The three included sub-layouts are exposed as their own binding objects rather than as views,
   * so their inner views are reached through these.
   */
  @NonNull
  public final LayoutCreateContactHeaderTextBinding inputLayoutContainer;

  @NonNull
  public final LayoutContactAddInfoBinding layoutAddInfo;

  @NonNull
  public final LayoutContactPicBinding layoutProfilePic;

  @NonNull
  public final LinearLayout layoutSave;

  @NonNull
  public final LinearLayout progressBar;

  /**
   * Each handle is stored exactly as passed; _localFieldCount is forwarded to ViewDataBinding
   * unchanged.
   */
  protected FragmentContactUpsertBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imgSave,
      LayoutCreateContactHeaderTextBinding inputLayoutContainer,
      LayoutContactAddInfoBinding layoutAddInfo, LayoutContactPicBinding layoutProfilePic,
      LinearLayout layoutSave, LinearLayout progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgSave = imgSave;
    this.inputLayoutContainer = inputLayoutContainer;
    this.layoutAddInfo = layoutAddInfo;
    this.layoutProfilePic = layoutProfilePic;
    this.layoutSave = layoutSave;
    this.progressBar = progressBar;
  }

  @NonNull
  public static FragmentContactUpsertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates using the default component; the new view is attached to root only when
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContactUpsertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentContactUpsertBinding>inflateInternal(inflater, R.layout.fragment_contact_upsert, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentContactUpsertBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated view is not attached to any container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContactUpsertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent together with false means the caller must add the returned root view itself.
    return ViewDataBinding.<FragmentContactUpsertBinding>inflateInternal(inflater, R.layout.fragment_contact_upsert, null, false, component);
  }

  public static FragmentContactUpsertBinding bind(@NonNull View view) {
    // Binds an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentContactUpsertBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view was inflated from fragment_contact_upsert, because the lookup
    // uses that layout id.
    return (FragmentContactUpsertBinding)bind(component, view, R.layout.fragment_contact_upsert);
  }
}
