/*
 * View binding for res/layout/fragment_add_line.xml, written by hand: this build runs no view-binding
 * generator. It looks up the views the code uses by their ids.
 */
package com.valsaro.dsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.valsaro.dsdk.R;

/**
 * Binds a screen with an image, two pairs of title and description texts, and a submit button.
 * Only the three-argument inflate exists, so callers must pass a parent or null explicitly.
 */
public final class FragmentAddLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView;

  /**
   * The promotion pair and the general pair are all TextViews. Each field is matched by its own id
   * in bind, which is all that keeps the pairs apart.
   */
  @NonNull
  public final TextView promotionLabelTitleView;

  @NonNull
  public final TextView promotionLabelDescriptionView;

  @NonNull
  public final TextView generalTitleView;

  @NonNull
  public final TextView generalDescriptionView;

  @NonNull
  public final Button submitButton;

  /**
   * Private, so the seven views always come from bind. Four parameters share the TextView type, so
   * a reordered call would still compile and bind the wrong views.
   */
  private FragmentAddLineBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView, @NonNull TextView promotionLabelTitleView, @NonNull TextView promotionLabelDescriptionView, @NonNull TextView generalTitleView, @NonNull TextView generalDescriptionView, @NonNull Button submitButton) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.promotionLabelTitleView = promotionLabelTitleView;
    this.promotionLabelDescriptionView = promotionLabelDescriptionView;
    this.generalTitleView = generalTitleView;
    this.generalDescriptionView = generalDescriptionView;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false gives a detached root that still carries layout params
    // built from the parent, when one is given.
    View root = inflater.inflate(R.layout.fragment_add_line, parent, false);
    // Attaching needs a non-null parent; with a null parent and a true flag, addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddLineBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout. The six lookups run in constructor order, and any missing
    // id yields null for that field.
    return new FragmentAddLineBinding((LinearLayout) rootView, rootView.findViewById(R.id.imageView), rootView.findViewById(R.id.promotionLabelTitleView), rootView.findViewById(R.id.promotionLabelDescriptionView), rootView.findViewById(R.id.generalTitleView), rootView.findViewById(R.id.generalDescriptionView), rootView.findViewById(R.id.submitButton));
  }
}
