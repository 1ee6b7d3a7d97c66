/*
 * Declares the binding for the incoming_base_item row. It holds public final references to its
 * eleven views and five bindable variables: sender, message item, group flag, selected flag and
 * selection-mode flag. It also provides static entry points that inflate or bind that layout.
 * Getters return the stored fields, while the setters are abstract so the implementing subclass
 * can record what changed and request a rebind. Every inflate and bind path resolves to the
 * incoming_base_item layout id, using the default binding component unless one is given.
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

import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity;
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.customviews.MultiImageView;
import com.norlerel.digits.digits3x.util.SwipeLayout;

public abstract class IncomingBaseItemBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final LinearLayout bottomWraper;

  @NonNull
  public final FrameLayout frameSwipe;

  @NonNull
  public final FrameLayout imgContainer;

  @NonNull
  public final MultiImageView imgMessageParticipant;

  @NonNull
  public final ImageView imgSelect;

  @NonNull
  public final LinearLayout linearSwipe;

  @NonNull
  public final FrameLayout messageHolder;

  @NonNull
  public final SwipeLayout swipe;

  @NonNull
  public final ConstraintLayout textOtherParent;

  @NonNull
  public final TextView tvMessageTimeReveal;

  @NonNull
  public final TextView txtSender;

  /**
   * Each bindable field stays null until its setter runs, so every getter below can return null.
   */
  @Bindable
  protected ParticipantsEntity mSender;

  @Bindable
  protected MessagesEntity mItem;

  @Bindable
  protected Boolean mIsGroup;

  @Bindable
  protected Boolean mIsSelected;

  @Bindable
  protected Boolean mIsSelectionMode;

  /**
   * _localFieldCount goes to the base class as the number of observable fields tracked; the view
   * arguments are stored in the order they are declared.
   */
  protected IncomingBaseItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bottomWraper, FrameLayout frameSwipe, FrameLayout imgContainer,
      MultiImageView imgMessageParticipant, ImageView imgSelect, LinearLayout linearSwipe,
      FrameLayout messageHolder, SwipeLayout swipe, ConstraintLayout textOtherParent,
      TextView tvMessageTimeReveal, TextView txtSender) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomWraper = bottomWraper;
    this.frameSwipe = frameSwipe;
    this.imgContainer = imgContainer;
    this.imgMessageParticipant = imgMessageParticipant;
    this.imgSelect = imgSelect;
    this.linearSwipe = linearSwipe;
    this.messageHolder = messageHolder;
    this.swipe = swipe;
    this.textOtherParent = textOtherParent;
    this.tvMessageTimeReveal = tvMessageTimeReveal;
    this.txtSender = txtSender;
  }

  public abstract void setSender(@Nullable ParticipantsEntity sender);

  @Nullable
  public ParticipantsEntity getSender() {
    return mSender;
  }

  public abstract void setItem(@Nullable MessagesEntity item);

  @Nullable
  public MessagesEntity getItem() {
    return mItem;
  }

  public abstract void setIsGroup(@Nullable Boolean isGroup);

  @Nullable
  public Boolean getIsGroup() {
    return mIsGroup;
  }

  public abstract void setIsSelected(@Nullable Boolean isSelected);

  @Nullable
  public Boolean getIsSelected() {
    return mIsSelected;
  }

  public abstract void setIsSelectionMode(@Nullable Boolean isSelectionMode);

  @Nullable
  public Boolean getIsSelectionMode() {
    return mIsSelectionMode;
  }

  /**
   * Inflates into root, attaching only when attachToRoot is true, with the default binding
   * component.
   */
  @NonNull
  public static IncomingBaseItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * Overloads that take a component pass it straight to inflateInternal, which creates the binding
   * for this layout id.
   */
  @NonNull
  @Deprecated
  public static IncomingBaseItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return androidx.databinding.ViewDataBinding.<IncomingBaseItemBinding>inflateInternal(inflater, R.layout.incoming_base_item, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, using the default component.
   */
  @NonNull
  public static IncomingBaseItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncomingBaseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return androidx.databinding.ViewDataBinding.<IncomingBaseItemBinding>inflateInternal(inflater, R.layout.incoming_base_item, null, false, component);
  }

  /**
   * Binds a view that is already inflated; the cast assumes the view came from incoming_base_item.
   */
  public static IncomingBaseItemBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IncomingBaseItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (IncomingBaseItemBinding)bind(component, view, R.layout.incoming_base_item);
  }
}
