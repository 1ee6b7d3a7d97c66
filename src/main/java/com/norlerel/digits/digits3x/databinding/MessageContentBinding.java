/*
 * Declares two text views and two bindable inputs, a message entity and a search string, for the
 * message_content layout. The setters are abstract and left to the concrete binding, while each
 * getter returns its field, which is null until set. Static inflate and bind methods create or
 * wrap the layout, using DataBindingUtil's default component unless one is supplied.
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
import androidx.emoji.widget.EmojiAppCompatTextView;

import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity;
import com.norlerel.digits.digits3x.R;

public abstract class MessageContentBinding extends ViewDataBinding {
  @NonNull
  public final EmojiAppCompatTextView txtMessage;

  @NonNull
  public final TextView viewMore;

  @Bindable
  protected MessagesEntity mItem;

  @Bindable
  protected String mSearchText;

  /**
   * Stores the two located views; the subclass must pass the message view first and the view-more
   * text second.
   */
  protected MessageContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EmojiAppCompatTextView txtMessage, TextView viewMore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.txtMessage = txtMessage;
    this.viewMore = viewMore;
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

  @NonNull
  public static MessageContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MessageContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates message_content and attaches it to root only when attachToRoot is true.
    return ViewDataBinding.<MessageContentBinding>inflateInternal(inflater, R.layout.message_content, root, attachToRoot, component);
  }

  @NonNull
  public static MessageContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MessageContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the inflated view detached.
    return ViewDataBinding.<MessageContentBinding>inflateInternal(inflater, R.layout.message_content, null, false, component);
  }

  public static MessageContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MessageContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from message_content.
    return (MessageContentBinding)bind(component, view, R.layout.message_content);
  }
}
