/*
 * Holds the views and the two bound variables of one conversation detail list row, and creates
 * instances for it. A subclass passes the eight views to the constructor and supplies the two
 * setters, while the getters here only return the stored fields. Every inflate and bind overload
 * ends in ViewDataBinding with R.layout.conversation_detail_list_item. The result is cast to this
 * type, so callers get the subclass that layout maps to, already wired to its views.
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

import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ConversationDetailViewModel;

/**
 * The subclass decides how setting a variable schedules a rebind. This class only keeps the view
 * references and the variable fields.
 */
public abstract class ConversationDetailListItemBinding extends ViewDataBinding {
  @NonNull
  public final Barrier barrier2;

  @NonNull
  public final ImageView call;

  @NonNull
  public final ConstraintLayout conversationDetailParentLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView message;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView tvAvatar;

  /**
   * Read by getParticipant and assigned only by the subclass setter, so it stays null until
   * setParticipant runs.
   */
  @Bindable
  protected ParticipantsEntity mParticipant;

  /**
   * Assigned only by the subclass's setViewModel.
   */
  @Bindable
  protected ConversationDetailViewModel mViewModel;

  /**
   * Arguments must come in the same order as the fields. _localFieldCount is the number of
   * observable fields the subclass watches and goes straight to ViewDataBinding.
   */
  protected ConversationDetailListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Barrier barrier2, ImageView call,
      ConstraintLayout conversationDetailParentLayout, View divider, ImageView imageView,
      ImageView message, TextView text1, TextView tvAvatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier2 = barrier2;
    this.call = call;
    this.conversationDetailParentLayout = conversationDetailParentLayout;
    this.divider = divider;
    this.imageView = imageView;
    this.message = message;
    this.text1 = text1;
    this.tvAvatar = tvAvatar;
  }

  public abstract void setParticipant(@Nullable ParticipantsEntity participant);

  @Nullable
  public ParticipantsEntity getParticipant() {
    return mParticipant;
  }

  public abstract void setViewModel(@Nullable ConversationDetailViewModel viewModel);

  @Nullable
  public ConversationDetailViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ConversationDetailListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component, which is null unless one was installed
    // through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConversationDetailListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The row is attached to root only when attachToRoot is true. Otherwise root just supplies
    // layout parameters.
    return (ConversationDetailListItemBinding)ViewDataBinding.<ConversationDetailListItemBinding>inflateInternal(inflater, R.layout.conversation_detail_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static ConversationDetailListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConversationDetailListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and no attach, the row is inflated detached and has no parent layout
    // parameters.
    return (ConversationDetailListItemBinding)ViewDataBinding.<ConversationDetailListItemBinding>inflateInternal(inflater, R.layout.conversation_detail_list_item, null, false, component);
  }

  public static ConversationDetailListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ConversationDetailListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of an inflated conversation_detail_list_item layout, because the
    // cast relies on that layout mapping to this class.
    return (ConversationDetailListItemBinding)bind(component, view, R.layout.conversation_detail_list_item);
  }
}
