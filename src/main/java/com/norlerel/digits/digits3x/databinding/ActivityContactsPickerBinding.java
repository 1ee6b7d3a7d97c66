/*
 * Declares the typed binding for activity_contacts_picker: the chip group and text field views,
 * plus two view-model variables. The contact-picker view model is stored as mViewModel and the
 * contacts view model as mContactsViewModel. Getters read those fields directly, while the
 * abstract setters let the concrete subclass store each value and announce the change. The static
 * inflate and bind overloads route through ViewDataBinding with that layout id, and the shorter
 * ones supply the default component.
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
 * Holds the views of the activity_contacts_picker layout.
 */
public abstract class ActivityContactsPickerBinding extends ViewDataBinding {
  @NonNull
  public final com.google.android.material.chip.ChipGroup chipGroup;

  @NonNull
  public final com.google.android.material.textfield.TextInputEditText textInputEditText;

  @Bindable
  protected com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.ContactPickerViewModel mViewModel;

  /**
   * Announced under BR.contactsViewModel by its setter; stays null until a value is set.
   */
  @Bindable
  protected com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel mContactsViewModel;

  /**
   * Both views arrive already found by the subclass's mapping, so from here on the fields are
   * final.
   */
  protected ActivityContactsPickerBinding(Object _bindingComponent, View _root, int _localFieldCount, com.google.android.material.chip.ChipGroup chipGroup, com.google.android.material.textfield.TextInputEditText textInputEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chipGroup = chipGroup;
    this.textInputEditText = textInputEditText;
  }

  /**
   * Passing null clears the variable, and getViewModel then returns null.
   */
  public abstract void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.ContactPickerViewModel viewModel);

  @Nullable
  public com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.ContactPickerViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setContactsViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel contactsViewModel);

  @Nullable
  public com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel getContactsViewModel() {
    return mContactsViewModel;
  }

  @NonNull
  public static ActivityContactsPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityContactsPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityContactsPickerBinding>inflateInternal(inflater, R.layout.activity_contacts_picker, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityContactsPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityContactsPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root has no parent layout params.
    return ViewDataBinding.<ActivityContactsPickerBinding>inflateInternal(inflater, R.layout.activity_contacts_picker, null, false, component);
  }

  public static ActivityContactsPickerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityContactsPickerBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be this layout's root for the cast to succeed.
    return (ActivityContactsPickerBinding)bind(component, view, R.layout.activity_contacts_picker);
  }
}
