/*
 * Connects RecyclerViewFragment's list views to its fields: the constructor looks up each view by
 * id in the source view and casts it, and unbind clears the same fields and drops the target. A
 * second unbind throws.
 */
package com.valsaro.digits.ui.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

/**
 * Binds RecyclerViewFragment's list views; subclasses' bindings extend it.
 */
public class RecyclerViewFragment_ViewBinding implements Unbinder {
  private RecyclerViewFragment target;

  @UiThread
  public RecyclerViewFragment_ViewBinding(RecyclerViewFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or of another type, naming the field in
    // the message.
    target.mStandardEmptyView = Utils.findRequiredViewAsType(source, R.id.internal_empty_id, "field 'mStandardEmptyView'", TextView.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.internal_recycler_view_id, "field 'mList'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.internal_swipe_view_id, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mProgressContainer = Utils.findRequiredViewAsType(source, R.id.internal_progress_container_id, "field 'mProgressContainer'", LinearLayout.class);
    target.mListContainer = Utils.findRequiredViewAsType(source, R.id.internal_list_container_id, "field 'mListContainer'", LinearLayout.class);
  }

  /**
   * Subclass bindings that override unbind must call this one.
   */
  @Override
  @CallSuper
  public void unbind() {
    RecyclerViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so a repeated call fails at the check above.
    this.target = null;

    target.mStandardEmptyView = null;
    target.mList = null;
    target.mSwipeRefreshLayout = null;
    target.mProgressContainer = null;
    target.mListContainer = null;
  }
}
