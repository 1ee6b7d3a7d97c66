/*
 * Looks up the profile label and image under a source view, stores them in a ProfileViewHolder,
 * and clears both on unbind.
 */
package com.valsaro.digits.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class DashboardAdapter$ProfileViewHolder_ViewBinding implements Unbinder {
  private DashboardAdapter.ProfileViewHolder target;

  public DashboardAdapter$ProfileViewHolder_ViewBinding(DashboardAdapter.ProfileViewHolder target,
      View source) {
    this.target = target;

    // A missing or wrongly typed view at either id ends construction with an error rather than
    // leaving a null field.
    target.profileTextView = Utils.findRequiredViewAsType(source, R.id.profileLabel, "field 'profileTextView'", TextView.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profileImage, "field 'profileImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    DashboardAdapter.ProfileViewHolder target = this.target;
    // Throws if unbind already ran; otherwise drops the holder reference before nulling its two
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileTextView = null;
    target.profileImage = null;
  }
}
