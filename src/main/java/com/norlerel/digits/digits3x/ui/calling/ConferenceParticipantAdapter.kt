/*
 * Lists conference participants, one row each, with the participant bound through data binding, a
 * running call timer and a remove button. The timer starts from the participant's startTime. Ticks
 * arrive through one shared callback that writes the formatted duration into the TextView the
 * timer was started with. Removal goes to the optional ConnectedCallViewModel; without one, a
 * click is only logged.
 */
package com.norlerel.digits.digits3x.ui.calling

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.data.ConferenceParticipant
import com.norlerel.digits.digits3x.databinding.ConfParticipantsListBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel
import com.norlerel.digits.digits3x.util.Timer
import com.norlerel.digits.digits3x.util.Utils

class ConferenceParticipantAdapter(
    items: List<ConferenceParticipant> = ArrayList(),
    val viewModel: ConnectedCallViewModel? = null,
) : RecyclerView.Adapter<ConferenceParticipantAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ConfParticipantsListBinding.bind(itemView)
    }

    var items: List<ConferenceParticipant> = items
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Shared by all rows, because each tick carries its target TextView. Stopping the counter
     * needs no action here.
     */
    private val callDurationCallback = object : Timer.IUpdateCallduration{
        override fun onUpdateCallDuration(callDuration: String?, textView: TextView?) {
            textView?.visibility = View.VISIBLE
            textView?.text = callDuration
        }

        override fun onStopCallCounter() {

        }
    }

    private val TAG = "ConferenceParticipantAdapter"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val contactView =
            LayoutInflater.from(parent.context).inflate(R.layout.conf_participants_list, parent, false)
        return ViewHolder(contactView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.binding.participant = item
        // Only participants with a startTime get a timer, and one is started on every bind,
        // including rebinds of recycled holders.
        holder.binding.participant?.startTime?.let { startTime ->
            Utils.startConferenceTimer(
                callDurationCallback,
                startTime,
                holder.binding.tvCallTime
            )

        }
        holder.binding.removeParticipant.setOnClickListener {
            // The position captured at bind time is looked up again at click time, and getOrNull
            // skips the click if the list has since become shorter than that position.
            items.getOrNull(position)?.let { participant ->
                removeParticipant(participant)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private fun removeParticipant(participant: ConferenceParticipant) {
        AppLog.d(TAG, "removeParticipant $participant")
        viewModel?.removeParticipant(participant)
    }

}
