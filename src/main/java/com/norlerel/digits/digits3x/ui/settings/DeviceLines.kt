/*
 * Hosts the device-line settings screen and routes each setting either into a detail pane on
 * tablets or into a separate activity on phones. onCreate loads the line list graph into the main
 * NavHostFragment and passes it the line id from the intent. On tablets it also keeps the detail
 * container's NavController. The shared view model then drives navigation through selectedItem,
 * and the start methods read its lineId. An E911 dialog appears when the web view activity returns
 * RESULT_OK or when onE911AddressUpdate emits true.
 */
package com.norlerel.digits.digits3x.ui.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavArgument
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityDeviceLinesBinding
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.logging.LogMetadataBuilder
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface
import com.norlerel.digits.digits3x.ui.settings.fragment.GreetingsFragment
import com.norlerel.digits.digits3x.ui.settings.model.SharedDeviceLinesViewModel
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import javax.inject.Inject

@AndroidEntryPoint(DeviceLineBase::class)
class DeviceLines :
    Hilt_DeviceLines<ActivityDeviceLinesBinding, SharedDeviceLinesViewModel>(SharedDeviceLinesViewModel::class.java) {

    companion object {
        val TAG = "DeviceLines"
        /**
         * Intent extra key for the line id. It is read in onCreate, in onNewIntent and in the
         * tablet fallbacks of the start methods.
         */
        const val EXTRA_LINE_ID = "EXTRA_LINE_ID"
    }
    override val layoutId: Int = R.layout.activity_device_lines

    /**
     * Assigned only in onCreate when is_tablet is true. Each use, in the start methods'
     * large-device branches and in the dialog's positive button, sits behind that same tablet
     * check.
     */
    lateinit var mNavControllerDetails: NavController
    private lateinit var mNavController: NavController
    /**
     * Built once in onCreate and set on mNavController. The start methods do not reuse it and
     * build their own graphs through getNavGraph.
     */
    private lateinit var navGraph: NavGraph

    /**
     * Injected by Hilt. It supplies the server-side heading and body text for the E911 dialog.
     */
    @Inject
    lateinit var deviceConfig: DeviceConfigRepository

    /**
     * Registered as a property initializer, so registration happens while the activity is being
     * constructed, before it is started, as the Activity Result API requires. Only the phone
     * branch of startNineOneOneActivity launches it. Any result code other than RESULT_OK shows
     * nothing.
     */
    val startForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                displayE911UpdateDialog()
            }
        }

    /**
     * Logs the address-update event, then builds and shows the dialog inside lifecycleScope,
     * because getModalMessage is called from a coroutine and the work is cancelled with the
     * activity.
     */
    private fun displayE911UpdateDialog() {
        AppLog.event(
            TAG,
            "E911 address update",
            LogMetadataBuilder.Settings.logE911AddressUpdate(true, "")
        )
        lifecycleScope.launch {
            // Each field falls back on its own. If no message exists, both heading and body come
            // from resources. If only headerText is null, just the heading falls back. The single
            // button always uses the close string.
            val deviceConfigData = deviceConfig.getModalMessage("CD17").let {
                DeviceConfigMessagesModel(
                    heading = it?.headerText ?: getString(R.string.cd17_header_text),
                    body = it?.bodyText ?: getString(R.string.cd17_desc_text),
                    right = getString(R.string.close)
                )
            }
            val e911Dialog = AlertDialogFragment.newInstance(deviceConfigData)
            e911Dialog.show(supportFragmentManager, "dialog")
            // Turning off cancelling means back presses and outside touches do not close the
            // dialog, so the listener below decides when it goes away.
            e911Dialog.isCancelable = false
            e911Dialog.setDialogClickListener(object : AlertDialogInterface {
                override fun onPositiveButtonClicked() {
                    // On tablets, clearing the detail controller's graph removes its destinations,
                    // so the detail pane no longer holds the E911 web screen after the dialog.
                    if (resources.getBoolean(R.bool.is_tablet)) {
                        mNavControllerDetails.graph.clear()
                    }
                    e911Dialog.dismiss()
                }

                // Intentionally empty, because the dialog is built with only a right button.
                override fun onNegativeButtonClicked() {
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.d(TAG, "onCreate() $this")

        // The is_tablet resource chooses two-pane behaviour. The same value is passed to every
        // start method so that the pane and activity choices stay consistent.
        val isLargeDevice = resources.getBoolean(R.bool.is_tablet)

        val navGraphFragment: NavHostFragment =
            supportFragmentManager.findFragmentById(R.id.device_lines_container) as NavHostFragment
        // The graph is inflated separately rather than taken from navController.graph, so the
        // lineId argument can be added before setGraph.
        navGraph = navGraphFragment.navController.navInflater.inflate(R.navigation.nav_device_lines)
        mNavController = navGraphFragment.navController

        if (isLargeDevice) {
            val navHostFragment =
                supportFragmentManager.findFragmentById(R.id.device_lines_detail_container) as NavHostFragment
            mNavControllerDetails = navHostFragment.navController
        }

        val lineId = intent.getStringExtra(EXTRA_LINE_ID)
        AppLog.d(TAG, "onCreate() lineId=${LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())}")
        // Stored even when null, because the tablet start methods detect a null lineId and fall
        // back to the intent extra.
        viewModel.lineId = lineId
        // Added as a graph-level default argument, so destinations in the list graph receive
        // "lineId" without an explicit bundle. Nothing is added when the extra is absent.
        lineId?.also { navGraph.addArgument("lineId", NavArgument.Builder().setDefaultValue(lineId).build()) }
        // The start destination is forced to the line list, whatever the navigation XML declares.
        navGraph.setStartDestination(R.id.device_lines_fragment)
        mNavController.setGraph(navGraph, null)

        // Tied to this activity's lifecycle. Values are matched as exact strings, and any other
        // value, such as an unknown item, is ignored.
        viewModel.selectedItem.observe(this) {
            AppLog.d(TAG, "viewModel.selectedItem.observe() $it, $this")
            when (it) {
                "911_clicked" -> {
                    startNineOneOneActivity(isLargeDevice)
                }

                "voicemail_pin_clicked" -> {
                    startVoicemailPinActivity(isLargeDevice)
                }

                "greetings_clicked" -> {
                    startGreetingActivity(isLargeDevice)
                }

                "voicemail_email_clicked" -> {
                    startVoicemailEmailActivity(isLargeDevice)
                }
            }
        }

        // Only true opens the dialog. A false emission just logs.
        viewModel.onE911AddressUpdate.observe(this, Observer {
            AppLog.d(TAG, "onE911AddressUpdate == isLargeDevice: $it")
            if (it)
                displayE911UpdateDialog()
        })

        // check intent if any for this activity and open relevant screens
        AppLog.d(TAG, "onCreate() intent : $intent")
        // Runs after both observers are registered. An extra_display_fragment equal to
        // GreetingsFragment.TAG opens greetings straight away, and any other value leaves only the
        // list shown.
        intent.extras?.let {
            if (it.get("extra_display_fragment") == GreetingsFragment.TAG) {
                startGreetingActivity(isLargeDevice)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Kept as the activity's intent, so the paths that read getIntent() open the new line.
        setIntent(intent)
        // Null when there is no intent or no extra. It still overwrites viewModel.lineId, and later
        // tablet calls fall back to this intent's extra.
        val lineId = intent?.getStringExtra(DeviceLines.EXTRA_LINE_ID)
        viewModel.lineId = lineId
        AppLog.d(TAG, "onNewIntent() lineId=${LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())}")
        val isLargeDevice = resources.getBoolean(R.bool.is_tablet)
        // Only the greetings check is repeated here. The list graph is not rebuilt, so its
        // "lineId" default argument stays as onCreate set it.
        intent?.let {
            if (it.extras?.get("extra_display_fragment") == GreetingsFragment.TAG) {
                startGreetingActivity(isLargeDevice)
            }
        }
    }

    /**
     * On tablets, a fresh graph gets voicemail_pin_line_id as a default argument and starts at the
     * PIN screen. Setting it on the detail controller replaces whatever the detail pane showed. On
     * phones, the intent extra is passed and viewModel.lineId is not used.
     */
    private fun startVoicemailPinActivity(largeDevice: Boolean) {
        AppLog.d(TAG, "startVoicemailPinActivity() largeDevice=$largeDevice, $this")
        if (largeDevice) {
            val vmPinNavGraph = getNavGraph()
            val lineId = viewModel.lineId
            lineId?.let {
                vmPinNavGraph.addArgument(
                    "voicemail_pin_line_id",
                    NavArgument.Builder().setDefaultValue(it).build()
                )
            } ?: run {
                AppLog.e(TAG, "startVoicemailPinActivity() viewModel.getLineId() is null")
                // The intent is read here at call time, so it reflects any intent set by
                // onNewIntent. The value is written back to the view model and added as the
                // default argument even when it is still null.
                var lineId = intent.getStringExtra(EXTRA_LINE_ID)
                // Fall back to the line id passed in the intent
                viewModel.lineId = lineId
                vmPinNavGraph.addArgument(
                    "voicemail_pin_line_id",
                    NavArgument.Builder().setDefaultValue(lineId).build()
                )
            }
            vmPinNavGraph.setStartDestination(R.id.voicemail_pin_fragment)
            mNavControllerDetails.setGraph(vmPinNavGraph, null)
        } else {
            val intent = Intent(this, VoicemailPinActivity::class.java)
            intent.putExtra(
                "voicemail_pin_line_id",
                getIntent().getStringExtra(EXTRA_LINE_ID)
            )
            startActivity(intent)
        }
    }

    /**
     * Follows the same tablet pattern as the PIN flow with voicemail_email_line_id. On phones,
     * however, it passes viewModel.lineId rather than the intent extra.
     */
    private fun startVoicemailEmailActivity(largeDevice: Boolean) {
        AppLog.d(TAG, "startVoicemailEmailActivity() largeDevice=$largeDevice, $this")
        if (largeDevice) {
            val vmNavGraph = getNavGraph()
            val lineId = viewModel.lineId
            lineId?.let {
                vmNavGraph.addArgument(
                    "voicemail_email_line_id",
                    NavArgument.Builder().setDefaultValue(it).build()
                )
            } ?: run {
                AppLog.e(TAG, "startVoicemailEmailActivity() viewModel.getLineId() is null")
                var lineId = intent.getStringExtra(EXTRA_LINE_ID)
                // Fall back to the line id passed in the intent
                viewModel.lineId = lineId
                vmNavGraph.addArgument(
                    "voicemail_email_line_id",
                    NavArgument.Builder().setDefaultValue(lineId).build()
                )
            }
            vmNavGraph.setStartDestination(R.id.voicemail_email_fragment)
            mNavControllerDetails.setGraph(vmNavGraph, null)
        } else {
            val intent = Intent(this, VoicemailEmailActivity::class.java)
            intent.putExtra("voicemail_email_line_id", viewModel.lineId)
            startActivity(intent)
        }
    }

    /**
     * Opens the E911 web flow for the selected line. Results are handled only on phones, through
     * startForResult.
     */
    private fun startNineOneOneActivity(isLargeDevice: Boolean) {
        AppLog.d(
            TAG,
            "startNineOneOneActivity() isLargeDevice=$isLargeDevice" +
                ", serverData=${LoggingMaskUtil.maskText(viewModel.selectedLine?.serverData, Logger.isDebugBuild())}" +
                ", serverUrl=${LoggingMaskUtil.maskUrl(viewModel.selectedLine?.serverUrl, Logger.isDebugBuild())}" +
                ", ${LoggingMaskUtil.maskMsisdn(viewModel.selectedLine?.msisdn, Logger.isDebugBuild())}"
        )
        // Both values must be non-empty. For example, serverData "" makes isNullOrEmpty true, and
        // then nothing happens beyond the log above.
        if (!viewModel.selectedLine?.serverData.isNullOrEmpty() && !viewModel.selectedLine?.serverUrl.isNullOrEmpty()) {
            if (isLargeDevice) {
                getNavGraph().apply {
                    addArgument(
                        "com.norlerel.android.phone20.ui.activities.extra_terms_and_conditions_status",
                        NavArgument.Builder().setDefaultValue(true).build()
                    )
                    addArgument(
                        "com.norlerel.android.phone20.ui.activities.extra_server_url",
                        NavArgument.Builder().setDefaultValue(viewModel.selectedLine?.serverUrl)
                            .build()
                    )
                    addArgument(
                        "com.norlerel.android.phone20.ui.activities.extra_server_data",
                        NavArgument.Builder().setDefaultValue(viewModel.selectedLine?.serverData)
                            .build()
                    )
                    // The tablet path sends the selected line's msisdn as e911_line_id, while the
                    // phone path below sends the intent's EXTRA_LINE_ID.
                    addArgument(
                        "e911_line_id",
                        NavArgument.Builder().setDefaultValue(viewModel.selectedLine?.msisdn)
                            .build()
                    )
                }.also {
                    it.setStartDestination(R.id.nine_one_web_fragment)
                    mNavControllerDetails.setGraph(it, null)
                }
            } else {
                val startFCSWebViewIntent = Intent(this, NineOneOneWebViewActivity::class.java)
                startFCSWebViewIntent.putExtra(
                    "com.norlerel.android.phone20.ui.activities.extra_server_data",
                    viewModel.selectedLine?.serverData
                )
                startFCSWebViewIntent.putExtra(
                    "com.norlerel.android.phone20.ui.activities.extra_server_url",
                    viewModel.selectedLine?.serverUrl
                )
                startFCSWebViewIntent.putExtra(
                    "com.norlerel.android.phone20.ui.activities.extra_terms_and_conditions_status",
                    true
                )
                startFCSWebViewIntent.putExtra("e911_line_id", getIntent().getStringExtra(EXTRA_LINE_ID))
                // Launched for a result, so a RESULT_OK return triggers displayE911UpdateDialog
                // through the startForResult callback.
                startForResult.launch(startFCSWebViewIntent)
            }
        }

    }

    /**
     * Uses the same tablet and phone split as the PIN flow, with greetings_pin_line_id and
     * greetings_fragment as the start destination. Both onCreate and onNewIntent also reach it
     * through extra_display_fragment.
     */
    private fun startGreetingActivity(largeDevice: Boolean) {
        AppLog.d(TAG, "startGreetingActivity() largeDevice=$largeDevice, $this")
        if (largeDevice) {
            val greetingNavGraph = getNavGraph()
            val lineId = viewModel.lineId
            lineId?.let {
                greetingNavGraph.addArgument(
                    "greetings_pin_line_id",
                    NavArgument.Builder().setDefaultValue(it).build()
                )
            } ?: run {
                AppLog.e(TAG, "startGreetingActivity() viewModel.getLineId() is null")
                var lineId = intent.getStringExtra(EXTRA_LINE_ID)
                // Fall back to the line id passed in the intent
                viewModel.lineId = lineId
                greetingNavGraph.addArgument(
                    "greetings_pin_line_id",
                    NavArgument.Builder().setDefaultValue(lineId).build()
                )
            }
            greetingNavGraph.setStartDestination(R.id.greetings_fragment)
            mNavControllerDetails.setGraph(greetingNavGraph, null)
        } else {
            val intent = Intent(this, GreetingsActivity::class.java)
            intent.putExtra(
                "greetings_pin_line_id",
                getIntent().getStringExtra(EXTRA_LINE_ID)
            )
            startActivity(intent)
        }
    }

    /**
     * Inflates a new NavGraph from nav_device_lines on every call, using the main container's
     * inflater. Arguments added for one detail screen therefore never carry over into graphs built
     * for another.
     */
    private fun getNavGraph(): NavGraph {
        val navGraphFragment: NavHostFragment =
            supportFragmentManager.findFragmentById(R.id.device_lines_container) as NavHostFragment
        return navGraphFragment.navController.navInflater.inflate(R.navigation.nav_device_lines)
    }
}
