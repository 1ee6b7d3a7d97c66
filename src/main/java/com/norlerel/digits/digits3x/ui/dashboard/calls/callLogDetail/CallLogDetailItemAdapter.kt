/*
 * Shows a paged list of CallLog rows for the detail screen and binds each row together with the
 * date of the row above it. PagingDataAdapter supplies the items and uses diffCallback to decide
 * which rows are moved, inserted or rebound.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLogDetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.coresdk.database.model.CallLog
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.CallLogDetailListItemBinding

class CallLogDetailItemAdapter :
    PagingDataAdapter<CallLog, CallLogDetailItemAdapter.ViewHolder>(diffCallback) {

    /**
     * Rebinds only position 1, and only when at least two items exist so that the index is valid.
     */
    fun refreshHeader() {
        if (itemCount > 1) {
            notifyItemChanged(1)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.call_log_detail_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.log = getItem(position)
        with(holder.binding) {
            // previousDate is 0 for the first row and also when the row above is a placeholder not
            // yet loaded, since getItem then returns null. For example, at position 3 it takes the
            // date of item 2.
            previousDate = if (position == 0) {
                0L
            } else {
                getItem(position - 1)?.date ?: 0L
            }
            // Applies the bindings immediately rather than on the next frame, so a recycled row
            // doesn't briefly show its previous log.
            holder.binding.executePendingBindings()
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = CallLogDetailListItemBinding.bind(itemView)
    }

    companion object {
        val diffCallback: DiffUtil.ItemCallback<CallLog> =
            object : DiffUtil.ItemCallback<CallLog>() {
                // Identity is by id alone: two entries with the same id are treated as the same
                // row, even if other fields differ.
                override fun areItemsTheSame(oldItem: CallLog, newItem: CallLog): Boolean {
                    return oldItem.id == newItem.id
                }

                // Only these five fields are compared. An item that changes solely in some other
                // field counts as unchanged, and its row is not rebound.
                override fun areContentsTheSame(oldItem: CallLog, newItem: CallLog): Boolean {
                    return oldItem.isNew == newItem.isNew &&
                        oldItem.isDeleted == newItem.isDeleted &&
                        oldItem.date == newItem.date &&
                        oldItem.number == newItem.number &&
                        oldItem.type == newItem.type
                }
            }
    }
}
