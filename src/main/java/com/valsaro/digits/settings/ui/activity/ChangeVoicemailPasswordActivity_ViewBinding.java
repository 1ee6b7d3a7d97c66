/*
 * Binds the drawer handle and toolbar title of ChangeVoicemailPasswordActivity by id, searching
 * the window's decor view when no source view is given. A missing or mistyped view makes
 * findRequiredViewAsType fail, and unbind clears both fields.
 */
package com.valsaro.digits.settings.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class ChangeVoicemailPasswordActivity_ViewBinding implements Unbinder {
  private ChangeVoicemailPasswordActivity target;

  public ChangeVoicemailPasswordActivity_ViewBinding(ChangeVoicemailPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangeVoicemailPasswordActivity_ViewBinding(ChangeVoicemailPasswordActivity target, View source) {
    this.target = target;

    target.drawerHandle = Utils.findRequiredViewAsType(source, R.id.drawer_handle, "field 'drawerHandle'", ImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ChangeVoicemailPasswordActivity target = this.target;
    // target is set to null by the first unbind, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerHandle = null;
    target.toolbarTitle = null;
  }
}
