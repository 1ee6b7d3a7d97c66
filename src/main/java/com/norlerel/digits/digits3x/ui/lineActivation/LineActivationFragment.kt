/*
 * Runs the line activation screen. onCreateView inflates the binding, feeds a LineStatusAdapter
 * list of lines that reports clicks back to this fragment, and ties view model and registration
 * LiveData to small handler objects that call back into this fragment. Error events arrive as a
 * line id plus an error code; handleDisplayDialog loads the line and chooses a dialog for that
 * code. The dialog buttons then either retry the line or move on through
 * viewModel.displayDialogForNextLine. All observers and the back callback are bound to
 * viewLifecycleOwner, so they last only as long as the current view.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.registrationManager.RegistrationUiEvents
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.LineActivationFragmentBinding
import com.norlerel.digits.digits3x.domain.dmssdk.DMSSDKManager
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.permissions.ext.checkPermissionsForLineActivation
import com.norlerel.digits.digits3x.ui.dashboard.DashboardActivity
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface
import com.norlerel.digits.digits3x.ui.dialog.DialogFragment
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.TextViewLinkHandler
import com.norlerel.digits.settingssdk.util.PersistenceManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.fragment.app.Fragment

@AndroidEntryPoint(Fragment::class)
class LineActivationFragment : Hilt_LineActivationFragment(), LineStatusAdapter.LineListener {

    /**
     * Stays null until the first registerBackClick call for the current view, and is set back to
     * null in onDestroyView.
     */
    private var callback: OnBackPressedCallback? = null

    /**
     * The line that startForResult acts on when an activity returns. If it is null at that moment,
     * the result is dropped.
     */
    internal var mLine: LinesEntity? = null
    /**
     * Assigned in onCreateView; reading it before that throws.
     */
    private lateinit var binding: LineActivationFragmentBinding

    /**
     * onSkip uses this to record that line activation is complete before opening the dashboard.
     */
    @Inject
    lateinit var persistenceManager: PersistenceManager

    @Inject
    lateinit var linesRepo: LinesRepository

    @Inject
    lateinit var deviceConfig: DeviceConfigRepository

    @Inject
    lateinit var connectivityUtils: ConnectivityUtils

    @Inject
    lateinit var regUiEventHandler: RegistrationUiEventsHandler

    @Inject
    lateinit var dmsSdkManager: DMSSDKManager

    @Inject
    lateinit var mPersistenceManager: PersistenceManager

    /**
     * Starts with an empty map and is replaced each time a view is created.
     */
    @VisibleForTesting
    internal var mAdapter: LineStatusAdapter? = null

    /**
     * Scoped to this fragment, so the same view model outlives view recreation and configuration
     * changes.
     */
    val viewModel: LineActivationViewModel by viewModels()


    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment reaches STARTED. RESULT_OK resets mLine and shows the E911 dialog in a
     * coroutine. Any other code, such as a cancel, moves on to the next line with
     * displayDialogForNextLine(line, true, true).
     */
    val startForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                mLine?.let { line ->
                    lifecycleScope.launch {
                        this@LineActivationFragment.resetLineAndShowE911Dialog(line)
                    }
                }
            } else {
                mLine?.let { line ->
                    viewModel.displayDialogForNextLine(line, true, true)
                }
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        AppLog.d(TAG, "onCreateView()")

        viewModel.errorClicked.observe(viewLifecycleOwner, LineErrorClickHandler(this))
        viewModel.mediator.observe(viewLifecycleOwner, LineStatusMapHandler)

        // Inflated without a parent. The lifecycleOwner and viewmodel assignments let the layout's
        // binding expressions observe LiveData on the view lifecycle.
        binding = LineActivationFragmentBinding.inflate(inflater)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewmodel = viewModel

        viewModel.isLogout.observe(viewLifecycleOwner, LogoutClickHandler(this))

        // The adapter is built for line activation: row dividers off, no do-not-disturb mode, and
        // this fragment as the LineListener.
        mAdapter = LineStatusAdapter(mutableMapOf(), this, isDividerVisible = false, isForDnd = false,isForLineActivation = true)
        val linesRecyclerView = binding.linesRecyclerView
        linesRecyclerView.adapter = mAdapter
        val dividerItemDecoration = DividerItemDecoration(
            linesRecyclerView.context,
            DividerItemDecoration.VERTICAL
        )
        // A vertical divider between rows is added on the RecyclerView itself, because the
        // adapter's own divider is turned off.
        linesRecyclerView.addItemDecoration(dividerItemDecoration)

        viewModel.isSkip.observe(viewLifecycleOwner, OnSkipReference(this))
        viewModel.isCheckPermissionRequired.observe(viewLifecycleOwner,PermissionRequiredReference(this))

        // The registration handler's events decide whether the info dialog or the registration
        // error dialog appears.
        regUiEventHandler.shouldDisplayInfoDialog.observe(viewLifecycleOwner,InfoDialogReference(this))
        regUiEventHandler.shouldDisplayRegErrorDialog.observe(viewLifecycleOwner,ErrorDialogReference(this))

        // Null values are ignored. true and false are passed to handleLineActivation.
        regUiEventHandler.shouldProcessLineActivation.observe(viewLifecycleOwner) {
            it?.let {
                handleLineActivation(it)
            }
        }

        viewModel.displayEvent.observe(viewLifecycleOwner,DisplayDialogHandler(this))

        viewModel.isLineActivationStarted.observe(viewLifecycleOwner,BackClickHandler(this))
        binding.tvActivateLines.also {
            // Moves accessibility focus to the heading when the screen opens.
            it.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
        // Links in the no-line text go to onHyperLinkClicked instead of the default link handling.
        binding.noLineInfo.movementMethod = object : TextViewLinkHandler() {
            override fun onLinkClick(url: String) {
                url?.let { this@LineActivationFragment.onHyperLinkClicked(it) }
            }
        }


        // ADD_NEW_LINE is the only click event this observer acts on.
        viewModel.getClickEvent().observe(viewLifecycleOwner) { clickEvent ->
            clickEvent?.let {
                when (clickEvent) {
                    LineActivationViewModel.ClickEvent.ADD_NEW_LINE -> {
                        onAddLineClicked()
                    }
                }
            }
        }

        return binding.root
    }

    /**
     * true starts processing and then puts the handler's flag back to its default value. false
     * only ends the in-progress state and leaves the flag as it is.
     */
    private fun handleLineActivation(shouldProgress: Boolean) {
        if (shouldProgress) {
            viewModel.processLineActivation()
            regUiEventHandler.setShouldProgressLineActivationToDefault()
        } else {
            viewModel.dismissInProgress()
        }
    }

    private fun onAddLineClicked() {
        dmsSdkManager.requestToAddDigitsLine(requireActivity())
    }

    fun onHyperLinkClicked(url: String) {
        AppLog.d(TAG, "onHyperLinkClicked() url : $url")
        // Opens the URL in whatever app handles ACTION_VIEW for it.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent)

    }

    /**
     * The first element of the pair is a flag and the second is the list of per-line errors. Both
     * go to a suspending action run in lifecycleScope.
     */
    internal fun handleDisplayErrorDialog(data: Pair<Boolean, List<RegistrationUiEvents.LineErrorStatus>>) {
        lifecycleScope.launch {
            HandleDisplayErrorDialogAction(data, this@LineActivationFragment).run()
        }
    }


    @VisibleForTesting
    fun displayMaxSubscriptionDialog(line: LinesEntity, errorCodeString: String?) {
        lifecycleScope.launch {
            // Calling toString on a null errorCodeString passes the text "null" to the action.
            DisplayMaxSubscriptionDialogAction(line, errorCodeString.toString(),this@LineActivationFragment).show()
        }
    }

    @VisibleForTesting
    fun displayInfoDialog(data: Boolean) {
        // Only true shows the dialog. The customer care number is read inside the coroutine and
        // placed into the body string.
        if (data) {
            lifecycleScope.launch {
                val customerCareNumber = deviceConfig.getCustomerCareNumber()
                val header = getString(R.string.info_dialog_header)
                val close = getString(R.string.close)
                val body = getString(R.string.info_dialog_body, customerCareNumber)
                val modalMessage = DeviceConfigMessagesModel(header, body, null, close)
                val dialog = AlertDialogFragment.newInstance(modalMessage)
                dialog.show(this@LineActivationFragment.childFragmentManager, "dialog")
                // The dialog cannot be dismissed with back or an outside tap; only its close
                // button, through InfoDialogListener, reacts.
                dialog.isCancelable = false
                dialog.setDialogClickListener(InfoDialogListener(this@LineActivationFragment, dialog))
            }
        }
    }

    fun handleDisplayDialog(event: Pair<String, String?>) {
        // event.first is a line id and event.second an error code. The line lookup runs on
        // Dispatchers.IO. If no line is found, nothing is shown.
        lifecycleScope.launch(Dispatchers.IO) {
            linesRepo.getLineById(event.first)?.let { line ->
                when (event.second) {
                    "SES_E911_ADDRESS_MISSING" -> {
                        displayE911ErrorDialog(line)
                    }
                    "MAX_SUBSCRIPTIONS_PER_MSISDN", "MAX_SUBSCRIPTIONS_PER_USER", "HUNTGROUP_MANAGEMENT_FAILED", "INVALID_SERVICE_NAME" -> {
                        //every max subscription per flow
                        displayMaxSubscriptionDialog(line, event.second)
                    }
                    "SOC_MANAGEMENT_FAILED" -> {
                        displaySocError(line)
                    }
                    else -> {
                        // displayLineErrorDialog works on views directly, so it is launched here
                        // on lifecycleScope, whose dispatcher is the main thread, instead of
                        // running on the IO coroutine. The other branches launch on lifecycleScope
                        // themselves.
                        lifecycleScope.launch {
                            displayLineErrorDialog(line)
                        }
                    }
                }
            }
        }
    }

    @VisibleForTesting
    fun displayLineErrorDialog(line: LinesEntity) {
        AppLog.d(TAG, "displayLineErrorDialog() line=$line")
        val header = getString(R.string.line_error_header)
        val bRetry = getString(R.string.try_again)
        val bCancel = getString(R.string.call_error_dialog_close)
        // If lineName is null, the body names the line by its email.
        val fallbackValue = line.lineName ?: line.email
        val body = getString(R.string.line_error_body, fallbackValue)
        val modalMessage = DeviceConfigMessagesModel(header, body, bCancel, bRetry)
        val dialog = AlertDialogFragment.newInstance(modalMessage)
        dialog.show(childFragmentManager, "dialog")
        dialog.isCancelable = false
        dialog.setDialogClickListener(object : AlertDialogInterface {
            // Retries only this line. This handler does not dismiss the dialog.
            override fun onPositiveButtonClicked() {
                viewModel.activateSingleLine(line)
            }

            override fun onNegativeButtonClicked() {
                // Moves on to the next line and then closes the dialog.
                viewModel.displayDialogForNextLine(line, true, true)
                dialog.dismiss()
            }
        })
    }

    @VisibleForTesting
    fun displayE911ErrorDialog(line: LinesEntity) {
        lifecycleScope.launch {
            showE911ErrorDialog(line)
        }
    }

    @VisibleForTesting
    fun displayE911UpdateDialog(line: LinesEntity) {
        lifecycleScope.launch {
            // The dialog text comes from the "CD17" modal message in device config. The header and
            // the body each fall back to their own string resource when missing.
            val message = deviceConfig.getModalMessage("CD17")
            val header = message?.headerText ?: getString(R.string.cd17_header_text)
            val close = getString(R.string.close)
            val body = message?.bodyText ?: getString(R.string.cd17_desc_text)
            val modalMessage = DeviceConfigMessagesModel(header, body, null, close)
            val dialog = AlertDialogFragment.newInstance(modalMessage)
            dialog.show(childFragmentManager, "dialog")
            dialog.isCancelable = false
            dialog.setDialogClickListener(E911UpdateDialogListener(this@LineActivationFragment, line, dialog))
        }
    }

    fun displaySocError(line: LinesEntity) {
        lifecycleScope.launch {
            // The SOC dialog has no header and only a close button. SocErrorDialogListener gets
            // the line so it can continue from it.
            val modalMessage = deviceConfig.getSOCError()
            val positiveBtn = getString(R.string.material_drawer_close)
            val createConfig = DeviceConfigMessagesModel(null, modalMessage, null, positiveBtn)
            val socErrorDialog = AlertDialogFragment.newInstance(createConfig)
            socErrorDialog.show(childFragmentManager, "dialog")
            socErrorDialog.isCancelable = false
            socErrorDialog.setDialogClickListener(SocErrorDialogListener(this@LineActivationFragment,socErrorDialog,line))
        }
    }

    @VisibleForTesting
    internal fun onLogoutClick(value: Boolean?) {
        // Only true navigates back to onboarding. false or null shows the logout error toast.
        if (value == true) {
            findNavController().navigate(LineActivationFragmentDirections.actionOnboarding())
        } else {
            Toast.makeText(
                context,
                R.string.logout_error,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    @VisibleForTesting
    internal fun permissionRequired(checkPermission: Boolean){
        AppLog.d(TAG, "permissionRequired() checkPermission=$checkPermission")
        // The permission result is only logged; activateLines runs whether or not the permissions
        // were granted.
        lifecycleScope.launch{
            val isGranted = this@LineActivationFragment.checkPermissionsForLineActivation()
            AppLog.d(TAG, "permissionRequired() isGranted=$isGranted")
            viewModel.activateLines()
        }

    }

    @VisibleForTesting
    internal fun onSkip(isSkip: Boolean) {
        // false does nothing. With true, completion is saved before the dashboard activity starts.
        if (isSkip) {
            persistenceManager.setLineActivationComplete(true)
            viewModel.initializeBadgeCountManager()
            startActivity(DashboardActivity.getIntent(requireContext()))
        }
    }

    companion object {
        val TAG: String = "LineActivationFragment"
    }


    /**
     * A row click and a switch toggle both go to the same view model call.
     */
    override fun onItemClick(line: LinesEntity) {
        viewModel.onLineCheckedStateChanged(line)
    }

    override fun onCheckedStateChanged(view: View, line: LinesEntity, isEnable: Boolean) {
        viewModel.onLineCheckedStateChanged(line)
    }

    override fun onErrorClicked(line: LinesEntity) {
        // Shows a fixed system error dialog with call-care and OK buttons, whatever the line.
        DialogFragment.Builder().setMessage(R.string.es_system_error).setPositiveButton(
            R.string.call_care
        ).setNegativeButton(android.R.string.ok).create().show(childFragmentManager,"DialogFragment")
    }

    @VisibleForTesting
    internal fun registerBackClick(enabled:Boolean){
        // Only one callback is added per view. Later calls only toggle isEnabled, so repeated calls do
        // not stack back handlers.
        callback?.let {
            it.isEnabled = enabled
        }?: run{
            callback = BackPressedCallback(enabled)
            callback?.let {
                // Adding the callback with viewLifecycleOwner removes it when the view is
                // destroyed.
                requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, it)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The old callback went away with the old view. Clearing it lets the next view's first
        // registerBackClick create and add a new one.
        callback = null
    }

    override fun isLineSwitchingEnabled(): Boolean {
        // Always true, so the adapter lets the user switch lines on or off on this screen.
        return true
    }
}
