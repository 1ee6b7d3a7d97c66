/*
 * Binds CallTransferDialog's view fields to views found in its inflated layout and routes taps on
 * the two buttons to the dialog's onClick. The constructor does all the lookups and listener
 * wiring; unbind reverses them. Each button view is also kept in a field of this object so unbind
 * can clear its listener.
 */
package com.valsaro.digits.ui.call.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;

public class CallTransferDialog_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; a null value means the bindings have already
   * been released.
   */
  private CallTransferDialog target;

  /**
   * Holds the Transfer button so unbind can remove its click listener.
   */
  private View view7f0a00d8;

  /**
   * Holds the Cancel button for the same reason.
   */
  private View view7f0a00ce;

  public CallTransferDialog_ViewBinding(CallTransferDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the field if the id is absent
    // or the view has another type.
    target.tvTitle = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'tvTitle'", TextView.class);
    target.ivPhotoFrom = Utils.findRequiredViewAsType(source, R.id.ivPhotoFrom, "field 'ivPhotoFrom'", ImageView.class);
    target.ivPhotoTo = Utils.findRequiredViewAsType(source, R.id.ivPhotoTo, "field 'ivPhotoTo'", ImageView.class);
    target.tvNameFrom = Utils.findRequiredViewAsType(source, R.id.tvNameFrom, "field 'tvNameFrom'", TextView.class);
    target.tvNameTo = Utils.findRequiredViewAsType(source, R.id.tvNameTo, "field 'tvNameTo'", TextView.class);
    View view;
    // The button is looked up first as a plain View so that one reference serves the field cast,
    // the saved field and the listener.
    view = Utils.findRequiredView(source, R.id.bTransfer, "field 'bTransfer' and method 'onClick'");
    target.bTransfer = Utils.castView(view, R.id.bTransfer, "field 'bTransfer'", Button.class);
    view7f0a00d8 = view;
    // Both buttons share the dialog's onClick, which tells them apart by view id; the debouncing
    // wrapper suppresses rapid repeated taps.
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bCancel, "field 'bCancel' and method 'onClick'");
    target.bCancel = Utils.castView(view, R.id.bCancel, "field 'bCancel'", Button.class);
    view7f0a00ce = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CallTransferDialog target = this.target;
    // A second unbind call fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivPhotoFrom = null;
    target.ivPhotoTo = null;
    target.tvNameFrom = null;
    target.tvNameTo = null;
    target.bTransfer = null;
    target.bCancel = null;

    // Hands null in place of the listener, mirroring the constructor, so the views stop
    // referencing the dialog through it.
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a00d8, null);
    view7f0a00d8 = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a00ce, null);
    view7f0a00ce = null;
  }
}
