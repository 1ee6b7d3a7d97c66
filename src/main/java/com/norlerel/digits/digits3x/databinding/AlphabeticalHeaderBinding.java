/*
 * Declares the alphabetical header row: one TextView, alphabetIndexText, and a bindable
 * HeaderModel whose setter the subclass implements. The inflate and bind overloads all reach the
 * alphabetical_header layout, and the shorter ones pass DataBindingUtil.getDefaultComponent().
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

public abstract class AlphabeticalHeaderBinding extends ViewDataBinding {
  @NonNull
  public final TextView alphabetIndexText;

  /**
   * Set only through the subclass's setModel; the getter returns it as is, possibly null.
   */
  @Bindable
  protected HeaderModel mModel;

  /**
   * The text view is passed in already cast, and _localFieldCount goes to ViewDataBinding
   * unchanged.
   */
  protected AlphabeticalHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView alphabetIndexText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alphabetIndexText = alphabetIndexText;
  }

  /**
   * Implementations must store the model in mModel and schedule a rebind so the header text
   * updates.
   */
  public abstract void setModel(@Nullable HeaderModel model);

  @Nullable
  public HeaderModel getModel() {
    return mModel;
  }

  @NonNull
  public static AlphabeticalHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AlphabeticalHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params.
    return ViewDataBinding.<AlphabeticalHeaderBinding>inflateInternal(inflater, R.layout.alphabetical_header, root, attachToRoot, component);
  }

  @NonNull
  public static AlphabeticalHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AlphabeticalHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // There is no parent, so the row gets no parent layout params until it is added somewhere.
    return ViewDataBinding.<AlphabeticalHeaderBinding>inflateInternal(inflater, R.layout.alphabetical_header, null, false, component);
  }

  public static AlphabeticalHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AlphabeticalHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from alphabetical_header.
    return (AlphabeticalHeaderBinding)bind(component, view, R.layout.alphabetical_header);
  }
}
