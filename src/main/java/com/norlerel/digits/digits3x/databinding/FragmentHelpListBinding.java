/*
 * Holds typed references to the views of the fragment_help_list layout and three bindable
 * variables: a HelpListViewModel, a tablet flag and the selected SelectedEvent. The static inflate
 * overloads build a new view tree from that layout, and the bind overloads wrap an existing one.
 * Overloads without a component argument pass DataBindingUtil.getDefaultComponent(). A concrete
 * subclass calls the constructor and implements the three setters; each getter only returns the
 * field its setter fills.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.settings.model.HelpListViewModel;

public abstract class FragmentHelpListBinding extends ViewDataBinding {
  @NonNull
  public final TextView textViewAboutDigits;

  @NonNull
  public final TextView textViewFAQ;

  @NonNull
  public final TextView textViewFeedBack;

  @NonNull
  public final TextView textViewPrivacy;

  @NonNull
  public final TextView textViewPrivacyCenter;

  @NonNull
  public final TextView textViewSupport;

  @NonNull
  public final TextView textViewTermsConditions;

  @NonNull
  public final TextView textViewdoNotSellPersonalInformation;

  @NonNull
  public final TextView title;

  /**
   * Despite the txt prefix, this field is an ImageView.
   */
  @NonNull
  public final ImageView txtUnreadIndicator;

  @Bindable
  protected HelpListViewModel mViewModel;

  /**
   * A boxed Boolean, so it can be null as well as true or false; getIsTablet returns it unboxed
   * checks to the caller.
   */
  @Bindable
  protected Boolean mIsTablet;

  /**
   * Null until setSelectedItem stores a value.
   */
  @Bindable
  protected HelpListViewModel.SelectedEvent mSelectedItem;

  /**
   * _localFieldCount tells the base class how many observable slots the subclass tracks. The views
   * are stored in argument order, so a subclass must pass them in exactly this order.
   */
  protected FragmentHelpListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textViewAboutDigits, TextView textViewFAQ, TextView textViewFeedBack,
      TextView textViewPrivacy, TextView textViewPrivacyCenter, TextView textViewSupport,
      TextView textViewTermsConditions, TextView textViewdoNotSellPersonalInformation,
      TextView title, ImageView txtUnreadIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textViewAboutDigits = textViewAboutDigits;
    this.textViewFAQ = textViewFAQ;
    this.textViewFeedBack = textViewFeedBack;
    this.textViewPrivacy = textViewPrivacy;
    this.textViewPrivacyCenter = textViewPrivacyCenter;
    this.textViewSupport = textViewSupport;
    this.textViewTermsConditions = textViewTermsConditions;
    this.textViewdoNotSellPersonalInformation = textViewdoNotSellPersonalInformation;
    this.title = title;
    this.txtUnreadIndicator = txtUnreadIndicator;
  }

  public abstract void setViewModel(@Nullable HelpListViewModel viewModel);

  @Nullable
  public HelpListViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Abstract like the other setters, so the concrete binding can mark its state dirty and schedule
   * a rebind along with storing the value.
   */
  public abstract void setIsTablet(@Nullable Boolean isTablet);

  @Nullable
  public Boolean getIsTablet() {
    return mIsTablet;
  }

  public abstract void setSelectedItem(@Nullable HelpListViewModel.SelectedEvent selectedItem);

  @Nullable
  public HelpListViewModel.SelectedEvent getSelectedItem() {
    return mSelectedItem;
  }

  /**
   * attachToRoot follows LayoutInflater rules: when true the new tree is added to root, and when
   * false root only supplies layout parameters.
   */
  @NonNull
  public static FragmentHelpListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHelpListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHelpListBinding>inflateInternal(inflater, R.layout.fragment_help_list, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * to a parent itself.
   */
  @NonNull
  public static FragmentHelpListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHelpListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentHelpListBinding>inflateInternal(inflater, R.layout.fragment_help_list, null, false, component);
  }

  /**
   * Meant for a view already inflated from fragment_help_list. The cast in the overload below
   * assumes the binding found for that layout is this class.
   */
  public static FragmentHelpListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHelpListBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentHelpListBinding)bind(component, view, R.layout.fragment_help_list);
  }
}
