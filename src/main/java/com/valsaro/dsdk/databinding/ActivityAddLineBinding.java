/*
 * View binding for res/layout/activity_add_line.xml, written by hand: this build runs no view-binding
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

public final class ActivityAddLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AddLineContentBinding contentBinding;

  @NonNull
  public final ProgressBar progressView;

  private ActivityAddLineBinding(@NonNull LinearLayout rootView, @NonNull AddLineContentBinding contentBinding, @NonNull ProgressBar progressView) {
    this.rootView = rootView;
    this.contentBinding = contentBinding;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddLineBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.activity_add_line, null, false));
  }

  @NonNull
  public static ActivityAddLineBinding bind(@NonNull View rootView) {
    return new ActivityAddLineBinding((LinearLayout) rootView, AddLineContentBinding.bind(rootView.findViewById(R.id.contentBinding)), rootView.findViewById(R.id.progressView));
  }
}
