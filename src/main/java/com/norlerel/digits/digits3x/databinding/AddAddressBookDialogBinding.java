/*
 * Declares the bound views of the add_address_book_dialog layout as public final fields for a
 * subclass to fill in: the text field, the cancel and save buttons and the root LinearLayout. Each
 * inflate and bind factory resolves to inflateInternal or bind for that layout id, and the shorter
 * overloads supply DataBindingUtil.getDefaultComponent(); no binding variables are declared.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public abstract class AddAddressBookDialogBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelButton;

  @NonNull
  public final EditText edtxtAddAddressBook;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button saveButton;

  /**
   * The views arrive already resolved and cast by the subclass, and the local field count is
   * passed to ViewDataBinding unchanged.
   */
  protected AddAddressBookDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button cancelButton, EditText edtxtAddAddressBook, LinearLayout root, Button saveButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.edtxtAddAddressBook = edtxtAddAddressBook;
    this.root = root;
    this.saveButton = saveButton;
  }

  @NonNull
  public static AddAddressBookDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddAddressBookDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only contributes layout params, and the returned binding's
    // root is not added to it.
    return ViewDataBinding.<AddAddressBookDialogBinding>inflateInternal(inflater, R.layout.add_address_book_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static AddAddressBookDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddAddressBookDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root has no parent layout params.
    return ViewDataBinding.<AddAddressBookDialogBinding>inflateInternal(inflater, R.layout.add_address_book_dialog, null, false, component);
  }

  public static AddAddressBookDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AddAddressBookDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from add_address_book_dialog.
    return (AddAddressBookDialogBinding)bind(component, view, R.layout.add_address_book_dialog);
  }
}
