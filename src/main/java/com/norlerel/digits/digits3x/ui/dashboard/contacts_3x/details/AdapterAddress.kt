/*
 * Shows a list of Address models in a RecyclerView, one layout_item_address row per entry, by
 * giving each row's binding its address. The adapter keeps its own list: updateAdapter replaces it
 * and emptyAdapter clears it, and both then redraw every row.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.valsaro.android.sdk.contacts.data.models.Address

class AdapterAddress : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Filled by copying elements in, not by keeping the caller's list. Later changes to that list
     * reach the adapter only through another updateAdapter call.
     */
    private val data = ArrayList<Address>()
    var viewModel: ContactsViewModel? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolderAddress(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_item_address, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolderAddress
        viewHolder.binding.address = data[position]
    }

    override fun getItemCount() = data.size

    fun updateAdapter(data: List<Address>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun emptyAdapter() {
        this.data.clear()
        notifyDataSetChanged()
    }
}
