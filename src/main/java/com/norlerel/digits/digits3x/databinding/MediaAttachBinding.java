/*
 * Declares media_attach's preview image and video play button, together with two variables: the
 * conversation view model and the attachment entity. The binding is built by inflating the layout
 * or by attaching to a root that was already inflated. Both setters are left to the concrete
 * subclass, and each getter returns its field, which is null until the subclass stores a value.
 * The overloads without a component pass the default component to the deprecated ones.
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
 * Holds the views of the media_attach layout.
 */
public abstract class MediaAttachBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView filePreviewImageView;

  @NonNull
  public final android.widget.ImageView previewVideoPlayButton;

  @Bindable
  protected com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel mViewModel;

  @Bindable
  protected com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity mAttachment;

  /**
   * Views arrive from the subclass in this order: filePreviewImageView, then
   * previewVideoPlayButton.
   */
  protected MediaAttachBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView filePreviewImageView, android.widget.ImageView previewVideoPlayButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.filePreviewImageView = filePreviewImageView;
    this.previewVideoPlayButton = previewVideoPlayButton;
  }

  public abstract void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel viewModel);

  @Nullable
  public com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setAttachment(@Nullable com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity attachment);

  @Nullable
  public com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity getAttachment() {
    return mAttachment;
  }

  @NonNull
  public static MediaAttachBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MediaAttachBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated root is added to root; when it is false, root is
    // used only to build layout parameters.
    return ViewDataBinding.<MediaAttachBinding>inflateInternal(inflater, R.layout.media_attach, root, attachToRoot, component);
  }

  @NonNull
  public static MediaAttachBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MediaAttachBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the caller must add the returned root to a layout itself.
    return ViewDataBinding.<MediaAttachBinding>inflateInternal(inflater, R.layout.media_attach, null, false, component);
  }

  public static MediaAttachBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MediaAttachBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is a root inflated from media_attach.
    return (MediaAttachBinding)bind(component, view, R.layout.media_attach);
  }
}
