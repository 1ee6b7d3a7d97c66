/*
 * Lists PhoneNo items in layout_phoone_no_item rows, giving each row's binding both its phone
 * number and the shared ContactsViewModel. updateAdapter replaces the private copy of the data and
 * emptyAdapter clears it, and both redraw all rows.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.valsaro.android.sdk.contacts.data.models.PhoneNo

class AdapterPhones : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val data = ArrayList<PhoneNo>()
    var viewModel: ContactsViewModel? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolderPhoneNo(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_phoone_no_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolderPhoneNo
        viewHolder.binding.phoneNo = data[position]
        // The view model is read at bind time, so setting it after rows are bound reaches them
        // only when they are next bound. It may be null here.
        viewHolder.binding.viewModel = viewModel
    }

    override fun getItemCount() = data.size

    fun updateAdapter(data: List<PhoneNo>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun emptyAdapter() {
        this.data.clear()
        notifyDataSetChanged()
    }
}
