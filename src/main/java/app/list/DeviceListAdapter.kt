/*
 * Displays DeviceInfo entries as rows with a name, an icon chosen from iconType, a selection
 * highlight and an optional delete icon. The caller fills devices directly and sets mode and
 * selectedDeviceId, and DeviceViewHolder.bind reads them on every bind. Changing any of them does
 * not redraw rows by itself, so callers must issue notify calls. Click wiring depends on whether
 * accessibility is enabled: normally the delete icon and the row get separate listeners, while
 * with accessibility on the row itself fires the delete listener. Rows and delete icons are tagged
 * with their DeviceInfo, so the shared listeners can tell which device was acted on.
 */
package app.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import androidx.recyclerview.widget.RecyclerView
import app.common.InputHelpers
import com.valsaro.dsdk.databinding.DeviceListItemBinding
import com.valsaro.dsdk.R
import com.valsaro.dsdk.sdk.model.response.DeviceInfo

class DeviceListAdapter(
    val deviceListEventListener: View.OnClickListener,
    val longClickListener: View.OnLongClickListener?,
    val itemClickListener: View.OnClickListener?

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val devices = arrayListOf<DeviceInfo>()
    /**
     * Passed into bind; only the value 3 has an effect here, where it turns on the background
     * highlight of the selected device.
     */
    var mode: Int = 0
    /**
     * Compared with DeviceInfo.deviceId for the background highlight, which applies only in mode
     * 3, and for choosing the delete icon image, which applies in any mode.
     */
    var selectedDeviceId: String? = null

    /**
     * Rows for this device use view type 2 and all others use type 1. Both types create the same
     * DeviceViewHolder, but RecyclerView recycles holders per type, so a type 2 holder is reused
     * only for type 2 rows.
     */
    override fun getItemViewType(position: Int): Int {
        return if (devices[position].isThisDevice) {
            2
        } else {
            1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = DeviceViewHolder(
            DeviceListItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as DeviceViewHolder).bind(this.mode, devices[position])
    }

    inner class DeviceViewHolder(val binding: DeviceListItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(mode: Int, device: DeviceInfo) {
            binding.deviceTitleView.let {
                it.text = device.deviceName
                it.setTextColor(
                    if (device.deviceName == "UNKNOWN") {
                        itemView.context.getColor(R.color.unknown_device)
                    } else {
                        itemView.context.getColor(R.color.known_device)
                    }
                )
            }
            binding.deviceIcon.let {
                // The iconType values 0, 1, 3 and 4 each map to a specific drawable; any other
                // value, including 2, falls back to ic_default_device.
                val iconResId = when (device.iconType) {
                    0 -> R.drawable.ic_sdk_device_phone
                    1 -> R.drawable.ic_sdk_device_generic_phone
                    3 -> R.drawable.webdigits
                    4 -> R.drawable.alexa
                    else -> R.drawable.ic_default_device
                }
                it.setImageResource(iconResId)
            }
            val context = itemView.context
            itemView.tag = device
            // Every branch sets a color, so a recycled row never keeps the highlight of a device
            // it showed before.
            itemView.setBackgroundColor(
                if (mode == 3 && device.deviceId == this@DeviceListAdapter.selectedDeviceId) {
                    context.getColor(R.color.item_selected)
                } else {
                    context.getColor(R.color.item_not_selected)
                }
            )
            binding.deleteIcon.let {
                it.tag = device
                // INVISIBLE rather than GONE keeps the icon's space in the layout for
                // non-removable devices.
                it.visibility =
                    if (!device.removable) {
                        View.INVISIBLE
                    } else {
                        // A removable device that is also the selected one shows ic_remove_0
                        // instead of ic_remove_circle.
                        it.setImageResource(
                            if (device.deviceId == this@DeviceListAdapter.selectedDeviceId) {
                                R.drawable.ic_remove_0
                            } else {
                                R.drawable.ic_remove_circle
                            }
                        )
                        View.VISIBLE
                    }
            }
            // Without accessibility, this device's row is made inert, while other rows get the
            // item and long-click listeners plus a clickable delete icon.
            if (!InputHelpers.checks.isAccessibilityEnabled(itemView.context)) {
                if (device.isThisDevice) {
                    itemView.setOnClickListener(null)
                    itemView.setOnLongClickListener(null)
                    itemView.isClickable = false
                    itemView.isLongClickable = false
                } else {
                    binding.deleteIcon.setOnClickListener(deviceListEventListener)
                    binding.deleteIcon.isClickable = true
                    itemView.isClickable = true
                    itemView.isLongClickable = true
                    itemView.setOnClickListener(itemClickListener)
                    itemView.setOnLongClickListener(longClickListener)
                }
            } else {
                if (device.isThisDevice) {
                    itemView.isClickable = false
                    itemView.isLongClickable = false
                    itemView.accessibilityDelegate = null
                } else {
                    // With accessibility on, the whole row acts as the remove action
                    binding.deleteIcon.setOnClickListener(null)
                    binding.deleteIcon.isClickable = false
                    // Hiding the delete icon from accessibility services lets the row be announced
                    // as a single element whose click is the remove action.
                    binding.deleteIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
                    itemView.setOnClickListener(deviceListEventListener)
                    itemView.isClickable = true
                    // The delegate adds a click action labelled with accessibility_remove_device,
                    // so services announce the row's click as removing the device.
                    itemView.accessibilityDelegate = object : View.AccessibilityDelegate() {
                        override fun onInitializeAccessibilityNodeInfo(
                            host: View?,
                            info: AccessibilityNodeInfo?,
                        ) {
                            super.onInitializeAccessibilityNodeInfo(host, info)
                            info?.actionList?.add(
                                AccessibilityNodeInfo.AccessibilityAction(
                                    AccessibilityNodeInfo.ACTION_CLICK,
                                    host?.context?.getString(R.string.accessibility_remove_device)
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return devices.size
    }
}
