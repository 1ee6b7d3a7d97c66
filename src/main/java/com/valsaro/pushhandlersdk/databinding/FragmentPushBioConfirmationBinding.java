/*
 * Exposes the fragment_push_bio_confirmation layout's fifteen views and its
 * PushBioConfirmationViewModel to the code that shows this screen. A subclass constructor hands
 * the views in and they are kept in public final fields, giving direct access to the buttons, text
 * views, images, progress bar and groups. The factories follow the same forwarding pattern as the
 * activity bindings: default-component overloads call component overloads, which inflate or bind
 * against fragment_push_bio_confirmation. The view model sits in a bindable field that only a
 * subclass assigns through setPushBioViewModel, and getPushBioViewModel returns it or null.
 */
package com.valsaro.pushhandlersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valsaro.pushhandlersdk.R;
import com.valsaro.pushhandlersdk.viewmodel.PushBioConfirmationViewModel;

public abstract class FragmentPushBioConfirmationBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatarLogo;

  @NonNull
  public final Button cancelBtn;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references. Toggling
   * groupConfirmation, groupLoading, groupLocation or groupTime therefore shows or hides a whole
   * set of views in one call.
   */
  @NonNull
  public final Group groupConfirmation;

  @NonNull
  public final Group groupLoading;

  @NonNull
  public final Group groupLocation;

  @NonNull
  public final Group groupTime;

  @NonNull
  public final ImageView imageViewLocation;

  @NonNull
  public final ImageView imageViewLock;

  @NonNull
  public final ImageView imageViewLogo;

  @NonNull
  public final ImageView imageViewTime;

  /**
   * A plain ProgressBar held directly, separate from the Group fields.
   */
  @NonNull
  public final ProgressBar loginProgress;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textViewAddress;

  @NonNull
  public final TextView timeTextView;

  @NonNull
  public final Button yesBtn;

  /**
   * Null until a subclass's setPushBioViewModel assigns it. Whether assigning it triggers a rebind
   * depends on that subclass.
   */
  @Bindable
  protected PushBioConfirmationViewModel mPushBioViewModel;

  /**
   * Parameters are in alphabetical order by field name and must match the order in which a
   * subclass passes the views. Many share a type (ImageView, Group, TextView), so a swap would
   * compile but bind the wrong view.
   */
  protected FragmentPushBioConfirmationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView avatarLogo, Button cancelBtn, Group groupConfirmation,
      Group groupLoading, Group groupLocation, Group groupTime, ImageView imageViewLocation,
      ImageView imageViewLock, ImageView imageViewLogo, ImageView imageViewTime,
      ProgressBar loginProgress, TextView textView, TextView textViewAddress, TextView timeTextView,
      Button yesBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarLogo = avatarLogo;
    this.cancelBtn = cancelBtn;
    this.groupConfirmation = groupConfirmation;
    this.groupLoading = groupLoading;
    this.groupLocation = groupLocation;
    this.groupTime = groupTime;
    this.imageViewLocation = imageViewLocation;
    this.imageViewLock = imageViewLock;
    this.imageViewLogo = imageViewLogo;
    this.imageViewTime = imageViewTime;
    this.loginProgress = loginProgress;
    this.textView = textView;
    this.textViewAddress = textViewAddress;
    this.timeTextView = timeTextView;
    this.yesBtn = yesBtn;
  }

  /**
   * Abstract so the concrete binding can add dirty-flag and rebind handling around the assignment.
   */
  public abstract void setPushBioViewModel(@Nullable PushBioConfirmationViewModel pushBioViewModel);

  @Nullable
  public PushBioConfirmationViewModel getPushBioViewModel() {
    return mPushBioViewModel;
  }

  @NonNull
  public static FragmentPushBioConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component and forwards root and attachToRoot unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPushBioConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params, as in LayoutInflater.inflate.
    return ViewDataBinding.<FragmentPushBioConfirmationBinding>inflateInternal(inflater, R.layout.fragment_push_bio_confirmation, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPushBioConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPushBioConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the caller must place the returned root in a container.
    return ViewDataBinding.<FragmentPushBioConfirmationBinding>inflateInternal(inflater, R.layout.fragment_push_bio_confirmation, null, false, component);
  }

  @NonNull
  public static FragmentPushBioConfirmationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPushBioConfirmationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an existing view against the fragment_push_bio_confirmation layout id and narrows the
    // base result to this type.
    return (FragmentPushBioConfirmationBinding)bind(component, view, R.layout.fragment_push_bio_confirmation);
  }
}
