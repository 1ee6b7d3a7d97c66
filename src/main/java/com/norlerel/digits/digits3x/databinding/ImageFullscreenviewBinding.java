/*
 * Declares the typed views of the image_fullscreenview layout: a GestureImageView from the
 * gestures library, an ImageButton and three TextViews in an action bar. It also holds the
 * layout's single variable, an ImageEventViewModel. The subclass must implement setViewmodel, and
 * getViewmodel reads the value back from mViewmodel. Static inflate and bind overloads create the
 * binding from R.layout.image_fullscreenview, and the shorter ones add the default binding
 * component.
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
 * Holds the views of the image_fullscreenview layout.
 */
public abstract class ImageFullscreenviewBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout actionBar;

  @NonNull
  public final android.widget.ImageButton backButton;

  @NonNull
  public final android.widget.TextView btnDelete;

  @NonNull
  public final android.widget.TextView btnDownload;

  @NonNull
  public final android.widget.TextView btnForward;

  @NonNull
  public final com.alexvasilkov.gestures.views.GestureImageView fullscreenImage;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout linearLayout;

  @Bindable
  protected com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ImageEventViewModel mViewmodel;

  /**
   * The seven views are stored unchanged. The view model is not a constructor argument and can
   * only be supplied afterwards.
   */
  protected ImageFullscreenviewBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout actionBar, android.widget.ImageButton backButton, android.widget.TextView btnDelete, android.widget.TextView btnDownload, android.widget.TextView btnForward, com.alexvasilkov.gestures.views.GestureImageView fullscreenImage, androidx.constraintlayout.widget.ConstraintLayout linearLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBar = actionBar;
    this.backButton = backButton;
    this.btnDelete = btnDelete;
    this.btnDownload = btnDownload;
    this.btnForward = btnForward;
    this.fullscreenImage = fullscreenImage;
    this.linearLayout = linearLayout;
  }

  /**
   * Abstract here, so the view model can only be changed through a concrete subclass.
   */
  public abstract void setViewmodel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ImageEventViewModel viewmodel);

  @Nullable
  public com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ImageEventViewModel getViewmodel() {
    // Returns the field directly, so the result is null while nothing has been assigned to it.
    return mViewmodel;
  }

  @NonNull
  public static ImageFullscreenviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ImageFullscreenviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ImageFullscreenviewBinding>inflateInternal(inflater, R.layout.image_fullscreenview, root, attachToRoot, component);
  }

  @NonNull
  public static ImageFullscreenviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ImageFullscreenviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ImageFullscreenviewBinding>inflateInternal(inflater, R.layout.image_fullscreenview, null, false, component);
  }

  public static ImageFullscreenviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ImageFullscreenviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an image_fullscreenview inflation, since the generic result is
    // cast to this type.
    return (ImageFullscreenviewBinding)bind(component, view, R.layout.image_fullscreenview);
  }
}
