package com.norlerel.digits.digits3x.ui.settings.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ContactAddressBookItemBinding
import com.valsaro.android.sdk.contacts.data.models.AddressBook

/**
 * The address books listed in contact settings, one contact_address_book_item row each.
 */
class ContactAddressBookAdapter(
        var items: List<AddressBook> = arrayListOf()
) : RecyclerView.Adapter<ContactAddressBookAdapter.AddressBookViewHolder>() {

    /**
     * Replaces the whole list and rebinds every row.
     */
    fun updateAdapter(addressBooks: List<AddressBook>) {
        items = addressBooks
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressBookViewHolder {
        return AddressBookViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.contact_address_book_item, parent, false))
    }

    override fun onBindViewHolder(holder: AddressBookViewHolder, position: Int) {
        holder.binding.addressBook = items[position]
        holder.binding.executePendingBindings()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class AddressBookViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: ContactAddressBookItemBinding = ContactAddressBookItemBinding.bind(itemView)
    }
}
