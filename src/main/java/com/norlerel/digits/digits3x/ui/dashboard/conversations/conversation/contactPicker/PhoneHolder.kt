/*
 * A list item for one PhoneNo in the phone chooser, reporting taps through OnPhoneSelected. The
 * view holder receives the callback when it is created and reads the phone from its binding at tap
 * time, so bindViewHolder only has to set that binding. Search filtering matches a substring of
 * the number.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.PhoneListItemBinding
import com.valsaro.android.sdk.contacts.data.models.PhoneNo
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible

class PhoneHolder(var item: PhoneNo, var onItemSelected: OnPhoneSelected) :
    AbstractFlexibleItem<PhoneHolder.ViewHolder>(), IFilterable<String> {

    /**
     * Equality and hashing both defer to PhoneNo's own equals and hashCode, keeping the two
     * consistent.
     */
    override fun equals(other: Any?) = other is PhoneHolder && item == other.item

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): ViewHolder {
        return ViewHolder(view, onItemSelected)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ViewHolder?,
        position: Int,
        payloads: MutableList<Any>
    ) {
        holder?.binding?.item = item
    }

    override fun filter(constraint: String?): Boolean {
        // A null or empty constraint hides every phone, as does a phone with no number. Otherwise,
        // for example, "12" matches "0123".
        return !constraint.isNullOrEmpty() && item.number?.contains(constraint) == true
    }

    override fun hashCode() = item.hashCode()

    override fun getLayoutRes() = R.layout.phone_list_item

    class ViewHolder(itemView: View, onItemSelected: OnPhoneSelected) :
        RecyclerView.ViewHolder(itemView) {
        val binding = PhoneListItemBinding.bind(itemView)

        init {
            itemView.setOnClickListener {
                // A tap before any phone is bound does nothing.
                binding.item?.let { phoneNo ->
                    onItemSelected.onPhoneSelected(phoneNo)
                }
            }
        }

    }

    /**
     * Declared as a fun interface so callers can pass a lambda, as ContactHolder does.
     */
    fun interface OnPhoneSelected {
        fun onPhoneSelected(phoneNo: PhoneNo)
    }
}
