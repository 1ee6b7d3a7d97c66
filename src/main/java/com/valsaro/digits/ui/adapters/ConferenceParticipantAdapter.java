/*
 * Shows conference participants from a caller-supplied list, inflating each row from the layout id
 * passed to the constructor. Binding loads a circular avatar through Glide and fills in the name
 * and the number taken from the participant id. For phone numbers it also sets a spaced-out
 * content description. It attaches the shared remove listener, tagged with the participant's URI.
 * The call timer either runs from the participant's start time or is stopped and shows a held
 * status.
 */
package com.valsaro.digits.ui.adapters;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valsaro.digits.R;
import com.valsaro.digits.conference.models.ConferenceParticipant;
import com.valsaro.digits.util.NumberUtils;
import com.valsaro.digits.util.Utils;

import java.util.ArrayList;

public class ConferenceParticipantAdapter extends RecyclerView.Adapter<ConferenceParticipantAdapter.ConferenceParticipantViewHolder> {

    private int mResourceId;
    /**
     * The empty list is replaced by the constructor's argument, which is kept by reference.
     */
    private ArrayList<ConferenceParticipant> mParticipants = new ArrayList<>();
    /**
     * One listener serves every remove button; it tells rows apart by the URI tag set in
     * onBindViewHolder.
     */
    private View.OnClickListener mListener;

    private Context mContext;

    public ConferenceParticipantAdapter(Context context, int resourceId, ArrayList<ConferenceParticipant> participants, View.OnClickListener listener) {
        this.mResourceId = resourceId;
        this.mParticipants = participants;
        this.mListener = listener;
        this.mContext = context;
    }

    public class ConferenceParticipantViewHolder extends RecyclerView.ViewHolder {

        public ConferenceParticipantViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor fills the annotated fields below before any
            // onBindViewHolder call uses them.
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.participant_image) ImageView participantImage;
        @BindView(R.id.participant_name) TextView participantName;
        @BindView(R.id.participant_number) TextView paticipantNumber;
        @BindView(R.id.remove_participant) ImageView removeParticipant;
        @BindView(R.id.call_time) Chronometer callTime;

    }

    @Override
    public ConferenceParticipantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mResourceId, parent, false);
        return new ConferenceParticipantViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ConferenceParticipantViewHolder holder, int position) {

        ConferenceParticipant participant = mParticipants.get(position);
        // An empty image URL loads the default_avatar resource instead; the placeholder shows the
        // same image while a real URL is loading.
        Glide.with(mContext).load(TextUtils.isEmpty(participant.getImageUrl()) ?
                R.drawable.default_avatar  : participant.getImageUrl())
                .apply(new RequestOptions().centerCrop().circleCrop()
                        .placeholder(R.drawable.default_avatar))
                        .into(holder.participantImage);

        // Missing names are shown as the localized unknown string.
        holder.participantName.setText(!TextUtils.isEmpty(participant.getName()) ?
                participant.getName() : mContext.getString(R.string.unknown));
        holder.paticipantNumber.setText(Utils.Number.extractNumberFromUriLink(participant.getId()));

        if (NumberUtils.isValidPhoneNumber(participant.getId())) {
            // Dashes are removed first so they are not announced between digit groups; for
            // example, 555-0100 becomes 5550100 and is then spaced digit by digit.
            String participantNumber = participant.getId().replaceAll("[-]", "");
            // Space out the digits so accessibility services read them one by one
            holder.paticipantNumber.setContentDescription(String.valueOf(participantNumber).replaceAll(".(?!$)", "$0  "));
        } else {
            // Ids that are not phone numbers are announced as they are.
            holder.paticipantNumber.setContentDescription(participant.getId());
        }

        InstrumentationCallbacks.setOnClickListenerCalled(holder.removeParticipant, mListener);
        // The tag carries the URI so the shared listener can tell which participant's remove
        // button was pressed.
        holder.removeParticipant.setTag(participant.getUri());
        // The status is compared with the localized hold string, so it only matches when it is
        // exactly that text.
        if (!TextUtils.equals(participant.getStatus(), mContext.getString(R.string.hold))) {
            // The chronometer counts from elapsedRealtime, but the start time is wall-clock
            // milliseconds, so the elapsed wall time is subtracted from now; for a participant who
            // joined 90000 ms ago the display starts at 01:30.
            holder.callTime.setBase(SystemClock.elapsedRealtime() -
                    (System.currentTimeMillis() - participant.getStartTime()));
            holder.callTime.start();
        } else {
            // Recycled holders may have a running timer, so it is stopped before the held text
            // replaces the count.
            holder.callTime.stop();
            holder.callTime.setText(R.string.conference_call_held_participant_status);
        }
    }

    @Override
    public int getItemCount() {
        return mParticipants.size();
    }


}
