/*
 * Abstract binding for the message_url_content layout. It exposes a message layout, a text holder,
 * an emoji text view, a view-more text view and a nested UrlPreviewLayoutBinding, plus five
 * bindable values: attachment, message item, view model, search text and text visibility.
 * Subclasses implement the setters and apply the values in their own binding pass, while the
 * getters return the stored fields. The static inflate and bind overloads follow one pattern: the
 * shorter forms add the default DataBindingUtil component and delegate to forms that name
 * R.layout.message_url_content.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.emoji.widget.EmojiAppCompatTextView;

import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity;
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel;

public abstract class MessageUrlContentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout messageLayout;

  /**
   * previewHolder is a binding for an included layout, not a view itself, so its views are reached
   * through its own fields.
   */
  @NonNull
  public final UrlPreviewLayoutBinding previewHolder;

  @NonNull
  public final LinearLayout textMessageViewHolder;

  @NonNull
  public final EmojiAppCompatTextView txtMessage;

  @NonNull
  public final TextView viewMore;

  @Bindable
  protected AttachmentEntity mAttachment;

  @Bindable
  protected MessagesEntity mItem;

  @Bindable
  protected ConversationViewModel mViewModel;

  @Bindable
  protected String mSearchText;

  /**
   * A boxed Boolean that may be null. Code reading it must handle null instead of unboxing it
   * directly.
   */
  @Bindable
  protected Boolean mIsTextVisible;

  /**
   * The constructor only stores the views found for this layout. _localFieldCount is passed
   * through to ViewDataBinding to size its observed-field slots.
   */
  protected MessageUrlContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout messageLayout, UrlPreviewLayoutBinding previewHolder,
      LinearLayout textMessageViewHolder, EmojiAppCompatTextView txtMessage, TextView viewMore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.messageLayout = messageLayout;
    this.previewHolder = previewHolder;
    this.textMessageViewHolder = textMessageViewHolder;
    this.txtMessage = txtMessage;
    this.viewMore = viewMore;
  }

  public abstract void setAttachment(@Nullable AttachmentEntity attachment);

  @Nullable
  public AttachmentEntity getAttachment() {
    return mAttachment;
  }

  public abstract void setItem(@Nullable MessagesEntity item);

  @Nullable
  public MessagesEntity getItem() {
    return mItem;
  }

  public abstract void setViewModel(@Nullable ConversationViewModel viewModel);

  @Nullable
  public ConversationViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setSearchText(@Nullable String searchText);

  @Nullable
  public String getSearchText() {
    return mSearchText;
  }

  public abstract void setIsTextVisible(@Nullable Boolean isTextVisible);

  @Nullable
  public Boolean getIsTextVisible() {
    return mIsTextVisible;
  }

  @NonNull
  public static MessageUrlContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MessageUrlContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is false, a non-null root only supplies layout parameters and the view is
    // not added.
    return ViewDataBinding.<MessageUrlContentBinding>inflateInternal(inflater, R.layout.message_url_content, root, attachToRoot, component);
  }

  @NonNull
  public static MessageUrlContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MessageUrlContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is used, so the view is inflated detached.
    return ViewDataBinding.<MessageUrlContentBinding>inflateInternal(inflater, R.layout.message_url_content, null, false, component);
  }

  @NonNull
  public static MessageUrlContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MessageUrlContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from message_url_content, the layout id bind is asked
    // to match.
    return (MessageUrlContentBinding)bind(component, view, R.layout.message_url_content);
  }
}
