/*
 * Shows and switches the enabled state of one device line, identified by the msisdn argument, and
 * talks to the line service only through local broadcasts. onCreateView builds the view binding by
 * hand. onViewCreated wires the toggle, registers a DeviceLineStatusReceiver for the two response
 * actions and sends the first status request. Responses come back through handleIntent, which sets
 * lineStatus and fetchStatus and then redraws through updateLineToggleButton. The receiver and the
 * timer are released in onDestroyView.
 */
package com.valsaro.dsdk.ui.fragments

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewbinding.ViewBindings
import com.valsaro.dsdk.databinding.DeviceLineManagementBinding
import app.common.InputHelpers
import app.common.SdkLogger
import app.common.showApiError
import app.fragment.observers.DeviceLineStatusReceiver
import app.fragment.observers.IntentHandler
import app.fragment.observers.linePermissionSettingsAction
import app.fragment.observers.LineStatusTimer
import app.network.DmsCache
import app.network.KoinHolder
import app.prefs.AppConfig
import com.valsaro.dsdk.R
import com.valsaro.dsdk.sdk.model.line.LineStatus
import com.valsaro.dsdk.sdk.model.line.MsisdnStatus
import com.valsaro.dsdk.sdk.model.line.RequestGetLineStatus
import com.valsaro.dsdk.sdk.model.line.RequestUpdateLineStatus
import com.valsaro.dsdk.sdk.model.line.ResponseLineStatus
import com.valsaro.dsdk.ui.DMSMainActivity
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.launch
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

class DeviceLineManagementFragment : Fragment(), IntentHandler, KoinComponent {

    /**
     * Set only in onCreateView and read with !!, so every method that touches views must run after
     * onCreateView has returned.
     */
    private var binding: DeviceLineManagementBinding? = null

    /**
     * Stays null when msisdn is empty, because onViewCreated returns before registering;
     * onDestroyView unregisters it only if it is set.
     */
    private var statusReceiver: DeviceLineStatusReceiver? = null
    private var lineName: String? = null
    /**
     * Assigned only inside arguments?.let in onCreate, so the fragment must be created with
     * arguments or the first read in onViewCreated throws.
     */
    private lateinit var msisdn: String
    /**
     * Last status received for msisdn; it is set to null while a change request is pending, which
     * disables the toggle.
     */
    private var lineStatus: LineStatus? = null
    /**
     * 0 means a request is pending (progress bar and timer running), 1 means ENABLED or DISABLED
     * was received, and -1 means the request failed (retry view shown).
     */
    @JvmField
    var fetchStatus: Int = 0

    /**
     * At most one timer is live: updateLineToggleButton cancels the old one before creating the
     * next.
     */
    private var fetchTimer: LineStatusTimer? = null

    /**
     * True only while updateLineToggleButton sets isChecked, so the change listener can skip that
     * programmatic change.
     */
    private var settingToggle = false

    @JvmField
    val logTag = "DeviceLineManagementFragment"

    /**
     * Resolved through getKoin() on first use in handleIntent, not at construction.
     */
    private val msisdnStoreLazy: Lazy<AppConfig> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<AppConfig>() }

    /**
     * request get line status
     */
    fun fetchLineStatus() {
        SdkLogger.log(this, logTag + " fetchLineStatus", "i")
        // Resetting to 0 before the redraw shows the progress bar and starts the timeout timer for
        // this request.
        fetchStatus = 0
        updateLineToggleButton()
        val msisdns = listOf(msisdn)
        // If the fragment is detached, nothing is sent, but the timer started above still runs.
        context?.let {
            val intent = Intent("action_request_line_status")
            val bundle = Bundle()
            SdkLogger.log(bundle, logTag + " fetchLineStatus, fetch line status with action: action_request_line_status", "i")
            // The extra is keyed by the action string itself; handleIntent reads responses the
            // same way.
            bundle.putParcelable("action_request_line_status", RequestGetLineStatus(msisdns))
            intent.putExtras(bundle)
            LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
        }
    }

    fun initViews() {
        SdkLogger.log( this,logTag + " initViews", "i")
        binding!!.toggleLineDescriptionView.text = Html.fromHtml(getString(R.string.toggle_line_description), Html.FROM_HTML_MODE_LEGACY)

        binding!!.retryView.setOnClickListener {
            SdkLogger.log( this,logTag + " initViews, retry_view OnClickListener", "i")
            fetchLineStatus()
        }

        // The listener is attached before any status arrives, so the guard below is what stops the
        // first programmatic isChecked set from sending a change request.
        binding!!.lineToggleButton.setOnCheckedChangeListener { buttonView, isChecked ->
            SdkLogger.log( this,logTag + " initViews, line_toggle_button OnCheckedChangeListener", "i")
            // Only a user press, or any change while accessibility is on, sends a request. The
            // programmatic isChecked set in updateLineToggleButton is made while settingToggle is
            // true, so it does not echo a change back.
            if (!settingToggle && (buttonView.isPressed || InputHelpers.checks.isAccessibilityEnabled(context))) {
                val status = if (isChecked) LineStatus.ENABLED else LineStatus.DISABLED
                SdkLogger.log( this,logTag + " initViews, line_toggle_button onChangeLineStatus, updateLineStatus: $status", "i")
                DmsCache.statusCache.clear()

                SdkLogger.log( this,logTag + " requestChangeLineStatus, lineStatus: $status", "d")
                // With lineStatus null and fetchStatus 0, the redraw disables the toggle and shows
                // the progress bar with a 30 s timer while the change is pending.
                lineStatus = null
                fetchStatus = 0
                updateLineToggleButton()

                context?.let {
                    val intent = Intent("action_request_change_line_status")
                    val bundle = Bundle()
                    SdkLogger.log(bundle, logTag + " requestChangeLineStatus, rquest change line status with action: action_request_change_line_status", "d")

                    val statuses = listOf(MsisdnStatus(msisdn, status))
                    bundle.putParcelable("action_request_change_line_status", RequestUpdateLineStatus(statuses))
                    intent.putExtras(bundle)
                    LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
                }
            }
        }
    }

    /**
     * Redraws the progress bar, retry view and toggle from fetchStatus and lineStatus, and starts
     * or stops the timeout timer to match.
     */
    fun updateLineToggleButton() {
        SdkLogger.log(this, logTag + " updateLineToggleButton", "i")
        // Both indicators are hidden first, so at most one of them is visible afterwards.
        binding!!.progressBar.visibility = View.GONE
        binding!!.retryView.visibility = View.GONE

        SdkLogger.log(this, logTag + " updateLineToggleButton, fetchStatus: $fetchStatus", "i")
        if (fetchStatus == 0) {
            // REGISTERING gives 10000 ms with autoReFetch true; any other value, including null,
            // gives 30000 ms with autoReFetch false.
            val timer: Long = if (lineStatus == LineStatus.REGISTERING) 10 * 1000L else 30 * 1000L
            val autoReFetch = lineStatus == LineStatus.REGISTERING
            SdkLogger.log(this, logTag + " startTimer, timer: $timer, autoReFetch: $autoReFetch", "i")
            fetchTimer?.cancel()
            fetchTimer = LineStatusTimer(timer, this, autoReFetch)
            fetchTimer?.start()

            SdkLogger.log(this, logTag + " updateLineToggleButton, start fetchTimerCountDownTimer", "i")
            binding!!.progressBar.visibility = View.VISIBLE
        } else {
            SdkLogger.log(this, logTag + " updateLineToggleButton, cancel fetchTimerCountDownTimer", "i")
            fetchTimer?.cancel()
            // -1 shows the retry view; 1 makes the toggle visible.
            if (fetchStatus == -1)
                binding!!.retryView.visibility = View.VISIBLE
            else
                binding!!.lineToggleButton.visibility = View.VISIBLE
            // The flag wraps the assignment so the change listener ignores it and no change
            // request echoes back.
            settingToggle = true
            binding!!.lineToggleButton.isChecked = lineStatus == LineStatus.ENABLED
            settingToggle = false
        }
        SdkLogger.log(this, logTag + " updateLineToggleButton, receivedLineStatus: $lineStatus", "i")
        // Only a known ENABLED or DISABLED state lets the user flip the switch; null, REGISTERING
        // and FETCH_FAILED leave it disabled.
        binding!!.lineToggleButton.isEnabled = when (lineStatus) {
            LineStatus.ENABLED, LineStatus.DISABLED -> true
            else -> false
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        SdkLogger.log(this, logTag + " onCreate", "i")
        arguments?.let {
            lineName = it.getString("lineName")
            // A missing key becomes an empty string, which onViewCreated reports as an error.
            msisdn = it.getString("key_msisdn") ?: ""
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View {
        SdkLogger.log(this, logTag + " onCreateView", "i")
        val view = inflater.inflate(R.layout.fragment_device_line_management, container, false)
        // missingId always holds the id being checked, so the exception names the first view that
        // is absent. divider1 is only checked for presence and is not kept in the binding.
        var missingId = R.id.divider1
        if (ViewBindings.findChildViewById<View>(view, missingId) != null) {
            missingId = R.id.line_toggle_button
            val lineToggleButton = ViewBindings.findChildViewById<SwitchCompat>(view, missingId)
            if (lineToggleButton != null) {
                // The layout root must be a ConstraintLayout, or this cast throws.
                val root = view as ConstraintLayout
                missingId = R.id.progress_bar
                val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, missingId)
                if (progressBar != null) {
                    missingId = R.id.retry_view
                    val retryView = ViewBindings.findChildViewById<ImageView>(view, missingId)
                    if (retryView != null) {
                        missingId = R.id.toggle_line_description_view
                        val descriptionView = ViewBindings.findChildViewById<TextView>(view, missingId)
                        if (descriptionView != null) {
                            binding = DeviceLineManagementBinding(root, lineToggleButton, progressBar, retryView, descriptionView)
                            return root
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        SdkLogger.log(this, logTag + " onDestroyView", "i")
        // Unregisters only while a context is still attached.
        context?.let {
            statusReceiver?.let { lsr ->
                LocalBroadcastManager.getInstance(it).unregisterReceiver(lsr)
                SdkLogger.log(this, logTag + " onDestroyView, unregisterReceiver $lsr", "i")
            }
        }
        statusReceiver = null
        // Cancelled here so the timer cannot fire against a destroyed view.
        fetchTimer?.cancel()
        fetchTimer = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        SdkLogger.log(this, logTag + " onResume", "i")
        val activity = activity as? DMSMainActivity
        if (activity != null) {
            // The toolbar title is set on every resume, and only when the host is a
            // DMSMainActivity.
            activity.binding.toolbar.titleTextView.text = lineName
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SdkLogger.log(this,logTag + " onViewCreated", "i")

        // Runs before the msisdn check, so the retry button and toggle are wired even when the
        // check fails.
        initViews()

        // With an empty msisdn, an error is shown, no receiver is registered and no request is
        // sent.
        if (msisdn.isEmpty()) {
            showApiError(this,"Msisdn is empty!", 2)
            return
        }

        SdkLogger.log( this,logTag + " registerReceiver", "i")
        statusReceiver = DeviceLineStatusReceiver(this)

        context?.let {
            // The receiver is registered before fetchLineStatus, so a quick response is not
            // missed.
            LocalBroadcastManager.getInstance(it).registerReceiver(statusReceiver!!, IntentFilter().apply {
                SdkLogger.log( this,logTag + " registerReceiver, add 2 actions, action_response_line_status, action_response_line_status ", "d")
                addAction("action_response_line_status")
                addAction("action_response_change_line_status")
            })
        }

        fetchLineStatus()
    }

    /**
     * Called by the receiver for both response actions; a change response is handled exactly like
     * a status response.
     */
    override fun handleIntent(intent: Intent) {
        SdkLogger.log(this,logTag + " onLineStatusUpdated, intent: $intent", "d")

        val action = intent.action ?: return
        if (action == "action_response_change_line_status" || action == "action_response_line_status") {
            val bundle = intent.extras
            // If the parcel is missing, the intent is ignored without any redraw.
            bundle?.getParcelable<ResponseLineStatus>(action)?.let { responseLineStatus ->
                SdkLogger.log(this, logTag + " onLineStatusUpdated, responseLIneStatus: ${responseLineStatus.print2String()}", "d")
                if (responseLineStatus.isSuccess) {
                    // A null msisdns list counts as empty. Only the first entry matching this
                    // msisdn is used.
                    for (status in responseLineStatus.msisdns ?: emptyList()) {
                        if (status.msisdn == msisdn) {
                            lineStatus = status.status

                            // Any other status leaves fetchStatus unchanged. For example,
                            // REGISTERING while fetchStatus is 0 makes the redraw restart a 10 s
                            // timer with autoReFetch true.
                            if (lineStatus == LineStatus.ENABLED || lineStatus == LineStatus.DISABLED) fetchStatus = 1
                            else if (lineStatus == LineStatus.FETCH_FAILED) fetchStatus = -1
                            SdkLogger.log(this,logTag + " onLineStatusUpdated, receivedLineStatus: $lineStatus, fetchStatus: $fetchStatus", "d")
                            updateLineToggleButton()

                            if (status.status == LineStatus.ENABLED) {
                                SdkLogger.log(this,logTag + " showAlarmDialogAfterTurnOnLine", "i")
                                val remember = msisdnStoreLazy.value.getLastEnabledDeviceLine2inst()
                                // The permission action runs only when a different line becomes
                                // enabled, so repeated ENABLED responses for the same line do not
                                // repeat it.
                                if (msisdn != remember) {
                                    msisdnStoreLazy.value.setLastEnabledDeviceLine(msisdn)
                                    // It is launched in the view's lifecycle scope, so it stops
                                    // when the view is destroyed.
                                    viewLifecycleOwner.lifecycleScope.launch {
                                        linePermissionSettingsAction()
                                    }
                                }
                            } else {
                                // Any non-ENABLED status clears the stored line, so enabling this
                                // line again later runs the action again.
                                msisdnStoreLazy.value.setLastEnabledDeviceLine(null)
                            }

                            // Returning here skips the failure handling below.
                            return
                        }
                    }
                }

                // Reached when the response is not successful, or when no entry matches this
                // msisdn.
                SdkLogger.log(this,logTag + " fetchStatusFailed", "i")
                fetchStatus = -1 // error occur, have to cancel timer
                updateLineToggleButton()
                // The description is passed as is, even when error or errorDescription is null.
                showApiError(this, responseLineStatus.error?.errorDescription, 2)
                SdkLogger.log(this,logTag + " onLineStatusUpdated, fetchStatusFailed, showDmsOKDialog with errorDescription: ${responseLineStatus.error?.errorDescription}", "d")
            }
        }
    }

    /**
     * Every Koin lookup in this fragment, including msisdnStoreLazy, goes through the instance
     * from KoinHolder.
     */
    override fun getKoin(): Koin = KoinHolder.koin()
}
