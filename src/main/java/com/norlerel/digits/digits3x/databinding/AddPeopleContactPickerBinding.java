/*
 * Declares the contact picker layout's bound views and its two binding variables, a
 * ContactsViewModel and a ContactPickerViewModel, for a subclass to implement. The subclass fills
 * the view fields through the constructor and implements the abstract setters, which store each
 * model in its protected field and schedule a rebind; the getters just read those fields back. The
 * static inflate and bind overloads all reach add_people_contact_picker, and the shorter ones pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.ContactPickerViewModel;

public abstract class AddPeopleContactPickerBinding extends ViewDataBinding {
  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final ImageButton ibCall;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final EditText textInputEditText;

  @NonNull
  public final LinearLayout view1;

  /**
   * Written only by the subclass setter and may be null, in which case the getter returns null.
   */
  @Bindable
  protected ContactsViewModel mContactsViewModel;

  @Bindable
  protected ContactPickerViewModel mViewModel;

  /**
   * The view arguments are already cast by the subclass, and _localFieldCount is the number of
   * observed slots the subclass uses.
   */
  protected AddPeopleContactPickerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ChipGroup chipGroup, ImageButton ibCall, RecyclerView recyclerView,
      EditText textInputEditText, LinearLayout view1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chipGroup = chipGroup;
    this.ibCall = ibCall;
    this.recyclerView = recyclerView;
    this.textInputEditText = textInputEditText;
    this.view1 = view1;
  }

  /**
   * Implementations must store the value in mContactsViewModel, since getContactsViewModel only
   * reads that field.
   */
  public abstract void setContactsViewModel(@Nullable ContactsViewModel contactsViewModel);

  @Nullable
  public ContactsViewModel getContactsViewModel() {
    return mContactsViewModel;
  }

  /**
   * Same contract as setContactsViewModel, backed by mViewModel.
   */
  public abstract void setViewModel(@Nullable ContactPickerViewModel viewModel);

  @Nullable
  public ContactPickerViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static AddPeopleContactPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddPeopleContactPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the view is left unattached, and root then only supplies layout
    // params.
    return ViewDataBinding.<AddPeopleContactPickerBinding>inflateInternal(inflater, R.layout.add_people_contact_picker, root, attachToRoot, component);
  }

  @NonNull
  public static AddPeopleContactPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddPeopleContactPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so no parent layout params apply.
    return ViewDataBinding.<AddPeopleContactPickerBinding>inflateInternal(inflater, R.layout.add_people_contact_picker, null, false, component);
  }

  public static AddPeopleContactPickerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AddPeopleContactPickerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from add_people_contact_picker.
    return (AddPeopleContactPickerBinding)bind(component, view, R.layout.add_people_contact_picker);
  }
}
