/*
 * Gives typed access to the attachment holder of file_preview_item and stores the layout's two
 * variables, a ConversationViewModel and an AttachmentEntity. The subclass supplies the setters,
 * and the getters return whatever was stored. The static inflate and bind methods create an
 * instance for R.layout.file_preview_item or attach one to an existing root.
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
 * Holds the views of the file_preview_item layout.
 */
public abstract class FilePreviewItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.FrameLayout attachHolder;

  /**
   * Stays null until setViewModel or setVariable supplies a value, and getViewModel returns it as
   * stored, including null.
   */
  @Bindable
  protected com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel mViewModel;

  /**
   * Filled only through setAttachment, and it may also stay null.
   */
  @Bindable
  protected com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity mAttachment;

  protected FilePreviewItemBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.FrameLayout attachHolder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attachHolder = attachHolder;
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
  public static FilePreviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent, so a caller without its own component needs only this
    // overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FilePreviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FilePreviewItemBinding>inflateInternal(inflater, R.layout.file_preview_item, root, attachToRoot, component);
  }

  @NonNull
  public static FilePreviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FilePreviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root has no parent and is not attached, so the caller must add it to a view hierarchy.
    return ViewDataBinding.<FilePreviewItemBinding>inflateInternal(inflater, R.layout.file_preview_item, null, false, component);
  }

  /**
   * The view is expected to be the root of an inflated file_preview_item layout.
   */
  public static FilePreviewItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FilePreviewItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that this layout id produces a FilePreviewItemBinding.
    return (FilePreviewItemBinding)bind(component, view, R.layout.file_preview_item);
  }
}
