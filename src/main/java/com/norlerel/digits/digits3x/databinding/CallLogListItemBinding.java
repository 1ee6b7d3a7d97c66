/*
 * Gives typed access to the views of one call log row in the call_log_list_item layout. It also
 * declares three binding variables: the grouped call log entry, a search string and a selection
 * flag. A row holder inflates or binds the layout through the static methods and then sets the
 * variables. The concrete subclass's setters store each value and schedule a rebind, and the
 * getters return the last value set, or null until then. Every public view field is final and is
 * assigned once in the constructor.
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

public abstract class CallLogListItemBinding extends ViewDataBinding {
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
   * Only the subclass setter writes this field, and that setter also schedules a rebind; assigning
   * it directly would leave the row's views stale.
   */
  @Bindable
  protected GroupedCallLog mItem;

  /**
   * Used together with mItem when the name text is bound, so a change to either one rebinds that
   * text.
   */
  @Bindable
  protected String mSearchKey;

  /**
   * Affects only the avatar binding; when unboxed, null counts as false.
   */
  @Bindable
  protected Boolean mIsSelected;

  /**
   * The sixteen view arguments are located in the inflated row and supplied by the subclass in a
   * fixed order. _localFieldCount is passed straight through to the base class.
   */
  protected CallLogListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrier, LinearLayout bottomCall, LinearLayout bottomWraper,
      Guideline guidelineHorizontal, ImageView ivAvatar, ImageView ivInfo,
      ConstraintLayout loCallLog, SwipeLayout swipe, TextView tvAvatar, TextView tvCallType,
      TextView tvDelete, TextView tvGroupCount, TextView tvMessage, TextView tvName, TextView tvTime,
      ImageView unread) {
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

  public abstract void setItem(@Nullable GroupedCallLog item);

  @Nullable
  public GroupedCallLog getItem() {
    return mItem;
  }

  public abstract void setSearchKey(@Nullable String searchKey);

  @Nullable
  public String getSearchKey() {
    return mSearchKey;
  }

  public abstract void setIsSelected(@Nullable Boolean isSelected);

  @Nullable
  public Boolean getIsSelected() {
    return mIsSelected;
  }

  /**
   * Overloads without a component use the default binding component, so every path inflates
   * call_log_list_item.
   */
  @NonNull
  public static CallLogListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CallLogListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CallLogListItemBinding>inflateInternal(inflater, R.layout.call_log_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static CallLogListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CallLogListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached from any parent, so the caller must add the root view itself.
    return ViewDataBinding.<CallLogListItemBinding>inflateInternal(inflater, R.layout.call_log_list_item, null, false, component);
  }

  public static CallLogListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CallLogListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view that was already inflated from call_log_list_item.
    return (CallLogListItemBinding)bind(component, view, R.layout.call_log_list_item);
  }
}
