/*
 * Declares the typed view holder for the incoming_multi_base_item layout. It exposes the selection
 * image and the message holder frame, and keeps the two selection Boolean values that the bindings
 * read. Their setters are abstract so the concrete subclass can mark them dirty and schedule a
 * rebind. Instances come from inflate, which builds a new view tree from the layout, or from bind,
 * which wraps a view already inflated from that layout.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public abstract class IncomingMultiBaseItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgSelect;

  @NonNull
  public final FrameLayout messageHolder;

  @Bindable
  protected Boolean mIsSelected;

  @Bindable
  protected Boolean mIsSelectionMode;

  protected IncomingMultiBaseItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgSelect, FrameLayout messageHolder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgSelect = imgSelect;
    this.messageHolder = messageHolder;
  }

  /**
   * Abstract so the implementation can record the change and schedule a rebind; the getter below
   * only returns the stored field and does no work.
   */
  public abstract void setIsSelected(@Nullable Boolean isSelected);

  @Nullable
  public Boolean getIsSelected() {
    return mIsSelected;
  }

  public abstract void setIsSelectionMode(@Nullable Boolean isSelectionMode);

  @Nullable
  public Boolean getIsSelectionMode() {
    return mIsSelectionMode;
  }

  @NonNull
  public static IncomingMultiBaseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component registered through DataBindingUtil and delegates to the
    // overload that inflates incoming_multi_base_item.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static IncomingMultiBaseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<IncomingMultiBaseItemBinding>inflateInternal(inflater, R.layout.incoming_multi_base_item, root, attachToRoot, component);
  }

  @NonNull
  public static IncomingMultiBaseItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the returned root gets no layout
    // parameters from a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static IncomingMultiBaseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<IncomingMultiBaseItemBinding>inflateInternal(inflater, R.layout.incoming_multi_base_item, null, false, component);
  }

  @NonNull
  public static IncomingMultiBaseItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static IncomingMultiBaseItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an incoming_multi_base_item layout; the cast relies on the
    // lookup by that layout id producing this type.
    return (IncomingMultiBaseItemBinding)bind(component, view, R.layout.incoming_multi_base_item);
  }
}
