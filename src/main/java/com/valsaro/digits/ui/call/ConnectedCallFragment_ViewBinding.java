/*
 * Connects the connected-call fragment to its inflated layout. The constructor looks up each
 * required view under the given root, stores typed references in the fragment's fields, and sends
 * clicks from the call controls, the delete key and the twelve keypad keys to the fragment's
 * single onClick method, plus a long-click handler on delete. The binding keeps its own reference
 * to every view it gave a listener, so unbind can still detach those listeners after it has
 * cleared the fragment's fields. Construct once per inflated layout; calling unbind a second time
 * throws.
 */
package com.valsaro.digits.ui.call;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.norlerel.digits.digits3x.ui.customviews.KeypadlessKeypad;
import com.valsaro.digits.util.Chronometer;

public class ConnectedCallFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind sets this to null and uses that null to detect a repeated unbind.
   */
  private ConnectedCallFragment target;

  /**
   * Views that received listeners, held apart from the fragment's fields so unbind can still reach
   * them to remove the listeners. The delete key and keypad keys exist only here, with no field in
   * the fragment.
   */
  private View ibCallVideoView;
  private View ibBluetoothView;
  private View ibDialpadView;
  private View ibSpeakerView;
  private View ibMicView;
  private View ibMoreView;
  private View tvSwapView;
  private View tvEndCallView;
  private View tvHoldView;
  private View tvEndAndTransferView;
  private View ibDeleteView;
  private View button1View;
  private View button2View;
  private View button3View;
  private View button4View;
  private View button5View;
  private View button6View;
  private View button7View;
  private View button8View;
  private View button9View;
  private View button0View;
  private View buttonStarView;
  private View buttonHashView;

  /**
   * Unlike the activity binding there is no one-argument form, so source must be the fragment's
   * inflated root. Every lookup is required, and a missing id throws at that point, leaving the
   * fields bound before it already set on the fragment.
   */
  public ConnectedCallFragment_ViewBinding(final ConnectedCallFragment target, View source) {
    this.target = target;

    // Scratch reference reused for each view that also gets a listener. It must be copied into the
    // matching ...View field before the next lookup reassigns it, or unbind loses that view.
    View view;
    // findRequiredViewAsType finds and casts in one step, failing with the quoted field name in
    // the message if the id is absent or the view has another type.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.constraintLayout, "field 'rootLayout'", ConstraintLayout.class);
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.ivPic, "field 'ivPic'", ImageView.class);
    target.tvPlaceHolder = Utils.findRequiredViewAsType(source, R.id.tvPlaceHolder, "field 'tvPlaceHolder'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvRemoteType = Utils.findRequiredViewAsType(source, R.id.tvRemoteType, "field 'tvRemoteType'", TextView.class);
    target.tvRemoteLine = Utils.findRequiredViewAsType(source, R.id.tvRemoteLine, "field 'tvRemoteLine'", TextView.class);
    // The type is the app's own Chronometer utility class, not the platform widget, so the view at
    // this id must be that class for the cast to succeed.
    target.tvCallDuration = Utils.findRequiredViewAsType(source, R.id.tvCallDuration, "field 'tvCallDuration'", Chronometer.class);
    // Controls that need both a field and a click handler are found untyped first, so one lookup
    // serves both the cast and the listener; the description names both for the error message.
    view = Utils.findRequiredView(source, R.id.ibCallVideo, "field 'ibCallVideo' and method 'onClick'");
    target.ibCallVideo = Utils.castView(view, R.id.ibCallVideo, "field 'ibCallVideo'", ImageButton.class);
    ibCallVideoView = view;
    // The listener is set through the AppDynamics callback hook rather than setOnClickListener.
    // ButterKnife's debouncing wrapper uses one shared flag, so after any debounced click all of
    // them ignore taps until the main thread re-enables clicks; a quick double tap gives one
    // onClick.
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every control forwards to this same fragment method, which must tell the controls apart
        // by the clicked view.
        target.onClick(p0);
      }
    });
    // Each following control repeats the sequence of find, cast, remember and listen. Skipping the
    // remember step would leave unbind unable to detach that view's listener.
    view = Utils.findRequiredView(source, R.id.ibBluetooth, "field 'ibBluetooth' and method 'onClick'");
    target.ibBluetooth = Utils.castView(view, R.id.ibBluetooth, "field 'ibBluetooth'", ImageButton.class);
    ibBluetoothView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibDialpad, "field 'ibDialpad' and method 'onClick'");
    target.ibDialpad = Utils.castView(view, R.id.ibDialpad, "field 'ibDialpad'", ImageButton.class);
    ibDialpadView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibSpeaker, "field 'ibSpeaker' and method 'onClick'");
    target.ibSpeaker = Utils.castView(view, R.id.ibSpeaker, "field 'ibSpeaker'", ImageButton.class);
    ibSpeakerView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Mic and the other ImageButton controls differ only in id and field; all share the one
    // onClick entry point.
    view = Utils.findRequiredView(source, R.id.ibMic, "field 'ibMic' and method 'onClick'");
    target.ibMic = Utils.castView(view, R.id.ibMic, "field 'ibMic'", ImageButton.class);
    ibMicView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibMore, "field 'ibMore' and method 'onClick'");
    target.ibMore = Utils.castView(view, R.id.ibMore, "field 'ibMore'", ImageButton.class);
    ibMoreView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Swap, end call, hold and end-and-transfer are TextViews acting as buttons, so their casts
    // use TextView rather than ImageButton.
    view = Utils.findRequiredView(source, R.id.tvSwap, "field 'tvSwap' and method 'onClick'");
    target.tvSwap = Utils.castView(view, R.id.tvSwap, "field 'tvSwap'", TextView.class);
    tvSwapView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvEndCall, "field 'tvEndCall' and method 'onClick'");
    target.tvEndCall = Utils.castView(view, R.id.tvEndCall, "field 'tvEndCall'", TextView.class);
    tvEndCallView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvHold, "field 'tvHold' and method 'onClick'");
    target.tvHold = Utils.castView(view, R.id.tvHold, "field 'tvHold'", TextView.class);
    tvHoldView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The last control with both a field and a listener; the views that follow are either plain
    // fields or listener-only.
    view = Utils.findRequiredView(source, R.id.tvEndAndTransfer, "field 'tvEndAndTransfer' and method 'onClick'");
    target.tvEndAndTransfer = Utils.castView(view, R.id.tvEndAndTransfer, "field 'tvEndAndTransfer'", TextView.class);
    tvEndAndTransferView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // viewDialer is kept as a plain View with no cast, so any view type at that id is accepted.
    target.viewDialer = Utils.findRequiredView(source, R.id.viewDialer, "field 'viewDialer'");
    target.etInputDialer = Utils.findRequiredViewAsType(source, R.id.etInputDialer, "field 'etInputDialer'", KeypadlessKeypad.class);
    // These field names differ from their layout ids, so renaming either side means updating this
    // mapping.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.bluetooth_devices_list, "field 'mListView'", ListView.class);
    target.mParticipantList = Utils.findRequiredViewAsType(source, R.id.conference_participants, "field 'mParticipantList'", RecyclerView.class);
    target.mGroupcallHeader = Utils.findRequiredViewAsType(source, R.id.group_call_header, "field 'mGroupcallHeader'", TextView.class);
    // backgroundView is taken from the generic id view1.
    target.backgroundView = Utils.findRequiredView(source, R.id.view1, "field 'backgroundView'");
    target.tvUserLine = Utils.findRequiredViewAsType(source, R.id.tvUserLine, "field 'tvUserLine'", TextView.class);
    // The delete key has no fragment field. It is found only to attach handlers, so the lookup
    // description names the two methods instead of a field.
    view = Utils.findRequiredView(source, R.id.ibDelete, "method 'onClick' and method 'onLongClick'");
    ibDeleteView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The long-click listener is set directly, without the AppDynamics hook or debouncing. It
    // returns the fragment's own result, and returning true consumes the press so the click that
    // would follow is not delivered.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
    // The keypad keys get only a click listener and no field. The fragment tells the pressed key
    // apart by the view passed to onClick.
    view = Utils.findRequiredView(source, R.id.button1, "method 'onClick'");
    button1View = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button2, "method 'onClick'");
    button2View = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button3, "method 'onClick'");
    button3View = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button4, "method 'onClick'");
    button4View = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button5, "method 'onClick'");
    button5View = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button6, "method 'onClick'");
    button6View = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button7, "method 'onClick'");
    button7View = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button8, "method 'onClick'");
    button8View = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button9, "method 'onClick'");
    button9View = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The order in which the keys are bound has no effect on behaviour; each key keeps its own
    // ...View field for unbind.
    view = Utils.findRequiredView(source, R.id.buttonStar, "method 'onClick'");
    buttonStarView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button0, "method 'onClick'");
    button0View = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonHash, "method 'onClick'");
    buttonHashView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the fragment's view fields first, then detaches every listener the constructor
   * recorded. Afterwards the binding holds no views and no reference to the fragment.
   */
  @Override
  public void unbind() {
    ConnectedCallFragment target = this.target;
    // A second unbind fails here instead of silently passing, because target was set to null the
    // first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment must tolerate these fields being null from now on; any access after unbind
    // finds no view.
    target.rootLayout = null;
    target.ivPic = null;
    target.tvPlaceHolder = null;
    target.tvName = null;
    target.tvRemoteType = null;
    target.tvRemoteLine = null;
    target.tvCallDuration = null;
    target.ibCallVideo = null;
    target.ibBluetooth = null;
    target.ibDialpad = null;
    target.ibSpeaker = null;
    target.ibMic = null;
    target.ibMore = null;
    target.tvSwap = null;
    target.tvEndCall = null;
    target.tvHold = null;
    target.tvEndAndTransfer = null;
    target.viewDialer = null;
    target.etInputDialer = null;
    target.mListView = null;
    target.mParticipantList = null;
    target.mGroupcallHeader = null;
    target.backgroundView = null;
    target.tvUserLine = null;

    // Each anonymous listener holds the fragment through the captured target parameter. Removing
    // the listeners stops a view that outlives the binding from still calling into the fragment.
    InstrumentationCallbacks.setOnClickListenerCalled(ibCallVideoView, null);
    ibCallVideoView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(ibBluetoothView, null);
    ibBluetoothView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(ibDialpadView, null);
    ibDialpadView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(ibSpeakerView, null);
    ibSpeakerView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(ibMicView, null);
    ibMicView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(ibMoreView, null);
    ibMoreView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(tvSwapView, null);
    tvSwapView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(tvEndCallView, null);
    tvEndCallView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(tvHoldView, null);
    tvHoldView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(tvEndAndTransferView, null);
    tvEndAndTransferView = null;
    // Delete is the only view with a long-click listener, so it alone needs a second removal
    // before its reference is dropped.
    InstrumentationCallbacks.setOnClickListenerCalled(ibDeleteView, null);
    ibDeleteView.setOnLongClickListener(null);
    ibDeleteView = null;
    // The keypad listeners are removed in the order they were bound; the order carries no meaning.
    InstrumentationCallbacks.setOnClickListenerCalled(button1View, null);
    button1View = null;
    InstrumentationCallbacks.setOnClickListenerCalled(button2View, null);
    button2View = null;
    InstrumentationCallbacks.setOnClickListenerCalled(button3View, null);
    button3View = null;
    InstrumentationCallbacks.setOnClickListenerCalled(button4View, null);
    button4View = null;
    InstrumentationCallbacks.setOnClickListenerCalled(button5View, null);
    button5View = null;
    InstrumentationCallbacks.setOnClickListenerCalled(button6View, null);
    button6View = null;
    InstrumentationCallbacks.setOnClickListenerCalled(button7View, null);
    button7View = null;
    InstrumentationCallbacks.setOnClickListenerCalled(button8View, null);
    button8View = null;
    InstrumentationCallbacks.setOnClickListenerCalled(button9View, null);
    button9View = null;
    InstrumentationCallbacks.setOnClickListenerCalled(buttonStarView, null);
    buttonStarView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(button0View, null);
    button0View = null;
    InstrumentationCallbacks.setOnClickListenerCalled(buttonHashView, null);
    buttonHashView = null;
  }
}
