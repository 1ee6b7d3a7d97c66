/*
 * Declares the view fields and bindable variables for the outgoing_base_item message row, and
 * leaves each variable setter to a subclass that also records what to rebind. The static inflate
 * and bind methods create or attach an instance for that layout. The overloads without a component
 * argument pass DataBindingUtil's default component.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.coresdk.database.model.Messages;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel;
import com.norlerel.digits.digits3x.util.SwipeLayout;

public abstract class OutgoingBaseItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bottomWraper;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final ImageView imgSelect;

  @NonNull
  public final FrameLayout messageHolder;

  @NonNull
  public final SwipeLayout swipe;

  @NonNull
  public final ConstraintLayout textMessageViewHolder;

  @NonNull
  public final TextView tvMessageTimeReveal;

  /**
   * These fields are protected so the subclass setters can assign them; the getters below only
   * read them back and return null until a value is set.
   */
  @Bindable
  protected Boolean mIsLastItem;

  @Bindable
  protected Messages mItem;

  @Bindable
  protected ConversationViewModel mViewModel;

  @Bindable
  protected Boolean mIsSelectionMode;

  @Bindable
  protected Boolean mIsSelected;

  @Bindable
  protected Integer mPosition;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass may register;
   * the views arrive already found in the inflated layout.
   */
  protected OutgoingBaseItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bottomWraper, TextView errorMessage, ImageView imgSelect,
      FrameLayout messageHolder, SwipeLayout swipe, ConstraintLayout textMessageViewHolder,
      TextView tvMessageTimeReveal) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomWraper = bottomWraper;
    this.errorMessage = errorMessage;
    this.imgSelect = imgSelect;
    this.messageHolder = messageHolder;
    this.swipe = swipe;
    this.textMessageViewHolder = textMessageViewHolder;
    this.tvMessageTimeReveal = tvMessageTimeReveal;
  }

  public abstract void setIsLastItem(@Nullable Boolean isLastItem);

  @Nullable
  public Boolean getIsLastItem() {
    return mIsLastItem;
  }

  public abstract void setItem(@Nullable Messages item);

  @Nullable
  public Messages getItem() {
    return mItem;
  }

  public abstract void setViewModel(@Nullable ConversationViewModel viewModel);

  @Nullable
  public ConversationViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setIsSelectionMode(@Nullable Boolean isSelectionMode);

  @Nullable
  public Boolean getIsSelectionMode() {
    return mIsSelectionMode;
  }

  public abstract void setIsSelected(@Nullable Boolean isSelected);

  @Nullable
  public Boolean getIsSelected() {
    return mIsSelected;
  }

  public abstract void setPosition(@Nullable Integer position);

  @Nullable
  public Integer getPosition() {
    return mPosition;
  }

  /**
   * Inflates outgoing_base_item into a new binding; attachToRoot decides whether the row is added
   * to root or root only supplies layout parameters.
   */
  @NonNull
  public static OutgoingBaseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static OutgoingBaseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<OutgoingBaseItemBinding>inflateInternal(inflater, R.layout.outgoing_base_item, root, attachToRoot, component);
  }

  @NonNull
  public static OutgoingBaseItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and attachToRoot false, so the row is inflated detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static OutgoingBaseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<OutgoingBaseItemBinding>inflateInternal(inflater, R.layout.outgoing_base_item, null, false, component);
  }

  /**
   * Binds a view that is already inflated; the cast in the two-argument form assumes the view came
   * from outgoing_base_item.
   */
  public static OutgoingBaseItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OutgoingBaseItemBinding bind(@NonNull View view, @Nullable Object component) {
    // bind(component, view, layoutId) returns the binding for that layout id untyped, hence the
    // cast.
    return (OutgoingBaseItemBinding)bind(component, view, R.layout.outgoing_base_item);
  }
}
