/*
 * Abstract binding for the conversation_list_item layout that holds one final reference per view
 * with an id, plus a bindable DummyData item. Instances come from the static inflate methods,
 * which inflate the layout resource, or from bind, which attaches to a view that is already
 * inflated. Both paths go through ViewDataBinding with a DataBindingComponent, and the concrete
 * subclass supplies setItem and the binding logic.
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
 * Holds the views of the conversation_list_item layout.
 */
public abstract class ConversationListItemBinding extends ViewDataBinding {
  /**
   * Each view field below is assigned once in the constructor and refers to the view with the
   * matching id in the layout.
   */
  @NonNull
  public final android.widget.ImageView alertImg;

  @NonNull
  public final androidx.constraintlayout.widget.Barrier barrier2;

  @NonNull
  public final android.widget.LinearLayout bottomCall;

  @NonNull
  public final android.widget.LinearLayout bottomWraper;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout conversationContent;

  @NonNull
  public final com.norlerel.digits.digits3x.ui.customviews.MultiImageView imageView;

  @NonNull
  public final ru.rambler.libs.swipe_layout.SwipeLayout swipe;

  @NonNull
  public final android.widget.TextView text1;

  @NonNull
  public final android.widget.TextView textPhoneNumber;

  @NonNull
  public final android.widget.TextView timeText;

  @NonNull
  public final android.widget.TextView tvMessage;

  @NonNull
  public final android.widget.TextView tvUndo;

  @NonNull
  public final android.widget.TextView tvcall;

  @NonNull
  public final android.widget.ImageView unread;

  @Bindable
  protected com.norlerel.digits.digits3x.data.DummyData mItem;

  /**
   * Called by the subclass with views taken from the inflated tree, each of them non-null by its
   * annotation. _localFieldCount tells the parent how many observable fields to track.
   */
  protected ConversationListItemBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView alertImg, androidx.constraintlayout.widget.Barrier barrier2, android.widget.LinearLayout bottomCall, android.widget.LinearLayout bottomWraper, androidx.constraintlayout.widget.ConstraintLayout conversationContent, com.norlerel.digits.digits3x.ui.customviews.MultiImageView imageView, ru.rambler.libs.swipe_layout.SwipeLayout swipe, android.widget.TextView text1, android.widget.TextView textPhoneNumber, android.widget.TextView timeText, android.widget.TextView tvMessage, android.widget.TextView tvUndo, android.widget.TextView tvcall, android.widget.ImageView unread) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alertImg = alertImg;
    this.barrier2 = barrier2;
    this.bottomCall = bottomCall;
    this.bottomWraper = bottomWraper;
    this.conversationContent = conversationContent;
    this.imageView = imageView;
    this.swipe = swipe;
    this.text1 = text1;
    this.textPhoneNumber = textPhoneNumber;
    this.timeText = timeText;
    this.tvMessage = tvMessage;
    this.tvUndo = tvUndo;
    this.tvcall = tvcall;
    this.unread = unread;
  }

  /**
   * The subclass stores the item and schedules the views to be rebound.
   */
  public abstract void setItem(@Nullable com.norlerel.digits.digits3x.data.DummyData item);

  /**
   * Returns the last item passed to setItem, or null before any has been set.
   */
  @Nullable
  public com.norlerel.digits.digits3x.data.DummyData getItem() {
    return mItem;
  }

  @NonNull
  public static ConversationListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the application-wide default component, which is null when none has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConversationListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.conversation_list_item into root; with attachToRoot false, root only
    // supplies layout parameters.
    return ViewDataBinding.<ConversationListItemBinding>inflateInternal(inflater, R.layout.conversation_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static ConversationListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root view gets no parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConversationListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ConversationListItemBinding>inflateInternal(inflater, R.layout.conversation_list_item, null, false, component);
  }

  /**
   * The view must be the root of a conversation_list_item layout, because the overload it calls
   * casts by that layout id.
   */
  public static ConversationListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ConversationListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only when the binding found for the view is of this type.
    return (ConversationListItemBinding)bind(component, view, R.layout.conversation_list_item);
  }
}
