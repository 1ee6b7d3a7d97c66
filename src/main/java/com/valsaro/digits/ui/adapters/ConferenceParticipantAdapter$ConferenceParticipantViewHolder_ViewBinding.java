/*
 * Finds the five views of a conference participant row inside the given source view and stores
 * them in the holder's fields. Each lookup fails if the id is absent or the view has a different
 * type. unbind nulls the fields and releases the holder, and any later unbind throws.
 */
package com.valsaro.digits.ui.adapters;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class ConferenceParticipantAdapter$ConferenceParticipantViewHolder_ViewBinding implements Unbinder {
  private ConferenceParticipantAdapter.ConferenceParticipantViewHolder target;

  public ConferenceParticipantAdapter$ConferenceParticipantViewHolder_ViewBinding(ConferenceParticipantAdapter.ConferenceParticipantViewHolder target,
      View source) {
    this.target = target;

    target.participantImage = Utils.findRequiredViewAsType(source, R.id.participant_image, "field 'participantImage'", ImageView.class);
    target.participantName = Utils.findRequiredViewAsType(source, R.id.participant_name, "field 'participantName'", TextView.class);
    // The field name paticipantNumber must match the holder's declaration exactly as spelled.
    target.paticipantNumber = Utils.findRequiredViewAsType(source, R.id.participant_number, "field 'paticipantNumber'", TextView.class);
    target.removeParticipant = Utils.findRequiredViewAsType(source, R.id.remove_participant, "field 'removeParticipant'", ImageView.class);
    target.callTime = Utils.findRequiredViewAsType(source, R.id.call_time, "field 'callTime'", Chronometer.class);
  }

  @Override
  public void unbind() {
    ConferenceParticipantAdapter.ConferenceParticipantViewHolder target = this.target;
    // Guards against a double unbind; this.target is cleared before the fields, so a repeat call
    // stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.participantImage = null;
    target.participantName = null;
    target.paticipantNumber = null;
    target.removeParticipant = null;
    target.callTime = null;
  }
}
