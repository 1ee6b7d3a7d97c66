/*
 * Holds the contact image, name and view-contact views of the vCard attachment layout, plus five
 * bindable inputs. These are the attachment, a preview flag, the message, a search string and the
 * conversation view model. Static factories inflate or attach that layout, using DataBindingUtil's
 * default component when none is given. The setters are abstract, so the concrete subclass decides
 * which inputs mark the views dirty; the getters only return the stored fields.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity;
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.customviews.MultiImageView;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel;

@SuppressWarnings({"unchecked", "deprecation"})
public abstract class ItemVCardFileBinding extends ViewDataBinding {
  @NonNull
  public final MultiImageView contactImage;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final TextView viewContact;

  @Bindable
  protected AttachmentEntity mAttachment;

  // A boxed flag, so null is possible; the concrete binding treats null like false.
  @Bindable
  protected Boolean mIsPreview;

  @Bindable
  protected MessagesEntity mItem;

  @Bindable
  protected String mSearchText;

  // The concrete binding reads this when the root is clicked, not while binding views.
  @Bindable
  protected ConversationViewModel mViewModel;

  // The three views arrive already located by the subclass. _localFieldCount is the number of
  // observable slots the base class reserves.
  protected ItemVCardFileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MultiImageView contactImage, TextView contactName, TextView viewContact) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contactImage = contactImage;
    this.contactName = contactName;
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
  public static ItemVCardFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemVCardFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<ItemVCardFileBinding>inflateInternal(inflater, R.layout.item_v_card_file, root, attachToRoot, component);
  }

  @NonNull
  public static ItemVCardFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemVCardFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the layout is neither attached nor given layout parameters from a
    // container.
    return ViewDataBinding.<ItemVCardFileBinding>inflateInternal(inflater, R.layout.item_v_card_file, null, false, component);
  }

  public static ItemVCardFileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemVCardFileBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of an item_v_card_file layout.
    return (ItemVCardFileBinding)bind(component, view, R.layout.item_v_card_file);
  }
}
