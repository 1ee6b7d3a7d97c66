/*
 * Drives the screen shown while a migration runs and sends the user on to MainActivity when it
 * ends. Unless migration already finished through registration, onCreate binds the layout, starts
 * and binds MigrationService, and subscribes to migration and sync events from UiEventManager. It
 * also observes two LiveData sources: the view model's click flag, which opens an engineering-code
 * prompt, and the registration handler's logout pair, which opens a logout dialog. A logout event
 * signs out of the EUI SDK, stops the service and opens MainActivity; a register or sync-complete
 * event goes to the dashboard. onDestroy disposes the subscriptions and unbinds the service.
 */
package com.norlerel.digits.digits3x.migration

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.lifecycleScope
import com.norlerel.digits.coresdk.database.daoEntity.ErrorHandlingEntity
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.migration.MigrationManager
import com.norlerel.digits.coresdk.migration.MigrationUiEvents
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.BaseApplication
import com.norlerel.digits.digits3x.MainActivity
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.MigrationActivityBinding
import com.norlerel.digits.digits3x.engmenu.EngMenuUtil
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.impl.EUISDKLoginImpl
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface
import com.norlerel.digits.digits3x.ui.lineActivation.RegistrationUiEventsHandler
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.norlerel.digits.syncsdk.manager.SyncUiEvents
import com.valsaro.android.sdk.contacts.ContactsSDK
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MigrationActivity : Hilt_MigrationActivity() {

    @Inject
    lateinit var mPersistenceManager: PersistenceManager

    @Inject
    lateinit var mEUISdkLogin: EUISDKLoginImpl

    @Inject
    lateinit var contactsSDK: ContactsSDK

    @Inject
    lateinit var regUiEventHandler:RegistrationUiEventsHandler

    lateinit var binding :MigrationActivityBinding

    @Inject lateinit var deviceConfigRepo: DeviceConfigRepository

    private var logoutDialog: AlertDialogFragment? = null

    companion object {
        private const val EXTRA_FROM_NOTIFICATION = "extra_from_notification"
        private const val TAG = "MigrationActivity"
        private const val MIGRATION_LOGOUT_CHANNEL_ID = ("com.valsaro.digits.LOGOUT")
        private const val MIGRATION_LOGOUT_CHANNEL_NAME = ("LOGOUT")
        /**
         * Used as the logout notification ID and also as the request code of the MainActivity
         * PendingIntent in getMainActivityPendingIntent.
         */
        private const val MIGRATION_LOGOUT_NOTIFICATION_ID = 1110001
        private const val MIGRATION_NOTIFICATION_REQUEST_ID = 1110002
        private const val CLIENT_ID =  "YOUR_CLIENT_ID"

        /**
         * Builds a PendingIntent that reopens this activity with the from-notification extra set
         * to true. FLAG_UPDATE_CURRENT keeps an existing PendingIntent with the same request code
         * and replaces its extras.
         */
        fun getActivityPendingIntent(context: Context): PendingIntent {
            return PendingIntent.getActivity(
                context,
                MIGRATION_NOTIFICATION_REQUEST_ID,
                getIntent(context, true),
                getMutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
            )
        }

        fun getIntent(context: Context, fromNotification: Boolean): Intent {
            return Intent(
                context, MigrationActivity::class.java
            ).apply {
                putExtra(EXTRA_FROM_NOTIFICATION, fromNotification)
            }
        }

        /**
         * From API 31 a PendingIntent must state its mutability, so FLAG_MUTABLE is added there.
         * For example, FLAG_UPDATE_CURRENT becomes FLAG_UPDATE_CURRENT or FLAG_MUTABLE on API 33
         * and passes through unchanged on API 30.
         */
        private fun getMutableFlag(flag: Int): Int {
            return if (Build.VERSION.SDK_INT >= 31) flag or PendingIntent.FLAG_MUTABLE else flag
        }
    }

    /**
     * set/get the migration service
     */
    private var mMigrationService: MigrationService? = null

    /**
     * Holds the result of bindService so that onDestroy unbinds only a connection that was
     * actually bound. Unbinding an unbound connection throws IllegalArgumentException.
     */
    private var isMigrationServiceBound = false

    /**
     * gets the service instance
     * @return migration service
     */
    fun getMMigrationService(): MigrationService? {
        return mMigrationService
    }

    /**
     * sets the migration service
     */
    fun setMMigrationService(mMigrationService: MigrationService?) {
        this.mMigrationService = mMigrationService
    }

    override fun getLayoutId(): Int {
        return R.layout.migration_activity
    }

    private val contactsViewModel: ContactsViewModel by viewModels()

     val migrationViewModel: MigrationViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.i(TAG, "onCreate()")
        // Set before the early return, so welcome is marked complete on both paths.
        mPersistenceManager.setWelcomeComplete(true)

        // On this path the binding, service start, subscriptions and observers are all skipped.
        // onDestroy then finds null disposables and an unbound flag, so it releases nothing.
        if(MigrationManager.getMigrationCompleteThruRegister()){
            navigateToDashBoardOnMigrationComplete()
            return
        }

        // The migration layout sits inside the base activity's content view, so the binding is
        // attached to that container. lifecycleOwner lets LiveData bound in the layout update.
        val rootLayout: View? = baseBinding.content.findViewById(R.id.migration_container)
        rootLayout?.let {
            binding = MigrationActivityBinding.bind(it)
            binding.lifecycleOwner = this
            binding.viewmodel = migrationViewModel
        }
        binding.migrationLoaderFrame.animate = true

        // Only a true value opens the engineering-code prompt.
        migrationViewModel.itemClicked.observe(this) {
            onItemClicked(it)
        }

        initOnIntent(intent)

        // The service is started as well as bound, so it outlives this activity's binding. It is
        // stopped explicitly on logout.
        startForegroundService(getMigrationServiceIntent())
        subscribeToMigrationUiEvents()
        // Bound through applicationContext, so onDestroy must unbind through the same context.
        isMigrationServiceBound = applicationContext.bindService(
            Intent(this, MigrationService::class.java),
            migrationServiceConnection,
            BIND_AUTO_CREATE
        )
        // Each emitted pair is passed to displayLogoutDialog, which decides whether a dialog
        // appears.
        regUiEventHandler.shouldDisplayLogOutDialog.observe(this){
            displayLogoutDialog(it)
        }
    }

    private fun initOnIntent(intent: Intent?) {
        AppLog.i(TAG, "initOnIntent()")
        intent?.let {
            // The flag is only logged; it does not change behaviour.
            val fromNotification = it.getBooleanExtra(EXTRA_FROM_NOTIFICATION, false)
            AppLog.i(TAG, "initOnIntent() == fromNotification $fromNotification")
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        AppLog.i(TAG, "onNewIntent()")
        initOnIntent(intent)
    }

    /**
     * get the service intent
     * @return intent to migration service
     */
    private fun getMigrationServiceIntent(): Intent {
        return Intent(this, MigrationService::class.java)
    }

    var migrationDisposable: Disposable? = null
    var syncDisposable: Disposable? = null
    /**
     * subscribe for migration ui events
     * logout the user on migration service failure
     * start main activity on success
     */
    private fun subscribeToMigrationUiEvents() {
        AppLog.i(TAG, "subscribeToMigrationUiEvents")
        // Events arrive on the main thread and are filtered to MigrationUiEvents. The returned
        // Disposable is stored so that onDestroy can end the subscription.
        UiEventManager.observeEventsOnMainThread()
            .ofType(MigrationUiEvents::class.java)
            .subscribe {
                AppLog.d(TAG, "subscribeToMigrationUiEvents event $it")
                when (it) {
                    is MigrationUiEvents.OnSESLogout -> {
                        // EUISDK LOGOUT
                        mEUISdkLogin.getEUISDKAgentService(App.instance, CLIENT_ID)?.let {
                            mEUISdkLogin.logOut(it)
                        } ?: run  {
                            AppLog.i(TAG, "subscribeToMigrationUiEvents eui sdk instance is null")
                        }
                        // A notification is posted only when the app is in the background, because
                        // in the foreground the user sees MainActivity open directly.
                        if (BaseApplication.instance.isAppInBackground) {
                            notifyLogoutNotification()
                        }
                        // If the service connection has not yet delivered an instance, this step
                        // is skipped and the service is not stopped here.
                        mMigrationService?.apply {
                            stopForeground(true)
                            stopSelf()
                        }
                        startActivity(Intent(this, MainActivity::class.java))
                        finish()
                    }
                    is MigrationUiEvents.OnRegister -> {
                        navigateToDashBoardOnMigrationComplete()
                    }

                    else -> {}
                }
            }.let {
                migrationDisposable = it
            }


        // A second subscription on the same bus, filtered to SyncUiEvents. A delta-sync completion
        // or a full sync that completed with errors both end the migration screen.
        UiEventManager.observeEventsOnMainThread()
            .ofType(SyncUiEvents::class.java)
            .subscribe {
                when(it){
                    is SyncUiEvents.DeltaSyncCompleteConfirmation -> {navigateToDashBoardOnMigrationComplete()}
                    is SyncUiEvents.FullSyncCompleteWithErrorConfirmation -> {navigateToDashBoardOnMigrationComplete()}
                    else -> {}
                }

            }.let {
                syncDisposable = it
            }
    }

    /**
     * Clears the login-required flag and marks line activation complete before opening
     * MainActivity. The second write uses a safe call and is skipped when App has no persistence
     * manager. finish() removes this screen from the back stack.
     */
    private fun navigateToDashBoardOnMigrationComplete(){
        AppLog.i(TAG, "navigateToDashBoardOnMigrationComplete()")
        mPersistenceManager.setLoginRequired(false)
        App.instance.persistenceManager?.setLineActivationComplete(true)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
    /**
     * defines the migration service connection
     * used to get the service instance
     */
    var migrationServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val serviceBinder: MigrationService.UpgradeServiceBinder = service as MigrationService.UpgradeServiceBinder
            mMigrationService = serviceBinder.serviceInstance
        }

        override fun onServiceDisconnected(name: ComponentName) {}
    }

    /**
     * Both subscriptions are disposed so the bus no longer calls back into a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        migrationDisposable?.dispose()
        syncDisposable?.dispose()
        if (isMigrationServiceBound) {
            applicationContext.unbindService(migrationServiceConnection)
            isMigrationServiceBound = false
        }
    }

    private fun notifyLogoutNotification() {
        // Runs in a scope not tied to this activity. Because of that, the notification is still
        // posted although the logout handler calls finish() right after starting it.
        CoroutineScope(Dispatchers.Main).launch {
            // Looks up a configured modal message by a fixed key. When the entity or its body text
            // is null, the string resource is used instead.
            val errorHandlingEntity: ErrorHandlingEntity? =
                deviceConfigRepo.getModalMessage("CDACT20")
            // From API 26 a builder must name a channel. Older versions use the channel-less
            // constructor.
            val notificationBuilder: Notification.Builder = if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.O
            ) {
                Notification.Builder(applicationContext, MIGRATION_LOGOUT_CHANNEL_ID)
            } else {
                Notification.Builder(applicationContext)
            }

            val notification = notificationBuilder
                .setContentText(
                    errorHandlingEntity?.bodyText ?: getString(R.string.migration_logout_notification_body)
                )
                .setContentIntent(getMainActivityPendingIntent())
                .setSmallIcon(R.mipmap.ic_launcher) // decide the app icon
                .build()

            val notificationManagerCompat = NotificationManagerCompat.from(applicationContext)

            // The channel is created before notify on API 26 and up. Creating a channel that
            // already exists with the same ID does not make a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManagerCompat.createNotificationChannel(
                    NotificationChannel(
                        MIGRATION_LOGOUT_CHANNEL_ID,
                        MIGRATION_LOGOUT_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH
                    ).apply {
                        importance = NotificationManager.IMPORTANCE_HIGH
                    }
                )
            }

            // Because the ID is fixed, a repeated logout replaces the earlier notification instead
            // of adding another.
            notificationManagerCompat.notify(MIGRATION_LOGOUT_NOTIFICATION_ID, notification)
        }
    }


    /**
     * FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with this request code before creating
     * a new one.
     */
    private fun getMainActivityPendingIntent(): PendingIntent {
        val intent = Intent(
            applicationContext,
            MainActivity::class.java
        )
        return PendingIntent.getActivity(
            applicationContext,
            MIGRATION_LOGOUT_NOTIFICATION_ID,
            intent,
            getMutableFlag(PendingIntent.FLAG_CANCEL_CURRENT)
        )
    }

    /**
     * handles the click events from view model
     * @param clicked incase if item clicked else; false
     */
    private fun onItemClicked(clicked: Boolean) {
        AppLog.i(TAG, "onItemClicked() clicked=$clicked")
        if (clicked) {
            showPrompt()
        }
    }

    /**
     * shows the prompt for the engineering mode
     * on success starts the engineering mode activity
     */
    private fun showPrompt() {
        AppLog.i(TAG, "showPrompt()")
        // This field is handed to the dialog as its content view, and its text is read when OK is
        // pressed.
        val et = EditText(this)
        et.setTag(R.id.passCode, "etPassword")

        val alertDialogFragment = AlertDialogFragment.newInstance(DeviceConfigMessagesModel().apply {
            headertext = resources.getString(R.string.enter_code)
            cright = resources.getString(R.string.ok)
            cleft = resources.getString(R.string.cancel)
        })
        alertDialogFragment.show(supportFragmentManager, "dialog")
        alertDialogFragment.setCancelable(false)
        alertDialogFragment.setview(et)
        alertDialogFragment.setDialogClickListener(object : AlertDialogInterface {
            override fun onPositiveButtonClicked() {
                // The text must first pass isCode. An engineering code opens the engineering menu
                // and records that validation is done; any other code goes to handleInvalidCode.
                // The field is cleared in both cases, while text that is not a code only shows a
                // toast and stays in place.
                if (EngMenuUtil.isCode(et.text.toString())){
                    if (EngMenuUtil.isEngineeringCode(et.text.toString())) {
                        startActivity(EngMenuUtil.getEngMenuIntent(this@MigrationActivity))
                        mPersistenceManager.setEngModeValidationDone(true)
                    } else {
                        EngMenuUtil.handleInvalidCode(this@MigrationActivity)
                    }
                    et.setText("")
                } else {
                    Toast.makeText(this@MigrationActivity, getString(R.string.invalid_code), Toast.LENGTH_SHORT).show()
                }
            }

            override fun onNegativeButtonClicked() {
            }
        })
    }

    /**
     * Decides based on the values whether to show a logout dialog or not.
     *
     * @param data - Pair<Boolean,Boolean> - Pair<ShouldShowDialog,IsMaxReachedError>
     */
    private fun displayLogoutDialog(data: Pair<Boolean, Boolean>) {
        AppLog.d(TAG,"displayLogoutDialog() :: logoutDialog = $logoutDialog ")

        // Skipped while finishing or destroyed.
        if (data.first && !isFinishing && !isDestroyed){
            // lifecycleScope cancels this work if the activity is destroyed while the number is
            // being fetched.
            lifecycleScope.launch {
                val number = deviceConfigRepo.getCustomerCareNumber()
                // Checked here, with no suspension before the reference is set, so emissions close
                // together open one dialog; one restored after a rotation is taken over below.
                if (logoutDialog != null) return@launch
                // The pair is saved before the dialog appears and reset to false, false only when
                // Sign out is pressed.
                mPersistenceManager.saveLogoutValue(data)
                val positiveButtonText = getString(R.string.sign_out)

                val message: String =
                    if (data.second){
                        getString(R.string.max_account_error)
                    } else {
                        // The customer care number is formatted into the message. The
                        // maximum-account message does not use it.
                        getString(R.string.log_out_with_customer_care, number)
                    }

                val alertDialog = DeviceConfigMessagesModel(body = message, right = positiveButtonText)
                // A dialog already in the fragment manager under the logout tag is reused;
                // otherwise a new one is created and shown. In both cases the listener is set on
                // the result.
                logoutDialog = supportFragmentManager.findFragmentByTag(MainActivity.LOGOUT_DIALOG_TAG) as AlertDialogFragment?
                    ?: AlertDialogFragment.newInstance(alertDialog).apply { show(supportFragmentManager, MainActivity.LOGOUT_DIALOG_TAG) }
                logoutDialog?.isCancelable = false
                logoutDialog?.setDialogClickListener(object : AlertDialogInterface {
                    // After logging out, the saved value and the handler's LiveData are reset so
                    // the same pair does not reopen the dialog. Clearing the reference lets a
                    // later emission show a new dialog.
                    override fun onPositiveButtonClicked() {
                        //Perform logout:
                        migrationViewModel.logout()

                        //Cleanup:
                        mPersistenceManager.saveLogoutValue(Pair(false, false))
                        regUiEventHandler.setDisplayLogOutDialogValueToDefault()
                        logoutDialog?.dismiss()
                        logoutDialog = null
                    }

                    override fun onNegativeButtonClicked() {
                    }

                })

            }
        }
    }
}
