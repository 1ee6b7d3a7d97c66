/*
 * Fills a HeaderViewHolder's six view fields from the header layout and clears them on unbind.
 * Each field is found by id under the source view, and several names differ from their ids, e.g.
 * mConferenceTime reads primary_text_view and mDate reads secondary_text_view.
 */
package com.valsaro.digits.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class DashboardAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private DashboardAdapter.HeaderViewHolder target;

  public DashboardAdapter$HeaderViewHolder_ViewBinding(DashboardAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.mNumericCount = Utils.findRequiredViewAsType(source, R.id.numeric_count, "field 'mNumericCount'", TextView.class);
    target.mConferenceName = Utils.findRequiredViewAsType(source, R.id.header_text_view, "field 'mConferenceName'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.secondary_text_view, "field 'mDate'", TextView.class);
    // pbHeaderProgress is typed as a LinearLayout, so the view at this id must be one or the
    // lookup fails.
    target.pbHeaderProgress = Utils.findRequiredViewAsType(source, R.id.linlaHeaderProgress, "field 'pbHeaderProgress'", LinearLayout.class);
    target.image_icon = Utils.findRequiredViewAsType(source, R.id.image_icon, "field 'image_icon'", ImageView.class);
    target.mConferenceTime = Utils.findRequiredViewAsType(source, R.id.primary_text_view, "field 'mConferenceTime'", TextView.class);
  }

  @Override
  public void unbind() {
    DashboardAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind throw above, so the fields are
    // released exactly once.
    this.target = null;

    target.mNumericCount = null;
    target.mConferenceName = null;
    target.mDate = null;
    target.pbHeaderProgress = null;
    target.image_icon = null;
    target.mConferenceTime = null;
  }
}
