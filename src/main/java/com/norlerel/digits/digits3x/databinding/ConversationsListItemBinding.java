/*
 * Declares view references for a SwipeLayout row of the conversations list item layout, together
 * with three bindable values: a ContactsViewModel, a DigitsContact item and a search text. Each
 * inflate and bind overload resolves to the library's inflateInternal or bind with
 * R.layout.conversations_list_item, and DataBindingUtil's default component fills in when none is
 * given. The setters are abstract and left to a subclass, while the getters return the stored
 * fields, which are null until a setter runs.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel;
import com.valsaro.android.sdk.contacts.data.models.DigitsContact;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public abstract class ConversationsListItemBinding extends ViewDataBinding {
  @NonNull
  public final Barrier barrier2;

  @NonNull
  public final LinearLayout bottomCall;

  @NonNull
  public final LinearLayout bottomWraper;

  @NonNull
  public final ConstraintLayout conversationContent;

  @NonNull
  public final ImageView imageView;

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

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvUndo;

  @NonNull
  public final TextView tvcall;

  @Bindable
  protected ContactsViewModel mViewModel;

  @Bindable
  protected DigitsContact mItem;

  @Bindable
  protected String mSearchText;

  /**
   * The constructor only stores the views passed in; the caller decides which inflated view fills
   * each parameter.
   */
  protected ConversationsListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrier2, LinearLayout bottomCall, LinearLayout bottomWraper,
      ConstraintLayout conversationContent, ImageView imageView, SwipeLayout swipe, TextView text1,
      TextView textPhoneNumber, TextView timeText, TextView tvAvatar, TextView tvMessage,
      TextView tvUndo, TextView tvcall) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier2 = barrier2;
    this.bottomCall = bottomCall;
    this.bottomWraper = bottomWraper;
    this.conversationContent = conversationContent;
    this.imageView = imageView;
    this.swipe = swipe;
    this.text1 = text1;
    this.textPhoneNumber = textPhoneNumber;
    this.timeText = timeText;
    this.tvAvatar = tvAvatar;
    this.tvMessage = tvMessage;
    this.tvUndo = tvUndo;
    this.tvcall = tvcall;
  }

  public abstract void setViewModel(@Nullable ContactsViewModel viewModel);

  @Nullable
  public ContactsViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * The item is a DigitsContact, unlike the DummyData item of the conversation row binding.
   */
  public abstract void setItem(@Nullable DigitsContact item);

  @Nullable
  public DigitsContact getItem() {
    return mItem;
  }

  /**
   * The search text is stored as given, and null is allowed.
   */
  public abstract void setSearchText(@Nullable String searchText);

  @Nullable
  public String getSearchText() {
    return mSearchText;
  }

  @NonNull
  public static ConversationsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConversationsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // With a non-null root and attachToRoot false, LayoutInflater uses the parent only for layout
    // parameters and does not attach the row.
    return (ConversationsListItemBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.conversations_list_item, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ConversationsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConversationsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent, so the row gets no parent layout parameters and stays unattached.
    return (ConversationsListItemBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.conversations_list_item, null, false, bindingComponent);
  }

  public static ConversationsListItemBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ConversationsListItemBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Binds a view already inflated from this layout and casts the base result to this type.
    return (ConversationsListItemBinding)bind(bindingComponent, view, R.layout.conversations_list_item);
  }
}
