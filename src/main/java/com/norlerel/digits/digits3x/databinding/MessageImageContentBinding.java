/*
 * Declares the typed handle for the message_image_content layout: public references to its holder,
 * play button, thumbnail and nested progress-indicator binding, plus four bindable inputs. The
 * setters are abstract; MessageImageContentBindingImpl implements them by storing the value and
 * requesting a rebind. The getters return the stored fields. Every inflate and bind overload
 * resolves to the same layout id, and the shorter ones supply DataBindingUtil's default component.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity;
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel;

public abstract class MessageImageContentBinding extends ViewDataBinding {

  @NonNull
  public final ConstraintLayout messageimageViewHolder;

  @NonNull
  public final ImageView playButton;

  /**
   * A nested binding rather than a view, so its own inputs are set through it.
   */
  @NonNull
  public final ProgressIndicatorBinding progressIndicator;

  @NonNull
  public final ImageView thumbnailImageStickerPortrait;

  @Bindable
  protected AttachmentEntity mAttachment;

  @Bindable
  protected MessagesEntity mItem;

  @Bindable
  protected ConversationViewModel mViewModel;

  /**
   * Boxed, so it may be null. The implementation passes it unchanged to the progress indicator.
   */
  @Bindable
  protected Boolean mIsError;

  /**
   * The view arguments must be the views taken from the inflated message_image_content layout, in
   * this order.
   */
  protected MessageImageContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout messageimageViewHolder, ImageView playButton,
      ProgressIndicatorBinding progressIndicator, ImageView thumbnailImageStickerPortrait) {
    super(_bindingComponent, _root, _localFieldCount);
    this.messageimageViewHolder = messageimageViewHolder;
    this.playButton = playButton;
    this.progressIndicator = progressIndicator;
    this.thumbnailImageStickerPortrait = thumbnailImageStickerPortrait;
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

  public abstract void setIsError(@Nullable Boolean isError);

  @Nullable
  public Boolean getIsError() {
    return mIsError;
  }

  @NonNull
  public static MessageImageContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root. root may be null when the view is
    // attached elsewhere.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MessageImageContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MessageImageContentBinding>inflateInternal(inflater, R.layout.message_image_content, root, attachToRoot, component);
  }

  @NonNull
  public static MessageImageContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MessageImageContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<MessageImageContentBinding>inflateInternal(inflater, R.layout.message_image_content, null, false, component);
  }

  public static MessageImageContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MessageImageContentBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a message_image_content layout for this cast to hold.
    return (MessageImageContentBinding)bind(component, view, R.layout.message_image_content);
  }
}
