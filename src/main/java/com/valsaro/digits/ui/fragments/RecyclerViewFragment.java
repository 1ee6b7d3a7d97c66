package com.valsaro.digits.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.valsaro.digits.R;
import com.valsaro.digits.ui.base.BaseFragment;

public class RecyclerViewFragment extends BaseFragment {
  final private Handler mHandler = new Handler();


  @BindView(R.id.internal_empty_id)
  TextView mStandardEmptyView;
  @BindView(R.id.internal_recycler_view_id)
  RecyclerView mList;
  @BindView(R.id.internal_swipe_view_id)
  SwipeRefreshLayout mSwipeRefreshLayout;
  @BindView(R.id.internal_progress_container_id)
  LinearLayout mProgressContainer;
  @BindView(R.id.internal_list_container_id)
  LinearLayout mListContainer;

  RecyclerView.Adapter mAdapter;
  CharSequence mEmptyText;
  boolean mListShown;
  private boolean mListEnsured;

  /**
   * Dereferences mList when run, so it must never run after onDestroyView clears that field.
   */
  final private Runnable mRequestFocus = new Runnable() {
    @Override
    public void run() {
      mList.focusableViewAvailable(mList);
    }
  };

  /**
   * Provide default implementation to return a simple list fragment
   * Subclasses can override to replace with their own layout.
   * If doing so, the returned view hierarchy <i>must</i> have a RecyclerView whose id is
   * <code>R.id.internal_recycler_view_id</code> and can optionally have a sibling view id
   * <code>R.id.internal_empty_id</code> that is to be shown when the list is empty.
   */
  @Override
  protected int getLayoutId() {
    return R.layout.recyclerview_content;
  }

  /**
   * Attach to list view once the view hierarchy has been created.
   */
  @Override
  protected void setupUI(Bundle savedInstanceState) {
    ensureList();
  }

  /**
   * Detach from list view.
   */
  @Override
  public void onDestroyView() {
    // Removing the pending focus request first keeps it from running against the null mList set
    // next.
    mHandler.removeCallbacks(mRequestFocus);
    mList = null;
    // mListShown describes only the current view, so it is reset along with it.
    mListShown = false;
    mProgressContainer = null;
    mListContainer = null;
    mStandardEmptyView = null;
    super.onDestroyView();
  }

  public SwipeRefreshLayout getSwipeRefreshLayout() {
    return mSwipeRefreshLayout;
  }

  /**
   * Get the fragment's RecyclerView widget.
   */
  public RecyclerView getRecyclerView() {
    ensureList();
    return mList;
  }

  /**
   * Set the text shown when the list is empty.
   */
  public void setEmptyText(CharSequence text) {
    ensureList();
    // Only the default layout is guaranteed to have the empty view; a custom one without it throws
    // here and leaves mEmptyText unchanged.
    if (mStandardEmptyView == null) {
      throw new IllegalStateException("Can't be used with a custom content view");
    }
    mStandardEmptyView.setText(text);
    mEmptyText = text;
  }

  /**
   * Control whether the list is being displayed. When set to false, the list
   * view is hidden and a progress indicator is shown. The change is animated
   * with a fade-in and fade-out.
   */
  public void setRecyclerViewShown(boolean shown) {
    // Animates by default; the placeholder variant passes false.
    setRecyclerViewShown(shown, true);
  }


  /**
   * Control whether the list is being displayed. When set to false, the list
   * view is hidden and a progress indicator is shown. There will be no animation.
   */
  public void setRecyclerViewShownNoAnimationPlaceholder(boolean shown) {
    setRecyclerViewShown(shown, false);
  }

  /**
   * Provide the adapter for the list; the list shows once it has one.
   */
  public void setRecyclerViewAdapter(RecyclerView.Adapter adapter) {
    boolean hadAdapter = mAdapter != null;
    mAdapter = adapter;
    if (mList != null) {
      mList.setAdapter(adapter);
      if (!mListShown && !hadAdapter) {
        // The list was hidden because it had no adapter; it shows now, animated only when the
        // view is attached to a window.
        setRecyclerViewShown(true, getView() != null && getView().getWindowToken() != null);
      }
    }
  }

  /**
   * Shows the list (and hides the progress container) or the reverse, fading when animate is set.
   */
  private void setRecyclerViewShown(boolean shown, boolean animate) {
    ensureList();
    if (mProgressContainer == null) {
      throw new IllegalStateException("Can't be used with a custom content view");
    }
    if (mListShown == shown) {
      return;
    }
    mListShown = shown;
    View fadeOut = shown ? mProgressContainer : mListContainer;
    View fadeIn = shown ? mListContainer : mProgressContainer;
    if (animate) {
      fadeOut.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
      fadeIn.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
    } else {
      fadeOut.clearAnimation();
      fadeIn.clearAnimation();
    }
    fadeOut.setVisibility(View.GONE);
    fadeIn.setVisibility(View.VISIBLE);
  }

  /**
   * Makes sure the list views are bound: the list gets the adapter (or, without one, the progress
   * container shows) and asks for focus.
   */
  private void ensureList() {
    if (mList != null && mListEnsured) {
      return;
    }
    View root = getView();
    if (root == null) {
      throw new IllegalStateException("Content view not yet created");
    }
    if (mList == null) {
      // After onDestroyView the views are looked up again.
      mList = root.findViewById(R.id.internal_recycler_view_id);
      if (mList == null) {
        throw new RuntimeException("Your content must have a RecyclerView whose id attribute is 'R.id.internal_recycler_view_id'");
      }
      mStandardEmptyView = root.findViewById(R.id.internal_empty_id);
      mSwipeRefreshLayout = root.findViewById(R.id.internal_swipe_view_id);
      mProgressContainer = root.findViewById(R.id.internal_progress_container_id);
      mListContainer = root.findViewById(R.id.internal_list_container_id);
    }
    mListEnsured = true;
    if (mStandardEmptyView != null && mEmptyText != null) {
      mStandardEmptyView.setText(mEmptyText);
    }
    mListShown = true;
    if (mAdapter != null) {
      RecyclerView.Adapter adapter = mAdapter;
      mAdapter = null;
      setRecyclerViewAdapter(adapter);
    } else if (mProgressContainer != null) {
      // No adapter yet: the progress container shows until one is set.
      setRecyclerViewShown(false, false);
    }
    mHandler.post(mRequestFocus);
  }
}
