/*
 * Assigns each of DialerFragment's view fields from the given root view through ButterKnife's
 * required-view lookups, and nulls every one of them on unbind. Each lookup throws if its id is
 * missing from the layout, and the typed lookups also throw if the view is not the expected class.
 * Unlike the activity binding, no constructor picks the root view itself, so the caller must
 * supply the fragment's inflated view.
 */
package com.valsaro.digits.ui.call;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class DialerFragment_ViewBinding implements Unbinder {
  private DialerFragment target;

  public DialerFragment_ViewBinding(DialerFragment target, View source) {
    this.target = target;

    // The text in quotes names the field in any failure message, so a layout change can be traced
    // to the field it breaks.
    target.mEditTextContainer = Utils.findRequiredViewAsType(source, R.id.edittext_input_container, "field 'mEditTextContainer'", LinearLayout.class);
    target.mDialerNumberLayout = Utils.findRequiredViewAsType(source, R.id.DialerNumberLayout, "field 'mDialerNumberLayout'", TableLayout.class);
    target.etInputText = Utils.findRequiredViewAsType(source, R.id.etInputText, "field 'etInputText'", EditText.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
    target.dialerKeyContainer = Utils.findRequiredViewAsType(source, R.id.dialer_key_container, "field 'dialerKeyContainer'", TableLayout.class);
    target.tv_add_contact = Utils.findRequiredViewAsType(source, R.id.tv_add_contact, "field 'tv_add_contact'", TextView.class);
    target.mContainerContacts = Utils.findRequiredViewAsType(source, R.id.containerContacts, "field 'mContainerContacts'", FrameLayout.class);
    // mAnchor and dialer_divider are bound as plain View, so only their presence is checked, not
    // their type.
    target.mAnchor = Utils.findRequiredView(source, R.id.anchor, "field 'mAnchor'");
    target.dummydelete = Utils.findRequiredViewAsType(source, R.id.dummydelete, "field 'dummydelete'", ImageView.class);
    target.dialer_divider = Utils.findRequiredView(source, R.id.dialer_divider, "field 'dialer_divider'");
    target.imageview_mic = Utils.findRequiredViewAsType(source, R.id.imageview_mic, "field 'imageview_mic'", ImageView.class);
  }

  @Override
  public void unbind() {
    DialerFragment target = this.target;
    // Unbind works only once: the target is cleared first, so a repeated call throws instead of
    // nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the fragment from holding its destroyed view hierarchy, and any
    // later use of these fields will throw a NullPointerException.
    target.mEditTextContainer = null;
    target.mDialerNumberLayout = null;
    target.etInputText = null;
    target.rootLayout = null;
    target.dialerKeyContainer = null;
    target.tv_add_contact = null;
    target.mContainerContacts = null;
    target.mAnchor = null;
    target.dummydelete = null;
    target.dialer_divider = null;
    target.imageview_mic = null;
  }
}
