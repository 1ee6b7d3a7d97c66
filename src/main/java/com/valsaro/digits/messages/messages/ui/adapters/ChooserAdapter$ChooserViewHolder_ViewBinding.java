/*
 * Fills a chooser row holder's title, icon and container fields from its row view, and nulls them
 * again on unbind. An instance is created when the holder binds itself to its inflated row, so the
 * fields are set before the adapter touches them.
 */
package com.valsaro.digits.messages.messages.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class ChooserAdapter$ChooserViewHolder_ViewBinding implements Unbinder {
  private ChooserAdapter.ChooserViewHolder target;

  public ChooserAdapter$ChooserViewHolder_ViewBinding(ChooserAdapter.ChooserViewHolder target,
      View source) {
    this.target = target;

    target.chooserTitle = Utils.findRequiredViewAsType(source, R.id.chooserTitle, "field 'chooserTitle'", TextView.class);
    target.chooserImage = Utils.findRequiredViewAsType(source, R.id.chooserImage, "field 'chooserImage'", ImageView.class);
    target.layout_chooser = Utils.findRequiredViewAsType(source, R.id.layout_chooser, "field 'layout_chooser'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChooserAdapter.ChooserViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind fails at the check above.
    this.target = null;

    target.chooserTitle = null;
    target.chooserImage = null;
    target.layout_chooser = null;
  }
}
