/*
 * Assigns eight views of the voicemail email layout to the fragment's fields: two layouts, two
 * email fields, two cancel images, an update button and an add-email text. unbind nulls all of
 * them and throws IllegalStateException if the bindings were already cleared.
 */
package com.valsaro.digits.settings.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class VoicemailEmailFragment_ViewBinding implements Unbinder {
  private VoicemailEmailFragment target;

  @UiThread
  public VoicemailEmailFragment_ViewBinding(VoicemailEmailFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given class, so
    // a changed layout fails as soon as binding runs.
    target.mLayout1 = Utils.findRequiredViewAsType(source, R.id.layout1, "field 'mLayout1'", LinearLayout.class);
    target.mLayout2 = Utils.findRequiredViewAsType(source, R.id.layout2, "field 'mLayout2'", LinearLayout.class);
    target.mEmail1Text = Utils.findRequiredViewAsType(source, R.id.email1, "field 'mEmail1Text'", EditText.class);
    target.mEmail2Text = Utils.findRequiredViewAsType(source, R.id.email2, "field 'mEmail2Text'", EditText.class);
    target.mEmail1Cancel = Utils.findRequiredViewAsType(source, R.id.email1Cancel, "field 'mEmail1Cancel'", ImageView.class);
    target.mEmail2Cancel = Utils.findRequiredViewAsType(source, R.id.email2Cancel, "field 'mEmail2Cancel'", ImageView.class);
    target.mUpdateEmail = Utils.findRequiredViewAsType(source, R.id.updateEmail, "field 'mUpdateEmail'", Button.class);
    target.mAddEmail = Utils.findRequiredViewAsType(source, R.id.addEmail, "field 'mAddEmail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target to a local before nulling the field, so the view fields can still be cleared
    // below.
    VoicemailEmailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout1 = null;
    target.mLayout2 = null;
    target.mEmail1Text = null;
    target.mEmail2Text = null;
    target.mEmail1Cancel = null;
    target.mEmail2Cancel = null;
    target.mUpdateEmail = null;
    target.mAddEmail = null;
  }
}
