/*
 * View binding for res/layout/fragment_finish_purchase.xml, written by hand: this build runs no view-binding
 * generator. It looks up the views the code uses by their ids.
 */
package com.valsaro.dsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.valsaro.dsdk.R;

/**
 * Binds a short screen with one text view and a done button under a LinearLayout root.
 */
public final class FragmentFinishPurchaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed TextView; bind throws ClassCastException if the view with this id has another class.
   */
  @NonNull
  public final TextView newLineView;

  @NonNull
  public final Button doneButton;

  private FragmentFinishPurchaseBinding(@NonNull LinearLayout rootView, @NonNull TextView newLineView, @NonNull Button doneButton) {
    this.rootView = rootView;
    this.newLineView = newLineView;
    this.doneButton = doneButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFinishPurchaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached; the parent, when given, only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_finish_purchase, parent, false);
    // Only here is the root added to the parent, which must then be non-null or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFinishPurchaseBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout. Both lookups search the whole subtree, so the views may sit
    // at any depth.
    return new FragmentFinishPurchaseBinding((LinearLayout) rootView, rootView.findViewById(R.id.newLineView), rootView.findViewById(R.id.doneButton));
  }
}
