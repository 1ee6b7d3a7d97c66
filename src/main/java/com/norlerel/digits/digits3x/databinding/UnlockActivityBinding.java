/*
 * Declares the typed view references and the two bindable view models for the unlock screen
 * layout. It also provides the static entry points that inflate that layout or attach to a view
 * that is already inflated. The concrete setters live in a subclass, and the getters here just
 * return the protected fields that the subclass assigns. Every inflate and bind overload ends in
 * ViewDataBinding's inflateInternal or bind with R.layout.unlock_activity, using DataBindingUtil's
 * default component unless one is passed.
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
import com.norlerel.digits.digits3x.ui.settings.model.PassCodeUnlockViewModel;
import com.norlerel.digits.digits3x.util.PinEntryEditText;

public abstract class UnlockActivityBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout AppUnlockLinearLayout1;

  @NonNull
  public final ImageView digitLogoImg;

  /**
   * Binding of the included keyboard passcode layout rather than a plain view; the subclass
   * registers it as a contained binding and forwards its view model to it.
   */
  @NonNull
  public final KeyboardPasscodeBinding keyboard;

  @NonNull
  public final PinEntryEditText pinField;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvNotMatch;

  /**
   * Bindable inputs written by the subclass setters; each stays null until its setter runs.
   */
  @Bindable
  protected PassCodeKeyBoardViewModel mKeyBoardViewModel;

  @Bindable
  protected PassCodeUnlockViewModel mViewModel;

  /**
   * Receives views the subclass constructor has already mapped; _localFieldCount is how many
   * observable fields that subclass tracks, 2 in UnlockActivityBindingImpl.
   */
  protected UnlockActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout AppUnlockLinearLayout1, ImageView digitLogoImg, KeyboardPasscodeBinding keyboard,
      PinEntryEditText pinField, TextView tvHeader, TextView tvNotMatch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.AppUnlockLinearLayout1 = AppUnlockLinearLayout1;
    this.digitLogoImg = digitLogoImg;
    this.keyboard = keyboard;
    this.pinField = pinField;
    this.tvHeader = tvHeader;
    this.tvNotMatch = tvNotMatch;
  }

  public abstract void setKeyBoardViewModel(@Nullable PassCodeKeyBoardViewModel keyBoardViewModel);

  @Nullable
  public PassCodeKeyBoardViewModel getKeyBoardViewModel() {
    return mKeyBoardViewModel;
  }

  public abstract void setViewModel(@Nullable PassCodeUnlockViewModel viewModel);

  @Nullable
  public PassCodeUnlockViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static UnlockActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and delegates; the root is attached to the parent only when
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UnlockActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<UnlockActivityBinding>inflateInternal(inflater, R.layout.unlock_activity, root, attachToRoot, component);
  }

  @NonNull
  public static UnlockActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UnlockActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false for attachToRoot, so the new root comes back unattached.
    return ViewDataBinding.<UnlockActivityBinding>inflateInternal(inflater, R.layout.unlock_activity, null, false, component);
  }

  public static UnlockActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static UnlockActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view inflated elsewhere; the cast only holds if that view came from unlock_activity.
    return (UnlockActivityBinding)bind(component, view, R.layout.unlock_activity);
  }
}
