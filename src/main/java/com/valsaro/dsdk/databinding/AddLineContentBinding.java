/*
 * View binding for res/layout/add_line_content.xml, written by hand: this build runs no view-binding
 * generator. It looks up the views the code uses by their ids.
 */
package com.valsaro.dsdk.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.valsaro.dsdk.R;

public final class AddLineContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contentView;

  @NonNull
  public final ProgressBar loadingIndicator;

  private AddLineContentBinding(@NonNull LinearLayout rootView, @NonNull TextView contentView, @NonNull ProgressBar loadingIndicator) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddLineContentBinding bind(@NonNull View rootView) {
    return new AddLineContentBinding((LinearLayout) rootView, rootView.findViewById(R.id.contentView), rootView.findViewById(R.id.loadingIndicator));
  }
}
