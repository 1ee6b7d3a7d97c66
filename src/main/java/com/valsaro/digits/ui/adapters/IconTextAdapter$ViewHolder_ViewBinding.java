/*
 * Binds an IconTextAdapter row's image and text views into its ViewHolder and releases them on
 * unbind.
 */
package com.valsaro.digits.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class IconTextAdapter$ViewHolder_ViewBinding implements Unbinder {
  private IconTextAdapter.ViewHolder target;

  public IconTextAdapter$ViewHolder_ViewBinding(IconTextAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageButton, "field 'imageView'", ImageView.class);
    // The text view uses the platform id android.R.id.text1, so the row layout must declare that
    // id rather than an app one.
    target.tv = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'tv'", TextView.class);
  }

  @Override
  public void unbind() {
    IconTextAdapter.ViewHolder target = this.target;
    // Unbinding twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.tv = null;
  }
}
