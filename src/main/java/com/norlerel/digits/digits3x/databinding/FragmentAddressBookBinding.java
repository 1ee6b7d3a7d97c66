/*
 * Gives typed access to the two views of fragment_address_book, a progress bar and a RecyclerView,
 * and declares no layout variables. The inflate overloads create the views and the binding
 * together, and bind attaches a binding to a root that is already inflated. The overloads that
 * take no component use the default DataBindingComponent.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.norlerel.digits.digits3x.R;

/**
 * Binding for fragment_address_book: the address books list of one contact and its progress indicator.
 */
public abstract class FragmentAddressBookBinding extends ViewDataBinding {
  /**
   * Found by id in the implementing class. Its visibility is not bound to anything, so the caller
   * shows and hides it.
   */
  @NonNull
  public final ProgressBar progressBar;

  /**
   * Holds the list. Nothing in this class gives it an adapter.
   */
  @NonNull
  public final RecyclerView recyclerView;

  protected FragmentAddressBookBinding(Object _bindingComponent, View _root, int _localFieldCount, ProgressBar progressBar, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static FragmentAddressBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddressBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAddressBookBinding>inflateInternal(inflater, R.layout.fragment_address_book, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddressBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddressBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Because the parent is null, the caller must attach the returned root before it appears
    // anywhere.
    return ViewDataBinding.<FragmentAddressBookBinding>inflateInternal(inflater, R.layout.fragment_address_book, null, false, component);
  }

  /**
   * The view must already be the root of a fragment_address_book layout.
   */
  @NonNull
  public static FragmentAddressBookBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddressBookBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentAddressBookBinding)bind(component, view, R.layout.fragment_address_book);
  }
}
