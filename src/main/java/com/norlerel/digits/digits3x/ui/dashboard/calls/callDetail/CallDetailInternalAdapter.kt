/*
 * Shows voicemails in a RecyclerView, one row per Voicemail, with date, time and duration
 * formatted by DateUtils. Each row's data binding receives both the voicemail and the
 * CallDetailViewModel, so the layout can read the item and reach the view model. Assigning items
 * replaces the whole list and redraws every row, with no diffing.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.CallDetailInternalRecyclerViewItemBinding
import com.norlerel.digits.digits3x.util.DateUtils
import com.valsaro.android.sdk.vvm.data.Voicemail

class CallDetailInternalAdapter(
    val viewModel: CallDetailViewModel,
    items: List<Voicemail> = ArrayList()
) : RecyclerView.Adapter<CallDetailInternalAdapter.ViewHolder>() {

    /**
     * The setter notifies the adapter only on assignment, so a new list must replace this property
     * for the rows to refresh.
     */
    var items: List<Voicemail> = items
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Binds the row view once when the holder is created, so each later bind reuses the binding
     * instead of looking views up again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = CallDetailInternalRecyclerViewItemBinding.bind(itemView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.call_detail_internal_recycler_view_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.item = items[position]
        holder.binding.viewModel = viewModel
        // Date and time both come from the same date field, through two different formatters, one
        // per text view.
        holder.binding.tvDate.text = DateUtils.getVoicemailFormatedInternalDate(items[position].date)
        holder.binding.tvTime.text = DateUtils.getVoicemailFormatedTime(items[position].date)
        // The duration is widened to Long for formatTimeSec.
        holder.binding.tvTimer.text = DateUtils.formatTimeSec(items[position].duration.toLong())
    }

    override fun getItemCount(): Int = items.size
}
