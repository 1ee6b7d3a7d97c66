/*
 * Shows the signed-in user's devices in a list and lets them remove one. onCreate reads the intent
 * extras and attaches the adapter, then subscribes to the ViewModel only when tmoID and deviceId
 * are both non-empty. onResume requests the list every time the screen comes back. Tapping a row
 * opens a confirmation dialog, and confirming calls deleteDevice. The deleteDeviceSucceeded
 * observer then either reloads the list or restores the row state and shows an error. The
 * observeError flag is shared by these paths so that each fetch or delete attempt shows at most
 * one API error dialog.
 */
package com.valsaro.dsdk.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.valsaro.dsdk.R
import com.valsaro.dsdk.sdk.model.response.ApiError
import com.valsaro.dsdk.sdk.model.response.ApiInfo
import com.valsaro.dsdk.sdk.model.response.DeviceInfo
import com.valsaro.dsdk.ui.adapters.DeviceListAdapterV2
import com.valsaro.dsdk.ui.callback.DialogListener
import com.valsaro.dsdk.ui.utils.DmsApiErrorDialog
import com.valsaro.dsdk.ui.utils.dms4xxDialog
import com.valsaro.dsdk.ui.utils.makeErrorMessage
import com.valsaro.dsdk.ui.utils.showDmsDialog
import com.valsaro.dsdk.ui.utils.showDmsOKDialog
import com.valsaro.dsdk.ui.utils.nonNullObserve
import com.valsaro.dsdk.ui.utils.printLog
import com.valsaro.dsdk.ui.viewmodel.DeviceManagementViewModel

class DeviceManagementActivityV2 : AppCompatActivity() {
    private val TAG: String = "DeviceManagementActivityV2"
    /**
     * These lateinit values are filled by getIntentData, which onCreate runs before onResume, so
     * fetchDeviceList never reads them uninitialised.
     */
    private lateinit var tmoID: String
    private lateinit var token: String
    private lateinit var deviceId: String
    private lateinit var userId: String

    /**
     * The adapter is built lazily, on first use in initViews. By then deviceListEvent, which is
     * declared further down, has been initialised; an eager initialiser here would capture it
     * while it is still null.
     */
    private val deviceListAdapter by lazy {
        DeviceListAdapterV2(deviceListEvent)
    }
    private val viewModel: DeviceManagementViewModel by lazy {
        ViewModelProvider(this)[DeviceManagementViewModel::class.java]
    }
    /**
     * This flag lets only the first apiError after a fetch or delete prompt open a dialog.
     * fetchDeviceList and showDeleteDeviceDialog set it back to true.
     */
    private var observeError: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        printLog("$TAG onCreate")
        setContentView(R.layout.activity_device_management_v2)

        getIntentData()
        initViews()

        // If either value is empty the LiveData is never observed. fetchDeviceList also skips the
        // request, so the only result on screen is the OK dialog.
        if (tmoID.isNotEmpty() &&
            deviceId.isNotEmpty()
        ) {
            initViewModel()
        } else {
            showDmsOKDialog()
            printLog("$TAG Tmo ID or device ID is empty! ")
        }
    }

    override fun onResume() {
        super.onResume()
        printLog("$TAG onResume")
        // This runs on every resume, including the first one right after onCreate, so the list is
        // requested again each time the screen returns.
        fetchDeviceList()
    }

    // Init ViewModel
    private fun initViewModel() {
        printLog("$TAG initViewModel")
        viewModel.deviceList.observe(this, Observer { list ->
            printLog("$TAG viewModel.deviceList: $list")
            // This undoes the accessibility hiding set in OnPositiveClick once a fresh list
            // arrives.
            findViewById<View>(R.id.deviceManagementView).importantForAccessibility =
                View.IMPORTANT_FOR_ACCESSIBILITY_YES
            deviceListAdapter.updateDeviceList(list)
        })

        viewModel.progressBarVisibility.nonNullObserve(this) { visibility ->
            findViewById<View>(R.id.progressBar).visibility = visibility
        }

        viewModel.apiError.nonNullObserve(this@DeviceManagementActivityV2) {
            printLog("$TAG viewModel.apiError: $it")

            // The flag is cleared below, so a second error from the same attempt is logged but
            // shows no dialog.
            if (!observeError) return@nonNullObserve

            observeError = false

            // Errors from the device list or implicit permission calls get the API-specific dialog
            // with buttons that do nothing. Errors from any other API get the generic OK dialog.
            if (it.apiInfo == ApiInfo.API_DEVICE_LIST ||
                it.apiInfo == ApiInfo.API_IMPLICIT_PERMISSIONS
            ) {
                DmsApiErrorDialog(it, object : DialogListener {
                    override fun OnPositiveClick() {
                        // Do nothing
                    }

                    override fun OnNegativeClick() {
                        // Do nothing
                    }
                }).show()
            } else {
                showDmsOKDialog()
            }
        }

        // On success the list is reloaded, and the deviceList observer restores accessibility when
        // that list arrives. On failure this block restores accessibility itself, calls changeMode
        // with no argument and shows a delete error dialog.
        viewModel.deleteDeviceSucceeded.nonNullObserve(this) { success ->
            printLog("$TAG viewModel.deleteDeviceSucceeded: $success")
            if (success) {
                fetchDeviceList()
            } else {
                findViewById<View>(R.id.deviceManagementView).importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES
                deviceListAdapter.changeMode()
                dms4xxDialog(
                    makeErrorMessage(ApiError(apiInfo = ApiInfo.API_DELETE_DEVICE))
                ).show()
            }
        }
    }

    // Init views
    private fun initViews() {
        printLog("$TAG initViews")
        findViewById<View>(R.id.header_view).findViewById<TextView>(R.id.activity_name).setText(R.string.device_management)
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.device_list_container).adapter = deviceListAdapter
    }

    // Fetch device list
    private fun fetchDeviceList() {
        printLog("$TAG fetchDeviceList")
        // This reopens the error gate so that a failure of this request can show a dialog.
        observeError = true
        // Only tmoID and deviceId guard the call; an empty token or userId is still passed on.
        if (tmoID.isNotEmpty() && deviceId.isNotEmpty()) {
            viewModel.fetchDeviceList(token, deviceId, userId)
        }
    }

    // Get intent data
    private fun getIntentData() {
        printLog("$TAG intent: ${intent}")
        // A missing extra becomes an empty string, so every lateinit field is assigned here even
        // without input.
        tmoID = intent.getStringExtra("tmoID") ?: ""
        token = intent.getStringExtra("accessToken") ?: ""
        deviceId = intent.getStringExtra("deviceId") ?: ""
        userId = intent.getStringExtra("key_user_id") ?: ""
    }

    // Show dialog to delete device
    private fun showDeleteDeviceDialog(deviceDetail: DeviceInfo) {
        printLog("$TAG showDeleteDeviceDialog, deviceDetail: $deviceDetail")
        // This reopens the error gate so that errors raised during the delete flow can be shown.
        observeError = true
        showDmsDialog(
            getString(R.string.remove_device_context, deviceDetail.deviceName)
            , getString(R.string.remove_device_positive)
            , object : DialogListener {
                override fun OnPositiveClick() {
                    // Hides the list subtree from accessibility until the next device list
                    // arrives or the delete fails.
                    findViewById<View>(R.id.deviceManagementView).importantForAccessibility =
                        View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                    viewModel.deleteDevice(token, deviceDetail.deviceId)
                }

                override fun OnNegativeClick() {
                    deviceListAdapter.changeMode()
                }
            }, getString(R.string.remove_device), getString(android.R.string.cancel)
        )
    }

    private val deviceListEvent = View.OnClickListener { view ->
        val deviceDetail: DeviceInfo = view.tag as DeviceInfo
        printLog("$TAG deviceListEvent")
        // The row is marked with its device id before the dialog opens. Cancelling, or a failed
        // delete, calls changeMode with no argument.
        deviceListAdapter.changeMode(deviceDetail.deviceId)
        showDeleteDeviceDialog(deviceDetail)
    }
}
