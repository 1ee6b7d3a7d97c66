/*
 * Abstract binding for the line activation fragment layout. It holds typed references to
 * twenty-one views and one bindable LineActivationViewModel, and it offers static inflate and bind
 * entry points. Each inflate overload ends in inflateInternal with
 * R.layout.line_activation_fragment, and each bind overload ends in the base bind with that same
 * layout id. The view model has an abstract setter and a getter that returns the stored field
 * unchanged.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.customviews.HorizontalProgressBar;
import com.norlerel.digits.digits3x.ui.lineActivation.LineActivationViewModel;

public abstract class LineActivationFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout actionbarDummyView;

  @NonNull
  public final TextView addLineItem;

  @NonNull
  public final AppCompatCheckBox checkMark;

  @NonNull
  public final View divider;

  @NonNull
  public final RelativeLayout headerContainer;

  @NonNull
  public final LinearLayout info;

  @NonNull
  public final LinearLayout infoNoLine;

  @NonNull
  public final TextView lineInfoText;

  @NonNull
  public final LinearLayout lineactoivationparent;

  @NonNull
  public final ConstraintLayout linesContainer;

  @NonNull
  public final RecyclerView linesRecyclerView;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView logoutText;

  @NonNull
  public final AppCompatButton navigateButton;

  @NonNull
  public final TextView noLineInfo;

  /**
   * A custom progress view from the app's customviews package, not the platform ProgressBar, so
   * its API is whatever that class defines.
   */
  @NonNull
  public final HorizontalProgressBar progressWheel;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton skipButton;

  @NonNull
  public final TextView statusFailedText;

  @NonNull
  public final TextView statusUpdateText;

  @NonNull
  public final TextView tvActivateLines;

  /**
   * Null until a value is stored in it; getViewmodel returns it as is without any copy or check.
   */
  @Bindable
  protected LineActivationViewModel mViewmodel;

  protected LineActivationFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout actionbarDummyView, TextView addLineItem,
      AppCompatCheckBox checkMark, View divider, RelativeLayout headerContainer, LinearLayout info,
      LinearLayout infoNoLine, TextView lineInfoText, LinearLayout lineactoivationparent,
      ConstraintLayout linesContainer, RecyclerView linesRecyclerView, ImageView logo,
      TextView logoutText, AppCompatButton navigateButton, TextView noLineInfo,
      HorizontalProgressBar progressWheel, ConstraintLayout rootView, AppCompatButton skipButton,
      TextView statusFailedText, TextView statusUpdateText, TextView tvActivateLines) {
    // Each view reference is final and is assigned once here, so it points at the same view for
    // the life of the binding; _localFieldCount goes straight to the base class.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionbarDummyView = actionbarDummyView;
    this.addLineItem = addLineItem;
    this.checkMark = checkMark;
    this.divider = divider;
    this.headerContainer = headerContainer;
    this.info = info;
    this.infoNoLine = infoNoLine;
    this.lineInfoText = lineInfoText;
    this.lineactoivationparent = lineactoivationparent;
    this.linesContainer = linesContainer;
    this.linesRecyclerView = linesRecyclerView;
    this.logo = logo;
    this.logoutText = logoutText;
    this.navigateButton = navigateButton;
    this.noLineInfo = noLineInfo;
    this.progressWheel = progressWheel;
    this.rootView = rootView;
    this.skipButton = skipButton;
    this.statusFailedText = statusFailedText;
    this.statusUpdateText = statusUpdateText;
    this.tvActivateLines = tvActivateLines;
  }

  /**
   * Abstract, so a concrete binding class supplies how the model is stored and applied;
   * getViewmodel only sees what that implementation writes to mViewmodel.
   */
  public abstract void setViewmodel(@Nullable LineActivationViewModel viewmodel);

  @Nullable
  public LineActivationViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Uses the default binding component. root supplies the layout params, and when attachToRoot is
   * true it also receives the inflated view as a child.
   */
  @NonNull
  public static LineActivationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object and is used by the
   * DataBinding library to pass the DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static LineActivationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate route ends here or in the two-argument form below, always with
    // R.layout.line_activation_fragment as the layout to inflate.
    return ViewDataBinding.<LineActivationFragmentBinding>inflateInternal(inflater, R.layout.line_activation_fragment, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the root view comes back detached, and the caller must add
   * binding.getRoot() to a container itself.
   */
  @NonNull
  public static LineActivationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object and is used by the
   * DataBinding library to pass the DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static LineActivationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, which is the detached case the single-argument
    // overload relies on.
    return ViewDataBinding.<LineActivationFragmentBinding>inflateInternal(inflater, R.layout.line_activation_fragment, null, false, component);
  }

  /**
   * Wraps a view already inflated from line_activation_fragment instead of inflating a new one,
   * using the default component.
   */
  public static LineActivationFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object and is used by the
   * DataBinding library to pass the DataBindingComponent.
   */
  @Deprecated
  public static LineActivationFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id is passed so the base bind builds the binding for line_activation_fragment;
    // the result is then cast to this abstract type.
    return (LineActivationFragmentBinding)bind(component, view, R.layout.line_activation_fragment);
  }
}
