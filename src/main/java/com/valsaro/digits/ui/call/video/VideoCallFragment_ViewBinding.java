/*
 * Binds VideoCallFragment's call-screen views to fields and routes taps on the clickable ones to
 * the fragment's onClick. The constructor looks up each view, casts it where the field needs a
 * specific type, and installs a debouncing click listener on the clickable ones, keeping each
 * clickable view in its own field. unbind later clears every target field and removes each
 * listener through those saved references. The required lookups make a layout missing any of these
 * ids fail immediately at bind time, except for the participant image, which is optional.
 */
package com.valsaro.digits.ui.call.video;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;

public class VideoCallFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; null means the bindings are already released,
   * and a second unbind throws.
   */
  private VideoCallFragment target;

  /**
   * Each of these View fields holds one clickable view so unbind can detach its listener after the
   * target's own fields have been nulled.
   */
  private View view7f0a07cd;

  private View view7f0a010d;

  private View view7f0a010e;

  private View view7f0a010f;

  private View view7f0a0110;

  private View view7f0a010c;

  private View view7f0a0111;

  private View view7f0a0107;

  private View view7f0a007b;

  private View view7f0a0686;

  /**
   * target is final because the anonymous click listeners below capture it.
   */
  public VideoCallFragment_ViewBinding(final VideoCallFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the field if the id is missing
    // or the view is not a TextView.
    target.txtVideoCallerName = Utils.findRequiredViewAsType(source, R.id.txtVideoCallerName, "field 'txtVideoCallerName'", TextView.class);
    target.txtVideoStatus = Utils.findRequiredViewAsType(source, R.id.txtVideoStatus, "field 'txtVideoStatus'", TextView.class);
    View view;
    // Clickable views are fetched as plain View first; the same reference goes to the field (after
    // a cast where one is needed), the saved field and the listener.
    view = Utils.findRequiredView(source, R.id.videoFrameLayout, "field 'mVideoFrameLayout' and method 'onClick'");
    target.mVideoFrameLayout = Utils.castView(view, R.id.videoFrameLayout, "field 'mVideoFrameLayout'", FrameLayout.class);
    view7f0a07cd = view;
    // Every clickable view here calls the same target.onClick, which must tell them apart by view
    // id; the debouncing wrapper suppresses rapid repeated taps.
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mRemoteVideoView = Utils.findRequiredViewAsType(source, R.id.remoteVideoView, "field 'mRemoteVideoView'", LinearLayout.class);
    target.mLocalVideoView = Utils.findRequiredViewAsType(source, R.id.localVideoView, "field 'mLocalVideoView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnVideoHold, "field 'mBtnVideoHold' and method 'onClick'");
    // Hold, mute, stop, downgrade, switch and send-message are stored without a cast, so their
    // fields accept any View type.
    target.mBtnVideoHold = view;
    view7f0a010d = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnVideoMute, "field 'mBtnVideoMute' and method 'onClick'");
    target.mBtnVideoMute = view;
    view7f0a010e = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnVideoSpeaker, "field 'mBtnVideoSpeaker' and method 'onClick'");
    // The speaker control, by contrast, must be an ImageView, or castView throws.
    target.mBtnVideoSpeaker = Utils.castView(view, R.id.btnVideoSpeaker, "field 'mBtnVideoSpeaker'", ImageView.class);
    view7f0a010f = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnVideoStopCall, "field 'mmBtnVideoStopCall' and method 'onClick'");
    target.mmBtnVideoStopCall = view;
    view7f0a0110 = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnVideoDowngrade, "field 'mBtnVideoDownGrade' and method 'onClick'");
    target.mBtnVideoDownGrade = view;
    view7f0a010c = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnVideoSwitch, "field 'mBtnVideoSwitch' and method 'onClick'");
    target.mBtnVideoSwitch = view;
    view7f0a0111 = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSendMessage, "field 'mBtnSendMessage' and method 'onClick'");
    target.mBtnSendMessage = view;
    view7f0a0107 = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_new_call, "field 'mAddCall' and method 'onClick'");
    target.mAddCall = Utils.castView(view, R.id.add_new_call, "field 'mAddCall'", ImageView.class);
    view7f0a007b = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The bottom and header views are required but get no click listener.
    target.mBottomView = Utils.findRequiredView(source, R.id.bottom_view, "field 'mBottomView'");
    target.mHeaderView = Utils.findRequiredView(source, R.id.header_view, "field 'mHeaderView'");
    // The only optional lookup: when the layout lacks participant_image, the field is set to null
    // instead of an exception being thrown, so users of mParticipantImage must allow null.
    target.mParticipantImage = Utils.findOptionalViewAsType(source, R.id.participant_image, "field 'mParticipantImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.swap_call, "field 'swapcall' and method 'onClick'");
    target.swapcall = Utils.castView(view, R.id.swap_call, "field 'swapcall'", ImageView.class);
    view7f0a0686 = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The Bluetooth option list must be a ListView.
    target.mBluetoothOptions = Utils.findRequiredViewAsType(source, R.id.bluetooth_options, "field 'mBluetoothOptions'", ListView.class);
  }

  @Override
  public void unbind() {
    VideoCallFragment target = this.target;
    // Guards against a second unbind, which would otherwise try to clear listeners through
    // references already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each target field releases the views held by the fragment.
    target.txtVideoCallerName = null;
    target.txtVideoStatus = null;
    target.mVideoFrameLayout = null;
    target.mRemoteVideoView = null;
    target.mLocalVideoView = null;
    target.mBtnVideoHold = null;
    target.mBtnVideoMute = null;
    target.mBtnVideoSpeaker = null;
    target.mmBtnVideoStopCall = null;
    target.mBtnVideoDownGrade = null;
    target.mBtnVideoSwitch = null;
    target.mBtnSendMessage = null;
    target.mAddCall = null;
    target.mBottomView = null;
    target.mHeaderView = null;
    target.mParticipantImage = null;
    target.swapcall = null;
    target.mBluetoothOptions = null;

    // Hands null in place of each listener, mirroring the constructor, so the views stop
    // referencing the fragment through the debouncing wrappers.
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a07cd, null);
    view7f0a07cd = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a010d, null);
    view7f0a010d = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a010e, null);
    view7f0a010e = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a010f, null);
    view7f0a010f = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a0110, null);
    view7f0a0110 = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a010c, null);
    view7f0a010c = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a0111, null);
    view7f0a0111 = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a0107, null);
    view7f0a0107 = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a007b, null);
    view7f0a007b = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a0686, null);
    view7f0a0686 = null;
  }
}
