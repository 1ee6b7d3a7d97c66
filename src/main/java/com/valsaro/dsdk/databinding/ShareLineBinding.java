/*
 * View binding for res/layout/fragment_single_line_management.xml, written by hand: this build runs no view-binding
 * generator. The fragment that inflates the layout looks up the views by their ids and builds it.
 */
package com.valsaro.dsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.valsaro.dsdk.R;

public final class ShareLineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout shareLineLayout;

  public ShareLineBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout shareLineLayout) {
    this.rootView = rootView;
    this.shareLineLayout = shareLineLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
