/*
 * View binding for res/layout/fragment_share_single_line.xml, written by hand: this build runs no view-binding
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.valsaro.dsdk.R;

/**
 * Binds a share screen with a text view, a contacts RecyclerView and a share button under a
 * LinearLayout root.
 */
public final class FragmentShareSingleLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed TextView. bind does not set its visibility, so showing or hiding it against the list is
   * left to the caller.
   */
  @NonNull
  public final TextView emptyStateView;

  /**
   * The adapter and layout manager are not set here, so the list shows nothing until the caller
   * sets both.
   */
  @NonNull
  public final RecyclerView contactsRecyclerView;

  @NonNull
  public final Button shareButton;

  private FragmentShareSingleLineBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyStateView, @NonNull RecyclerView contactsRecyclerView, @NonNull Button shareButton) {
    this.rootView = rootView;
    this.emptyStateView = emptyStateView;
    this.contactsRecyclerView = contactsRecyclerView;
    this.shareButton = shareButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShareSingleLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation; the parent only shapes the root's layout params.
    View root = inflater.inflate(R.layout.fragment_share_single_line, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShareSingleLineBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout. The argument order text view, list, button must match the
    // constructor.
    return new FragmentShareSingleLineBinding((LinearLayout) rootView, rootView.findViewById(R.id.emptyStateView), rootView.findViewById(R.id.contactsRecyclerView), rootView.findViewById(R.id.shareButton));
  }
}
