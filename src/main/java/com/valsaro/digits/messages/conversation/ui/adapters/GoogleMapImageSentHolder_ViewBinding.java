/*
 * Connects GoogleMapImageSentHolder to its layout. It looks up each required view by ID, stores it
 * in the holder's field and installs the two click handlers. unbind() undoes this. The views that
 * carry click handlers are kept here so unbind() can remove the listeners after the holder's
 * fields are cleared.
 */
package com.valsaro.digits.messages.conversation.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.util.SwipeLayout;

public class GoogleMapImageSentHolder_ViewBinding implements Unbinder {
  private GoogleMapImageSentHolder target;

  /**
   * Kept only so unbind() can remove the image's click listener.
   */
  private View gmImageSentView;

  private View errorMessageView;

  public GoogleMapImageSentHolder_ViewBinding(final GoogleMapImageSentHolder target, View source) {
    this.target = target;

    View view;
    // Fails with an error naming the field and method if the layout has no view with this ID.
    view = Utils.findRequiredView(source, R.id.gm_image_sent, "field 'googleMapImageSent' and method 'onViewClick'");
    target.googleMapImageSent = Utils.castView(view, R.id.gm_image_sent, "field 'googleMapImageSent'", ImageView.class);
    gmImageSentView = view;
    // DebouncingOnClickListener drops a rapid second tap, so onViewClick runs once per burst of
    // taps. The listener is installed through InstrumentationCallbacks.
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    target.sentMessageStatus = Utils.findRequiredViewAsType(source, R.id.tv_message_sent_status, "field 'sentMessageStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.error_message, "field 'errorMessage' and method 'sendAgain'");
    target.errorMessage = Utils.castView(view, R.id.error_message, "field 'errorMessage'", TextView.class);
    errorMessageView = view;
    // Forwards taps on the retry link to sendAgain(), with the same debouncing.
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.sendAgain();
      }
    });
    target.img_select = Utils.findRequiredViewAsType(source, R.id.img_select, "field 'img_select'", ImageView.class);
    target.messageTime = Utils.findRequiredViewAsType(source, R.id.tv_message_time_reveal, "field 'messageTime'", TextView.class);
    target.parent = Utils.findRequiredViewAsType(source, R.id.location_sent_parent, "field 'parent'", ConstraintLayout.class);
    target.ivPendingState = Utils.findRequiredViewAsType(source, R.id.iv_pending_status, "field 'ivPendingState'", ImageView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipeLayout'", SwipeLayout.class);
  }

  @Override
  public void unbind() {
    GoogleMapImageSentHolder target = this.target;
    // Clearing target first makes a second unbind() throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.googleMapImageSent = null;
    target.sentMessageStatus = null;
    target.errorMessage = null;
    target.img_select = null;
    target.messageTime = null;
    target.parent = null;
    target.ivPendingState = null;
    target.swipeLayout = null;

    // Passing null removes the click listeners, so the views stop calling into the holder.
    InstrumentationCallbacks.setOnClickListenerCalled(gmImageSentView, null);
    gmImageSentView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(errorMessageView, null);
    errorMessageView = null;
  }
}
