/*
 * Declares the typed handle for the activity_open_gallery layout: its back button, its recycler
 * view and a bindable OpenGalleryViewModel. Subclasses store the views passed from the mapped view
 * array and implement setViewModel; the getter returns whatever was last stored. Static factories
 * inflate the layout or wrap an existing view, and component-free overloads fill in
 * DataBindingUtil's default component.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

/**
 * Holds the views of the activity_open_gallery layout.
 */
public abstract class ActivityOpenGalleryBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageButton backButton;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  /**
   * Null until setViewModel is called; ActivityOpenGalleryBindingImpl writes it there and reads it
   * in executeBindings to wire click listeners.
   */
  @Bindable
  protected com.norlerel.digits.digits3x.ui.customviews.mediapicker.OpenGalleryViewModel mViewModel;

  protected ActivityOpenGalleryBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageButton backButton, androidx.recyclerview.widget.RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.recyclerView = recyclerView;
  }

  /**
   * The implementation stores the model, marks it dirty and requests a rebind, so listeners change
   * on the next rebind, not right away.
   */
  public abstract void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.customviews.mediapicker.OpenGalleryViewModel viewModel);

  @Nullable
  public com.norlerel.digits.digits3x.ui.customviews.mediapicker.OpenGalleryViewModel getViewModel() {
    // Returns the last value passed to setViewModel, which may be null.
    return mViewModel;
  }

  @NonNull
  public static ActivityOpenGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOpenGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityOpenGalleryBinding>inflateInternal(inflater, R.layout.activity_open_gallery, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityOpenGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOpenGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root is not attached and gets no parent layout params.
    return ViewDataBinding.<ActivityOpenGalleryBinding>inflateInternal(inflater, R.layout.activity_open_gallery, null, false, component);
  }

  public static ActivityOpenGalleryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityOpenGalleryBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityOpenGalleryBinding)bind(component, view, R.layout.activity_open_gallery);
  }
}
