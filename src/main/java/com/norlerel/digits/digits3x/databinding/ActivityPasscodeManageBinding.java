/*
 * Declares the typed handle for the activity_passcode_manage layout: six views, the
 * KeyboardPasscodeBinding of an included layout, and two bindable models, a
 * PassCodeKeyBoardViewModel and a PassCodeManageViewModel. The constructor stores what the
 * subclass supplies. The setters are abstract, while the getters return the protected fields the
 * subclass writes. Static factories inflate the layout or wrap an existing view, with
 * component-free overloads using DataBindingUtil's default component.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.settings.model.PassCodeKeyBoardViewModel;
import com.norlerel.digits.digits3x.ui.settings.model.PassCodeManageViewModel;
import com.norlerel.digits.digits3x.util.PinEntryEditText;

/**
 * Typed view holder for activity_passcode_manage (default, sw600dp and sw720dp): the passcode
 * prompt, the PIN field, the mismatch text and the included passcode keyboard.
 */
public abstract class ActivityPasscodeManageBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout appUnlockLayout;

  @NonNull
  public final ImageView digitLogoImg;

  /**
   * Holds a nested binding object rather than a View, typed as KeyboardPasscodeBinding.
   */
  @NonNull
  public final KeyboardPasscodeBinding keyboard;

  @NonNull
  public final TextView passcodelockPrompt;

  @NonNull
  public final PinEntryEditText pinField;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvNotMatch;

  /**
   * Both models are null until their setters run; the getters return them as last set.
   */
  @Bindable
  protected PassCodeKeyBoardViewModel mKeyboardViewModel;

  @Bindable
  protected PassCodeManageViewModel mViewModel;

  /**
   * Assignments follow the parameter order. A subclass must pass views in exactly this order,
   * since several share the TextView type and a swap would still compile.
   */
  protected ActivityPasscodeManageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout appUnlockLayout, ImageView digitLogoImg,
      KeyboardPasscodeBinding keyboard, TextView passcodelockPrompt, PinEntryEditText pinField,
      TextView title, TextView tvNotMatch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appUnlockLayout = appUnlockLayout;
    this.digitLogoImg = digitLogoImg;
    this.keyboard = keyboard;
    this.passcodelockPrompt = passcodelockPrompt;
    this.pinField = pinField;
    this.title = title;
    this.tvNotMatch = tvNotMatch;
  }

  /**
   * Abstract: the subclass decides how a new keyboard model is stored and rebound.
   */
  public abstract void setKeyboardViewModel(@Nullable PassCodeKeyBoardViewModel keyboardViewModel);

  @Nullable
  public PassCodeKeyBoardViewModel getKeyboardViewModel() {
    return mKeyboardViewModel;
  }

  public abstract void setViewModel(@Nullable PassCodeManageViewModel viewModel);

  @Nullable
  public PassCodeManageViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityPasscodeManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPasscodeManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal builds the binding for R.layout.activity_passcode_manage; attachToRoot true
    // also adds the root to the given parent.
    return ViewDataBinding.<ActivityPasscodeManageBinding>inflateInternal(inflater, R.layout.activity_passcode_manage, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPasscodeManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPasscodeManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root stays detached and takes no parent layout params.
    return ViewDataBinding.<ActivityPasscodeManageBinding>inflateInternal(inflater, R.layout.activity_passcode_manage, null, false, component);
  }

  public static ActivityPasscodeManageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPasscodeManageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast fails with ClassCastException if the binding returned for this layout id is of
    // another type.
    return (ActivityPasscodeManageBinding)bind(component, view, R.layout.activity_passcode_manage);
  }
}
