/*
 * Binds the four views of a dashboard grid cell into a GridViewHolder's fields and clears them
 * once on unbind. The constructor looks up each view by id under the given root view; unbind nulls
 * the fields and the stored holder.
 */
package com.valsaro.digits.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;
import com.valsaro.digits.ui.customviews.RoundedRelativeLayout;

public class DashboardAdapter$GridViewHolder_ViewBinding implements Unbinder {
  private DashboardAdapter.GridViewHolder target;

  public DashboardAdapter$GridViewHolder_ViewBinding(DashboardAdapter.GridViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the id is missing under source or the
    // view there has a different type.
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'mCardView'", RoundedRelativeLayout.class);
    target.mNumericCount = Utils.findRequiredViewAsType(source, R.id.numericCount, "field 'mNumericCount'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.gridIcon, "field 'mIcon'", ImageView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.gridText, "field 'mText'", TextView.class);
  }

  @Override
  public void unbind() {
    DashboardAdapter.GridViewHolder target = this.target;
    // A second unbind call throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardView = null;
    target.mNumericCount = null;
    target.mIcon = null;
    target.mText = null;
  }
}
