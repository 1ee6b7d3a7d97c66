/*
 * Lists contacts in a RecyclerView, highlights searchKey in each row, and sends row taps to the
 * optional listener.
 */
package com.valsaro.dsdk.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valsaro.dsdk.sdk.model.ContactData

class ContactListAdapter(private val lineChangedListener: View.OnClickListener? = null) : RecyclerView.Adapter<ContactViewHolder>() {
    /**
     * Assigning a list copies its items into the existing list and redraws every row. If the same
     * instance is assigned, it is cleared before the copy and ends up empty.
     */
    var contactsList: MutableList<ContactData> = mutableListOf()
        set(value) {
            field.clear()
            field.addAll(value)
            notifyDataSetChanged()
        }

    /**
     * Changing the key does not redraw anything; rows use the new key only when they are next
     * bound.
     */
    var searchKey: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ContactViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        holder.bind(contactsList[position], searchKey, lineChangedListener)
    }

    override fun getItemCount(): Int {
        return contactsList.size
    }

}
