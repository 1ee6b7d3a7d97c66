/*
 * Binds the text view and the bluetooth_item layout found in a row view into the fields of a
 * TextAndIconArrayAdapter.ViewHolder. findRequiredViewAsType fails if either id is missing from
 * the view. unbind clears both fields and may run only once.
 */
package com.valsaro.digits.common;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class TextAndIconArrayAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TextAndIconArrayAdapter.ViewHolder target;

  public TextAndIconArrayAdapter$ViewHolder_ViewBinding(TextAndIconArrayAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.bluetoothLayout = Utils.findRequiredViewAsType(source, R.id.bluetooth_item, "field 'bluetoothLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TextAndIconArrayAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind call reaches the null check
    // above and throws.
    this.target = null;

    target.text = null;
    target.bluetoothLayout = null;
  }
}
