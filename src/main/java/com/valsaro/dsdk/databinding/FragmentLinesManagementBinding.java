/*
 * View binding for res/layout/fragment_lines_management.xml, written by hand: this build runs no view-binding
 * generator. It looks up the views the code uses by their ids.
 */
package com.valsaro.dsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.valsaro.dsdk.R;

/**
 * The root is a ScrollView rather than a LinearLayout. Eight child views are bound: one
 * LinearLayout, two RecyclerViews and five TextViews.
 */
public final class FragmentLinesManagementBinding implements ViewBinding {
  /**
   * Typed ScrollView, and getRoot returns that type, so callers get the scroll container without
   * casting.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Typed LinearLayout; the cast inserted in bind throws ClassCastException if the view under this
   * id has another class.
   */
  @NonNull
  public final LinearLayout mVirtualLinesView;

  @NonNull
  public final TextView myVirtualLinesTextView;

  /**
   * First of two RecyclerViews. Each one needs its own adapter and layout manager, set by the
   * caller, before it shows rows.
   */
  @NonNull
  public final RecyclerView mVirtualLineRecyclerView;

  @NonNull
  public final TextView mNoVirtualLinesTextView;

  @NonNull
  public final TextView mAddDigitsLineTextView;

  @NonNull
  public final TextView myDeviceLinesTextView;

  @NonNull
  public final RecyclerView mDeviceLineRecyclerView;

  @NonNull
  public final TextView mNoDeviceLinesTextView;

  /**
   * All eight child views are positional, and five share the TextView type. A reordered bind call
   * would compile yet put views in the wrong fields.
   */
  private FragmentLinesManagementBinding(@NonNull ScrollView rootView, @NonNull LinearLayout mVirtualLinesView, @NonNull TextView myVirtualLinesTextView, @NonNull RecyclerView mVirtualLineRecyclerView, @NonNull TextView mNoVirtualLinesTextView, @NonNull TextView mAddDigitsLineTextView, @NonNull TextView myDeviceLinesTextView, @NonNull RecyclerView mDeviceLineRecyclerView, @NonNull TextView mNoDeviceLinesTextView) {
    this.rootView = rootView;
    this.mVirtualLinesView = mVirtualLinesView;
    this.myVirtualLinesTextView = myVirtualLinesTextView;
    this.mVirtualLineRecyclerView = mVirtualLineRecyclerView;
    this.mNoVirtualLinesTextView = mNoVirtualLinesTextView;
    this.mAddDigitsLineTextView = mAddDigitsLineTextView;
    this.myDeviceLinesTextView = myDeviceLinesTextView;
    this.mDeviceLineRecyclerView = mDeviceLineRecyclerView;
    this.mNoDeviceLinesTextView = mNoDeviceLinesTextView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLinesManagementBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached; a non-null parent only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_lines_management, parent, false);
    // When attaching, the parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLinesManagementBinding bind(@NonNull View rootView) {
    // findViewById searches the whole subtree, so these views can sit at any depth under the
    // ScrollView. A missing id leaves null in its field.
    return new FragmentLinesManagementBinding((ScrollView) rootView, rootView.findViewById(R.id.mVirtualLinesView), rootView.findViewById(R.id.myVirtualLinesTextView), rootView.findViewById(R.id.mVirtualLineRecyclerView), rootView.findViewById(R.id.mNoVirtualLinesTextView), rootView.findViewById(R.id.mAddDigitsLineTextView), rootView.findViewById(R.id.myDeviceLinesTextView), rootView.findViewById(R.id.mDeviceLineRecyclerView), rootView.findViewById(R.id.mNoDeviceLinesTextView));
  }
}
