/*
 * Holds the views of one swipeable conversation list row and its three bound variables: a
 * conversation with its participants, a selected flag and a search string. A subclass passes in
 * the thirteen views and supplies the setters, while the getters return the stored fields. The
 * static inflate and bind overloads all reach ViewDataBinding with
 * R.layout.conversation_list_item_2 and cast the result to this type.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.customviews.MultiImageView;

import ru.rambler.libs.swipe_layout.SwipeLayout;

/**
 * The subclass decides how each of the three setters marks the row for rebinding. This class only
 * holds the references.
 */
public abstract class ConversationListItem2Binding extends ViewDataBinding {
  @NonNull
  public final ImageView alertImg;

  @NonNull
  public final Barrier barrier2;

  @NonNull
  public final LinearLayout bottomCall;

  @NonNull
  public final LinearLayout bottomWraper;

  @NonNull
  public final ConstraintLayout conversationContent;

  @NonNull
  public final MultiImageView imgSelect;

  /**
   * A SwipeLayout from an outside library, the row's swipeable container.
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
  public final TextView tvMessage;

  @NonNull
  public final TextView tvcall;

  @NonNull
  public final ImageView unread;

  /**
   * The conversation with its participant list shown by the row. It is null until the subclass's
   * setItem stores one.
   */
  @Bindable
  protected ConversationWithParticipantList mItem;

  /**
   * A boxed Boolean, so it can be null as well as true or false. Code reading it must allow for
   * all three.
   */
  @Bindable
  protected Boolean mIsSelected;

  /**
   * Null until setSearchText runs. The setter is left to the subclass.
   */
  @Bindable
  protected String mSearchText;

  /**
   * The thirteen views must be passed in the same order as the fields, and _localFieldCount goes
   * straight to ViewDataBinding.
   */
  protected ConversationListItem2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView alertImg, Barrier barrier2, LinearLayout bottomCall,
      LinearLayout bottomWraper, ConstraintLayout conversationContent, MultiImageView imgSelect,
      SwipeLayout swipe, TextView text1, TextView textPhoneNumber, TextView timeText,
      TextView tvMessage, TextView tvcall, ImageView unread) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alertImg = alertImg;
    this.barrier2 = barrier2;
    this.bottomCall = bottomCall;
    this.bottomWraper = bottomWraper;
    this.conversationContent = conversationContent;
    this.imgSelect = imgSelect;
    this.swipe = swipe;
    this.text1 = text1;
    this.textPhoneNumber = textPhoneNumber;
    this.timeText = timeText;
    this.tvMessage = tvMessage;
    this.tvcall = tvcall;
    this.unread = unread;
  }

  public abstract void setItem(@Nullable ConversationWithParticipantList item);

  @Nullable
  public ConversationWithParticipantList getItem() {
    return mItem;
  }

  public abstract void setIsSelected(@Nullable Boolean isSelected);

  @Nullable
  public Boolean getIsSelected() {
    return mIsSelected;
  }

  public abstract void setSearchText(@Nullable String searchText);

  @Nullable
  public String getSearchText() {
    return mSearchText;
  }

  @NonNull
  public static ConversationListItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default binding component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConversationListItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The row is attached to root only when attachToRoot is true. Otherwise root only supplies
    // layout parameters.
    return (ConversationListItem2Binding)ViewDataBinding.<ConversationListItem2Binding>inflateInternal(inflater, R.layout.conversation_list_item_2, root, attachToRoot, component);
  }

  @NonNull
  public static ConversationListItem2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConversationListItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent, so it gets no layout parameters from a root.
    return (ConversationListItem2Binding)ViewDataBinding.<ConversationListItem2Binding>inflateInternal(inflater, R.layout.conversation_list_item_2, null, false, component);
  }

  public static ConversationListItem2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ConversationListItem2Binding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated conversation_list_item_2 layout, or the cast to
    // this type fails.
    return (ConversationListItem2Binding)bind(component, view, R.layout.conversation_list_item_2);
  }
}
