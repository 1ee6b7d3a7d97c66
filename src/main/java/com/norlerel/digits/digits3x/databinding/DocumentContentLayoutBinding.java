/*
 * Abstract binding for the document_content_layout layout. It holds one thumbnail ImageView and
 * four bindable variables: an attachment, a message item, a conversation view model and a preview
 * flag. The getters return the stored fields directly. The setters are abstract, so the subclass
 * can record which variable changed and schedule a rebind. The static inflate and bind factories
 * fall back to DataBindingUtil's default component when none is given.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity;
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel;

public abstract class DocumentContentLayoutBinding extends ViewDataBinding {
  @Bindable
  protected AttachmentEntity mAttachment;

  @Bindable
  protected MessagesEntity mItem;

  @Bindable
  protected ConversationViewModel mViewModel;

  /**
   * Boxed so it can be null; the subclass unboxes it with safeUnbox, which turns null into false.
   */
  @Bindable
  protected Boolean mIsPreview;

  @NonNull
  public final ImageView thumbnailDocPortrait;

  protected DocumentContentLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView thumbnailDocPortrait) {
    super(_bindingComponent, _root, _localFieldCount);
    this.thumbnailDocPortrait = thumbnailDocPortrait;
  }

  /**
   * Implementations must write mAttachment, because getAttachment reads that field.
   */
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

  /**
   * The subclass stores this value but, unlike the other setters, schedules no rebind for it.
   */
  public abstract void setViewModel(@Nullable ConversationViewModel viewModel);

  @Nullable
  public ConversationViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setIsPreview(@Nullable Boolean isPreview);

  @Nullable
  public Boolean getIsPreview() {
    return mIsPreview;
  }

  /**
   * Shorthand for the four-argument overload using the default component.
   */
  @NonNull
  public static DocumentContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.document_content_layout, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static DocumentContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout; root supplies layout params and becomes the parent only when
    // attachToRoot is true.
    return ViewDataBinding.<DocumentContentLayoutBinding>inflateInternal(inflater, R.layout.document_content_layout, root, attachToRoot, component);
  }

  @NonNull
  public static DocumentContentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.document_content_layout, null, false, component)
   */
  @NonNull
  @Deprecated
  public static DocumentContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and returns a binding whose root is not attached anywhere.
    return ViewDataBinding.<DocumentContentLayoutBinding>inflateInternal(inflater, R.layout.document_content_layout, null, false, component);
  }

  public static DocumentContentLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static DocumentContentLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of document_content_layout, since the layout id decides
    // which binding class is returned.
    return (DocumentContentLayoutBinding)bind(component, view, R.layout.document_content_layout);
  }
}
