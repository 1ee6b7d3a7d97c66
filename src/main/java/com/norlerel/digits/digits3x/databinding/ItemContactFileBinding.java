/*
 * Declares the typed view holder for the item_contact_file layout. It exposes the contact image,
 * the name text, the parent layout and the view-contact text. It holds five bindable variables:
 * the message, its attachment, a preview flag, search text and the conversation view model. Every
 * setter is abstract, so the concrete subclass decides which changes trigger a rebind, while the
 * getters only return the stored fields. inflate creates a new tree from the layout, and bind
 * wraps a view already inflated from it.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity;
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.customviews.MultiImageView;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel;

public abstract class ItemContactFileBinding extends ViewDataBinding {
  @NonNull
  public final MultiImageView contactImage;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final ConstraintLayout parentLayout;

  /**
   * Exposed for callers only; the bindings never write to it, and it is found by id rather than by
   * a binding tag.
   */
  @NonNull
  public final TextView viewContact;

  @Bindable
  protected AttachmentEntity mAttachment;

  @Bindable
  protected Boolean mIsPreview;

  @Bindable
  protected MessagesEntity mItem;

  @Bindable
  protected String mSearchText;

  @Bindable
  protected ConversationViewModel mViewModel;

  protected ItemContactFileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MultiImageView contactImage, TextView contactName, ConstraintLayout parentLayout,
      TextView viewContact) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contactImage = contactImage;
    this.contactName = contactName;
    this.parentLayout = parentLayout;
    this.viewContact = viewContact;
  }

  public abstract void setAttachment(@Nullable AttachmentEntity attachment);

  @Nullable
  public AttachmentEntity getAttachment() {
    return mAttachment;
  }

  public abstract void setIsPreview(@Nullable Boolean isPreview);

  @Nullable
  public Boolean getIsPreview() {
    return mIsPreview;
  }

  public abstract void setItem(@Nullable MessagesEntity item);

  @Nullable
  public MessagesEntity getItem() {
    return mItem;
  }

  /**
   * The shown implementation only stores the value and schedules no rebind.
   */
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

  @NonNull
  public static ItemContactFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default DataBindingUtil component and delegates to the overload that inflates
    // item_contact_file.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ItemContactFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemContactFileBinding>inflateInternal(inflater, R.layout.item_contact_file, root, attachToRoot, component);
  }

  @NonNull
  public static ItemContactFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is returned detached and without parent layout
    // parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ItemContactFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemContactFileBinding>inflateInternal(inflater, R.layout.item_contact_file, null, false, component);
  }

  @NonNull
  public static ItemContactFileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ItemContactFileBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of an item_contact_file layout.
    return (ItemContactFileBinding)bind(component, view, R.layout.item_contact_file);
  }
}
