/*
 * Binds the text and image views of a line color row into a LineIconColorsAdapter.ViewHolder and
 * nulls them again on unbind.
 */
package com.valsaro.digits.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class LineIconColorsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LineIconColorsAdapter.ViewHolder target;

  public LineIconColorsAdapter$ViewHolder_ViewBinding(LineIconColorsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Both ids must exist under source with these view types, or construction fails with an error
    // naming the field.
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    LineIconColorsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.image = null;
  }
}
