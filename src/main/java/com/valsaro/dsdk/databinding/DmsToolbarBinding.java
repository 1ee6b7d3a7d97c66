/*
 * View binding for res/layout/dms_toolbar.xml, written by hand: this build runs no view-binding
 * generator. It looks up the views the code uses by their ids.
 */
package com.valsaro.dsdk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.valsaro.dsdk.R;

public final class DmsToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Button cancelButton;

  private DmsToolbarBinding(@NonNull LinearLayout rootView, @NonNull TextView titleTextView, @NonNull Button cancelButton) {
    this.rootView = rootView;
    this.titleTextView = titleTextView;
    this.cancelButton = cancelButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DmsToolbarBinding bind(@NonNull View rootView) {
    return new DmsToolbarBinding((LinearLayout) rootView, rootView.findViewById(R.id.title_text_view), rootView.findViewById(R.id.cancel_button));
  }
}
