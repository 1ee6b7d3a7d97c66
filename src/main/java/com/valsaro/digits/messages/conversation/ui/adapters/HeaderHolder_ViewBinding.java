/*
 * Fills HeaderHolder's header text view and swipe layout from the layout by ID. unbind() clears
 * both fields and can run only once.
 */
package com.valsaro.digits.messages.conversation.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;
import com.valsaro.digits.util.SwipeLayout;

public class HeaderHolder_ViewBinding implements Unbinder {
  private HeaderHolder target;

  public HeaderHolder_ViewBinding(HeaderHolder target, View source) {
    this.target = target;

    target.txtHeader = Utils.findRequiredViewAsType(source, R.id.txtMessageHeader, "field 'txtHeader'", TextView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipeLayout'", SwipeLayout.class);
  }

  @Override
  public void unbind() {
    HeaderHolder target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtHeader = null;
    target.swipeLayout = null;
  }
}
