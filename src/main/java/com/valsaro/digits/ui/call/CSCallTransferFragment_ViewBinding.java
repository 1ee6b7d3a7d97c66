/*
 * Binds CSCallTransferFragment's annotated fields to views found in a source view. It routes
 * clicks on four of those views to the fragment's onClick through DebouncingOnClickListener. The
 * constructor does every lookup and fails if a required view is missing or has the wrong type;
 * unbind reverses the work, clearing each field and click listener. The four clickable views are
 * also kept in their own fields, only so that unbind can detach their listeners.
 */
package com.valsaro.digits.ui.call;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;

public class CSCallTransferFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null marks the bindings as already cleared.
   */
  private CSCallTransferFragment target;

  /**
   * Holds the transfer_to_number view so unbind can remove its click listener.
   */
  private View view7f0a0734;

  /**
   * Holds the transfer_to_contact view for the same reason.
   */
  private View view7f0a0732;

  /**
   * Holds the switch_device view for the same reason.
   */
  private View view7f0a068e;

  /**
   * Holds the switch_device_button view for the same reason.
   */
  private View view7f0a068f;

  public CSCallTransferFragment_ViewBinding(final CSCallTransferFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: found once, cast to the field type, stored for unbind, then
    // given a listener.
    View view;
    // findRequiredViewAsType throws if the id is absent or the view is of another type; the quoted
    // text names the field in that error.
    target.mLineName = Utils.findRequiredViewAsType(source, R.id.text1, "field 'mLineName'", TextView.class);
    target.mRemoteParty = Utils.findRequiredViewAsType(source, R.id.text2, "field 'mRemoteParty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.transfer_to_number, "field 'mTransferToNumber' and method 'onClick'");
    target.mTransferToNumber = Utils.castView(view, R.id.transfer_to_number, "field 'mTransferToNumber'", RelativeLayout.class);
    view7f0a0734 = view;
    // DebouncingOnClickListener drops clicks that come in while an earlier click is still being
    // debounced, then calls doClick, which passes the tapped view to the fragment's onClick.
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.transfer_to_contact, "field 'mTransferToContact' and method 'onClick'");
    target.mTransferToContact = Utils.castView(view, R.id.transfer_to_contact, "field 'mTransferToContact'", RelativeLayout.class);
    view7f0a0732 = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_device, "field 'mSwitchDevice' and method 'onClick'");
    target.mSwitchDevice = Utils.castView(view, R.id.switch_device, "field 'mSwitchDevice'", RelativeLayout.class);
    view7f0a068e = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", LinearLayout.class);
    target.mButtonLayout = Utils.findRequiredViewAsType(source, R.id.button_layout, "field 'mButtonLayout'", LinearLayout.class);
    target.mSwitchDeviceLayout = Utils.findRequiredViewAsType(source, R.id.switch_device_ui, "field 'mSwitchDeviceLayout'", RelativeLayout.class);
    target.registeredDevicesList = Utils.findRequiredViewAsType(source, R.id.registered_devices_list, "field 'registeredDevicesList'", ListView.class);
    view = Utils.findRequiredView(source, R.id.switch_device_button, "field 'switchDeviceBtn' and method 'onClick'");
    target.switchDeviceBtn = Utils.castView(view, R.id.switch_device_button, "field 'switchDeviceBtn'", Button.class);
    view7f0a068f = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // transferUI is a plain View, so no cast is needed.
    target.transferUI = Utils.findRequiredView(source, R.id.transfer_ui, "field 'transferUI'");
    target.tvPartyHold = Utils.findRequiredViewAsType(source, R.id.tvPartyHold, "field 'tvPartyHold'", TextView.class);
    target.tvPartyTransferTitle = Utils.findRequiredViewAsType(source, R.id.tvPartyTransferTitle, "field 'tvPartyTransferTitle'", TextView.class);
    target.tvPartyTransfer = Utils.findRequiredViewAsType(source, R.id.tvPartyTransfer, "field 'tvPartyTransfer'", TextView.class);
    target.ivPhoneHold = Utils.findRequiredViewAsType(source, R.id.ivPhoneHold, "field 'ivPhoneHold'", ImageView.class);
    target.ivPhoneTransfer = Utils.findRequiredViewAsType(source, R.id.ivPhoneTransfer, "field 'ivPhoneTransfer'", ImageView.class);
    target.ivTrasferring = Utils.findRequiredViewAsType(source, R.id.ivTransferring, "field 'ivTrasferring'", ImageView.class);
    target.ivTransferSuccess = Utils.findRequiredViewAsType(source, R.id.ivTransferSuccess, "field 'ivTransferSuccess'", ImageView.class);
  }

  @Override
  public void unbind() {
    CSCallTransferFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLineName = null;
    target.mRemoteParty = null;
    target.mTransferToNumber = null;
    target.mTransferToContact = null;
    target.mSwitchDevice = null;
    target.mTitleLayout = null;
    target.mButtonLayout = null;
    target.mSwitchDeviceLayout = null;
    target.registeredDevicesList = null;
    target.switchDeviceBtn = null;
    target.transferUI = null;
    target.tvPartyHold = null;
    target.tvPartyTransferTitle = null;
    target.tvPartyTransfer = null;
    target.ivPhoneHold = null;
    target.ivPhoneTransfer = null;
    target.ivTrasferring = null;
    target.ivTransferSuccess = null;

    // Detaching the listeners removes the views' hold on the anonymous listeners, which capture
    // the fragment.
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a0734, null);
    view7f0a0734 = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a0732, null);
    view7f0a0732 = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a068e, null);
    view7f0a068e = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a068f, null);
    view7f0a068f = null;
  }
}
