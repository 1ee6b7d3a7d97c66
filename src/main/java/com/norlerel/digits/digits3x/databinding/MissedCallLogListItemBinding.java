/*
 * Declares the typed handle for one missed-call row. It holds final references to the row's views
 * and three bindable inputs: the grouped call log, the search text and a selection flag. Their
 * setters are abstract, so a subclass decides how a new value reaches the views. Every static
 * inflate and bind factory ends in ViewDataBinding with the missed_call_log_list_item layout, so
 * callers get an instance without naming the subclass.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.coresdk.database.model.GroupedCallLog;
import com.norlerel.digits.digits3x.R;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public abstract class MissedCallLogListItemBinding extends ViewDataBinding {
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final LinearLayout bottomCall;

  @NonNull
  public final LinearLayout bottomWraper;

  @NonNull
  public final Guideline guidelineHorizontal;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivInfo;

  @NonNull
  public final ConstraintLayout loCallLog;

  @NonNull
  public final SwipeLayout swipe;

  @NonNull
  public final TextView tvAvatar;

  @NonNull
  public final TextView tvCallType;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvGroupCount;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final ImageView unread;

  /**
   * Nothing in this class writes these inputs; values arrive only through the subclass's versions
   * of the abstract setters. The getters return the last stored value unchanged, and any of the
   * three may be null.
   */
  @Bindable
  protected GroupedCallLog mItem;

  @Bindable
  protected String mSearchKey;

  @Bindable
  protected Boolean mIsSelected;

  /**
   * Views are matched purely by argument position. Several arguments share a type, such as the
   * eight TextViews and the three ImageViews, so swapping two of them would still compile but bind
   * data to the wrong view.
   */
  protected MissedCallLogListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrier, LinearLayout bottomCall, LinearLayout bottomWraper, Guideline guidelineHorizontal,
      ImageView ivAvatar, ImageView ivInfo, ConstraintLayout loCallLog, SwipeLayout swipe,
      TextView tvAvatar, TextView tvCallType, TextView tvDelete, TextView tvGroupCount,
      TextView tvMessage, TextView tvName, TextView tvTime, ImageView unread) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.bottomCall = bottomCall;
    this.bottomWraper = bottomWraper;
    this.guidelineHorizontal = guidelineHorizontal;
    this.ivAvatar = ivAvatar;
    this.ivInfo = ivInfo;
    this.loCallLog = loCallLog;
    this.swipe = swipe;
    this.tvAvatar = tvAvatar;
    this.tvCallType = tvCallType;
    this.tvDelete = tvDelete;
    this.tvGroupCount = tvGroupCount;
    this.tvMessage = tvMessage;
    this.tvName = tvName;
    this.tvTime = tvTime;
    this.unread = unread;
  }

  public abstract void setItem(@Nullable GroupedCallLog Item);

  @Nullable
  public GroupedCallLog getItem() {
    return mItem;
  }

  public abstract void setSearchKey(@Nullable String SearchKey);

  @Nullable
  public String getSearchKey() {
    return mSearchKey;
  }

  public abstract void setIsSelected(@Nullable Boolean IsSelected);

  @Nullable
  public Boolean getIsSelected() {
    return mIsSelected;
  }

  /**
   * Looks up the default binding component from DataBindingUtil and forwards to the four-argument
   * overload, which builds the binding for missed_call_log_list_item.
   */
  @NonNull
  public static MissedCallLogListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MissedCallLogListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<MissedCallLogListItemBinding>inflateInternal(inflater, R.layout.missed_call_log_list_item, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * to a hierarchy itself.
   */
  @NonNull
  public static MissedCallLogListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MissedCallLogListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<MissedCallLogListItemBinding>inflateInternal(inflater, R.layout.missed_call_log_list_item, null, false, bindingComponent);
  }

  /**
   * Wraps a view that was already inflated from missed_call_log_list_item. The cast in the
   * overload below expects the binding produced for that layout.
   */
  public static MissedCallLogListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MissedCallLogListItemBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (MissedCallLogListItemBinding)bind(bindingComponent, view, R.layout.missed_call_log_list_item);
  }
}
