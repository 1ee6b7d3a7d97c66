/*
 * View binding for res/layout/fragment_line_code_verification.xml, written by hand: this build runs no view-binding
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
 * Binds a code container, a focus holder view, two text views and a resend button found under a
 * LinearLayout root.
 */
public final class FragmentLineCodeVerificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed LinearLayout: the compiler casts what findViewById returns, so bind throws
   * ClassCastException if this id names another view class.
   */
  @NonNull
  public final LinearLayout codeContainer;

  /**
   * Typed as plain View, so any view class under this id is accepted.
   */
  @NonNull
  public final View focusHolder;

  /**
   * Typed TextView; this view and the next must both be TextViews or subclasses for bind to
   * succeed.
   */
  @NonNull
  public final TextView verifyingLayout;

  @NonNull
  public final TextView verifiedLayout;

  @NonNull
  public final Button resendButton;

  private FragmentLineCodeVerificationBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout codeContainer, @NonNull View focusHolder, @NonNull TextView verifyingLayout, @NonNull TextView verifiedLayout, @NonNull Button resendButton) {
    this.rootView = rootView;
    this.codeContainer = codeContainer;
    this.focusHolder = focusHolder;
    this.verifyingLayout = verifyingLayout;
    this.verifiedLayout = verifiedLayout;
    this.resendButton = resendButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLineCodeVerificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so the parent only supplies the root's layout params.
    View root = inflater.inflate(R.layout.fragment_line_code_verification, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLineCodeVerificationBinding bind(@NonNull View rootView) {
    // Argument order must match the constructor, in which the last three positions are two
    // TextViews and a Button; a missing id stores null.
    return new FragmentLineCodeVerificationBinding((LinearLayout) rootView, rootView.findViewById(R.id.codeContainer), rootView.findViewById(R.id.focusHolder), rootView.findViewById(R.id.verifyingLayout), rootView.findViewById(R.id.verifiedLayout), rootView.findViewById(R.id.resendButton));
  }
}
