/*
 * Base type for the contact-settings layout binding: it holds six views as final fields and a
 * bindable ContactSettingsViewModel. Its static inflate and bind factories all resolve to
 * R.layout.fragment_contact_setting and return the concrete subclass cast to this type. The
 * subclass supplies setViewModel.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.settings.model.ContactSettingsViewModel;

public abstract class FragmentContactSettingBinding extends ViewDataBinding {
  @NonNull
  public final TextView addAddressBook;

  @NonNull
  public final TextView contactSort;

  @NonNull
  public final RelativeLayout contactSortSetting;

  @NonNull
  public final LinearLayout linkNewAccountLayout;

  @NonNull
  public final RecyclerView rvAddressBook;

  @NonNull
  public final RecyclerView rvLinkedAccounts;

  @Bindable
  protected ContactSettingsViewModel mViewModel;

  /**
   * The views arrive already resolved from the inflated layout, and _localFieldCount is the number
   * of observed slots passed on to ViewDataBinding.
   */
  protected FragmentContactSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView addAddressBook, TextView contactSort, RelativeLayout contactSortSetting,
      LinearLayout linkNewAccountLayout, RecyclerView rvAddressBook,
      RecyclerView rvLinkedAccounts) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addAddressBook = addAddressBook;
    this.contactSort = contactSort;
    this.contactSortSetting = contactSortSetting;
    this.linkNewAccountLayout = linkNewAccountLayout;
    this.rvAddressBook = rvAddressBook;
    this.rvLinkedAccounts = rvLinkedAccounts;
  }

  public abstract void setViewModel(ContactSettingsViewModel viewModel);

  /**
   * Returns null until a subclass assigns mViewModel.
   */
  public ContactSettingsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentContactSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContactSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentContactSettingBinding>inflateInternal(inflater, R.layout.fragment_contact_setting, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentContactSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContactSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentContactSettingBinding>inflateInternal(inflater, R.layout.fragment_contact_setting, null, false, component);
  }

  /**
   * Binds a view already inflated from fragment_contact_setting. The cast fails if the view comes
   * from another layout.
   */
  public static FragmentContactSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentContactSettingBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentContactSettingBinding)bind(component, view, R.layout.fragment_contact_setting);
  }
}
