/*
 * Lists the given registered devices in a RecyclerView inside a sheet that is shown as a dialog on
 * tablets. It passes the device list and the call view model to SwitchDeviceListAdapter, which
 * starts the switch when a row is tapped.
 */
package com.norlerel.digits.digits3x.ui.widget

import android.content.Context
import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.norlerel.digits.coresdk.registrationManager.RegisteredDevices
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel

/**
 * Passing theme 0 makes the base class resolve bottomSheetDialogTheme, or its light default if
 * that attribute is not set.
 */
class SwitchDeviceBottomSheet constructor(
    context: Context,
    val switchDeviceList: List<RegisteredDevices>,
    val viewModel: ConnectedCallViewModel? = null
) : CustomBottomSheetDialog(context, theme = 0) {
    override fun onCreate(savedInstanceState: Bundle?) {
        AppLog.d(TAG, "onCreate switch device instances : ${switchDeviceList.size}")
        showAsDialog(context.resources.getBoolean(R.bool.is_tablet))
        super.onCreate(savedInstanceState)

        setContentView(R.layout.switch_device_bottom_sheet_container)

        findViewById<RecyclerView>(R.id.switchdevices_recycler_view)?.apply {
            adapter = SwitchDeviceListAdapter(items = switchDeviceList, viewModel)
        }
    }

    companion object {
        private const val TAG = "SwitchDeviceBottomSheet"
    }
}
