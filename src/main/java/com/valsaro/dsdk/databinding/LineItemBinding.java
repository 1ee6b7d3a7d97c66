/*
 * View binding for res/layout/item_line_layout.xml, written by hand: this build runs no view-binding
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
 * Binding for one line row: a name text, a number text and a check image under a LinearLayout
 * root.
 */
public final class LineItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nameOfLine;

  @NonNull
  public final TextView numberOfLine;

  /**
   * Typed ImageView, which has no checked state of its own; whatever it shows comes from the image
   * the caller sets.
   */
  @NonNull
  public final ImageView lineCheckbox;

  private LineItemBinding(@NonNull LinearLayout rootView, @NonNull TextView nameOfLine, @NonNull TextView numberOfLine, @NonNull ImageView lineCheckbox) {
    this.rootView = rootView;
    this.nameOfLine = nameOfLine;
    this.numberOfLine = numberOfLine;
    this.lineCheckbox = lineCheckbox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LineItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root's layout_* attributes are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LineItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With a parent given, the root gets layout params built from it while still inflated
    // detached.
    View root = inflater.inflate(R.layout.item_line_layout, parent, false);
    // Attaching needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LineItemBinding bind(@NonNull View rootView) {
    // The name and number views are both TextViews and are told apart only by id. The root must be
    // a LinearLayout.
    return new LineItemBinding((LinearLayout) rootView, rootView.findViewById(R.id.nameOfLine), rootView.findViewById(R.id.numberOfLine), rootView.findViewById(R.id.lineCheckbox));
  }
}
