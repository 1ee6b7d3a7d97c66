/*
 * Declares the typed view fields and creation methods for the onboarding_fragment layout's data
 * binding. The constructor stores the eleven views handed in by a subclass. The static inflate and
 * bind overloads all go through ViewDataBinding with R.layout.onboarding_fragment, either with the
 * default component or one passed in.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.onboarding.OnboardingViewModel;

/**
 * Abstract; the concrete subclass produced by inflateInternal or bind supplies setViewmodel and
 * the binding logic.
 */
public abstract class OnboardingFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout appIntroHolder;

  @NonNull
  public final AppCompatCheckBox checkMark;

  @NonNull
  public final ImageView digitLogoImg;

  @NonNull
  public final Flow flow;

  @NonNull
  public final ConstraintLayout onboarding;

  @NonNull
  public final TextView registrationText;

  @NonNull
  public final LinearLayout termsLayout;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textViewPrivacy;

  @NonNull
  public final View viewOpenEnvironment;

  @NonNull
  public final AppCompatButton walkthroughInfoContinueBtn;

  @Bindable
  protected OnboardingViewModel mViewmodel;

  /**
   * Arguments must arrive in this exact order, since each one is assigned to a differently typed
   * field; _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected OnboardingFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout appIntroHolder, AppCompatCheckBox checkMark, ImageView digitLogoImg, Flow flow,
      ConstraintLayout onboarding, TextView registrationText, LinearLayout termsLayout,
      TextView textView, TextView textViewPrivacy, View viewOpenEnvironment,
      AppCompatButton walkthroughInfoContinueBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appIntroHolder = appIntroHolder;
    this.checkMark = checkMark;
    this.digitLogoImg = digitLogoImg;
    this.flow = flow;
    this.onboarding = onboarding;
    this.registrationText = registrationText;
    this.termsLayout = termsLayout;
    this.textView = textView;
    this.textViewPrivacy = textViewPrivacy;
    this.viewOpenEnvironment = viewOpenEnvironment;
    this.walkthroughInfoContinueBtn = walkthroughInfoContinueBtn;
  }

  public abstract void setViewmodel(OnboardingViewModel viewmodel);

  public OnboardingViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Uses the process-wide default component from DataBindingUtil.
   */
  @NonNull
  public static OnboardingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root and attachToRoot have the same meaning as in LayoutInflater.inflate.
   */
  @NonNull
  @Deprecated
  public static OnboardingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<OnboardingFragmentBinding>inflateInternal(inflater, R.layout.onboarding_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, which is the same as passing root null and attachToRoot false.
   */
  @NonNull
  public static OnboardingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OnboardingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<OnboardingFragmentBinding>inflateInternal(inflater, R.layout.onboarding_fragment, null, false, component);
  }

  /**
   * The view must be the root of an inflated onboarding_fragment layout, because the result of
   * bind is cast to this type.
   */
  public static OnboardingFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OnboardingFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (OnboardingFragmentBinding)bind(component, view, R.layout.onboarding_fragment);
  }
}
