/*
 * Backs a RecyclerView of contact details of a single kind, chosen by the type code given at
 * construction. Each row shows a data-bound input and a label spinner filled from that kind's
 * string array. Rows are set in bulk with updateAdapter, appended with addItem and removed with
 * the row's delete icon, and each of these pushes the new row count to itemCountLiveData; empty
 * clears the rows without pushing a count. setSpinner maps a row's saved label text to a spinner
 * position.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.upsert

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.data.ContactInfo
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.valid
import com.norlerel.digits.digits3x.util.Utils

// Type codes: 2545 phone, 2546 email, 2547 url, 2548 address.
class AdapterContactInfo(val type: Int) : RecyclerView.Adapter<ViewHolderAddContactInfo>() {

    private val data = ArrayList<ContactInfo>()

    /**
     * Set only in updateAdapter, addItem and removeItem, each time to the list size after the
     * change.
     */
    private val _itemCount = SingleLiveEvent<Int>()
    val itemCountLiveData: LiveData<Int> = _itemCount

    var requestFocusEnabled: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderAddContactInfo {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_item_contact_add_input, parent, false)
        val adapter = ArrayAdapter(
            view.context,
            android.R.layout.simple_spinner_item,
            getArray(parent.context)
        )
        adapter.setDropDownViewResource(R.layout.layout_drop_down_item)
        val spinner = view.findViewById<Spinner>(R.id.spinner)
        spinner.adapter = adapter
        val spinnerArrow = view.findViewById<ImageView>(R.id.iv_down_arrow)
        spinnerArrow.setOnClickListener {
            spinner.performClick()
        }
        return ViewHolderAddContactInfo(view)
    }

    override fun onBindViewHolder(holder: ViewHolderAddContactInfo, position: Int) {
        val info = data[position]
        holder.binding.info = info
        // The layout receives the adapter's type code here, not the row's own info.type.
        holder.binding.data = type

        if (requestFocusEnabled) {
            holder.binding.input.requestFocus()
        }

        val spinner = holder.binding.spinner
        setSpinner(spinner, info)

        // The listener captures info rather than the bind position, so removal goes through
        // findIndex and still finds the right row after other rows have shifted.
        holder.binding.ivDelete.setOnClickListener {
            // Clear input focus before removing the item
            if (holder.binding.input.hasFocus()) {
                holder.binding.input.clearFocus()
            }
            removeItem(info)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun updateAdapter(data: List<ContactInfo>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
        // Here data is the parameter list, whose size equals that of the copy just made.
        _itemCount.value = data.size
    }

    fun empty() {
        this.data.clear()
        notifyDataSetChanged()
    }

    fun addItem(phoneNo: ContactInfo) {
        // Inserting at data.size is the same as appending, which is why the notify call uses size
        // - 1.
        data.add(data.size, phoneNo)
        notifyItemInserted(data.size - 1)
        _itemCount.value = data.size
    }

    private fun removeItem(info: ContactInfo) {
        val index = findIndex(info)
        if (index == -1) {
            return
        }
        data.removeAt(index)
        notifyItemRemoved(index)
        _itemCount.value = data.size
    }

    /**
     * Matches on the type and data values, not on identity, and returns the first match. With two
     * rows of equal type and text, deleting either one removes the earlier row.
     */
    private fun findIndex(info: ContactInfo): Int {
        for ((i, x) in data.withIndex()) {
            if (info.type == x.type) {
                if (info.data == x.data) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * The resource array is copied into an ArrayList because an ArrayAdapter built from a plain
     * array cannot grow, and setSpinner may later add a label to this adapter.
     */
    private fun getArray(context: Context): ArrayList<String> {
        val array = if (type == 2545) {
            context.resources.getStringArray(R.array.phone_array)
        } else if (type == 2546) {
            context.resources.getStringArray(R.array.email_array)
        } else if (type == 2547) {
            context.resources.getStringArray(R.array.url_array)
        } else if (type == 2548) {
            context.resources.getStringArray(R.array.address_array)
        } else {
            context.resources.getStringArray(0)
        }
        val list = ArrayList<String>()
        list.addAll(array)
        return list
    }

    fun getAll(): MutableList<ContactInfo> {
        return data
    }

    /**
     * Looks the label up in the array chosen by info.type. An empty label on a phone row selects
     * the last phone label; an empty label on any other kind leaves the selection unchanged.
     */
    private fun setSpinner(spinner: Spinner, info: ContactInfo) {
        val type = info.typeText
        if (type.isNullOrEmpty()) {
            if (info.type == 2545) {
                spinner.setSelection(spinner.context.resources.getStringArray(R.array.phone_array).size - 1)
            }
        } else {
            val savedType = Utils.getSpinnerIndex(
                type,
                when (info.type) {
                    2545 -> {
                        spinner.context.resources.getStringArray(R.array.phone_array)
                    }
                    2546 -> {
                        spinner.context.resources.getStringArray(R.array.email_array)
                    }
                    2547 -> {
                        spinner.context.resources.getStringArray(R.array.url_array)
                    }
                    2548 -> {
                        spinner.context.resources.getStringArray(R.array.address_array)
                    }
                    else -> {
                        arrayOf()
                    }
                }
            )
            // For a label not found in the array, a label that valid accepts is appended to this
            // row's adapter and selected. Any other label selects the last entry of the matching
            // array (index 3 if that array has 4 entries), or -1 for an unknown kind.
            val spinnerIndex: Int
            if (savedType == -1) {
                spinnerIndex = if (valid(type)) {
                    (spinner.adapter as ArrayAdapter<String>).add(type)
                    (spinner.adapter as ArrayAdapter<String>).getPosition(type)
                } else {
                    when (info.type) {
                        2545 -> {
                            spinner.context.resources.getStringArray(R.array.phone_array).size - 1
                        }
                        2546 -> {
                            spinner.context.resources.getStringArray(R.array.email_array).size - 1
                        }
                        2547 -> {
                            spinner.context.resources.getStringArray(R.array.url_array).size - 1
                        }
                        2548 -> {
                            spinner.context.resources.getStringArray(R.array.address_array).size - 1
                        }
                        else -> {
                            -1
                        }
                    }
                }
            } else {
                spinnerIndex = savedType
            }
            spinner.setSelection(spinnerIndex)
        }
    }
}
