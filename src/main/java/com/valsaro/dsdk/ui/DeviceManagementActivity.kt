/*
 * onCreate reads the extras into fields, attaches the adapter and subscribes to the view model's
 * LiveData. onResume then calls fetchDevices every time the screen returns to the front, and the
 * fetch runs on the IO dispatcher. Each devices update replaces the adapter's whole list. Tapping
 * a row highlights that device and asks for confirmation. Confirming launches unregisterDevice,
 * and the deleteResult observer either reloads the list or shows a notice; cancelling clears the
 * highlight.
 */
package com.valsaro.dsdk.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.addline.DeviceManagementViewModel
import app.addline.FetchUserDevicesLambda
import app.addline.unregisterDevice
import app.common.SdkLogger
import app.common.showApiErrorDialog
import app.list.DeviceListAdapter
import callbacks.StateListener
import com.valsaro.dsdk.R
import com.valsaro.dsdk.sdk.model.response.DeviceInfo
import com.valsaro.dsdk.ui.callback.DialogListener
import com.valsaro.dsdk.ui.utils.showDmsDialog
import com.valsaro.dsdk.ui.utils.showDmsOKDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The registered devices of the user (DeviceManagementFlow): lists them, and unregisters one after
 * a confirmation, through DeviceManagementViewModel and the DMS userdevices API. The extras are
 * those of the flow: tmoID, accessToken, deviceId, key_user_id.
 */
class DeviceManagementActivity : AppCompatActivity() {
    /**
     * The Jetpack viewModels delegate scopes this view model to the activity, and it is not taken
     * from Koin.
     */
    private val viewModel: DeviceManagementViewModel by viewModels()
    /**
     * These are set in onCreate before onResume can call fetchDevices, and each falls back to an
     * empty string when its extra is missing.
     */
    private lateinit var token: String
    private lateinit var deviceId: String
    private lateinit var userId: String

    /**
     * Built with the activity. Each clicked row's tag must hold its DeviceInfo, or the cast
     * throws.
     */
    private val adapter = DeviceListAdapter(View.OnClickListener { confirmDelete(it.tag as DeviceInfo) }, null, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_management_v2)
        token = intent.getStringExtra("accessToken") ?: ""
        deviceId = intent.getStringExtra("deviceId") ?: ""
        userId = intent.getStringExtra("key_user_id") ?: ""
        findViewById<TextView>(R.id.activity_name).setText(R.string.device_management)
        findViewById<RecyclerView>(R.id.device_list_container).adapter = adapter

        // Clears and refills the adapter's list, then redraws it all. A fetch therefore shows
        // exactly the devices it returned.
        viewModel.devices.observe(this) { devices ->
            adapter.devices.clear()
            adapter.devices.addAll(devices)
            adapter.notifyDataSetChanged()
        }
        // getContent() is assigned straight to visibility, so it must hold a View visibility
        // constant.
        viewModel.visibility.observe(this) { findViewById<View>(R.id.progressBar).visibility = it.getContent() }
        // getContentIfNotHandled gives the error only once, so re-observing after a rotation does
        // not show the dialog again.
        viewModel.apiError.observe(this) { event ->
            event.getContentIfNotHandled()?.let { showApiErrorDialog(it, NoAction).show() }
        }
        viewModel.deleteResult.observe(this) { deleted ->
            // A removed device reloads the list; a refusal is told.
            if (deleted) fetchDevices() else showDmsOKDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        fetchDevices()
    }

    private fun fetchDevices() {
        // Without the token or this device's id there is nothing to ask for.
        if (token.isEmpty() || deviceId.isEmpty()) {
            SdkLogger.log(this, "DeviceManagementActivity token or device id is empty", "i")
            return
        }
        // Runs on the IO dispatcher, and the lambda is invoked with the coroutine's own scope.
        lifecycleScope.launch(Dispatchers.IO) { FetchUserDevicesLambda(viewModel, token, deviceId, userId)(this) }
    }

    private fun confirmDelete(device: DeviceInfo) {
        // Highlights the row before the dialog opens so the user sees which device is meant.
        adapter.selectedDeviceId = device.deviceId
        adapter.notifyDataSetChanged()
        showDmsDialog(
            getString(R.string.remove_device_context, device.deviceName),
            getString(R.string.remove_device_positive),
            object : DialogListener {
                override fun OnPositiveClick() {
                    // The unregister call runs off the main thread, and its outcome arrives
                    // through the deleteResult observer.
                    lifecycleScope.launch(Dispatchers.IO) { unregisterDevice(this, viewModel, token, device) }
                }

                override fun OnNegativeClick() {
                    // Cancelling drops the highlight set in confirmDelete.
                    adapter.selectedDeviceId = null
                    adapter.notifyDataSetChanged()
                }
            }, getString(R.string.remove_device), getString(android.R.string.cancel)
        )
    }

    /**
     * Both buttons of the error dialog do nothing here.
     */
    private object NoAction : StateListener {
        override fun onPrimaryEvent() {}
        override fun onSecondaryEvent() {}
    }
}
