/*
 * Wraps the activity_conversation_detail layout, exposing its fragment host view as the field
 * container, and supplies the static factories for it. inflate creates the views from the layout
 * resource, and bind attaches to views already inflated from it. The overloads that take no
 * component fill in DataBindingUtil's default component and forward to the deprecated ones, which
 * call ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.activity_conversation_detail.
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
 * Holds the views of the activity_conversation_detail layout, which hosts the detail screen.
 */
public abstract class ActivityConversationDetailBinding extends ViewDataBinding {
  /**
   * Filled by the subclass from slot 1 of its mapped view array and never reassigned.
   */
  @NonNull
  public final androidx.fragment.app.FragmentContainerView container;

  /**
   * _localFieldCount is the number of observable fields the subclass watches; the concrete binding
   * uses 0.
   */
  protected ActivityConversationDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.fragment.app.FragmentContainerView container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }

  @NonNull
  public static ActivityConversationDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityConversationDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new tree is added to root; with false, root only supplies layout
    // parameters.
    return ViewDataBinding.<ActivityConversationDetailBinding>inflateInternal(inflater, R.layout.activity_conversation_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityConversationDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityConversationDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityConversationDetailBinding>inflateInternal(inflater, R.layout.activity_conversation_detail, null, false, component);
  }

  public static ActivityConversationDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityConversationDetailBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityConversationDetailBinding)bind(component, view, R.layout.activity_conversation_detail);
  }
}
