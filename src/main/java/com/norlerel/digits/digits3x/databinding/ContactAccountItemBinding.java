/*
 * Gives typed access to the five views of a contact_account_item row and declares two bindable
 * values: the ContactAccount shown in the row and a ContactSettingsViewModel. A subclass
 * implements the abstract setters, and the getters return what was stored last, or null before any
 * call. Static factories inflate the layout or wrap an existing view, and each overload without a
 * component passes DataBindingUtil's default component.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.settings.adapter.ContactAccount;
import com.norlerel.digits.digits3x.ui.settings.model.ContactSettingsViewModel;

public abstract class ContactAccountItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView accountEmail;

  @NonNull
  public final ImageView accountIcon;

  @NonNull
  public final TextView accountName;

  @NonNull
  public final RelativeLayout contactContent;

  @NonNull
  public final TextView linkedText;

  @Bindable
  protected ContactAccount mAccount;

  /**
   * Same pattern for the view model, set through setViewModel.
   */
  @Bindable
  protected ContactSettingsViewModel mViewModel;

  /**
   * Stores references in parameter order; the three TextView parameters are not adjacent, but
   * passing them in swapped order still compiles.
   */
  protected ContactAccountItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView accountEmail, ImageView accountIcon, TextView accountName,
      RelativeLayout contactContent, TextView linkedText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountEmail = accountEmail;
    this.accountIcon = accountIcon;
    this.accountName = accountName;
    this.contactContent = contactContent;
    this.linkedText = linkedText;
  }

  /**
   * Implementations must store the value in mAccount and request a rebind so the row reflects the
   * new account.
   */
  public abstract void setAccount(@Nullable ContactAccount account);

  @Nullable
  public ContactAccount getAccount() {
    // Null until setAccount has been called.
    return mAccount;
  }

  /**
   * Implementations store the value in mViewModel.
   */
  public abstract void setViewModel(@Nullable ContactSettingsViewModel viewModel);

  @Nullable
  public ContactSettingsViewModel getViewModel() {
    // Null until setViewModel has been called.
    return mViewModel;
  }

  @NonNull
  public static ContactAccountItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static ContactAccountItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Root gives layout parameters and, if attachToRoot is true, also becomes the row's parent.
    return (ContactAccountItemBinding)ViewDataBinding.<ContactAccountItemBinding>inflateInternal(inflater, R.layout.contact_account_item, root, attachToRoot, component);
  }

  @NonNull
  public static ContactAccountItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static ContactAccountItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the row has no parent layout parameters.
    return (ContactAccountItemBinding)ViewDataBinding.<ContactAccountItemBinding>inflateInternal(inflater, R.layout.contact_account_item, null, false, component);
  }

  public static ContactAccountItemBinding bind(@NonNull View view) {
    // Wraps a row view that is already inflated.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static ContactAccountItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the bind helper which binding to create for the view.
    return (ContactAccountItemBinding)bind(component, view, R.layout.contact_account_item);
  }
}
