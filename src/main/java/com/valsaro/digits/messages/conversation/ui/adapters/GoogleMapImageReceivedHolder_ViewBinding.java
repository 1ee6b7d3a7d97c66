/*
 * Connects GoogleMapImageReceivedHolder's annotated fields to the views in its row layout and
 * routes taps on the map image to onViewClick. The constructor looks up each id in the source
 * view, checks its type and writes it into the holder. unbind reverses this once, nulling the
 * fields and detaching the image's click listener.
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

public class GoogleMapImageReceivedHolder_ViewBinding implements Unbinder {
  private GoogleMapImageReceivedHolder target;

  /**
   * Kept so unbind can remove the click listener from the same view after the holder's field has
   * been cleared.
   */
  private View googleMapImageReceivedView;

  public GoogleMapImageReceivedHolder_ViewBinding(final GoogleMapImageReceivedHolder target,
      View source) {
    this.target = target;

    View view;
    // Fails with an error naming the field and method if the layout lacks this id, so a layout
    // change without the view breaks binding at once.
    view = Utils.findRequiredView(source, R.id.gm_image_received, "field 'googleMapImageReceived' and method 'onViewClick'");
    target.googleMapImageReceived = Utils.castView(view, R.id.gm_image_received, "field 'googleMapImageReceived'", ImageView.class);
    googleMapImageReceivedView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one tap starts at most one maps
    // activity.
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.imgMessageParticipant = Utils.findRequiredViewAsType(source, R.id.imgMessageParticipant, "field 'imgMessageParticipant'", ImageView.class);
    target.img_select = Utils.findRequiredViewAsType(source, R.id.img_select, "field 'img_select'", ImageView.class);
    target.messageTime = Utils.findRequiredViewAsType(source, R.id.tv_message_time_reveal, "field 'messageTime'", TextView.class);
    target.txtSender = Utils.findRequiredViewAsType(source, R.id.txtSender, "field 'txtSender'", TextView.class);
    target.parent = Utils.findRequiredViewAsType(source, R.id.location_received_parent, "field 'parent'", ConstraintLayout.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipeLayout'", SwipeLayout.class);
  }

  @Override
  public void unbind() {
    GoogleMapImageReceivedHolder target = this.target;
    // A second unbind is rejected because the target was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.googleMapImageReceived = null;
    target.imgMessageParticipant = null;
    target.img_select = null;
    target.messageTime = null;
    target.txtSender = null;
    target.parent = null;
    target.swipeLayout = null;

    // Clearing the listener drops its reference to the holder along with the view.
    InstrumentationCallbacks.setOnClickListenerCalled(googleMapImageReceivedView, null);
    googleMapImageReceivedView = null;
  }
}
