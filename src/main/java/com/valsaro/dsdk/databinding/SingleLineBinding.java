/*
 * View binding for res/layout/fragment_single_line_management.xml, written by hand: this build runs no view-binding
 * generator. The fragment that inflates the layout looks up the views by their ids and builds it.
 */
package com.valsaro.dsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import com.valsaro.dsdk.R;
import com.valsaro.dsdk.databinding.ShareLineBinding;

/**
 * Has no inflate or bind of its own. The public constructor takes every view, so whoever builds it
 * passes views already looked up.
 */
public final class SingleLineBinding implements ViewBinding {
  /**
   * The layout root is a SwipeRefreshLayout, and getRoot returns it with that type.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final View divider3;

  @NonNull
  public final ImageView mEditLineNameView;

  @NonNull
  public final ConstraintLayout mLineNameView;

  @NonNull
  public final RecyclerView mLinesRecyclerView;

  @NonNull
  public final TextView mNoLinesAvailableView;

  /**
   * Holds another binding rather than a View, so the included layout's views are reached through
   * its fields.
   */
  @NonNull
  public final ShareLineBinding mShareLine2View;

  /**
   * Taken separately from rootView in the constructor; nothing here ties the two together.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView subLineNameTextView;

  /**
   * Stores each argument as given. The NonNull annotations are not checked at run time, so nothing
   * here rejects a null view.
   */
  public SingleLineBinding(@NonNull SwipeRefreshLayout rootView, @NonNull View divider3, @NonNull ImageView mEditLineNameView, @NonNull ConstraintLayout mLineNameView, @NonNull RecyclerView mLinesRecyclerView, @NonNull TextView mNoLinesAvailableView, @NonNull ShareLineBinding mShareLine2View, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView subLineNameTextView) {
    this.rootView = rootView;
    this.divider3 = divider3;
    this.mEditLineNameView = mEditLineNameView;
    this.mLineNameView = mLineNameView;
    this.mLinesRecyclerView = mLinesRecyclerView;
    this.mNoLinesAvailableView = mNoLinesAvailableView;
    this.mShareLine2View = mShareLine2View;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.subLineNameTextView = subLineNameTextView;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    // Narrows the ViewBinding return type to SwipeRefreshLayout.
    return rootView;
  }

}
