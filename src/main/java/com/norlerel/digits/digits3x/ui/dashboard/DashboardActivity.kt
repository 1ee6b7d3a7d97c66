/*
 * Runs the main dashboard screen: a bottom navigation bar over a nav host with messages, calls and
 * contacts tabs, plus a side drawer that lists lines with activation switches. onCreate wires the
 * binding, the nav controller and the drawer, then subscribes to LiveData and a flow from the view
 * model, the badge count manager and the registration UI event handler. Each emission is routed to
 * a dialog builder, a badge update or a navigation call. Most dialogs are built inside
 * lifecycleScope coroutines because their text comes from suspending device-config or
 * line-repository lookups, and each is shown through AlertDialogFragment with a listener object
 * that keeps a reference back to this activity. The launch intent is read in onCreate, and later
 * intents in onNewIntent, for shared content, a conversation id and notification extras, while
 * navigation destination changes drive the floating action button, the toolbar and the tab badge
 * descriptions.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import com.norlerel.digits.digits3x.di.DispatcherIO
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.migration.MigrationManager
import com.norlerel.digits.coresdk.registrationManager.RegistrationUiEvents
import com.norlerel.digits.digits3x.DialerActivity
import com.norlerel.digits.digits3x.MainActivity
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityDashboardBinding
import com.norlerel.digits.digits3x.databinding.LayoutBadgeBinding
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.fcm.FcmClient
import com.norlerel.digits.digits3x.impl.EUISDKLoginImpl
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.permissions.PermissionUtil
import com.norlerel.digits.digits3x.permissions.ext.checkPermissionsForLineActivation
import com.norlerel.digits.digits3x.permissions.ext.checkPermissionsLineActivationJourney
import com.norlerel.digits.digits3x.permissions.ext.checkUserPermissions
import com.norlerel.digits.digits3x.system.BadgeCountManager
import com.norlerel.digits.digits3x.system.ContactsObserver
import com.norlerel.digits.digits3x.system.VersionChecker
import com.norlerel.digits.digits3x.ui.dashboard.calls.CallLogType
import com.norlerel.digits.digits3x.ui.dashboard.calls.CallsFragmentArgs
import com.norlerel.digits.digits3x.ui.dashboard.calls.SharedCallsViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.ConversationsFragment
import com.norlerel.digits.digits3x.ui.dashboard.conversations.SharedConversationViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.ContactPickerActivity
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface
import com.norlerel.digits.digits3x.ui.dialog.AppUpgradeDialog
import com.norlerel.digits.digits3x.ui.lineActivation.LineStatusAdapter
import com.norlerel.digits.digits3x.ui.lineActivation.RegistrationUiEventsHandler
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils
import com.norlerel.digits.digits3x.ui.settings.ContactSettingsActivity
import com.norlerel.digits.digits3x.ui.settings.DeviceLines
import com.norlerel.digits.digits3x.ui.settings.DndSettingActivity
import com.norlerel.digits.digits3x.ui.settings.HelpActivity
import com.norlerel.digits.digits3x.ui.settings.LineManagementActivity
import com.norlerel.digits.digits3x.ui.settings.SecurityActivity
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.settingssdk.util.PersistenceManager
import dagger.hilt.android.AndroidEntryPoint
import apptentive.com.android.feedback.Apptentive
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hilt entry point over the generated base class. The activity also serves as the line listener
 * for the drawer's LineStatusAdapter, the destination listener of the nav controller and the
 * sign-out click listener of its view model.
 */
@AndroidEntryPoint(BaseDrawerActivity::class)
class DashboardActivity : Hilt_DashboardActivity<ActivityDashboardBinding, DashboardViewModel>(DashboardViewModel::class.java), LineStatusAdapter.LineListener, NavController.OnDestinationChangedListener, DashboardViewModel.SignOutClickListener {

    override val layoutId = R.layout.activity_dashboard
    /**
     * Activity-scoped instance that onCreate hands to the dashboard view model, so both refer to
     * the same ContactsViewModel.
     */
    private val contactsViewModel by viewModels<ContactsViewModel>()
    private var actionBarDrawerToggle: ActionBarDrawerToggle? = null
    /**
     * Set when the activity is started with a share action or receives an unhandled new intent.
     * navigateToComposeMessageScreen then forwards the current intent to the contact picker and
     * clears the activity's intent.
     */
    private var hasSharedIntent: Boolean = false
    private var mNavController: NavController? = null
    /**
     * Read from the is_tablet boolean resource in onCreate. When true, the messages FAB does not
     * open the contact picker.
     */
    private var isLargeDevice: Boolean = false
    /**
     * Created only after the sign-out confirmation is accepted, and dismissed when
     * shouldStopProgress emits true.
     */
    private var mProgressBar: SignOutProgressDialog? = null
    /**
     * Holds the coroutine that collects lineActivateSuccess, so onDestroy can cancel it.
     */
    private var registerStatusJob: Job? = null
    /**
     * Receives the conversation id from the launch intent before the dashboard navigates to
     * messages.
     */
    private val sharedModel by viewModels<SharedConversationViewModel>()
    /**
     * Switches the calls tab to its voicemail page, both when the dialer returns and when a
     * voicemail notification is opened.
     */
    private val sharedCallsModel by viewModels<SharedCallsViewModel>()

    /**
     * Errors from the last registration failure. Only the first entry decides the header and body
     * of the max subscription dialog.
     */
    internal val _lineErrorStatusList = MutableLiveData<List<RegistrationUiEvents.LineErrorStatus>>()

    /**
     * Source of registration UI events observed in onCreate: SOC error, info dialog, registration
     * error, logout and line activation progress.
     */
    @Inject
    lateinit var regUiEventHandler: RegistrationUiEventsHandler

    @Inject
    lateinit var deviceConfig: DeviceConfigRepository

    @Inject
    lateinit var persistenceManager: PersistenceManager

    @Inject
    lateinit var migrationManager: MigrationManager

    @Inject
    lateinit var badgeCountManager: BadgeCountManager

    @Inject
    lateinit var linesRepo: LinesRepository

    @Inject
    lateinit var versionChecker: VersionChecker

    @Inject
    lateinit var connectivityUtils: ConnectivityUtils

    @Inject
    lateinit var euisdkLoginImpl: EUISDKLoginImpl

    @Inject
    lateinit var contactsObserver: ContactsObserver

    /**
     * IO dispatcher selected by the DispatcherIO qualifier. In this class it is used only to run
     * contactsObserver.init.
     */
    @Inject
    @field:DispatcherIO lateinit var ioDispatcher: CoroutineDispatcher

    @Inject
    lateinit var mFcmClient: FcmClient

    @Inject
    lateinit var permissionUtils: PermissionUtils

    /**
     * Reference to the logout dialog once it has been shown. While it is non-null,
     * displayLogoutDialog builds no further dialog.
     */
    var logoutDialog: AlertDialogFragment? = null

    /**
     * Line that the startForResult callback acts on. It must be set before that launcher is used,
     * because a RESULT_OK while this is null does nothing.
     */
    var mLine: LinesEntity? = null


    /**
     * On RESULT_OK from the launched activity, runs resetLineAndShowE911Dialog for the line stored
     * in mLine inside a lifecycle coroutine. Any other result code is ignored.
     */
    val startForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                mLine?.let { lifecycleScope.launch { resetLineAndShowE911Dialog(it) } }
            }
        }


    /**
     * Launcher for DialerActivity. A RESULT_OK carrying a true showVoicemail extra switches the
     * calls page to voicemails. Missing data or a missing extra counts as false, so the page stays
     * as it was.
     */
    private val dialerResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                val showVoicemail = result.data?.getBooleanExtra("showVoicemail", false) ?: false
                if (showVoicemail) {
                    sharedCallsModel.showPage(CallLogType.VOICEMAILS)
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.d(TAG, "onCreate()")

        // Engages two Apptentive events each time onCreate runs, and that includes recreation
        // after a configuration change.
        Apptentive.engage("app_launch_event")
        Apptentive.engage("upgrade_notification_event")

        // Setting the lifecycle owner lets the layout's bindings observe the view model's LiveData
        // and refresh as it changes.
        binding.lifecycleOwner = this
        binding.viewmodel = viewModel
        binding.sideNavView.setListener(this)

        // The cast has no null check, so the layout must contain a NavHostFragment with this id or
        // onCreate throws.
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_dashboard) as NavHostFragment
        // setupWithNavController keeps the selected item in step with the destination. The item
        // listener set below replaces the one it installs, so tab clicks go through the custom
        // logic.
        binding.navView.setupWithNavController(navHostFragment.navController)
        mNavController = navHostFragment.navController
        mNavController?.addOnDestinationChangedListener(this)

        // Every tab click first pops back to the messages destination without removing it, which
        // keeps messages at the root with at most one other tab above it. Choosing messages
        // therefore only pops. Returning true marks the clicked item as selected.
        binding.navView.setOnItemSelectedListener { menuItem ->
            mNavController?.popBackStack(R.id.navigation_messages, false)
            if (menuItem.itemId != R.id.navigation_messages) {
                mNavController?.navigate(menuItem.itemId)
            }
            return@setOnItemSelectedListener true
        }

        // Check whether running on a tablet
        isLargeDevice = resources.getBoolean(R.bool.is_tablet)
        // Orientation is set from the tablet flag read just above.
        Utils.setOrientation(this, isLargeDevice)
        // Must run before the migration status observer and setDefaultAccessibility, both of which
        // cast the drawer's recycler adapter installed here.
        setupDrawer()
        viewModel.fabClick.observe(this) { id: Int? -> onFabButtonClicked(id) }
        viewModel.drawerClick.observe(this) { navigationDrawerClick: DashboardViewModel.NavigationDrawerClick? -> onNavigationDrawerItemClick(navigationDrawerClick) }
        viewModel.isCheckPermissiondashBoardRequired.observe(this) { isCheck -> permissionRequired(isCheck) }
        // An unread message count updates the messages badge. Passing true selects the messages
        // tab and its plurals resource.
        badgeCountManager.mUnreadMessageCountLive.observe(this) {
            updateTabUnreadCount(it, true)
        }
        badgeCountManager.errorMsgSeen.observe(this) { isError: Boolean ->
            updateErrorMsgCount(
                isError
            )
        }
        // Voicemail and missed call counts are added into one calls badge. Each observer reads the
        // other's current value and treats null as 0. For example, 2 unread voicemails and 3
        // missed calls show 5, whichever of the two changed last.
        badgeCountManager.mUnreadVoicemailCount.observe(this) { vmCount: Int ->
            val missedCallCount = badgeCountManager.mUnreadMissedCallCount.value ?: 0
            updateTabUnreadCount((vmCount + missedCallCount), false)
        }
        badgeCountManager.mUnreadMissedCallCount.observe(this) { missedCount: Int ->
            val vmCount = badgeCountManager.mUnreadVoicemailCount.value ?: 0
            updateTabUnreadCount((missedCount + vmCount), false)
        }
        viewModel.contactsViewModel = contactsViewModel
        viewModel.lineDataMigrationStatus.observe(this) { status ->
            onLineDataMigrationStatus(
                status
            )
        }

        // Collects activation and deactivation results for as long as the lifecycle scope runs.
        // The Pair's first value tells activation from deactivation, and the second value tells
        // success.
        registerStatusJob = lifecycleScope.launch {
            viewModel.lineActivateSuccess.collect {
                onLineActivationSuccess(it)
            }
        }

        // A message click while another tab is selected calls onBackPressed. That closes the
        // drawer if it is open, or otherwise pops back toward the messages root.
        viewModel.onMsgClick.observe(this) { onMsgClick ->
            if (onMsgClick && binding.navView.selectedItemId != R.id.navigation_messages)
                onBackPressed()
        }
        viewModel.onClickAddContactFromCallLogDetail.observe(this){onCLickAddContactFromCallLogDetail ->
            if (onCLickAddContactFromCallLogDetail)
                // Setting the selected item goes through the custom item listener, which pops to
                // messages and then navigates to contacts.
                binding.navView.setSelectedItemId(R.id.navigation_contacts)
        }

        // Checks the app version off the main thread. A dialog appears only when a version problem
        // is found.
        validateVersionControl()

        viewModel.handleKillAndLaunch(mFcmClient)
        regUiEventHandler.shouldDisplaySocError.observe(this) { shouldDisplay ->
            displaySocError(shouldDisplay)
        }
        viewModel.shouldShowE911Dialog.observe(this) { value ->
            displayE911ErrorDialog(value)
        }

        viewModel.displayRetryDialog.observe(this) { value ->
            displayRetryDialog(value)
        }

        regUiEventHandler.shouldDisplayInfoDialog.observe(this) { value ->
            displayInfoDialog(value)
        }
        // The event pairs a show flag with the line error list used to pick the dialog's texts.
        regUiEventHandler.shouldDisplayRegErrorDialog.observe(this) { value ->
            handleDisplayMaxSubscriptionDialog(value)
        }

        regUiEventHandler.shouldDisplayLogOutDialog.observe(this) { logOutValue ->
            displayLogoutDialog(logOutValue)
        }

        regUiEventHandler.shouldProcessLineActivation.observe(this) { shouldProgress ->
            shouldProgress?.let {
                handleLineActivation(it)
            }
        }

        // A share action (single or multiple) hides the bottom bar and sets hasSharedIntent, so
        // the compose flow later forwards this intent to the contact picker.
        val action: String? = intent.action

        if (Intent.ACTION_SEND == action || Intent.ACTION_SEND_MULTIPLE == action) {
            binding.navView.visibility = View.GONE
            hasSharedIntent = true
        }

        // A conversation id, as set by getIntent(context, threadId), is stored on the shared model
        // before navigating to messages. hasExtra guards the read, so the -1 default applies only
        // when the extra holds no int.
        if (intent.hasExtra("conversation_id")) {
            val conversationId = intent.getIntExtra("conversation_id", -1)
            sharedModel.setConversationId(conversationId)
            viewModel.navigateToMessages()
        }

        // A long press on the settings header opens the code prompt. Returning true consumes the
        // event, so no normal click follows.
        binding.sideNavView.appSettingsHeader.setOnLongClickListener {
            showPromptFromDrawer()
            true
        }

        viewModel.shouldStopProgress.observe(this) { shouldStop ->
            onProgressClosed(shouldStop)
        }
        // Re-shows a logout dialog that was persisted in an earlier session. displayLogoutDialog
        // does nothing when the stored pair's first flag is false.
        displayLogoutDialog (persistenceManager.getLogoutValue())
        // Handles notification extras on the launch intent. onNewIntent does the same for intents
        // delivered later.
        onNotificationClick(intent)

        // ContactsObserver is initialised on the IO dispatcher, in a coroutine bound to this
        // activity's lifecycle.
        lifecycle.coroutineScope.launch (ioDispatcher){
            contactsObserver.init()
        }
        viewModel.addLocationAttributeToFirebaseTraces(this)

        // Seeds the view model's call-active state from CallInteractor's current call count.
        viewModel.setCallActive(CallInteractor.getCallCount() > 0)

        // Asks for notification permission once after migration. The flag is saved once the
        // request has been made, or right away when migration is unsupported. If migration is
        // supported but not yet completed, the flag stays false and a later onCreate tries again.
        if (!persistenceManager.isPostNotificationsPermissionRequestedAfterMigration()) {
            // launchWhenStarted holds the block until the activity is at least started, and
            // suspends it while stopped.
            lifecycle.coroutineScope.launchWhenStarted {
                if (migrationManager.isMigrationSupported()) {
                    if (migrationManager.isMigrationCompleted()) {
                        // The notification request completes and its result is logged before the
                        // flag is saved. Phone permissions are then checked with
                        // PhonePermissionLogger.
                        val granted = this@DashboardActivity.checkPermissionsLineActivationJourney(
                            PermissionUtil.notificationPermissions
                        )
                        AppLog.d(TAG, "onCreate() checkUserPermissions after migration: Notification permission granted=$granted")
                        persistenceManager.setPostNotificationsPermissionRequestedAfterMigration(true)
                        this@DashboardActivity.checkUserPermissions(PermissionUtil.phonePermissions, PhonePermissionLogger)

                    }
                } else {
                    persistenceManager.setPostNotificationsPermissionRequestedAfterMigration(true)
                }
            }
        }
    }

    /**
     * A true value processes the activation and then asks the handler to set its flag back to
     * default. A false value resets the line status instead. The observer filters out null before
     * this point.
     */
    private fun handleLineActivation(shouldProgressLineActivation: Boolean) {
        if (shouldProgressLineActivation) {
            viewModel.processLineActivation()
            regUiEventHandler.setShouldProgressLineActivationToDefault()
        } else {
            viewModel.resetLineStatus()
        }
    }

    /**
     * Forwards the migration status to the drawer adapter. The cast requires setupDrawer to have
     * installed a LineStatusAdapter first.
     */
    @VisibleForTesting
    internal fun onLineDataMigrationStatus(dataMigrationStatus: Pair<String, Boolean>?) {
        AppLog.d(TAG, "onLineDataMigrationStatus() == dataMigrationStatus: $dataMigrationStatus")
        (binding.sideNavView.linesRecyclerView.adapter as LineStatusAdapter).onLineDataMigrationStatus(
            dataMigrationStatus
        )
    }

    /**
     * data.first asks for the dialog, and data.second picks the max-account message over the
     * customer care message. Nothing is shown while the activity is finishing or destroyed.
     */
    @VisibleForTesting
    internal fun displayLogoutDialog(data : Pair<Boolean,Boolean>){
        AppLog.d(TAG, "displayLogoutDialog() :: logoutDialog = $logoutDialog ")
        if (data.first  && !isFinishing && !isDestroyed){
                lifecycleScope.launch {
                    val customerCareNumber = deviceConfig.getCustomerCareNumber()
                // Checked here, with no suspension before the reference is set, so calls close
                // together open one dialog; one restored after a rotation is taken over below.
                if (logoutDialog != null) return@launch
                // Persisting the pair lets onCreate show the same dialog again in a later activity
                // instance.
                persistenceManager.saveLogoutValue(data)
                val logoutButtonText = getString(R.string.sign_out)
                // The customer care number fetched above is formatted into the message only when
                // data.second is false.
                val dialogMessage = if (data.second){
                    getString(R.string.max_account_error)
                }else{
                    getString(R.string.log_out_with_customer_care,customerCareNumber)
                }
                val deviceConfigModel = DeviceConfigMessagesModel(
                    body = dialogMessage,
                    right = logoutButtonText
                )
                // A dialog that the FragmentManager restored under LOGOUT_DIALOG_TAG is reused
                // instead of showing a second copy. Either way, the non-cancelable flag and the
                // LogoutDialogListener are applied to the instance that is kept.
                logoutDialog = (supportFragmentManager.findFragmentByTag(MainActivity.LOGOUT_DIALOG_TAG) as AlertDialogFragment?
                    ?: AlertDialogFragment.newInstance(deviceConfigModel).apply {
                        show(supportFragmentManager, MainActivity.LOGOUT_DIALOG_TAG) }).apply {
                    isCancelable = false
                    setDialogClickListener(LogoutDialogListener(this@DashboardActivity))
                }
            }
        }
    }

    /**
     * Acts only when data.first is true. The list is copied into _lineErrorStatusList before
     * displayMaxSubscriptionDialog reads it.
     */
    @VisibleForTesting
    internal fun handleDisplayMaxSubscriptionDialog(data: Pair<Boolean, List<RegistrationUiEvents.LineErrorStatus>?>) {
        if (data.first) {
            val regErrorMsgList = data.second
            // A null list stays null, which makes the dialog fall back to the generic info header
            // and body.
            _lineErrorStatusList.value = regErrorMsgList?.toMutableList()
            AppLog.d(TAG, "handleDisplayMaxSubscriptionDialog() data = $data ")
            displayMaxSubscriptionDialog()
        }
    }



    /**
     * Header and body are chosen from the first error's errorCodeString. For example,
     * MAX_SUBSCRIPTIONS_PER_USER gives an empty header and a body from modal CDACT03ML, or from
     * max_activated_line_error with the line name. An unknown or absent code gives the info header
     * and the info body with the customer care number.
     */
    internal fun displayMaxSubscriptionDialog() {
        lifecycleScope.launch {
            AppLog.d(TAG, "displayMaxSubscriptionDialog() _lineErrorStatusList = ${_lineErrorStatusList.value} ")
            // For SES_E911_ADDRESS_MISSING, a non-blank CD21ML header text wins over the
            // e911_header string. Both max subscription codes give an empty header.
            val headerText = when (_lineErrorStatusList.value?.firstOrNull()?.errorCodeString) {
                "SES_E911_ADDRESS_MISSING" -> {
                    val cd21HeaderText = deviceConfig.getModalMessage("CD21ML")?.headerText
                    if (!cd21HeaderText.isNullOrBlank()) {
                        cd21HeaderText
                    } else getString(R.string.e911_header)
                }
                "MAX_SUBSCRIPTIONS_PER_MSISDN" -> ""
                "MAX_SUBSCRIPTIONS_PER_USER" -> ""
                else -> getString(R.string.info_dialog_header)
            }
            suspend fun getDialogMessage(): String {
                // The line name is the line's non-blank lineName, else its msisdn, else an empty
                // string when no line is found. A non-blank modal body has the literal text "line
                // name" replaced. Otherwise the default string is formatted with the name. For
                // example, a line with a blank lineName and msisdn 5550100 yields 5550100.
                suspend fun tryGetModalMessage(modalId: String, defaultMessageId: Int): String {
                    // The first error's lineMsisdn is used as the id for the line lookup. Without
                    // an error entry, the lookup is skipped and the name is empty.
                    val lineId = _lineErrorStatusList.value?.firstOrNull()?.lineMsisdn
                    val line = lineId?.let { linesRepo.getLineById(it) }
                    val lineName = line?.let { entity ->
                        entity.lineName?.takeIf { it.isNotBlank() } ?: entity.msisdn
                    } ?: ""

                    val modal = deviceConfig.getModalMessage(modalId)
                    val modalBodyText = modal?.bodyText?.takeIf { it.isNotBlank() }
                    return when {
                        modalBodyText != null -> modalBodyText.replace("line name", lineName)
                        else -> getString(defaultMessageId, lineName)
                    }
                }

                // Uses the same first-error code as the header, so the header and body always come
                // from one case.
                return when (_lineErrorStatusList.value?.firstOrNull()?.errorCodeString) {
                    "MAX_SUBSCRIPTIONS_PER_MSISDN" -> {
                        tryGetModalMessage("CDACT02ML", R.string.max_line_error)
                    }
                    "MAX_SUBSCRIPTIONS_PER_USER" -> {
                        tryGetModalMessage("CDACT03ML", R.string.max_activated_line_error)
                    }
                    "SES_E911_ADDRESS_MISSING" -> {
                        tryGetModalMessage("CD21ML", R.string.e911_body)
                    }
                    else -> {
                        val customerCareNumber = deviceConfig.getCustomerCareNumber()
                        getString(R.string.info_dialog_body, customerCareNumber)
                    }
                }
            }
            // The single close button goes in the right slot.
            val dialogLeftButton1 = getString(R.string.close)
            val dialogMessage = getDialogMessage()
            val deviceConfigModel = DeviceConfigMessagesModel(
                heading = headerText,
                body = dialogMessage,
                right = dialogLeftButton1
            )
            // Several dialogs here share the tag "dialog", and no lookup by that tag is made, so
            // every call adds a new dialog.
            AlertDialogFragment.newInstance(deviceConfigModel).apply {
                show(supportFragmentManager, "dialog")
                isCancelable = false
                setDialogClickListener(MaxSubscriptionDialogListener(
                    this, this@DashboardActivity))
            }
        }
    }



    /**
     * Shows the info dialog only when the flag is true. The customer care number is loaded first,
     * inside the coroutine.
     */
    @VisibleForTesting
    internal fun displayInfoDialog(data: Boolean) {
        if (data) {
            lifecycleScope.launch {
                val customerCareNumber = deviceConfig.getCustomerCareNumber()

                val dialogHeader = getString(R.string.info_dialog_header)
                val dialogLeftButton = getString(R.string.close)
                val dialogMessage = getString(R.string.info_dialog_body, customerCareNumber)
                val deviceConfigModel = DeviceConfigMessagesModel(
                    heading = dialogHeader,
                    body = dialogMessage,
                    right = dialogLeftButton
                )
                AlertDialogFragment.newInstance(deviceConfigModel).apply {
                    show(supportFragmentManager, "dialog")
                    isCancelable = false
                    setDialogClickListener(InfoDialogListener(this@DashboardActivity, this))
                }
            }
        }
    }

    /**
     * Shows nothing when the pair carries no line. Otherwise the flag is paired with the non-null
     * line and passed to showE911ErrorDialog inside a lifecycle coroutine.
     */
    @VisibleForTesting
    internal fun displayE911ErrorDialog(value: Pair<Boolean, LinesEntity?>) {
        lifecycleScope.launch {
            value.second?.let { showE911ErrorDialog(value = value.first to it) }
        }
    }



    /**
     * The CD17 header and body each fall back to their own string resource, but only when null. A
     * blank modal value is used as it is.
     */
    internal fun displayE911UpdateDialog() {
        lifecycleScope.launch {

            val modalMessage = deviceConfig.getModalMessage("CD17")

            val headerText = modalMessage?.headerText ?: getString(R.string.cd17_header_text)
            val dialogLeftButton = getString(R.string.close)
            val dialogMessage = modalMessage?.bodyText?: getString(R.string.cd17_desc_text)

            val deviceConfigModel = DeviceConfigMessagesModel(
                heading = headerText,
                body = dialogMessage,
                right = dialogLeftButton
            )

            val alertDialogFragment = AlertDialogFragment.newInstance(deviceConfigModel).apply {
                show(supportFragmentManager, "dialog")
                isCancelable = false
            }

            // The listener is attached after show, on the same fragment instance returned by
            // apply.
            alertDialogFragment.setDialogClickListener(E911UpdateDialogListener(alertDialogFragment))
        }
    }

    /**
     * Shows the SOC error text from device config as the body, with a close button on the right. A
     * false flag does nothing.
     */
    @VisibleForTesting
    internal fun displaySocError(shouldDisplay: Boolean) {
        if (shouldDisplay) {
            lifecycleScope.launch {
                val socErrorMsg = deviceConfig.getSOCError()
                val dialogMessage = socErrorMsg
                val dialogRightButton = getString(R.string.material_drawer_close)
                val deviceConfigModel = DeviceConfigMessagesModel(
                    body = dialogMessage,
                    right = dialogRightButton
                )

                val alertDialogFragment = AlertDialogFragment.newInstance(deviceConfigModel).apply {
                    show(supportFragmentManager, "dialog")
                    isCancelable = false
                }

                alertDialogFragment.setDialogClickListener(
                    SocErrorDialogListener(
                        this@DashboardActivity,
                        alertDialogFragment
                    )
                )
            }
        }
    }

    /**
     * The first value tells activation from deactivation, and the second tells success. A failed
     * activation defers to chooseRegErrorDialog, and a failed deactivation shows the retry dialog
     * in deactivation mode. resetStateFlow runs after every non-null result.
     */
    @VisibleForTesting
    internal fun onLineActivationSuccess(isSuccess: Pair<Boolean, Boolean>?) {
        AppLog.d(TAG, "onLineActivationSuccess() isSuccess=$isSuccess")
        isSuccess?.let {
            if (isSuccess.first) {
                //for Line activation
                if (isSuccess.second) {
                    Toast.makeText(
                        this,
                        R.string.line_activation_succeeded,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    viewModel.chooseRegErrorDialog()
                }
            } else {
                //For Line Deactivation
                if (isSuccess.second) {
                    Toast.makeText(
                        this,
                        R.string.line_deactivation_succeeded,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    displayRetryDialog(false)
                }
            }
            viewModel.resetStateFlow()
        }
    }

    /**
     * For activation, the header is activation_failed_info, the left button is close, the right
     * button is try again, and the body names the line. For deactivation, the left text is empty,
     * the right button is close and the body is deactivation_body. RetryDialogListener receives
     * the mode.
     */
    @VisibleForTesting
    internal fun displayRetryDialog(isActivation: Boolean) {
        AppLog.d(TAG, "displayRetryDialog() isActivation=$isActivation")
        val headerText = if (isActivation) {
            getString(R.string.line_activation_failed_info)
        } else {
            getString(R.string.line_deactivation_failed_info)
        }
        val dialogMessage = if (isActivation) {
            getString(R.string.material_drawer_close)
        } else {
            ""
        }
        val dialogRightButton = if (isActivation) {
            getString(R.string.try_again)
        } else {
            getString(R.string.material_drawer_close)
        }
        val dialogBody = if (isActivation) {
            val activatedLine = viewModel.lineToActivate
            // The name is the line's lineName, then its email, then its msisdn, each taken only
            // when the earlier one is null.
            val linename = activatedLine?.let { it.lineName ?: it.email ?: it.msisdn }
            getString(R.string.activation_body, linename)
        } else {
            getString(R.string.deactivation_body)
        }
        val deviceConfigModel = DeviceConfigMessagesModel(
            body = dialogBody,
            right = dialogRightButton,
            heading = headerText,
            left = dialogMessage
        )

        AlertDialogFragment.newInstance(deviceConfigModel).apply {
            show(supportFragmentManager, "dialog")
            isCancelable = false
            setDialogClickListener(RetryDialogListener(isActivation, this@DashboardActivity, this))
        }
    }

    /**
     * Builds the same texts as displayInfoDialog(Boolean), but wires InfoDialogDismissListener
     * instead of InfoDialogListener.
     */
    private fun displayInfoDialog() {
        lifecycleScope.launch {
            val dialogHeader = getString(R.string.info_dialog_header)
            val dialogLeftButton = getString(R.string.close)
            val customerCareNumber = deviceConfig.getCustomerCareNumber()

            val dialogMessage = getString(R.string.info_dialog_body, customerCareNumber)
            val deviceConfigModel = DeviceConfigMessagesModel(
                heading = dialogHeader,
                body = dialogMessage,
                right = dialogLeftButton
            )

            AlertDialogFragment.newInstance(deviceConfigModel).apply {
                show(supportFragmentManager, "dialog")
                isCancelable = false
                setDialogClickListener(InfoDialogDismissListener(this))
            }
        }
    }



    /**
     * For the calls id, the dialer opens only when at least one line is active; zero active lines
     * shows the no-active-line error, and a null list does nothing. The messages id opens compose.
     * Any other id shows the no_lines toast. A null id is ignored.
     */
    @VisibleForTesting
    internal fun onFabButtonClicked(id: Int?) {
        id?.let {
            when (it) {
                R.id.navigation_calls -> {
                    val activeLineCount = viewModel.activeLines.value?.size
                    activeLineCount?.let { size ->
                        if (size > 0) {
                            navigateToDialerScreen()
                        } else {
                            Utils.showNoLineActiveCallErrorDialog(this)
                        }
                    }
                }
                R.id.navigation_messages -> {
                    navigateToComposeMessageScreen()
                }
                else -> {
                    Toast.makeText(this, R.string.no_lines, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Updates the unread badge and the content description of the messages or calls tab.
     * @param displayCount count No of entries to be displayed
     * @param isMessage indicates number of messages, else it's used to display number of calls.
     */
    private fun updateTabUnreadCount(displayCount: Int? = null, isMessage: Boolean = false) {
        // Passing a null count keeps the badge's current count and only refreshes the description;
        // onDestinationChanged relies on this. The item id and resources come from the pair picked
        // below.
        AppLog.d(TAG, "updateTabUnreadCount()= $displayCount")
        val (tab, desId) = if (isMessage) {
            Pair(R.id.navigation_messages, R.plurals.unread_messages) to R.string.title_messages
        } else {
            Pair(R.id.navigation_calls, R.plurals.unread_calls) to R.string.title_calls
        }

        val itemView = binding.navView.findViewById<BottomNavigationItemView>(tab.first)

        // The badge is found as the item's last child through its data binding. It is inflated and
        // appended only when that child carries no LayoutBadgeBinding, so repeated calls reuse it.
        val badge = itemView.children.last().run {
            DataBindingUtil.getBinding<LayoutBadgeBinding>(this) ?: LayoutBadgeBinding.inflate(
                layoutInflater,
                binding.navView,
                false
            ).also {
                itemView.addView(it.root)
            }
        }

        displayCount?.let { badge.count = displayCount }

        // Falls back from the given count to the stored badge count, then to 0. For example, a
        // null count with a stored count of 4 gives the plural "4 unread" description, and both
        // null give the plain title.
        val numOfUnreadCount = displayCount ?: badge.count ?: 0

        setupNavigationDescription(itemView, desId, tab.second, numOfUnreadCount)
    }

    /**
     * Setting up the content description for bottom navigation item, means if unread count is greater than
     * zero then will set the quantity string otherwise set the string resource id.
     * @param itemView View to set content description
     * @param desId content description string resource
     * @param countRes plurals resource for the unread count
     * @param countString unread count
     */
    private fun setupNavigationDescription(
        itemView: BottomNavigationItemView,
        desId: Int,
        countRes: Int,
        countString: Int
    ) {
        // The count is passed both as the plural quantity and as the format argument. Zero or a
        // negative count uses the plain tab title.
        val countContentDes = if (countString > 0) {
            resources.getQuantityString(countRes, countString, countString)
        } else {
            resources.getString(desId)
        }
        itemView.contentDescription = countContentDes
    }

    /**
     * The error flag is stored on the messages badge. In the description an error outranks any
     * unread count; without one, the count picks the plural or the title, as in
     * setupNavigationDescription.
     */
    @VisibleForTesting
    internal fun updateErrorMsgCount(isError: Boolean = false) {

        val itemView = binding.navView.findViewById<BottomNavigationItemView>(R.id.navigation_messages)

        // Finds or creates the messages badge the same way updateTabUnreadCount does, so both
        // methods write to one badge.
        val messageCount = itemView.children.last().run {
            DataBindingUtil.getBinding<LayoutBadgeBinding>(this) ?: LayoutBadgeBinding.inflate(
                layoutInflater,
                binding.navView,
                false
            ).also {
                itemView.addView(it.root)
            }
        }

        messageCount.isError = isError
        val isSetError = messageCount.isError ?: false
        val count = messageCount.count ?: 0
        AppLog.d(TAG, "updateErrorMsgCount() == isError: $isSetError count: $count")

        if (isSetError) {
            itemView.contentDescription = getString(R.string.messages_alert)
        } else {
            if (count > 0) {
                itemView.contentDescription =
                    resources.getQuantityString(R.plurals.unread_messages, count, count)
            } else {
                itemView.contentDescription = resources.getString(R.string.title_messages)
            }
        }
    }

    /**
     * Each resume syncs the drawer toggle, refreshes the user role and checks for background
     * restriction. Lines are refreshed only while the drawer is open.
     */
    override fun onResume() {
        super.onResume()
        actionBarDrawerToggle?.syncState()
        viewModel.onUserRoleUpdated()
        permissionUtils.checkForBackgroundRestriction(this, supportFragmentManager)
        // Refresh the lines while the drawer is open
        if (binding.drawerLayout.isOpen) {
            // Lines are refreshed only if DEFAULT_LINE_REFRESH_TIMER seconds have passed since the last attempt
            handleRefreshLines()
        }
    }

    /**
     * Refreshes only when more than DEFAULT_LINE_REFRESH_TIMER seconds have passed since the
     * stored timestamp. Integer division truncates, so 300.9 seconds counts as 300 and does not
     * refresh, while 301 seconds does. The timestamp is saved before the refresh starts.
     */
    @VisibleForTesting
    internal fun handleRefreshLines() {
        AppLog.d(TAG, "handleRefreshLines()")
        val lastLineUpdateTimeStamp = persistenceManager.getLineUpdatedLastTimeStamp()
        val currentTimeStamp = System.currentTimeMillis()
        val timeInSecondsSinceLastUpdate = (currentTimeStamp - lastLineUpdateTimeStamp) / 1000
        AppLog.d(TAG, "timeInSecondsSinceLastUpdate: $timeInSecondsSinceLastUpdate")
        if (timeInSecondsSinceLastUpdate > DEFAULT_LINE_REFRESH_TIMER) {
            persistenceManager.setLineUpdatedLastTimeStamp(System.currentTimeMillis())
            viewModel.refreshLines()
        }
    }


    /**
     * Open_Drawer_Layout opens the drawer if it is closed. extra_display_fragment either navigates
     * to calls and shows voicemails, or navigates to calls with MISSED arguments. Any other value
     * leaves the current destination unchanged.
     */
    private fun onNotificationClick(intent: Intent) {
        AppLog.d(TAG, "onNotificationClick()")
        if (intent.getBooleanExtra("Open_Drawer_Layout", false)) {
            if (!binding.drawerLayout.isOpen) binding.drawerLayout.openDrawer(Gravity.START)
        }
        if (intent.extras?.get("extra_display_fragment") == "VoicemailsFragment") {
            navigateToFragment(R.id.navigation_calls)
            sharedCallsModel.showPage(CallLogType.VOICEMAILS)
        } else if (intent.extras?.get("extra_display_fragment") == "MissedFragment") {
            val args = CallsFragmentArgs(CallLogType.MISSED)
            mNavController?.navigate(R.id.navigation_calls, args.toBundle())
        }

    }

    /**
     * Deep links are tried first. Only an explicit false from the nav controller leads to
     * shared-intent handling, so a null controller skips it. Notification extras are processed for
     * every non-null intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val handled = mNavController?.handleDeepLink(intent)
        AppLog.d(TAG, "onNewIntent() handled=$handled, intent=$intent, extras=${intent?.extras.bundleToString()}")
        intent?.let {
            if (handled == false) {
                handleSharedIntent(it)
            }
            onNotificationClick(intent)
        }
    }

    /**
     * Every call sets hasSharedIntent. Only ACTION_SEND replaces the activity's intent, so compose
     * can forward it, and then navigates to messages.
     */
    private fun handleSharedIntent(intent: Intent) {
        AppLog.d(TAG, "handleSharedIntent $intent")
        hasSharedIntent = true
        if (Intent.ACTION_SEND == intent.action) {
            setIntent(intent)
            viewModel.navigateToMessages()
        }
    }

    /**
     * Builds a log string from the extras. A null bundle gives an empty string, and two keys give
     * a form like Bundle[a=1, b=x, ], keeping the trailing separator.
     */
    fun Bundle?.bundleToString(): String {
        val extras = this ?: return ""
        val sb = StringBuilder()
        sb.append("Bundle[")
        extras.keySet().forEach { key ->
            sb.append(key)
            sb.append("=")
            val value = extras.get(key)
            sb.append(value)
            sb.append(", ")
        }
        sb.append("]")
        return sb.toString()
    }

    /**
     * Checks the app version and shows the upgrade dialog if there is a version problem.
     * This method is called in onCreate.
     */
    private fun validateVersionControl() {
        // The version lookup runs on Dispatchers.IO. Only a problem other than VERSION_OK switches
        // to Main to show the dialog.
        lifecycleScope.launch(Dispatchers.IO) {
            when (val versionProblem = versionChecker.getVersionProblem()) {
                VersionChecker.VersionProblem.VERSION_OK -> {
                    //Do nothing
                }
                else -> {
                    withContext(Dispatchers.Main) {
                        showAppUpgradeDialog(versionProblem)
                    }
                }
            }
        }
    }

    /**
     * Any earlier upgrade dialog under AppUpgradeDialog.TAG is removed in the same transaction
     * that adds the new one, so one copy remains. commitAllowingStateLoss lets the transaction run
     * even after state is saved. The sign-out and upgrade callbacks are attached to the new
     * instance.
     */
    private fun showAppUpgradeDialog(versionProblem: VersionChecker.VersionProblem) {
        AppLog.d(TAG, " showAppUpgradeDialog")
        val transaction = supportFragmentManager
        // Check if there is an older fragment and remove it
        val fragment = supportFragmentManager
            .findFragmentByTag(AppUpgradeDialog.TAG) as AppUpgradeDialog?
        val transaction1 = transaction.beginTransaction()
        if (fragment != null) {
            transaction1.remove(fragment)
        }
        val dialog = AppUpgradeDialog().newInstance(versionProblem)
        transaction1.add(dialog, AppUpgradeDialog.TAG)
        transaction1.commitAllowingStateLoss()
        dialog.setAppUpgradeListener(object : AppUpgradeDialog.AppUpgradeListener {
            override fun onSignOutClick() {
                viewModel.logout()
            }

            override fun onUpgrade() {
                viewModel.updateRecVersion()
            }
        })
    }

    /*Shows the permission selection dialog for user*/
    @VisibleForTesting
    internal fun permissionRequired(checkPermission: Boolean) {
        // While a call is active, the checked status is reset with the inverted flag and the
        // call-in-progress dialog is shown. Otherwise lines are activated, after a permission
        // check when one was asked for.
        AppLog.d(TAG, "permissionRequired() checkPermission=$checkPermission")
        if (CallInteractor.getNumberOfActiveCalls() > 0) {
            viewModel.resetCheckedStatus(!checkPermission)
            Utils.showCallInProgressDialog(this, checkPermission)
        } else {
            if (checkPermission) {
                lifecycleScope.launch {
                    this@DashboardActivity.checkPermissionsForLineActivation()
                    //activate lines regardless of the permission result
                    viewModel.activateLines()
                }
            } else {
                viewModel.activateLines()
            }
        }
    }

    /**
     * Maps each drawer click to a screen or action. A null click is ignored, and values with no
     * branch do nothing.
     */
    @VisibleForTesting
    internal fun onNavigationDrawerItemClick(navigationDrawerClick: DashboardViewModel.NavigationDrawerClick?) {
        navigationDrawerClick?.run {
            AppLog.d(TAG, "onNavigationDrawerItemClick() $navigationDrawerClick")
            when (navigationDrawerClick) {
                DashboardViewModel.NavigationDrawerClick.APP_SETTING_CLICK -> {
                    navigateToSettings()
                }
                DashboardViewModel.NavigationDrawerClick.APP_SETTING_DND_CLICK -> {
                    navigateToDNDSettings()
                }
                DashboardViewModel.NavigationDrawerClick.HELP_CLICK -> {
                    navigateToHelp()
                }

                DashboardViewModel.NavigationDrawerClick.LINES_ITEM_CLICK -> {
                    navigateToDeviceLineSettings(viewModel.clickedLinesEntity)
                }

                DashboardViewModel.NavigationDrawerClick.ADD_LINE_CLICK -> {
                    navigateToAddLine()
                }

                DashboardViewModel.NavigationDrawerClick.SECURITY_CLICK -> {
                    navigateToSecurity()
                }

                DashboardViewModel.NavigationDrawerClick.SIGN_OUT_CLICK -> {
                    signOut()
                }
                DashboardViewModel.NavigationDrawerClick.APP_SETTING_CONTACT_CLICK -> {
                    navigateToContactSettings()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Clears notifications and passes the sign-out text to Utils.readOutData. It then starts
     * MainActivity with is_signout set to true and finishes this activity.
     */
    private fun signOut() {
        AppLog.d(TAG, "signOut()")
        mNotificationManager.clearNotifications()
        Utils.readOutData(this, getString(R.string.sign_out))
        val intentMain = getMainActivityLogoutIntent(this)
        startActivity(intentMain)
        finish()
    }

    private fun getMainActivityLogoutIntent(context: Context) =
        Intent(context, MainActivity::class.java).apply {
            putExtra("is_signout",true)
        }

    private fun navigateToSettings() {
        AppLog.d(TAG, "navigateToSettings()")
        Utils.readOutData(this, getString(R.string.advance_options))
        val intent = Intent(this, LineManagementActivity::class.java)
        startActivity(intent)
    }


    private fun navigateToHelp() {
        AppLog.d(TAG, "navigateToHelp()")
        Utils.readOutData(this, getString(R.string.help))
        val intent = Intent(this, HelpActivity::class.java)
        startActivity(intent)
    }

    /**
     * A line with isLineRegistered equal to 0 gets the error dialog. Any other value opens
     * DeviceLines with the msisdn as EXTRA_LINE_ID. A null line is ignored.
     */
    private fun navigateToDeviceLineSettings(clickedLinesEntity: LinesEntity?) {
        clickedLinesEntity?.let {
            val isRegistered = clickedLinesEntity.isLineRegistered

            if (isRegistered == 0) {
                //If the line is not registered, display an error dialog instead of the line settings
                showLineDetailsError()
            } else {
                val intent = Intent(this, DeviceLines::class.java)
                intent.putExtra(
                    "EXTRA_LINE_ID",
                    clickedLinesEntity.msisdn
                )
                startActivity(intent)
            }
        }
    }

    /**
     * The single close button goes in the right slot, and LineDetailsErrorListener receives the
     * dialog.
     */
    private fun showLineDetailsError() {
        val dialogLeftButton = getString(R.string.material_drawer_close)
        val dialogMessage = getString(R.string.line_settings_error)
        val deviceConfigModel = DeviceConfigMessagesModel(
            body = dialogMessage,
            right = dialogLeftButton
        )
        AlertDialogFragment.newInstance(deviceConfigModel).apply {
            show(supportFragmentManager, "dialog")
            isCancelable = false
            setDialogClickListener(LineDetailsErrorListener(this))
        }
    }

    /**
     * Add-line requests go through the view model's dmsSdkManager, with this activity as the
     * argument.
     */
    private fun navigateToAddLine() {
        AppLog.d(TAG, "navigateToAddLine()")
        Utils.readOutData(this, getString(R.string.drawer_add_digits_line))
        viewModel.dmsSdkManager.requestToAddDigitsLine(this)
    }

    private fun navigateToDNDSettings() {
        AppLog.d(TAG, "navigateToDNDSettings()")
        Utils.readOutData(this, getString(R.string.dnd_title))
        val intent = Intent(this, DndSettingActivity::class.java)
        startActivity(intent)
    }

    private fun navigateToSecurity() {
        AppLog.d(TAG, "navigateToSecurity()")
        val intent = Intent(this, SecurityActivity::class.java)
        startActivity(intent)
    }

    private fun navigateToContactSettings(){
        AppLog.d(TAG, "navigateToContactSettings()")
        val intent = Intent(this, ContactSettingsActivity::class.java)
        startActivity(intent)
    }

    /**
     * The toggle is built with the base toolbar and registered as a drawer listener, which is why
     * onResume can sync it. The lines adapter starts with an empty map.
     */
    private fun setupDrawer() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        actionBarDrawerToggle = DashboardDrawerToggle(this, binding.drawerLayout, baseBinding.toolbar)
        actionBarDrawerToggle?.run { binding.drawerLayout.addDrawerListener(this) }

        // adapter
        binding.sideNavView.linesRecyclerView.adapter =
            LineStatusAdapter(mutableMapOf(), this, true, false, false)
        // Any change in the no-network banner visibility triggers a full rebind of the lines list.
        viewModel.noNetworkBannerVisibility.observe(this) {
            (binding.sideNavView.linesRecyclerView.adapter as LineStatusAdapter).notifyDataSetChanged()
        }
        // The side nav's own binding gets the lifecycle owner and the view model, so its layout
        // bindings update independently.
        binding.sideNavView.lifecycleOwner = this
        binding.sideNavView.viewmodel = viewModel
    }

    /**
     * Does nothing until onCreate has stored the nav controller.
     */
    fun navigateToFragment(dest: Int) {
        mNavController?.let {
            it.navigate(dest)
        }
    }

    /**
     * Chooses the FAB icon and description for the destination. The messages tab triggers
     * messaging data migration each time it is shown, and the other tabs end conversation
     * selection mode. Both badge descriptions are refreshed with a null count.
     */
    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        val (icon, description) = when (destination.id) {
            R.id.navigation_calls -> {
                baseBinding.isContacts = false
                finishConversationsActionMode()
                R.drawable.ic_white_dialpad to R.string.keypad
            }
            R.id.navigation_messages -> {
                migrationManager.handleDataMigration(MigrationManager.DataMigrationType.MESSAGING)
                baseBinding.isContacts = false
                R.drawable.ic_white_message_new to R.string.create_new_message
            }
            else -> {
                baseBinding.isContacts = true
                finishConversationsActionMode()
                R.drawable.ic_group_add_black_24dp to R.string.create_contact
            }
        }

        updateTabUnreadCount(isMessage = true)
        updateTabUnreadCount(isMessage = false)
        baseBinding.toHide = destination.id == R.id.navigation_contacts
        // This assignment sets the final value of isContacts: true only for the contacts
        // destination, whatever the branch above set.
        baseBinding.isContacts = destination.id == R.id.navigation_contacts

        // Update the FAB after a short delay
        lifecycleScope.launch {
            // The icon, description and destination-id tag are applied 50 ms after the change.
            // Because the work runs in lifecycleScope, it is skipped if the activity is destroyed
            // first.
            delay(50)
            binding.floatingActionButton.apply {
                setImageDrawable(
                    AppCompatResources.getDrawable(
                        this@DashboardActivity,
                        icon
                    )
                )
                contentDescription = getString(description)
                @Suppress("DEPRECATION")
                tag = destination.id
            }
        }


        // The toolbar title is set only for hidden contacts, and cleared for every other
        // destination.
        changeContactToolbar(destination.id)
        val tb = findViewById<Toolbar>(R.id.toolbar)
        if (destination.id == R.id.navigation_hidden_contacts) {
            baseBinding.setToHide(true)
            tb.title = getString(R.string.hidden_contacts)
        } else {
            tb.title = ""
        }
    }

    /**
     * For calls, hidden contacts and messages, removes the first contact_header child and clears
     * the menu. The loop reaches childCount itself, where getChildAt returns null and the safe
     * call skips it. Other destinations leave the toolbar unchanged.
     */
    private fun changeContactToolbar(destinationId: Int) {
        when (destinationId) {
            R.id.navigation_calls, R.id.navigation_hidden_contacts, R.id.navigation_messages -> {
                val toolbar = findViewById<Toolbar>(R.id.toolbar)
                // Remove the contact header view
                val listSize = toolbar.childCount
                for (i in 0..listSize) {
                    val view = toolbar.getChildAt(i)
                    if (view?.id == R.id.contact_header) {
                        toolbar.removeView(view)
                        break
                    }
                }
                toolbar.menu?.clear()
            }
        }
    }

    /**
     * On phones, opens the contact picker. A pending shared intent travels as the shared_intent
     * extra and is then cleared from the activity, so it is forwarded once. On tablets this does
     * nothing.
     */
    private fun navigateToComposeMessageScreen() {
        AppLog.d(TAG, "navigateToComposeMessageScreen()")
        if (!isLargeDevice) {
            val intent = Intent(this, ContactPickerActivity::class.java)
            if (hasSharedIntent) {
                intent.putExtra("shared_intent", this.intent)
            }
            startActivity(intent)
            if (hasSharedIntent) {
                setIntent(null)
            }
        }
    }

    private fun navigateToDialerScreen() {
        // Launched through dialerResult, so a voicemail request returned by the dialer reaches the
        // calls page.
        dialerResult.launch(Intent(this, DialerActivity::class.java))
    }

    /**
     * An open drawer takes the back press first. Otherwise the default back handling runs.
     */
    override fun onBackPressed() {
        if (binding.drawerLayout.isOpen)
            binding.drawerLayout.closeDrawers()
        else
            super.onBackPressed()
    }

    /**
     * Shows a sign-out confirmation whose view is inflated without a parent. Confirming logs out,
     * dismisses the dialog and shows the progress dialog until shouldStopProgress closes it.
     * Cancel only dismisses.
     */
    override fun onSignOutClick() {
        AppLog.d(TAG, " log out clicked ")
        val inflater = layoutInflater
        @SuppressLint("InflateParams") val alertLayout =
            inflater.inflate(R.layout.logout_conf_dialog, null)
        val deviceConfigModel = DeviceConfigMessagesModel().apply {
            cright = resources.getString(R.string.sign_out)
            cleft = resources.getString(R.string.cancel)
        }
        val logOutConfirmationDialog =
            AlertDialogFragment.newInstance(deviceConfigModel).apply {
                show(supportFragmentManager, "dialog")
                isCancelable = false
                setview(alertLayout)
            }
        logOutConfirmationDialog.setDialogClickListener(object: AlertDialogInterface {
            override fun onPositiveButtonClicked() {
                viewModel.logout()
                logOutConfirmationDialog.dismiss()
                mProgressBar = SignOutProgressDialog()
                mProgressBar?.show(supportFragmentManager, "SignOutProgressDialog")

            }
            override fun onNegativeButtonClicked() {
                logOutConfirmationDialog.dismiss()
            }
        })
    }

    /**
     * Dismisses the progress dialog only on true. Nothing happens if no sign-out progress dialog
     * exists.
     */
    @VisibleForTesting
    internal fun onProgressClosed(shouldClose: Boolean) {
        if (shouldClose) {
            mProgressBar?.dismiss()
        }
    }

    /**
     * The input field is tagged under R.id.passCode and handed both to the dialog and to
     * PromptDrawerListener, together with this activity.
     */
    private fun showPromptFromDrawer() {
        val etInput = EditText(this)
        etInput.setTag(R.id.passCode, "etPassword")
        val deviceConfigModel = DeviceConfigMessagesModel().apply {
            headertext = resources.getString(R.string.enter_code)
            cright = resources.getString(R.string.ok)
            cleft = resources.getString(R.string.cancel)
        }
        AlertDialogFragment.newInstance(deviceConfigModel).apply {
            show(supportFragmentManager, "dialog")
            isCancelable = false
            setview(etInput)
            setDialogClickListener(PromptDrawerListener(etInput, this@DashboardActivity))
        }
    }


    fun clearInput(etInput: EditText) {
        etInput.setText("")
    }

    /**
     * True exposes the toolbar to accessibility services. False hides the toolbar along with all
     * its descendants.
     */
    fun setToolbarAccessibility(isAccessible: Boolean) {
        baseBinding.toolbar.importantForAccessibility = if (isAccessible) {
            View.IMPORTANT_FOR_ACCESSIBILITY_YES
        } else {
            View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        }
    }

    /**
     * Acts only while accessibility settings are on. It makes the toolbar accessible and schedules
     * focus on its first ImageButton child, so later children are not considered.
     */
    private fun setDefaultAccessibility() {
        AppLog.d(TAG, "setDefaultAccessibility() == toolbar child count: ${baseBinding.toolbar.childCount}")
        if (Utils.isAccessibilitySettingsOn(this)) {
            setToolbarAccessibility(true)
            baseBinding.toolbar.apply {
                for (i in 0 until childCount) {
                    val childView = getChildAt(i)
                    if (childView is ImageButton) {
                        AppLog.d(TAG, "setDefaultAccessibility() == To be focused child index: $i")
                        focusAccessibility(childView)
                        break
                    }
                }
            }
        }
    }

    /**
     * launchWhenResumed holds the focus call until the activity is resumed.
     */
    private fun focusAccessibility(focusView: View) = lifecycleScope.launchWhenResumed {
        focusView.focusAccessibility()
    }

    /**
     * The drawer's line callbacks forward directly to the view model.
     */
    override fun onItemClick(line: LinesEntity) {
        viewModel.onItemClick(line)
    }

    override fun onCheckedStateChanged(
        compoundButton: View,
        line: LinesEntity,
        switchedOn: Boolean
    ) {
        AppLog.d(TAG, "onCheckedStateChanged()")
        viewModel.onCheckedStateChanged(line, switchedOn)
        // After each switch change, accessibility focus returns to the toolbar's first image
        // button when accessibility is on.
        setDefaultAccessibility()
    }

    override fun onErrorClicked(line: LinesEntity) {
        viewModel.onErrorClicked(line)
    }

    override fun isLineSwitchingEnabled(): Boolean {
        return viewModel.isLineSwitchingEnabled()
    }

    fun resetSelectedLines() {
        viewModel.resetLines()
    }

    /**
     * Expects the nav host to exist with at least one child fragment. Selection mode ends only
     * when that first child is a ConversationsFragment.
     */
    private fun finishConversationsActionMode() {
        val frag = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_dashboard) as NavHostFragment?

        val convFrag = frag!!.childFragmentManager.fragments[0]
        if (convFrag is ConversationsFragment) {
            convFrag.finishSelectionMode()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the lineActivateSuccess collector after the base class's onDestroy runs.
        registerStatusJob?.cancel()
    }

    companion object {
        private const val TAG = "DashboardActivity"
        /**
         * Measured in seconds and compared with elapsed seconds in handleRefreshLines, so 300
         * means five minutes.
         */
        const val DEFAULT_LINE_REFRESH_TIMER = 300L

        fun getIntent(context: Context): Intent {
            val notificationIntent = Intent(context, DashboardActivity::class.java)
            // NEW_TASK with CLEAR_TASK replaces the existing task, so a fresh instance receives
            // this intent in onCreate.
            notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            return notificationIntent
        }

        /**
         * Get intent related to conversation
         * @param context Context to be used to launch intent
         * @param threadId id of the conversation to open.
         */
        fun getIntent(context: Context, threadId: Int): Intent {
            val conversationIntent = Intent(context, DashboardActivity::class.java)
            conversationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // Read by onCreate, which stores the id on the shared conversation model and navigates
            // to messages.
            conversationIntent.putExtra("conversation_id", threadId)
            return conversationIntent
        }
    }

}
