/*
 * View binding for res/layout/permitted_user.xml, written by hand: this build runs no view-binding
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
 * Binding for one permitted-user row: a name, an email and a revoke image under a LinearLayout
 * root.
 */
public final class PermittedUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView emailView;

  /**
   * Typed ImageView; a click on it needs a listener set by the caller, since bind attaches none.
   */
  @NonNull
  public final ImageView revokeButton;

  private PermittedUserBinding(@NonNull LinearLayout rootView, @NonNull TextView nameView, @NonNull TextView emailView, @NonNull ImageView revokeButton) {
    this.rootView = rootView;
    this.nameView = nameView;
    this.emailView = emailView;
    this.revokeButton = revokeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermittedUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermittedUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Detached inflation; the parent only supplies layout params.
    View root = inflater.inflate(R.layout.permitted_user, parent, false);
    // A true flag with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermittedUserBinding bind(@NonNull View rootView) {
    // Each lookup searches only this row's root, so ids such as name_view and email_view, which
    // other layouts also use, never pick views from another row. The root must be a LinearLayout.
    return new PermittedUserBinding((LinearLayout) rootView, rootView.findViewById(R.id.name_view), rootView.findViewById(R.id.email_view), rootView.findViewById(R.id.revoke_button));
  }
}
