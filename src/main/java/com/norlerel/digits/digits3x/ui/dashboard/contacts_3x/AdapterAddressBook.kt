/*
 * Feeds a RecyclerView with address book entries kept in an internal list, inflating each row from
 * a layout and setting the entry on its binding's item. Callers append entries with updateAdapter,
 * clear them with emptyAdapter and mark entries selected by name with updateSelection, and each of
 * these redraws the whole list. A registered listener receives the tapped entry.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.data.AddressBookStub

class AdapterAddressBook() : RecyclerView.Adapter<ViewHolderAddressBook>() {
    private val addressBookData: MutableList<AddressBookStub> = ArrayList()

    private var itemClickListener: ItemClickListener? = null

    interface ItemClickListener {
        fun onItemClicked(addressBook: AddressBookStub)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderAddressBook {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.layout_item_addressbook, parent, false)
        return ViewHolderAddressBook(view)
    }

    override fun onBindViewHolder(holder: ViewHolderAddressBook, position: Int) {
        holder.binding.item = addressBookData[position]
        // The entry is looked up by the position captured at bind time, and taps do nothing until
        // a listener is set.
        holder.itemView.setOnClickListener {
            if(itemClickListener != null){
                itemClickListener?.onItemClicked(addressBookData[position])
            }
        }
    }

    override fun getItemCount(): Int {

        return addressBookData.size
    }

    fun updateAdapter(addressBookData: List<AddressBookStub>) {
        // Null or empty input changes nothing, and other input is appended rather than replacing,
        // so replacing the list needs emptyAdapter first.
        if (!addressBookData.isNullOrEmpty()) {
            this.addressBookData.addAll(addressBookData)
            notifyDataSetChanged()
        }
    }

    fun emptyAdapter() {
        this.addressBookData.clear()
        notifyDataSetChanged()
    }

    fun setAddressItemClickListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    fun updateSelection(selectedAddressBookName: String) {
        this.addressBookData.forEach {
            // Matching is by exact name, so names A, B, A with "A" give true, false, true.
            it.isSelected = it.name == selectedAddressBookName
        }
        notifyDataSetChanged()
    }
}
