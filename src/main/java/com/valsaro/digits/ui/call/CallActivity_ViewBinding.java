/*
 * Fills the call activity's status header and call container fields from its window's views.
 * unbind clears both fields and drops the binding's reference to the activity, and a second unbind
 * throws.
 */
package com.valsaro.digits.ui.call;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class CallActivity_ViewBinding implements Unbinder {
  private CallActivity target;

  public CallActivity_ViewBinding(CallActivity target) {
    // Looks up views in the window's decor view, so the content view must already be set; both
    // lookups are required and throw if either id is absent.
    this(target, target.getWindow().getDecorView());
  }

  public CallActivity_ViewBinding(CallActivity target, View source) {
    this.target = target;

    target.tvCallStatusHeader = Utils.findRequiredViewAsType(source, R.id.tvCallStatusHeader, "field 'tvCallStatusHeader'", TextView.class);
    target.callContainer = Utils.findRequiredViewAsType(source, R.id.callContainer, "field 'callContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CallActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCallStatusHeader = null;
    target.callContainer = null;
  }
}
