/*
 * Binds each RegisteredDevices entry to an icon-and-text row through data binding. A tap on the
 * row's switch button becomes an initiateSwitchDevice call with that device's instanceId.
 */
package com.norlerel.digits.digits3x.ui.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norlerel.digits.coresdk.registrationManager.RegisteredDevices
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ListItemIconAndTextBinding
import com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel

class SwitchDeviceListAdapter(
    items: List<RegisteredDevices> = listOf(),
    val viewModel: ConnectedCallViewModel? = null
) :
    RecyclerView.Adapter<SwitchDeviceListAdapter.ViewHolder>() {

    /**
     * Assigning a new list redraws every row at once, since notifyDataSetChanged carries no
     * per-item change information.
     */
    var items: List<RegisteredDevices> = items
        set(value) {
            // Backing field of the property is updated
            field = value
            // After the value is updated
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_icon_and_text, parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.device = items[position]
        holder.binding.switchDevice.setOnClickListener {
            // The entry is looked up again at the moment of the tap. If its instanceId is null, or
            // viewModel is null, the tap does nothing.
            viewModel?.initiateSwitchDevice(items[position]?.instanceId?: return@setOnClickListener)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The binding is made once per holder and reused each time the holder is rebound.
         */
        val binding = ListItemIconAndTextBinding.bind(itemView)
    }
}
