/*
 * View binding for res/layout/fragment_service_agreement.xml, written by hand: this build runs no view-binding
 * generator. It looks up the views the code uses by their ids.
 */
package com.valsaro.dsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.valsaro.dsdk.R;

/**
 * Binds a text view, a checkbox and a continue button under a LinearLayout root.
 */
public final class FragmentServiceAgreementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView mSLAtextView;

  /**
   * Its checked state lives in the CheckBox itself; this binding keeps no copy, so callers read it
   * from the view.
   */
  @NonNull
  public final CheckBox mAcceptServiceAgreementCheckbox;

  /**
   * Typed Button; bind throws ClassCastException if this id names a view of another class.
   */
  @NonNull
  public final Button mContinueButton;

  private FragmentServiceAgreementBinding(@NonNull LinearLayout rootView, @NonNull TextView mSLAtextView, @NonNull CheckBox mAcceptServiceAgreementCheckbox, @NonNull Button mContinueButton) {
    this.rootView = rootView;
    this.mSLAtextView = mSLAtextView;
    this.mAcceptServiceAgreementCheckbox = mAcceptServiceAgreementCheckbox;
    this.mContinueButton = mContinueButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServiceAgreementBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation: the parent, if given, only supplies the root's layout params.
    View root = inflater.inflate(R.layout.fragment_service_agreement, parent, false);
    // Requires a non-null parent when the flag is true; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServiceAgreementBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout. The three lookups follow the constructor order, and a
    // missing id stores null.
    return new FragmentServiceAgreementBinding((LinearLayout) rootView, rootView.findViewById(R.id.mSLAtextView), rootView.findViewById(R.id.mAcceptServiceAgreementCheckbox), rootView.findViewById(R.id.mContinueButton));
  }
}
