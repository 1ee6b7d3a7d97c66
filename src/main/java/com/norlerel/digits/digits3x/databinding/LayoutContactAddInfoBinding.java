/*
 * Declares the binding for the contact add-info layout: a delete text view, seven nested section
 * bindings, and six bindable inputs, namely the contact, the view model and four Boolean switches.
 * Each input has a getter here and an abstract setter. The implementing subclass makes that setter
 * store the value, mark it dirty and schedule a rebind. Instances come from the inflate and bind
 * factories. They all resolve layout_contact_add_info and fall back to DataBindingUtil's default
 * component when none is given. The inputs are set after creation, and until then every getter
 * returns null.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel;
import com.valsaro.android.sdk.contacts.data.models.DigitsContact;

public abstract class LayoutContactAddInfoBinding extends ViewDataBinding {
  @NonNull
  public final TextView delete;

  /**
   * Address, email, number and social URL sections share LayoutActionListBinding; birthday,
   * relationship and notes use LayoutAddActionLayoutBinding.
   */
  @NonNull
  public final LayoutActionListBinding layoutAddAddress;

  @NonNull
  public final LayoutAddActionLayoutBinding layoutAddBirthday;

  @NonNull
  public final LayoutActionListBinding layoutAddEmail;

  @NonNull
  public final LayoutActionListBinding layoutAddNumber;

  @NonNull
  public final LayoutAddActionLayoutBinding layoutAddRelationship;

  @NonNull
  public final LayoutActionListBinding layoutAddSocialUrl;

  @NonNull
  public final LayoutAddActionLayoutBinding layoutNotes;

  /**
   * Source of the birthday, relationship and notes texts; a null contact gives those three
   * sections null values.
   */
  @Bindable
  protected DigitsContact mContact;

  /**
   * Boxed Boolean, so it can be null; the subclass forwards it unchanged to the matching section's
   * show setter.
   */
  @Bindable
  protected Boolean mShowAddEmail;

  @Bindable
  protected Boolean mShowAddNumber;

  @Bindable
  protected Boolean mShowAddUrl;

  @Bindable
  protected Boolean mShowAddress;

  /**
   * The subclass also registers it for change callbacks and forwards it to the birthday,
   * relationship and notes sections.
   */
  @Bindable
  protected ContactsViewModel mViewModel;

  protected LayoutContactAddInfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView delete, LayoutActionListBinding layoutAddAddress,
      LayoutAddActionLayoutBinding layoutAddBirthday,
      LayoutActionListBinding layoutAddEmail, LayoutActionListBinding layoutAddNumber,
      LayoutAddActionLayoutBinding layoutAddRelationship,
      LayoutActionListBinding layoutAddSocialUrl, LayoutAddActionLayoutBinding layoutNotes) {
    super(_bindingComponent, _root, _localFieldCount);
    this.delete = delete;
    this.layoutAddAddress = layoutAddAddress;
    this.layoutAddBirthday = layoutAddBirthday;
    this.layoutAddEmail = layoutAddEmail;
    this.layoutAddNumber = layoutAddNumber;
    this.layoutAddRelationship = layoutAddRelationship;
    this.layoutAddSocialUrl = layoutAddSocialUrl;
    this.layoutNotes = layoutNotes;
  }

  /**
   * Implementations store the value, set a dirty bit and schedule a rebind rather than touching
   * views directly.
   */
  public abstract void setContact(@Nullable DigitsContact contact);

  @Nullable
  public DigitsContact getContact() {
    return mContact;
  }

  public abstract void setViewModel(@Nullable ContactsViewModel viewModel);

  @Nullable
  public ContactsViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setShowAddEmail(@Nullable Boolean showAddEmail);

  @Nullable
  public Boolean getShowAddEmail() {
    return mShowAddEmail;
  }

  public abstract void setShowAddNumber(@Nullable Boolean showAddNumber);

  @Nullable
  public Boolean getShowAddNumber() {
    return mShowAddNumber;
  }

  public abstract void setShowAddUrl(@Nullable Boolean showAddUrl);

  @Nullable
  public Boolean getShowAddUrl() {
    return mShowAddUrl;
  }

  public abstract void setShowAddress(@Nullable Boolean showAddress);

  @Nullable
  public Boolean getShowAddress() {
    return mShowAddress;
  }

  @NonNull
  public static LayoutContactAddInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutContactAddInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Each inflate path resolves layout_contact_add_info; the optional component is passed
    // straight through to inflateInternal.
    return ViewDataBinding.<LayoutContactAddInfoBinding>inflateInternal(inflater, R.layout.layout_contact_add_info, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutContactAddInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutContactAddInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent; the caller must add the returned root to a view hierarchy.
    return ViewDataBinding.<LayoutContactAddInfoBinding>inflateInternal(inflater, R.layout.layout_contact_add_info, null, false, component);
  }

  public static LayoutContactAddInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutContactAddInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // view must come from layout_contact_add_info for the cast to hold.
    return (LayoutContactAddInfoBinding)bind(component, view, R.layout.layout_contact_add_info);
  }
}
