/*
 * Declares typed view handles and two bindable variables, an item and a view model, for the
 * call_detail_internal_recycler_view_item layout. It also offers static factories that either
 * inflate that layout or attach to a view already inflated from it. Each factory ends in the base
 * class's inflateInternal or bind with this layout id, and the subclass receives the located views
 * through the protected constructor. The setters are abstract, so the subclass decides which
 * variable changes trigger a rebind; the getters return the stored fields.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail.CallDetailViewModel;
import com.valsaro.android.sdk.vvm.data.Voicemail;

public abstract class CallDetailInternalRecyclerViewItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout conversationContent;

  @NonNull
  public final Guideline guidelineFirst;

  @NonNull
  public final Guideline guidelineSecond;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final TextView tvVoicemail;

  @NonNull
  public final View verticalDivider;

  @NonNull
  public final ImageView voicemailImage;

  /**
   * Holds the last value passed to setItem and may be null. The subclass reads it on each binding
   * pass to fill the timer view.
   */
  @Bindable
  protected Voicemail mItem;

  @Bindable
  protected CallDetailViewModel mViewModel;

  /**
   * Keeps views that were already found in the layout as final fields. The field count goes to the
   * base class unchanged, and the argument order must match the casts in the subclass constructor.
   */
  protected CallDetailInternalRecyclerViewItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout conversationContent, Guideline guidelineFirst,
      Guideline guidelineSecond, TextView tvDate, TextView tvTime, TextView tvTimer,
      TextView tvVoicemail, View verticalDivider, ImageView voicemailImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.conversationContent = conversationContent;
    this.guidelineFirst = guidelineFirst;
    this.guidelineSecond = guidelineSecond;
    this.tvDate = tvDate;
    this.tvTime = tvTime;
    this.tvTimer = tvTimer;
    this.tvVoicemail = tvVoicemail;
    this.verticalDivider = verticalDivider;
    this.voicemailImage = voicemailImage;
  }

  public abstract void setItem(@Nullable Voicemail item);

  @Nullable
  public Voicemail getItem() {
    return mItem;
  }

  public abstract void setViewModel(@Nullable CallDetailViewModel viewModel);

  @Nullable
  public CallDetailViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default binding component. attachToRoot decides whether the inflated layout is added
   * to root.
   */
  @NonNull
  public static CallDetailInternalRecyclerViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallDetailInternalRecyclerViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (CallDetailInternalRecyclerViewItemBinding)ViewDataBinding.<CallDetailInternalRecyclerViewItemBinding>inflateInternal(inflater, R.layout.call_detail_internal_recycler_view_item, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must place the returned root view
   * itself.
   */
  @NonNull
  public static CallDetailInternalRecyclerViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallDetailInternalRecyclerViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (CallDetailInternalRecyclerViewItemBinding)ViewDataBinding.<CallDetailInternalRecyclerViewItemBinding>inflateInternal(inflater, R.layout.call_detail_internal_recycler_view_item, null, false, component);
  }

  @NonNull
  public static CallDetailInternalRecyclerViewItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Returns the binding for a view already inflated from this layout. The cast assumes the view
   * came from call_detail_internal_recycler_view_item.
   */
  @NonNull
  @Deprecated
  public static CallDetailInternalRecyclerViewItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (CallDetailInternalRecyclerViewItemBinding)bind(component, view, R.layout.call_detail_internal_recycler_view_item);
  }
}
