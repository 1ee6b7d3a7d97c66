/*
 * Lists editable address rows in a RecyclerView; each row holds a data-bound address, a country
 * spinner and an address-label spinner. A view holder gets its spinner adapters once, when it is
 * created, and each bind only moves the spinners to the entries matching the stub's saved country
 * and type. Callers fill or reset the list with updateAdapter and emptyAdapter, append one stub
 * with the single-item updateAdapter, and read the rows back through getAll. The row's delete icon
 * removes a row locally.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.upsert

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.data.AddressStub
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.BaseAdapter
import com.norlerel.digits.digits3x.util.Utils

class AdapterAddAddress : RecyclerView.Adapter<ViewHolderAddAddress>(), BaseAdapter<AddressStub> {

    /**
     * The adapter owns this list. getAll returns it live, so a caller that edits it through that
     * reference bypasses the notify calls.
     */
    private val data = ArrayList<AddressStub>()
    /**
     * Copied into each row's binding on every bind, so a change reaches only rows that are bound
     * afterwards.
     */
    var update = false
    /**
     * While true, every row requests focus for its address-line input each time it is bound, not
     * only a newly added row.
     */
    var requestFocusEnabled = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderAddAddress {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_add_address_item, parent, false)
        val adapter = ArrayAdapter(
            view.context,
            android.R.layout.simple_spinner_item,
            parent.context.resources.getStringArray(R.array.country_array)
        )
        adapter.setDropDownViewResource(R.layout.layout_drop_down_item)
        val spinner = view.findViewById<Spinner>(R.id.spinner)
        spinner.adapter = adapter
        val spinnerArrowContact = view.findViewById<ImageView>(R.id.iv_down_arrow)
        spinnerArrowContact.setOnClickListener {
            spinner.performClick()
        }

        val adapterAddress = ArrayAdapter(
            view.context,
            android.R.layout.simple_spinner_item,
            parent.context.resources.getStringArray(R.array.address_array)
        )
        adapterAddress.setDropDownViewResource(R.layout.layout_drop_down_item)
        val spinnerAddress = view.findViewById<Spinner>(R.id.labelSpinner)
        spinnerAddress.adapter = adapterAddress
        val spinnerArrowAddress = view.findViewById<ImageView>(R.id.image_right_arrow)
        spinnerArrowAddress.setOnClickListener {
            spinnerAddress.performClick()
        }

        return ViewHolderAddAddress(view)
    }

    override fun onBindViewHolder(holder: ViewHolderAddAddress, position: Int) {
        val stub = data[position]
        holder.binding.address = stub
        holder.binding.update = update

        if (requestFocusEnabled) {
            holder.binding.layoutAddressTextInfo!!.layoutAddressLine.input.requestFocus()
        }

        val country = stub.country
        val savedCountry =
            Utils.getSpinnerIndex(
                country,
                holder.binding.layoutAddressTextInfo!!.spinner.context.resources.getStringArray(R.array.country_array)
            )
        // -1 means the country is not in country_array. The spinner then shows its first entry,
        // as on a newly created row.
        if (savedCountry != -1) {
            holder.binding.layoutAddressTextInfo!!.spinner.setSelection(savedCountry)
        } else {
            holder.binding.layoutAddressTextInfo!!.spinner.setSelection(0)
        }

        val type = stub.type
        val savedType =
            Utils.getSpinnerIndex(
                type,
                holder.binding.layoutAddressTextInfo!!.spinner.context.resources.getStringArray(R.array.address_array)
            )
        if (savedType != -1) {
            holder.binding.root.findViewById<Spinner>(R.id.labelSpinner).setSelection(savedType)
        }

        // The click captures the stub rather than the position, so the right row is removed even
        // after earlier deletions have shifted positions without a rebind.
        holder.binding.ivAddressDelete.setOnClickListener {
            removeItem(stub)
        }
    }

    private fun removeItem(address: AddressStub) {
        // indexOf matches by AddressStub equality and takes the first match. -1 means the stub is
        // already gone, for example after a second tap, and nothing changes.
        val index = data.indexOf(address)
        if (index == -1) {
            return
        }
        data.removeAt(index)
        notifyItemRemoved(index)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun updateAdapter(data: List<AddressStub>) {
        this.data.clear()
        // The elements are copied into the adapter's own list, so later changes to the caller's
        // list do not reach it.
        this.data.addAll(data)
        notifyDataSetChanged()
    }


    override fun emptyAdapter() {
        this.data.clear()
        notifyDataSetChanged()
    }

    override fun updateAdapter(t: AddressStub) {
        data.add(t)
        // After the append the new row sits at size - 1: with two rows already present it is
        // inserted at index 2.
        notifyItemInserted(data.size - 1)
    }

    override fun getAll(): MutableList<AddressStub> {
        return data
    }

}
