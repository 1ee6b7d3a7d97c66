/*
 * Shows the address books of one contact, one layout_address_book_item row per AddressBookWrapper.
 * The caller sets the view model and the contact once, and every bind passes the row's wrapper
 * with those two shared values to the row binding. updateAdapter swaps the whole list and
 * setContact redraws all rows. setViewModel redraws nothing, so rows bound before it keep a null
 * view model until they bind again.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.data.AddressBookWrapper
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.valsaro.android.sdk.contacts.data.models.DigitsContact

/**
 * The address books of one contact, each row with a check box that puts the contact in that
 * book or takes it out through the view model.
 */
class AdapterAddressBook : RecyclerView.Adapter<ViewHolderAddressBook>() {
    /**
     * The adapter's own list: updateAdapter copies the caller's entries into it, so later changes
     * to the caller's list do not reach the adapter.
     */
    private val data = ArrayList<AddressBookWrapper>()
    /**
     * Both stay null until their setters run, and rows bound before then get null.
     */
    private var viewModel: ContactsViewModel? = null
    private var contact: DigitsContact? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderAddressBook {
        return ViewHolderAddressBook(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_address_book_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolderAddressBook, position: Int) {
        // The wrapper differs per row, while the view model and contact are the same objects for
        // every row.
        holder.binding.setAddress(data[position])
        holder.binding.setViewModel(viewModel)
        holder.binding.setContact(contact)
    }

    override fun getItemCount() = data.size

    fun setViewModel(viewModel: ContactsViewModel) {
        this.viewModel = viewModel
    }

    fun setContact(contact: DigitsContact) {
        this.contact = contact
        // Every row shows the contact, so all rows are redrawn rather than one.
        notifyDataSetChanged()
    }

    /**
     * Replaces the whole list.
     */
    fun updateAdapter(data: List<AddressBookWrapper>) {
        // The old entries are dropped before the new ones are added, so an empty input leaves an
        // empty list.
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }
}
