/*
 * View binding for res/layout/fragment_share_line_contact_list_item.xml, written by hand: this build runs no view-binding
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
 * Binding for one contact row: an avatar image, a text used as an initial icon, a name and an
 * email, under a LinearLayout root.
 */
public final class ShareContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The avatar is an ImageView and the initial icon a TextView. Choosing which of the two to show
   * is left to the caller, since bind sets no visibility.
   */
  @NonNull
  public final ImageView avatarIconView;

  @NonNull
  public final TextView initialIconView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView emailView;

  private ShareContactBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarIconView, @NonNull TextView initialIconView, @NonNull TextView nameView, @NonNull TextView emailView) {
    this.rootView = rootView;
    this.avatarIconView = avatarIconView;
    this.initialIconView = initialIconView;
    this.nameView = nameView;
    this.emailView = emailView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root's layout_* attributes are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated detached; a non-null parent only supplies its layout params.
    View root = inflater.inflate(R.layout.fragment_share_line_contact_list_item, parent, false);
    // When the flag is true, the parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareContactBinding bind(@NonNull View rootView) {
    // Three of the four child views are TextViews matched only by id, so the argument order must
    // match the constructor. name_view and email_view are searched only under this row's root.
    return new ShareContactBinding((LinearLayout) rootView, rootView.findViewById(R.id.avatar_icon_view), rootView.findViewById(R.id.initial_icon_view), rootView.findViewById(R.id.name_view), rootView.findViewById(R.id.email_view));
  }
}
