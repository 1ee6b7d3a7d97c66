/*
 * Gives typed access to the three views of the call_log_fragment layout: a RecyclerView, a
 * SwipeRefreshLayout and an empty-state TextView. It also declares three binding variables whose
 * setters a concrete subclass implements. Callers get an instance from one of the static inflate
 * or bind methods, all of which resolve to the same layout resource, and then set the two view
 * models and the empty flag. The getters return whatever was last set, or null until then.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.base.BaseLineViewModel;
import com.norlerel.digits.digits3x.ui.dashboard.calls.callLog.CallLogViewModel;

public abstract class CallLogFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView tvEmpty;

  /**
   * Only the subclass setter writes this field, and that setter also schedules a rebind; assigning
   * the field directly would leave the views stale.
   */
  @Bindable
  protected CallLogViewModel mViewModel;

  @Bindable
  protected BaseLineViewModel mLinesViewModel;

  @Bindable
  protected Boolean mIsEmpty;

  /**
   * The view arguments arrive already located in the inflated hierarchy. _localFieldCount tells
   * the base class how many observable fields the subclass may register.
   */
  protected CallLogFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, SwipeRefreshLayout refreshLayout, TextView tvEmpty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.tvEmpty = tvEmpty;
  }

  public abstract void setViewModel(@Nullable CallLogViewModel viewModel);

  @Nullable
  public CallLogViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setLinesViewModel(@Nullable BaseLineViewModel linesViewModel);

  @Nullable
  public BaseLineViewModel getLinesViewModel() {
    return mLinesViewModel;
  }

  public abstract void setIsEmpty(@Nullable Boolean isEmpty);

  @Nullable
  public Boolean getIsEmpty() {
    return mIsEmpty;
  }

  /**
   * The overloads without a component pass the default binding component to the deprecated
   * overloads, so every path inflates call_log_fragment.
   */
  @NonNull
  public static CallLogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CallLogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CallLogFragmentBinding>inflateInternal(inflater, R.layout.call_log_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static CallLogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CallLogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<CallLogFragmentBinding>inflateInternal(inflater, R.layout.call_log_fragment, null, false, component);
  }

  public static CallLogFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CallLogFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view that was already inflated from call_log_fragment.
    return (CallLogFragmentBinding)bind(component, view, R.layout.call_log_fragment);
  }
}
