/*
 * Declares the typed handle for the message_indicator layout: references to the indicatorClose
 * image, the newMsgIndicator container and its text view, plus one bindable ConversationViewModel
 * input. setViewModel is abstract, while getViewModel returns the stored field. Every inflate and
 * bind overload resolves to R.layout.message_indicator, and the shorter ones supply
 * DataBindingUtil's default component.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel;

public abstract class MessageIndicatorBinding extends ViewDataBinding {

  @NonNull
  public final ImageView indicatorClose;

  @NonNull
  public final LinearLayout newMsgIndicator;

  @NonNull
  public final TextView text;

  @Bindable
  protected ConversationViewModel mViewModel;

  /**
   * Only stores the three view references. The caller must pass views taken from the inflated
   * message_indicator layout, in this order.
   */
  protected MessageIndicatorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView indicatorClose, LinearLayout newMsgIndicator, TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.indicatorClose = indicatorClose;
    this.newMsgIndicator = newMsgIndicator;
    this.text = text;
  }

  public abstract void setViewModel(@Nullable ConversationViewModel viewModel);

  @Nullable
  public ConversationViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static MessageIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MessageIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout params for the inflated view. With attachToRoot true the view is also
    // added to root.
    return ViewDataBinding.<MessageIndicatorBinding>inflateInternal(inflater, R.layout.message_indicator, root, attachToRoot, component);
  }

  @NonNull
  public static MessageIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MessageIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<MessageIndicatorBinding>inflateInternal(inflater, R.layout.message_indicator, null, false, component);
  }

  public static MessageIndicatorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MessageIndicatorBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a message_indicator layout for this cast to hold.
    return (MessageIndicatorBinding)bind(component, view, R.layout.message_indicator);
  }
}
