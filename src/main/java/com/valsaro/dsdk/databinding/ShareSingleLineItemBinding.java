/*
 * View binding for res/layout/item_share_single_line.xml, written by hand: this build runs no view-binding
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
 * Wraps the item layout's root LinearLayout and three of its child views. Instances come only from
 * inflate or bind, because the constructor is private. bind casts the root view to LinearLayout,
 * so a root of any other type throws ClassCastException.
 */
public final class ShareSingleLineItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView userNameView;

  @NonNull
  public final TextView userInfoView;

  @NonNull
  public final ImageView selectView;

  private ShareSingleLineItemBinding(@NonNull LinearLayout rootView, @NonNull TextView userNameView, @NonNull TextView userInfoView, @NonNull ImageView selectView) {
    this.rootView = rootView;
    this.userNameView = userNameView;
    this.userInfoView = userInfoView;
    this.selectView = selectView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout type rather than the plain View that ViewBinding declares, so
    // callers need no cast.
    return rootView;
  }

  @NonNull
  public static ShareSingleLineItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing, so LayoutInflater ignores the layout_
    // attributes on the layout's root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareSingleLineItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent build the root's layout params. The
    // root is still returned rather than the parent, and addView then attaches it only when asked.
    View root = inflater.inflate(R.layout.item_share_single_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareSingleLineItemBinding bind(@NonNull View rootView) {
    // Each id is searched for under the given root, so the three views must sit in this layout's
    // tree.
    return new ShareSingleLineItemBinding((LinearLayout) rootView, rootView.findViewById(R.id.user_name_view), rootView.findViewById(R.id.user_info_view), rootView.findViewById(R.id.select_view));
  }
}
