/*
 * Holds the header text view of the conversation header layout and two bindable inputs, a header
 * model and a search string. Static factories inflate or attach that layout, using
 * DataBindingUtil's default component when none is given. The abstract setters leave change
 * tracking and rebinding to the concrete subclass, while the getters just return the stored
 * fields.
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

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderModel;

@SuppressWarnings({"unchecked", "deprecation"})
public abstract class ItemConversationHeaderBinding extends ViewDataBinding {
  @NonNull
  public final TextView txtMessageHeader;

  @Bindable
  protected HeaderModel mModel;

  // The text to highlight; null is allowed and is passed to the highlighting adapter as it is.
  @Bindable
  protected String mSearchText;

  // txtMessageHeader arrives already located by the subclass. _localFieldCount is the number of
  // observable slots the base class reserves.
  protected ItemConversationHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView txtMessageHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.txtMessageHeader = txtMessageHeader;
  }

  public abstract void setModel(@Nullable HeaderModel model);

  @Nullable
  public HeaderModel getModel() {
    return mModel;
  }

  public abstract void setSearchText(@Nullable String searchText);

  @Nullable
  public String getSearchText() {
    return mSearchText;
  }

  @NonNull
  public static ItemConversationHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemConversationHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters for the top-level view.
    return ViewDataBinding.<ItemConversationHeaderBinding>inflateInternal(inflater, R.layout.item_conversation_header, root, attachToRoot, component);
  }

  @NonNull
  public static ItemConversationHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemConversationHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so nothing is attached and no layout parameters come from a container.
    return ViewDataBinding.<ItemConversationHeaderBinding>inflateInternal(inflater, R.layout.item_conversation_header, null, false, component);
  }

  public static ItemConversationHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemConversationHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of an item_conversation_header layout.
    return (ItemConversationHeaderBinding)bind(component, view, R.layout.item_conversation_header);
  }
}
