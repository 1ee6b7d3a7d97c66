/*
 * Declares the typed view handles and bindable variables for the call log detail layout. It also
 * provides static factories that either inflate that layout or attach to a view already inflated
 * from it. Each view reference is a public final field filled once by the constructor, so callers
 * reach views without lookups. The three variables live in protected fields whose getters return
 * the last stored value. Their setters are abstract, and a subclass must record the value and
 * schedule a rebind. Overloads without a component argument forward to the matching overload with
 * the default binding component.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.norlerel.digits.coresdk.database.model.CallLog;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.calls.callLogDetail.CallLogDetailViewModel;

public abstract class FragmentCallLogDetailBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LinearLayout callButton;

  @NonNull
  public final TextView callLogAddContactLabel;

  @NonNull
  public final TextView createContactLabel;

  @NonNull
  public final Guideline guidelineCenter;

  @NonNull
  public final View horizontalDivider;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout messageButton;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvCallLogs;

  @NonNull
  public final TextView shareLocationLabel;

  @NonNull
  public final TextView tvAvatar;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final TextView tvVideo;

  @NonNull
  public final ImageButton videoCallButton;

  /**
   * Protected rather than private so the subclass setters can write these fields directly; in the
   * code shown only those setters assign them.
   */
  @Bindable
  protected CallLogDetailViewModel mViewModel;

  @Bindable
  protected CallLog mCallLog;

  @Bindable
  protected Boolean mShowDetail;

  /**
   * Arguments arrive in a fixed order that a subclass must follow when it passes its mapped views,
   * and the local field count is handed to the parent unchanged.
   */
  protected FragmentCallLogDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, LinearLayout callButton, TextView callLogAddContactLabel,
      TextView createContactLabel, Guideline guidelineCenter, View horizontalDivider,
      ImageView ivAvatar, LinearLayout messageButton, ConstraintLayout rootView,
      RecyclerView rvCallLogs, TextView shareLocationLabel, TextView tvAvatar, TextView tvName,
      TextView tvNumber, TextView tvVideo, ImageButton videoCallButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.callButton = callButton;
    this.callLogAddContactLabel = callLogAddContactLabel;
    this.createContactLabel = createContactLabel;
    this.guidelineCenter = guidelineCenter;
    this.horizontalDivider = horizontalDivider;
    this.ivAvatar = ivAvatar;
    this.messageButton = messageButton;
    this.rootView = rootView;
    this.rvCallLogs = rvCallLogs;
    this.shareLocationLabel = shareLocationLabel;
    this.tvAvatar = tvAvatar;
    this.tvName = tvName;
    this.tvNumber = tvNumber;
    this.tvVideo = tvVideo;
    this.videoCallButton = videoCallButton;
  }

  /**
   * Abstract so the concrete binding can mark its own dirty state; getViewModel only reflects what
   * the last call stored in mViewModel.
   */
  public abstract void setViewModel(@Nullable CallLogDetailViewModel viewModel);

  @Nullable
  public CallLogDetailViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setCallLog(@Nullable CallLog callLog);

  @Nullable
  public CallLog getCallLog() {
    return mCallLog;
  }

  public abstract void setShowDetail(@Nullable Boolean showDetail);

  @Nullable
  public Boolean getShowDetail() {
    return mShowDetail;
  }

  @NonNull
  public static FragmentCallLogDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCallLogDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and without attaching, so no container layout parameters apply;
    // use the overload taking root and attachToRoot when a parent is known.
    return ViewDataBinding.<FragmentCallLogDetailBinding>inflateInternal(inflater, R.layout.fragment_call_log_detail, null, false, component);
  }

  @NonNull
  public static FragmentCallLogDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCallLogDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCallLogDetailBinding>inflateInternal(inflater, R.layout.fragment_call_log_detail, root, attachToRoot, component);
  }

  /**
   * Wraps a view already inflated from fragment_call_log_detail instead of inflating again.
   */
  public static FragmentCallLogDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCallLogDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view really was inflated from this layout.
    return (FragmentCallLogDetailBinding)bind(component, view, R.layout.fragment_call_log_detail);
  }
}
