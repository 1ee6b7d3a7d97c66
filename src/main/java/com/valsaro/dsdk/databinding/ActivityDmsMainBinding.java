/*
 * View binding for res/layout/activity_dms_main.xml, written by hand: this build runs no view-binding
 * generator. It looks up the views the code uses by their ids.
 */
package com.valsaro.dsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.valsaro.dsdk.R;

/**
 * Holds the activity root and the two views found in it. The constructor is private, so every
 * instance comes from bind and all its views belong to one view tree.
 */
public final class ActivityDmsMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding for the toolbar subtree. DmsToolbarBinding.bind casts the view with id toolbar
   * to LinearLayout, so that view must be one.
   */
  @NonNull
  public final DmsToolbarBinding toolbar;

  @NonNull
  public final ProgressBar loadingView;

  private ActivityDmsMainBinding(@NonNull LinearLayout rootView, @NonNull DmsToolbarBinding toolbar, @NonNull ProgressBar loadingView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDmsMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_* attributes have no parent to build layout
    // params from and are not applied.
    return bind(inflater.inflate(R.layout.activity_dms_main, null, false));
  }

  @NonNull
  public static ActivityDmsMainBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout or the cast throws ClassCastException. The toolbar view is
    // looked up first and then bound to its own title and cancel button.
    return new ActivityDmsMainBinding((LinearLayout) rootView, DmsToolbarBinding.bind(rootView.findViewById(R.id.toolbar)),
        rootView.findViewById(R.id.loading_view));
  }
}
