/*
 * Abstract binding for the message_multi_content layout, holding one RecyclerView and three
 * bindable values: a raw List, a position and a ConversationViewModel. Subclasses implement the
 * setters, while the getters return the stored fields. The shorter inflate and bind overloads fill
 * in the default DataBindingUtil component and delegate to the longer ones.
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
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel;

import java.util.List;

public abstract class MessageMultiContentBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @Bindable
  protected List mList;

  @Bindable
  protected Integer mPosition;

  @Bindable
  protected ConversationViewModel mViewModel;

  /**
   * _localFieldCount sizes the observed-field slots in ViewDataBinding; the implementation passes
   * 0.
   */
  protected MessageMultiContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  public abstract void setList(@Nullable List list);

  @Nullable
  public List getList() {
    return mList;
  }

  public abstract void setPosition(@Nullable Integer position);

  @Nullable
  public Integer getPosition() {
    return mPosition;
  }

  public abstract void setViewModel(@Nullable ConversationViewModel viewModel);

  @Nullable
  public ConversationViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static MessageMultiContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MessageMultiContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is false, a non-null root only supplies layout parameters and the inflated
    // view is not added to it.
    return ViewDataBinding.<MessageMultiContentBinding>inflateInternal(inflater, R.layout.message_multi_content, root, attachToRoot, component);
  }

  @NonNull
  public static MessageMultiContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MessageMultiContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is used, so the view is inflated detached.
    return ViewDataBinding.<MessageMultiContentBinding>inflateInternal(inflater, R.layout.message_multi_content, null, false, component);
  }

  @NonNull
  public static MessageMultiContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MessageMultiContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from message_multi_content, since that layout id is
    // what bind is asked to match.
    return (MessageMultiContentBinding)bind(component, view, R.layout.message_multi_content);
  }
}
