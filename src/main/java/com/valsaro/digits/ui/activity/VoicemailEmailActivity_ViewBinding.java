/*
 * Fills VoicemailEmailActivity's drawerHandle and toolbarTitle fields with views found by id, and
 * clears them again on unbind.
 */
package com.valsaro.digits.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class VoicemailEmailActivity_ViewBinding implements Unbinder {
  private VoicemailEmailActivity target;

  public VoicemailEmailActivity_ViewBinding(VoicemailEmailActivity target) {
    // The single-argument form searches the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public VoicemailEmailActivity_ViewBinding(VoicemailEmailActivity target, View source) {
    this.target = target;

    target.drawerHandle = Utils.findRequiredViewAsType(source, R.id.drawer_handle, "field 'drawerHandle'", ImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    VoicemailEmailActivity target = this.target;
    // unbind works only once; a second call throws because the target was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerHandle = null;
    target.toolbarTitle = null;
  }
}
