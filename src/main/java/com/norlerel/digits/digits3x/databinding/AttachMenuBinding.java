/*
 * Holds typed references to the views of the attach_menu layout and to the ConversationViewModel
 * they are bound to, and offers static factories that return a concrete binding. The inflate
 * overloads build new views from R.layout.attach_menu, while the bind overloads wrap a view tree
 * that already exists. Each overload without a component argument forwards to its deprecated twin,
 * passing DataBindingUtil's default component. The view model is only read here; subclasses
 * implement setViewModel and keep it in mViewModel.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.customviews.AttachMenuItem;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel;

public abstract class AttachMenuBinding extends ViewDataBinding {
  @NonNull
  public final AttachMenuItem attachMenuCamera;

  @NonNull
  public final AttachMenuItem attachMenuContact;

  @NonNull
  public final AttachMenuItem attachMenuFile;

  @NonNull
  public final AttachMenuItem attachMenuGallery;

  @NonNull
  public final AttachMenuItem attachMenuLocation;

  @NonNull
  public final AttachMenuItem attachMenuRecAudio;

  @NonNull
  public final AttachMenuItem attachMenuRecord;

  @NonNull
  public final AttachMenuItem attachMenuVideo;

  @NonNull
  public final HorizontalScrollView attachmentView;

  @NonNull
  public final LinearLayout attachmentViewContainer;

  @NonNull
  public final RecyclerView chooserRecyclerview;

  /**
   * Read by getViewModel and by the subclass's bindings and click handlers; it stays null until
   * setViewModel is called, so callers of getViewModel must allow for null.
   */
  @Bindable
  protected ConversationViewModel mViewModel;

  /**
   * Each view argument is stored unchanged in its public final field; _localFieldCount tells the
   * base class how many observable slots the subclass will register.
   */
  protected AttachMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AttachMenuItem attachMenuCamera, AttachMenuItem attachMenuContact,
      AttachMenuItem attachMenuFile, AttachMenuItem attachMenuGallery,
      AttachMenuItem attachMenuLocation, AttachMenuItem attachMenuRecAudio,
      AttachMenuItem attachMenuRecord, AttachMenuItem attachMenuVideo,
      HorizontalScrollView attachmentView, LinearLayout attachmentViewContainer,
      RecyclerView chooserRecyclerview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attachMenuCamera = attachMenuCamera;
    this.attachMenuContact = attachMenuContact;
    this.attachMenuFile = attachMenuFile;
    this.attachMenuGallery = attachMenuGallery;
    this.attachMenuLocation = attachMenuLocation;
    this.attachMenuRecAudio = attachMenuRecAudio;
    this.attachMenuRecord = attachMenuRecord;
    this.attachMenuVideo = attachMenuVideo;
    this.attachmentView = attachmentView;
    this.attachmentViewContainer = attachmentViewContainer;
    this.chooserRecyclerview = chooserRecyclerview;
  }

  public abstract void setViewModel(@Nullable ConversationViewModel viewModel);

  @Nullable
  public ConversationViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static AttachMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttachMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot false, the root only supplies layout parameters and
    // the inflated views are not added to it.
    return ViewDataBinding.<AttachMenuBinding>inflateInternal(inflater, R.layout.attach_menu, root, attachToRoot, component);
  }

  @NonNull
  public static AttachMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttachMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a hierarchy itself.
    return ViewDataBinding.<AttachMenuBinding>inflateInternal(inflater, R.layout.attach_menu, null, false, component);
  }

  public static AttachMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AttachMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for R.layout.attach_menu through the given component and narrows it to
    // this type.
    return (AttachMenuBinding)bind(component, view, R.layout.attach_menu);
  }
}
