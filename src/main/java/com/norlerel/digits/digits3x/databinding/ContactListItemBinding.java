/*
 * Declares the views and bindable variables of the contact_list_item layout, whose root is a
 * SwipeLayout, plus static factories that inflate or bind it. Callers obtain an instance through
 * inflate or bind, then supply a view model, a DigitsContact and an optional search text through
 * the abstract setters. The implementation stores each value in the protected fields below and
 * refreshes the affected views. The getters only return those fields, so they give null until the
 * matching setter has run.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel;
import com.valsaro.android.sdk.contacts.data.models.DigitsContact;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public abstract class ContactListItemBinding extends ViewDataBinding {
  /**
   * Found by resource id rather than by binding marker; no binding writes to it.
   */
  @NonNull
  public final Barrier barrier2;

  /**
   * Also found by resource id and never written by a binding.
   */
  @NonNull
  public final ConstraintLayout conversationContent;

  @NonNull
  public final ImageView imageView;

  /**
   * The root view of the row; the implementation enables its swiping on each full refresh.
   */
  @NonNull
  public final SwipeLayout swipe;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView textPhoneNumber;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView tvAvatar;

  /**
   * Last value given to setViewModel; the implementation also observes it for whole-object
   * changes.
   */
  @Bindable
  protected ContactsViewModel mViewModel;

  @Bindable
  protected DigitsContact mItem;

  /**
   * Text passed into the name and number formatting together with the item; may be null.
   */
  @Bindable
  protected String mSearchText;

  /**
   * _localFieldCount is the number of observable objects the implementation watches; the views
   * arrive already looked up from the inflated layout.
   */
  protected ContactListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrier2, ConstraintLayout conversationContent, ImageView imageView,
      SwipeLayout swipe, TextView text1, TextView textPhoneNumber, TextView timeText,
      TextView tvAvatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier2 = barrier2;
    this.conversationContent = conversationContent;
    this.imageView = imageView;
    this.swipe = swipe;
    this.text1 = text1;
    this.textPhoneNumber = textPhoneNumber;
    this.timeText = timeText;
    this.tvAvatar = tvAvatar;
  }

  public abstract void setViewModel(@Nullable ContactsViewModel viewModel);

  @Nullable
  public ContactsViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setItem(@Nullable DigitsContact item);

  @Nullable
  public DigitsContact getItem() {
    return mItem;
  }

  public abstract void setSearchText(@Nullable String searchText);

  @Nullable
  public String getSearchText() {
    return mSearchText;
  }

  @NonNull
  public static ContactListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component; as with LayoutInflater, attachToRoot has effect
    // only when root is not null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.contact_list_item and returns the binding created for that
    // view tree.
    return ViewDataBinding.<ContactListItemBinding>inflateInternal(inflater, R.layout.contact_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static ContactListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the inflated row is attached nowhere, and the caller must add it to a
    // container itself.
    return ViewDataBinding.<ContactListItemBinding>inflateInternal(inflater, R.layout.contact_list_item, null, false, component);
  }

  public static ContactListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContactListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for an already inflated view of contact_list_item; the cast depends on
    // the view coming from that layout.
    return (ContactListItemBinding) bind(component, view, R.layout.contact_list_item);
  }
}
