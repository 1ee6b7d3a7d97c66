/*
 * Shows a loading spinner as the trailing row of an endless-scrolling list. The item holds a
 * status that starts at MORE_TO_LOAD and changes only inside bindViewHolder. It becomes
 * DISABLE_ENDLESS when the adapter has endless scroll turned off, and NO_MORE_LOAD when the bind
 * payloads contain Payload.NO_MORE_LOAD. The spinner is visible only while the status is
 * MORE_TO_LOAD. Because equals and hashCode use the status, two progress items are equal only when
 * their current statuses match.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ProgressItemBinding
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.Payload
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import java.util.Objects

/**
 * Progress Item
 */
class ProgressItem : AbstractFlexibleItem<ProgressItem.ProgressViewHolder>() {
    companion object {
        private const val TAG = "ProgressItem"
    }

    /**
     * Nothing in this class sets the status back to MORE_TO_LOAD. After a bind moves it to
     * DISABLE_ENDLESS or NO_MORE_LOAD, the spinner stays hidden on later binds of this instance.
     */
    private var status = StatusEnum.MORE_TO_LOAD

    enum class StatusEnum {
        MORE_TO_LOAD, DISABLE_ENDLESS, NO_MORE_LOAD, ON_CANCEL, ON_ERROR
    }

    override fun equals(other: Any?): Boolean {
        return other is ProgressItem && other.status == status
    }

    override fun hashCode(): Int {
        return Objects.hash(status)
    }

    override fun getLayoutRes(): Int {
        return R.layout.progress_item
    }

    override fun createViewHolder(
        view: View, adapter: FlexibleAdapter<IFlexible<*>?>
    ): ProgressViewHolder {
        return ProgressViewHolder(view)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>?>,
        holder: ProgressViewHolder,
        position: Int,
        payloads: List<Any?>
    ) {
        // The disabled check runs first. With endless scroll off, the status becomes
        // DISABLE_ENDLESS even when a NO_MORE_LOAD payload is present.
        if (!adapter.isEndlessScrollEnabled) {
            setStatus(StatusEnum.DISABLE_ENDLESS)
        } else if (payloads.contains(Payload.NO_MORE_LOAD)) {
            setStatus(StatusEnum.NO_MORE_LOAD)
        }
        Log.i(TAG, "Status: $status")
        val binding: ProgressItemBinding = holder.binding
        // Every enum value has a branch, so the when is exhaustive. Any value other than
        // MORE_TO_LOAD sets the bar to GONE, which also frees its layout space.
        when(status) {
            StatusEnum.DISABLE_ENDLESS -> binding.progressBar.visibility = View.GONE
            StatusEnum.ON_CANCEL -> binding.progressBar.visibility = View.GONE
            StatusEnum.ON_ERROR -> binding.progressBar.visibility = View.GONE
            StatusEnum.NO_MORE_LOAD -> binding.progressBar.visibility = View.GONE
            StatusEnum.MORE_TO_LOAD -> binding.progressBar.visibility = View.VISIBLE
        }

    }

    private fun setStatus(status: StatusEnum) {
        this.status = status
    }

    class ProgressViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        /**
         * bind attaches the generated binding to the already-inflated progress_item view.
         */
        val binding: ProgressItemBinding = ProgressItemBinding.bind(view)
    }
}
