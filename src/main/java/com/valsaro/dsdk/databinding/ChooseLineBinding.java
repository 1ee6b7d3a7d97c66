/*
 * View binding for res/layout/fragment_choose_line_2_verify_item.xml, written by hand: this build runs no view-binding
 * generator. It looks up the views the code uses by their ids.
 */
package com.valsaro.dsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.valsaro.dsdk.R;

/**
 * Binding for one row with a line number text and a selection image. Instances come only from
 * bind, either directly or through the inflate overloads.
 */
public final class ChooseLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView lineNumberView;

  @NonNull
  public final ImageView selectView;

  private ChooseLineBinding(@NonNull LinearLayout rootView, @NonNull TextView lineNumberView, @NonNull ImageView selectView) {
    this.rootView = rootView;
    this.lineNumberView = lineNumberView;
    this.selectView = selectView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseLineBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the root's layout_*
    // attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so LayoutInflater still uses the parent to build the root's layout
    // params but leaves adding the view to the next step.
    View root = inflater.inflate(R.layout.fragment_choose_line_2_verify_item, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseLineBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout. findViewById returns null for an id the layout lacks, and
    // that null would be stored in the field as is.
    return new ChooseLineBinding((LinearLayout) rootView, rootView.findViewById(R.id.line_number_view), rootView.findViewById(R.id.select_view));
  }
}
