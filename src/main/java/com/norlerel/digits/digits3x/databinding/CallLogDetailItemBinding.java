/*
 * Declares typed view handles and two bindable variables, an item and a view model, for the
 * call_log_detail_item layout. Static factories inflate that layout or bind an existing view to
 * it, each resolving through the base class with this layout id. The setters are abstract and are
 * implemented by the subclass, whose constructor supplies the located views. The getters return
 * whatever was last stored, which may be null.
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
import com.norlerel.digits.digits3x.ui.dashboard.calls.callLogDetail.CallLogDetailViewModel;
import com.valsaro.android.sdk.vvm.data.Voicemail;

public abstract class CallLogDetailItemBinding extends ViewDataBinding {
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
   * Holds the last value stored by setItem, or null if nothing has been set yet.
   */
  @Bindable
  protected Voicemail mItem;

  @Bindable
  protected CallLogDetailViewModel mViewModel;

  /**
   * Keeps the views passed in as final fields. The parameter order must match the casts the
   * subclass makes from its binding slots.
   */
  protected CallLogDetailItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout conversationContent, Guideline guidelineFirst, Guideline guidelineSecond,
      TextView tvDate, TextView tvTime, TextView tvTimer, TextView tvVoicemail, View verticalDivider,
      ImageView voicemailImage) {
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

  public abstract void setViewModel(@Nullable CallLogDetailViewModel viewModel);

  @Nullable
  public CallLogDetailViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default binding component. attachToRoot decides whether the inflated layout is added
   * to root.
   */
  @NonNull
  public static CallLogDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallLogDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (CallLogDetailItemBinding)ViewDataBinding.<CallLogDetailItemBinding>inflateInternal(inflater, R.layout.call_log_detail_item, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller adds the returned root view
   * itself.
   */
  @NonNull
  public static CallLogDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallLogDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (CallLogDetailItemBinding)ViewDataBinding.<CallLogDetailItemBinding>inflateInternal(inflater, R.layout.call_log_detail_item, null, false, component);
  }

  @NonNull
  public static CallLogDetailItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes the view was inflated from call_log_detail_item. A view from another layout
   * does not yield this type.
   */
  @NonNull
  @Deprecated
  public static CallLogDetailItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (CallLogDetailItemBinding)bind(component, view, R.layout.call_log_detail_item);
  }
}
