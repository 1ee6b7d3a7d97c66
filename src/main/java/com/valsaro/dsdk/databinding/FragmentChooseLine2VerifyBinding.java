/*
 * View binding for res/layout/fragment_choose_line_2_verify.xml, written by hand: this build runs no view-binding
 * generator. It looks up the views the code uses by their ids.
 */
package com.valsaro.dsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.valsaro.dsdk.R;

/**
 * Binds a screen holding a RecyclerView of lines and a send-code button. No adapter or layout
 * manager is set here; a RecyclerView without a layout manager shows no items, so the caller must
 * set both.
 */
public final class FragmentChooseLine2VerifyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed RecyclerView, so the view under this id must be a RecyclerView or a subclass, or bind
   * throws ClassCastException.
   */
  @NonNull
  public final RecyclerView linesRecyclerView;

  @NonNull
  public final Button sendCodeButton;

  private FragmentChooseLine2VerifyBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView linesRecyclerView, @NonNull Button sendCodeButton) {
    this.rootView = rootView;
    this.linesRecyclerView = linesRecyclerView;
    this.sendCodeButton = sendCodeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseLine2VerifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. Adding the view happens below, and
    // only when requested.
    View root = inflater.inflate(R.layout.fragment_choose_line_2_verify, parent, false);
    // A true flag requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseLine2VerifyBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout. A missing id leaves null in its field.
    return new FragmentChooseLine2VerifyBinding((LinearLayout) rootView, rootView.findViewById(R.id.linesRecyclerView), rootView.findViewById(R.id.sendCodeButton));
  }
}
