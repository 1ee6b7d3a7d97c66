/*
 * Hosts a WebView that sends a POST to a server URL and reacts to the pages it reaches. The
 * arguments built by newInstance supply the starting URL, body and line id. When a line id is
 * present, the shared view model is asked to fetch fresh data, and its change signal then feeds
 * init, which sends the POST. ResponsesWebView watches finished pages: on the address-updated page
 * it either notifies the shared view model (large screens outside NineOneOneWebViewActivity) or
 * returns RESULT_OK with the line id, and a result=NOK page closes the activity. Separately, an
 * event from the registration handler raises a non-cancelable sign-out dialog that logs out and
 * restarts MainActivity in a fresh task.
 */
package com.norlerel.digits.digits3x.ui.settings.fragment

import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.UrlQuerySanitizer
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.MainActivity
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.FragmentNineOneOneWebViewBinding
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface
import com.norlerel.digits.digits3x.ui.dialog.DialogFragment
import com.norlerel.digits.digits3x.ui.lineActivation.RegistrationUiEventsHandler
import com.norlerel.digits.digits3x.ui.settings.NineOneOneWebViewActivity
import com.norlerel.digits.digits3x.ui.settings.model.SharedDeviceLinesViewModel
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import dagger.hilt.android.AndroidEntryPoint
import java.nio.charset.Charset
import javax.inject.Inject
import kotlinx.coroutines.launch
import androidx.fragment.app.Fragment

/***
 *  Web view screen in which the E911 address or the Terms & Conditions are updated; an E911 address error leads to a sign out dialog.
 * */
@AndroidEntryPoint(Fragment::class)
class NineOneOneWebViewFragment : Hilt_NineOneOneWebViewFragment() {

    /**
     * Target of the POST; first taken from the arguments, then replaced by the shared view model's
     * serverUrl after a successful fetch.
     */
    private var mServerURL: String? = null
    private lateinit var binding: FragmentNineOneOneWebViewBinding
    /**
     * POST body sent by init; it has the same sources and override order as mServerURL.
     */
    private var mServerData: String? = null

    /**
     * Starts as empty rather than null, so without arguments onViewCreated still takes the fetch
     * path with an empty id; it becomes null only when the bundle holds a null line id.
     */
    private var mLineID: String? = ""

    /**
     * Activity-scoped, so it is shared with other fragments of the host; it carries the fetched
     * URL, body and fetch status.
     */
    private val sharedViewModel: SharedDeviceLinesViewModel by activityViewModels()
    private val dashboardViewModel: DashboardViewModel by viewModels()

    @Inject
    lateinit var persistenceManager: PersistenceManager

    @Inject
    lateinit var regUiEventHandler: RegistrationUiEventsHandler

    @Inject
    lateinit var deviceConfig: DeviceConfigRepository

    /**
     * Kept so that a second error event is ignored while this dialog is visible; it is cleared
     * after sign-out.
     */
    private var logoutDialog: AlertDialogFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        AppLog.d(TAG, "onCreateView()")
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_nine_one_one_web_view, container, false
        )
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLog.d(TAG, "onViewCreated()")
        val extras = arguments
        // Arguments are read before the observers are attached, so init and the fetch both see the
        // passed values.
        extras?.let {
            initData(it)
        }
        // Every emission, true or false, ends in init, so an unchanged or failed fetch still loads
        // the passed URL or shows the error dialog.
        sharedViewModel.isLocationInfoChanged().observe(viewLifecycleOwner) { locationChanged ->
            onLocationInfoChanged(locationChanged)
        }

        // A non-null id starts the fetch, and loading then waits for the change observer; a null
        // id loads from the arguments at once.
        mLineID?.also {
            sharedViewModel.getManageLocationAndTC(it)
        }?: run{
            init()
        }

        regUiEventHandler.displayE911AddressErrorDialog.observe(
            viewLifecycleOwner
        ) { isLocationServerDown ->
            onDisplayE911AddressErrorDialog(isLocationServerDown)
        }
    }

    private fun onLocationInfoChanged(locationChanged: Boolean) {
        AppLog.d(
            TAG, "onLocationInfoChanged(), " +
                 "sharedViewModel.locationFetchStatus:"+sharedViewModel.locationFetchStatus+", " +
                 "sharedViewModel.serverUrl:"+sharedViewModel.serverUrl+", " +
                 "sharedViewModel.serverData:"+sharedViewModel.serverData)
        // Values are copied only when both flags are true, and a null field in the view model
        // keeps the value from the arguments.
        if (locationChanged && sharedViewModel.locationFetchStatus) {
            sharedViewModel.serverUrl?.let {
                mServerURL = it
            }
            sharedViewModel.serverData?.let {
                mServerData = it
            }
        }
        init()
    }

    private fun init() {
        // Loads only when both the body and the URL are non-empty; the return inside the nested
        // lets skips the error dialog, and any null or empty value falls through to it.
        mServerData?.takeIf { it.isNotEmpty() }?.let { data : String ->
            mServerURL?.takeIf { it.isNotEmpty() }?.let { url: String ->
                AppLog.d(TAG, "init() -> " + LoggingMaskUtil.maskUrl(mServerURL, Logger.isDebugBuild()))

                // The base is everything before the last slash, so x/y/page.do gives x/y; a URL
                // without a slash leaves the previous base in place.
                val index = url.lastIndexOf("/")
                if (index != -1) {
                    E911_BASE_URL = url.substring(0, index)
                }
                binding.webView.webChromeClient = object : WebChromeClient() {
                    // Returning true marks each console message as handled once it has been
                    // logged.
                    override fun onConsoleMessage(cmsg: ConsoleMessage): Boolean {
                        AppLog.d(TAG, "onConsoleMessage() -> ${cmsg.message()}")
                        AppLog.e(TAG, "onConsoleMessage() ")
                        return true
                    }
                }
                binding.webView.webViewClient = ResponsesWebView()
                // Cache and history are cleared before each POST, so no stale page or back entry
                // from an earlier load remains.
                binding.webView.clearCache(true)
                binding.webView.clearHistory()
                binding.webView.postUrl(url, data.toByteArray(Charset.forName("UTF-8")))
                return
            }
        }
        showErrorDialog()
    }

    private fun initData(extras: Bundle) {
        // Each key is read only if it is present, so a missing key keeps the field's default.
        if (extras.containsKey(EXTRA_SERVER_URL)) {
            mServerURL = extras.getString(EXTRA_SERVER_URL)
            AppLog.d(
                TAG, "initData() passed serverURL: " + LoggingMaskUtil
                    .maskUrl(mServerURL, Logger.isDebugBuild())
            )
        }
        if (extras.containsKey(EXTRA_SERVER_DATA)) {
            mServerData = extras.getString(EXTRA_SERVER_DATA)
            AppLog.d(
                TAG, "initData() passed severData: " + LoggingMaskUtil
                    .maskText(mServerData, Logger.isDebugBuild())
            )
        }

        if (extras.containsKey(E911_LINE_ID)) {
            mLineID = extras.getString(E911_LINE_ID)
            AppLog.d(
                TAG, "initData() passed lineId: " + LoggingMaskUtil
                    .maskMsisdn(mLineID, Logger.isDebugBuild())
            )
        }
    }

    /**
     * show error dialog
     */
    private fun showErrorDialog() {
        // Reached from init whenever the URL or the body is missing or empty; it offers only an OK
        // button.
        DialogFragment.Builder().setMessage(R.string.e911_error_info)
            .setNegativeButton(android.R.string.ok).create().show(childFragmentManager, "DialogFragment")
    }


    /**
     * The pair is persisted as given before the dialog is built, and it is reset to (false, false)
     * once the user signs out.
     */
    private fun onDisplayE911AddressErrorDialog(isUpdateReqSucceed: Pair<Boolean, Boolean>) {
        var isDialogShowing = false
        if (logoutDialog != null
            && logoutDialog!!.dialog != null
            && logoutDialog!!.dialog!!.isShowing
        ) {
            isDialogShowing = true
        }
        AppLog.d(TAG, "onDisplayE911AddressErrorDialog() isDialogShowing=$isDialogShowing")
        // Skips the event if the dialog is already showing or the fragment is no longer attached.
        if (isDialogShowing || isDetached) return

        // Runs in the fragment's lifecycle scope, so the work is cancelled if the fragment is
        // destroyed.
        lifecycleScope.launch {
            val serviceNumber = deviceConfig.getCustomerCareNumber()
            persistenceManager.saveLogoutValue(
                Pair(isUpdateReqSucceed.first, isUpdateReqSucceed.second)
            )

            val message: DeviceConfigMessagesModel =
                DeviceConfigMessagesModel(left = getString(R.string.sign_out),
                                          body = getString(
                                              R.string.log_out_with_customer_care, serviceNumber
                                          ))


            logoutDialog = AlertDialogFragment.newInstance(message)
            logoutDialog?.setDialogClickListener(object : AlertDialogInterface {
                // Logs out and resets the persisted pair and the handler's dialog flag, then
                // replaces the task with MainActivity and finishes the host activity.
                override fun onPositiveButtonClicked() {
                    dashboardViewModel.logout()
                    persistenceManager.saveLogoutValue(Pair(false, false))
                    regUiEventHandler.setDisplayLogOutDialogValueToDefault()
                    logoutDialog?.dismiss()
                    logoutDialog = null
                    startActivity(getMainActivityLogoutIntent(requireContext()))
                    activity?.finish()
                }

                override fun onNegativeButtonClicked() {
                }
            })
            // Back presses and outside taps do not close the dialog, and the negative callback
            // does nothing.
            logoutDialog?.isCancelable = false
            logoutDialog?.show(childFragmentManager, "dialog")
        }
    }

    private fun getMainActivityLogoutIntent(context: Context): Intent {
        return Intent(context, MainActivity::class.java).apply {
            // CLEAR_TASK together with NEW_TASK removes every activity in the current task, so
            // MainActivity starts alone, with is_signout set to true.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            putExtra("is_signout", true)
        }
    }

    /**
     * Web View responses
     */
    private inner class ResponsesWebView : WebViewClient() {

        override fun onPageFinished(view: WebView?, url: String?) {
            AppLog.d(TAG, "onPageFinished() -> page that was loaded: " + LoggingMaskUtil.maskUrl(url, Logger.isDebugBuild()))
            // The progress bar is hidden for every finished page, before any check on the URL.
            binding.webViewProgressBar.visibility = View.GONE
            url?.let {
                if (!TextUtils.isEmpty(it) && view != null) {
                    val urlQuerySanitizer = UrlQuerySanitizer()
                    // Unregistered parameters are kept, so the result parameter can be read
                    // without registering it.
                    urlQuerySanitizer.setAllowUnregisteredParamaters(true)
                    urlQuerySanitizer.parseUrl(url)
                    // This is exact string equality, trailing '#' included, against the base from
                    // init plus the fixed path.
                    if (TextUtils.equals(url, "$E911_BASE_URL${E911_UPDATED_URL_PATH}")) {
                        // E911 updated
                        val isLargeScreenDevice = resources.getBoolean(R.bool.is_tablet)
                        // Phones, and any screen hosted by NineOneOneWebViewActivity, take the
                        // activity-result path instead.
                        if (isLargeScreenDevice && activity !is NineOneOneWebViewActivity) {
                            //  Check for tablet...
                            AppLog.d(TAG, "onPageFinished() == isLargeDevice flow: true")
                            binding.webView.clearCache(true)
                            binding.webView.clearHistory()
                            // The address page is replaced by a blank one while the shared view
                            // model is told about the update.
                            binding.webView.loadUrl("about:blank")
                            sharedViewModel.onE911AddressUpdate(isLargeScreenDevice)

                        } else {

                            activity?.also { appCompatActivity: Activity ->

                                AppLog.d(TAG, "onPageFinished() == isLargeDevice flow: false")
                                val intent = Intent()
                                intent.putExtra(E911_LINE_ID, mLineID)
                                // The caller receives RESULT_OK and the line id through the result
                                // intent.
                                appCompatActivity.setResult(RESULT_OK, intent)
                                appCompatActivity.finish()
                            }
                        }

                    } else if (TextUtils.equals(urlQuerySanitizer.getValue("result"), "NOK")) {
                        // A result=NOK query parameter on any other page closes the host activity
                        // without setting a result.
                        activity?.finish()
                    } else {
                        super.onPageFinished(view, url)
                    }
                }

            }
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Shown at the start of each page and hidden again in onPageFinished.
            binding.webViewProgressBar.visibility = View.VISIBLE
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Every navigation loads in this same WebView; returning true keeps the system from
            // handling it elsewhere.
            view.loadUrl(url)
            return true
        }
    }

    companion object {

        /**
         * Appended to E911_BASE_URL to recognise the page reached after a successful address
         * update.
         */
        const val E911_UPDATED_URL_PATH = "/updateaddress.do#"
        val TAG = "NineOneOneWebViewFragment"
        const val    EXTRA_TERMS_AND_CONDITIONS_STATUS = "com.norlerel.android.phone20.ui.activities.extra_terms_and_conditions_status"
        const val    EXTRA_SERVER_DATA                 = "com.norlerel.android.phone20.ui.activities.extra_server_data"
        const val    EXTRA_SERVER_URL                  = "com.norlerel.android.phone20.ui.activities.extra_server_url"
        const val    E911_LINE_ID                      = "e911_line_id"

        /**
         * Lives in the companion and is mutable, so every instance shares it and it holds the last
         * base set by init.
         */
        var E911_BASE_URL: String? = ""

        /**
         * Packs the arguments that initData reads back: a null URL or body leads init to the error
         * dialog, and a null line id skips the fetch.
         */
        fun newInstance(
            termsAndConditionsStatus: Boolean, mServerURL: String?, mServerData: String?, lineId: String?
        ): NineOneOneWebViewFragment {
            val bundle = Bundle()
            bundle.putBoolean(EXTRA_TERMS_AND_CONDITIONS_STATUS, termsAndConditionsStatus)
            bundle.putString(EXTRA_SERVER_URL, mServerURL)
            bundle.putString(EXTRA_SERVER_DATA, mServerData)
            bundle.putString(E911_LINE_ID, lineId)
            return NineOneOneWebViewFragment().apply {
                arguments = bundle
            }
        }
    }
}
