/*
 * Declares typed view references and two bindable values, count and allSelected, for the
 * conversations action-mode layout. Every inflate and bind overload funnels into the library's
 * inflateInternal or bind, using R.layout.conversations_action_mode. Subclasses supply the setters
 * that store each value and schedule a rebind, while the getters here only return the stored
 * fields, which stay null until set.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public abstract class ConversationsActionModeBinding extends ViewDataBinding {
  @NonNull
  public final TextView allText;

  @NonNull
  public final LinearLayout loSelectAll;

  @NonNull
  public final AppCompatCheckBox selectAll;

  /**
   * These fields are boxed, so null is possible; the implementing binding unboxes them with
   * safeUnbox.
   */
  @Bindable
  protected Integer mCount;

  @Bindable
  protected Boolean mAllSelected;

  /**
   * _localFieldCount tells the base class how many observable fields this binding tracks.
   */
  protected ConversationsActionModeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView allText, LinearLayout loSelectAll, AppCompatCheckBox selectAll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allText = allText;
    this.loSelectAll = loSelectAll;
    this.selectAll = selectAll;
  }

  public abstract void setCount(@Nullable Integer count);

  @Nullable
  public Integer getCount() {
    return mCount;
  }

  public abstract void setAllSelected(@Nullable Boolean allSelected);

  @Nullable
  public Boolean getAllSelected() {
    return mAllSelected;
  }

  @NonNull
  public static ConversationsActionModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Overloads without a component fall back to DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConversationsActionModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (ConversationsActionModeBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.conversations_action_mode, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ConversationsActionModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConversationsActionModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Passes a null parent and attachToRoot false, so the returned root is not attached to any
    // parent.
    return (ConversationsActionModeBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.conversations_action_mode, null, false, bindingComponent);
  }

  public static ConversationsActionModeBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ConversationsActionModeBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Binds a view already inflated from this layout and casts the base result to this type.
    return (ConversationsActionModeBinding)bind(bindingComponent, view, R.layout.conversations_action_mode);
  }
}
