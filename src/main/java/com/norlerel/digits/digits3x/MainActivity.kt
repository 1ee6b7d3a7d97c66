/*
 * Inflates the main layout behind a splash screen and watches the registration events handler for
 * a pair of flags that asks for a sign-out dialog. When the first flag is true, the dialog is
 * built in a coroutine: it reads the customer care number, stores the pair and shows or adopts a
 * non-cancelable dialog. Its text depends on the second flag. Confirming runs logout, which stores
 * a false pair, resets the handler's flag and logs out through the registration interactor.
 */
package com.norlerel.digits.digits3x

import android.os.Bundle
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.digits3x.domain.interactor.register.RegistrationInteractor
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface
import com.norlerel.digits.digits3x.ui.lineActivation.RegistrationUiEventsHandler
import com.norlerel.digits.settingssdk.util.PersistenceManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import com.norlerel.digits.digits3x.ui.base.BaseActivity

@AndroidEntryPoint(BaseActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var regUiEventHandler: RegistrationUiEventsHandler

    @Inject
    lateinit var deviceConfig: DeviceConfigRepository


    @Inject
    lateinit var registrationInteractor: RegistrationInteractor

    @Inject
    lateinit var mPersistenceManager: PersistenceManager

    /**
     * Set while a sign-out dialog is shown or adopted; the null check in displayLogoutDialog
     * relies on it to avoid duplicates.
     */
    private var logoutDialog: AlertDialogFragment? = null

    companion object {
        const val TAG = "MainActivity"
        const val IS_SIGNOUT = "is_signout"
        /**
         * Fragment tag used both to show the dialog and to find it again after the activity is
         * recreated.
         */
        const val LOGOUT_DIALOG_TAG = "logout_dialog"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the theme is in place before the window and views are
        // created.
        setTheme(R.style.Theme_Digits3X_NoActionBar)
        super.onCreate(savedInstanceState)
        installSplashScreen()
        setContentView(R.layout.main_activity)

        // Lifecycle-bound observer: events arrive only while the activity is active, and a
        // recreated activity receives the current value again.
        regUiEventHandler.shouldDisplayLogOutDialog.observe(this) { data ->
            displayLogoutDialog(data)
        }
    }

    private fun displayLogoutDialog(data: Pair<Boolean, Boolean>) {
        AppLog.d(TAG, "displayLogoutDialog() :: logoutDialog = $logoutDialog ")
        // For example, (false, true) does nothing, (true, true) shows the max-account message, and
        // (true, false) shows the customer care message.
        if (!data.first) return
        lifecycleScope.launch {
            val customerCareNumber = deviceConfig.getCustomerCareNumber()
            // Checked once the number is read and set below without a suspension in between, so
            // emissions close together open one dialog. The reference is cleared on sign-out.
            if (logoutDialog != null) return@launch
            // The pair is persisted before the dialog is shown, so the stored value matches what
            // is on screen until logout resets it.
            mPersistenceManager.saveLogoutValue(data)
            val title = getString(R.string.sign_out)
            val message = if (data.second) {
                getString(R.string.max_account_error)
            } else {
                getString(
                    R.string.log_out_with_customer_care,
                    customerCareNumber
                )
            }
            val lModel =
                DeviceConfigMessagesModel(null, message, null, title, 0, false, false)

            // A dialog restored after a rotation is taken over, so it gets the listener below
            // rather than a second dialog stacking on it.
            logoutDialog = supportFragmentManager.findFragmentByTag(LOGOUT_DIALOG_TAG) as AlertDialogFragment?
                ?: AlertDialogFragment.newInstance(lModel).apply {
                    show(this@MainActivity.supportFragmentManager, LOGOUT_DIALOG_TAG)
                }
            // Back press and outside taps cannot dismiss it, so the positive button is the only
            // path that clears the reference.
            logoutDialog?.isCancelable = false

            logoutDialog?.setDialogClickListener(object : AlertDialogInterface {
                override fun onPositiveButtonClicked() {
                    logout()
                    logoutDialog?.dismiss()
                    // The reference is cleared so the check lets a later emission open a fresh
                    // dialog.
                    logoutDialog = null
                }

                // Nothing runs here, so the reference stays set and later emissions do not open
                // another dialog.
                override fun onNegativeButtonClicked() {}
            })
        }
    }

    private fun logout() {
        // Runs in the activity's scope, so it is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            mPersistenceManager.saveLogoutValue(Pair(false, false))
            regUiEventHandler.setDisplayLogOutDialogValueToDefault()
            // The completion callback is empty, so nothing in this activity reacts when logout
            // finishes.
            registrationInteractor.logout {
            }
        }
    }


}
