/*
 * Shows Bluetooth devices in a RecyclerView, one list_item_bluetooth row per device. Each row gets
 * the shared listener once, when its holder is created, and gets its device on every bind.
 * Assigning items redraws the whole list, so callers replace the list; changing the same list in
 * place does not redraw it.
 */
package com.norlerel.digits.digits3x.ui.calling

import android.bluetooth.BluetoothDevice
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ListItemBluetoothBinding

class BluetoothDevicesAdapter(items: List<BluetoothDevice> = ArrayList(), var listener: Listener
) : RecyclerView.Adapter<BluetoothDevicesAdapter.ViewHolder>() {

    var items: List<BluetoothDevice> = items
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    interface Listener{
        fun onDismiss()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val contactView =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_bluetooth, parent, false)
        // The listener is bound only at creation, so rows created before a later assignment to
        // listener keep the earlier one.
        return ViewHolder(contactView).also { it.binding.listener = listener }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.binding.device = item
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ListItemBluetoothBinding.bind(itemView)
    }

}
