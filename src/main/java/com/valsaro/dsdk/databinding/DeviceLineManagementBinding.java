/*
 * View binding for res/layout/fragment_device_line_management.xml, written by hand: this build runs no view-binding
 * generator. The fragment that inflates the layout looks up the views by their ids and builds it.
 */
package com.valsaro.dsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.valsaro.dsdk.R;

public final class DeviceLineManagementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwitchCompat lineToggleButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView retryView;

  @NonNull
  public final TextView toggleLineDescriptionView;

  public DeviceLineManagementBinding(@NonNull ConstraintLayout rootView, @NonNull SwitchCompat lineToggleButton, @NonNull ProgressBar progressBar, @NonNull ImageView retryView, @NonNull TextView toggleLineDescriptionView) {
    this.rootView = rootView;
    this.lineToggleButton = lineToggleButton;
    this.progressBar = progressBar;
    this.retryView = retryView;
    this.toggleLineDescriptionView = toggleLineDescriptionView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
