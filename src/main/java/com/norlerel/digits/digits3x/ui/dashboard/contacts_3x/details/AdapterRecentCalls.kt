/*
 * Shows a list of call log entries, inflating each row from layout_call_item and giving the entry
 * to the row's binding. Callers replace the whole list with updateAdapter or clear it with
 * emptyAdapter, and both redraw every row. A row tap passes its entry to the listener set through
 * setItemClickListener.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norlerel.digits.coresdk.database.model.CallLog
import com.norlerel.digits.digits3x.R

class AdapterRecentCalls :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val data = ArrayList<CallLog>()

    /**
     * Stays null until setItemClickListener runs, so taps before then do nothing.
     */
    private var listener: CallLogItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_call_item, parent, false)

        return ViewHolderRecentCall(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever builds ViewHolderRecentCall.
        val call = holder as ViewHolderRecentCall
        call.binding.item = data[position]
        call.itemView.setOnClickListener {
            listener?.onItemClick(data[position])
        }
    }

    override fun getItemCount(): Int = data.size

    fun updateAdapter(data: List<CallLog>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun emptyAdapter() {
        this.data.clear()
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: CallLogItemClickListener) {
        this.listener = listener
    }

    interface CallLogItemClickListener {
        fun onItemClick(callItem: CallLog)
    }
}
