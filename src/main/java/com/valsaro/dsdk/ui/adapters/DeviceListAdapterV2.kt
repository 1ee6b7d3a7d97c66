/*
 * Lists devices in a RecyclerView and can mark one device as the pending delete target.
 * updateDeviceList replaces the rows and clears that target, and changeMode sets or clears it;
 * both redraw every row. Each row and its delete icon carry the DeviceInfo as their tag. The one
 * listener passed in is attached either to the icon or, when Utils.checkAccessibility is true, to
 * the whole row, so the listener can read the device from whichever view was clicked.
 */
package com.valsaro.dsdk.ui.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valsaro.dsdk.R
import com.valsaro.dsdk.sdk.model.response.DeviceInfo
import com.valsaro.dsdk.ui.utils.Utils

internal class DeviceListAdapterV2(private val deviceListEventListener: View.OnClickListener) :
        RecyclerView.Adapter<DeviceListAdapterV2.DeviceViewHolder>() {

    private val deviceList: MutableList<DeviceInfo> = mutableListOf()

    /**
     * Compared with DeviceInfo.deviceId in bind. The matching row shows ic_remove_0 instead of
     * ic_remove_circle, and null marks no row.
     */
    private var deleteTargetVimsi: String? = null

    fun changeMode(deleteTarget: String? = null) {
        deleteTargetVimsi = deleteTarget
        notifyDataSetChanged()
    }

    fun updateDeviceList(value: List<DeviceInfo>? = null) {
        this.deleteTargetVimsi = null
        deviceList.clear()
        value?.run {
            deviceList.addAll(this)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return DeviceViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        holder.bind(deviceList[position])
    }

    override fun getItemCount(): Int {
        return deviceList.size
    }

    inner class DeviceViewHolder(inflater: LayoutInflater, parent: ViewGroup)
        : RecyclerView.ViewHolder(inflater.inflate(R.layout.activity_device_management_v2_list_item, parent, false)) {

        private val deleteIcon = itemView.findViewById<ImageView>(R.id.delete_icon)

        fun bind(device: DeviceInfo) {

            itemView.findViewById<TextView>(R.id.device_title_view).apply {
                text = device.deviceName
                // Names that are exactly "UNKNOWN" use the grey color0; all others use the darker
                // color1.
                setTextColor(if (device.deviceName == "UNKNOWN") color0 else color1)
            }
            itemView.findViewById<ImageView>(R.id.device_icon)
                    .setImageResource(when (device.iconType) {
                        0 -> R.drawable.ic_sdk_device_phone
                        1 -> R.drawable.ic_sdk_device_generic_phone
                        else -> R.drawable.ic_sdk_device_other
                    })


            itemView.tag = device
            deleteIcon.tag = device

            // The current device never shows a delete icon, and INVISIBLE keeps the row layout
            // aligned with the others.
            if (device.isThisDevice) {
                deleteIcon.visibility = View.INVISIBLE
            } else {
                if (device.deviceId == deleteTargetVimsi) {
                    deleteIcon.setImageResource(R.drawable.ic_remove_0)
                } else {
                    deleteIcon.setImageResource(R.drawable.ic_remove_circle)
                }
                deleteIcon.visibility = View.VISIBLE
            }

            // Only one of the icon and the row gets the listener, and the other is made
            // non-clickable, so a tap is reported once. The current device always takes the else
            // branch, so its row is never clickable.
            if (Utils.checkAccessibility(itemView.context) && !device.isThisDevice) {
                deleteIcon.setOnClickListener(null)
                deleteIcon.isClickable = false

                itemView.setOnClickListener(deviceListEventListener)
                itemView.isClickable = true
            } else {
                deleteIcon.setOnClickListener(deviceListEventListener)
                deleteIcon.isClickable = true

                itemView.setOnClickListener(null)
                itemView.isClickable = false
            }

        }

    }

    companion object {
        private val color1 = Color.parseColor("#FF333333")
        private val color0 = Color.parseColor("#FF808080")
    }
}
