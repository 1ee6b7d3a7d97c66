/*
 * Declares the view references and the four bindable values for the URL preview layout: an
 * attachment, a message item, a search string and the conversation view model. The abstract
 * setters are filled in by a subclass, which decides which values trigger a rebind, and the
 * getters return the protected fields. The static inflate and bind overloads all resolve to
 * R.layout.url_preview_layout, using DataBindingUtil's default component when none is given.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel;

public abstract class UrlPreviewLayoutBinding extends ViewDataBinding {
  /**
   * Views taken from the inflated layout by the subclass constructor; final, so they never change
   * after construction.
   */
  @NonNull
  public final ConstraintLayout llThumbnailImage;

  @NonNull
  public final TextView thumbnailImageSiteName;

  @NonNull
  public final ImageView thumbnailImageSitePreview;

  @NonNull
  public final TextView thumbnailImageUrl;

  /**
   * Bindable inputs assigned by the subclass setters; each stays null until its setter runs, and
   * the getters return the value last set.
   */
  @Bindable
  protected AttachmentEntity mAttachment;

  @Bindable
  protected MessagesEntity mItem;

  @Bindable
  protected String mSearchText;

  @Bindable
  protected ConversationViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable fields tracked; UrlPreviewLayoutBindingImpl
   * passes 0 because it observes none.
   */
  protected UrlPreviewLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout llThumbnailImage, TextView thumbnailImageSiteName,
      ImageView thumbnailImageSitePreview, TextView thumbnailImageUrl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llThumbnailImage = llThumbnailImage;
    this.thumbnailImageSiteName = thumbnailImageSiteName;
    this.thumbnailImageSitePreview = thumbnailImageSitePreview;
    this.thumbnailImageUrl = thumbnailImageUrl;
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

  public abstract void setSearchText(@Nullable String searchText);

  @Nullable
  public String getSearchText() {
    return mSearchText;
  }

  public abstract void setViewModel(@Nullable ConversationViewModel viewModel);

  @Nullable
  public ConversationViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static UrlPreviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component; the deprecated four-argument overload below does the
    // inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UrlPreviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<UrlPreviewLayoutBinding>inflateInternal(inflater, R.layout.url_preview_layout, root, attachToRoot, component);
  }

  @NonNull
  public static UrlPreviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UrlPreviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the root comes back unattached.
    return ViewDataBinding.<UrlPreviewLayoutBinding>inflateInternal(inflater, R.layout.url_preview_layout, null, false, component);
  }

  public static UrlPreviewLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static UrlPreviewLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing view; the cast only holds if that view was inflated from
    // url_preview_layout.
    return (UrlPreviewLayoutBinding)bind(component, view, R.layout.url_preview_layout);
  }
}
