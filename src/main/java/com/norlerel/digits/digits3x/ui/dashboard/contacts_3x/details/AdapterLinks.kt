/*
 * Lists ContactInfo entries as layout_contacts_links rows, giving each row binding its entry and
 * the shared view model. The view model is a public property whose setter triggers no redraw, so
 * rows bound before it is set keep null until they bind again. updateAdapter replaces the whole
 * list and redraws every row.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.data.ContactInfo
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel

/**
 * The e-mail and web links of a contact (ContactsViewModel.getLinks); a tap on a row opens it
 * through the view model.
 */
class AdapterLinks : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val data = ArrayList<ContactInfo>()
    var viewModel: ContactsViewModel? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolderLink(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_contacts_links, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates ViewHolderLink; any other holder
        // type here would throw ClassCastException.
        val viewHolder = holder as ViewHolderLink
        viewHolder.binding.info = data[position]
        viewHolder.binding.viewModel = viewModel
    }

    override fun getItemCount() = data.size

    fun updateAdapter(data: List<ContactInfo>) {
        // Clears, then copies, so the adapter keeps its own list and an empty input shows no rows.
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }
}
