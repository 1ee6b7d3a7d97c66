/*
 * Declares four text views and two bindable inputs for the call_log_detail_list_item layout: a
 * call log entry and the previous entry's date. Static factories inflate that layout or bind an
 * existing view to it, each resolving through the base class with this layout id. The subclass
 * implements the abstract setters, which store the inputs and schedule a rebind.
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

import com.norlerel.digits.coresdk.database.model.CallLog;
import com.norlerel.digits.digits3x.R;

public abstract class CallLogDetailListItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvType;

  @Bindable
  protected CallLog mLog;

  /**
   * Boxed so that it can be null. The subclass passes it, together with the entry's date, to the
   * header formatting.
   */
  @Bindable
  protected Long mPreviousDate;

  /**
   * Stores the views found in the layout. The order of the text view parameters must match the
   * casts in the subclass constructor.
   */
  protected CallLogDetailListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvDuration, TextView tvHeader, TextView tvTime, TextView tvType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvDuration = tvDuration;
    this.tvHeader = tvHeader;
    this.tvTime = tvTime;
    this.tvType = tvType;
  }

  public abstract void setLog(@Nullable CallLog log);

  @Nullable
  public CallLog getLog() {
    return mLog;
  }

  public abstract void setPreviousDate(@Nullable Long previousDate);

  @Nullable
  public Long getPreviousDate() {
    return mPreviousDate;
  }

  @NonNull
  public static CallLogDetailListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallLogDetailListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both inflate paths end here with the list item layout id, differing only in parent and
    // attach arguments.
    return (CallLogDetailListItemBinding)ViewDataBinding.<CallLogDetailListItemBinding>inflateInternal(inflater, R.layout.call_log_detail_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static CallLogDetailListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallLogDetailListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (CallLogDetailListItemBinding)ViewDataBinding.<CallLogDetailListItemBinding>inflateInternal(inflater, R.layout.call_log_detail_list_item, null, false, component);
  }

  @NonNull
  public static CallLogDetailListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallLogDetailListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result, so the view must come from call_log_detail_list_item.
    return (CallLogDetailListItemBinding)bind(component, view, R.layout.call_log_detail_list_item);
  }
}
