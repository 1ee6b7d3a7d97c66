/*
 * Finds the eight status views of a SwitchDeviceFragment in an inflated view and assigns them to
 * the fragment's fields; unbind clears them again. The fragment's setupUI and callbacks rely on
 * these fields being set, and the class has no click handling.
 */
package com.valsaro.digits.ui.call;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class SwitchDeviceFragment_ViewBinding implements Unbinder {
  private SwitchDeviceFragment target;

  /**
   * Each lookup throws, with the quoted field in the message, if the id is missing or the view has
   * a different type.
   */
  public SwitchDeviceFragment_ViewBinding(SwitchDeviceFragment target, View source) {
    this.target = target;

    target.tvPartyHoldTitle = Utils.findRequiredViewAsType(source, R.id.tvPartyHoldTitle, "field 'tvPartyHoldTitle'", TextView.class);
    target.tvPartyHold = Utils.findRequiredViewAsType(source, R.id.tvPartyHold, "field 'tvPartyHold'", TextView.class);
    target.tvPartyTransferTitle = Utils.findRequiredViewAsType(source, R.id.tvPartyTransferTitle, "field 'tvPartyTransferTitle'", TextView.class);
    target.tvPartyTransfer = Utils.findRequiredViewAsType(source, R.id.tvPartyTransfer, "field 'tvPartyTransfer'", TextView.class);
    target.ivPhoneHold = Utils.findRequiredViewAsType(source, R.id.ivPhoneHold, "field 'ivPhoneHold'", ImageView.class);
    target.ivPhoneTransfer = Utils.findRequiredViewAsType(source, R.id.ivPhoneTransfer, "field 'ivPhoneTransfer'", ImageView.class);
    // The field name differs from the id ivTransferring and must match the fragment's field
    // exactly.
    target.ivTrasferring = Utils.findRequiredViewAsType(source, R.id.ivTransferring, "field 'ivTrasferring'", ImageView.class);
    target.ivTransferSuccess = Utils.findRequiredViewAsType(source, R.id.ivTransferSuccess, "field 'ivTransferSuccess'", ImageView.class);
  }

  @Override
  public void unbind() {
    SwitchDeviceFragment target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPartyHoldTitle = null;
    target.tvPartyHold = null;
    target.tvPartyTransferTitle = null;
    target.tvPartyTransfer = null;
    target.ivPhoneHold = null;
    target.ivPhoneTransfer = null;
    target.ivTrasferring = null;
    target.ivTransferSuccess = null;
  }
}
