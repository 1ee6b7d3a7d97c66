/*
 * Base for the app's screens. On creation it sets the orientation by screen size and subscribes to
 * app-wide LiveData signals that open an emergency-error dialog or a SIM line-deactivation dialog.
 * Between onResume and onPause it registers itself with Apptentive. It also toggles FLAG_SECURE so
 * a password-locked app hides its content while paused. A SIM line change goes from
 * notificationManager to simChangeHandler, whose showAllLineDeactivationDialog result decides
 * whether the deactivation dialog appears.
 */
package com.norlerel.digits.digits3x.ui.base

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import apptentive.com.android.feedback.Apptentive
import apptentive.com.android.feedback.ApptentiveActivityInfo
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.system.SIMChangeHandler
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface
import com.norlerel.digits.digits3x.ui.dialog.DialogFragment
import com.norlerel.digits.digits3x.util.DefaultAppLock
import com.norlerel.digits.digits3x.util.DigitsNotificationManager
import javax.inject.Inject

public abstract class BaseActivity : AppCompatActivity(), ApptentiveActivityInfo {
    @Inject
    lateinit var notificationManager: DigitsNotificationManager

    @Inject
    lateinit var defaultAppLock: DefaultAppLock

    @Inject
    lateinit var simChangeHandler: SIMChangeHandler

   /**
    * The injected fields must already be set here, because listenForAllGenericError reads
    * notificationManager and simChangeHandler.
    */
   override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpScreenRotation()
        listenForAllGenericError()
    }

    /**
     * #### General
     * This method determines the set orientation of the current screen based on the
     * devices screen size.
     * ####Detailed
     * This method works by detecting the screen size of the current device, then sets
     * the screen orientation. [Configuration.SCREENLAYOUT_SIZE_MASK] masks the screen size info.
     * Then we check is the current device is large/XL(tablets Generally). If [Configuration.SCREENLAYOUT_SIZE_MASK]
     * is one of these screen size the current orientation follows the user's preference, and is portrait otherwise.
     *
     *  */
    private fun setUpScreenRotation() {
        // Masking drops the other screenLayout bits, leaving only the size; a normal-size phone
        // matches neither case and gets portrait.
        requestedOrientation =
            when (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
                Configuration.SCREENLAYOUT_SIZE_LARGE,
                Configuration.SCREENLAYOUT_SIZE_XLARGE -> {
                    ActivityInfo.SCREEN_ORIENTATION_USER
                }
                else -> {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
    }

    protected override fun onResume() {
        // FLAG_SECURE is cleared on every resume and set again only on the next pause while
        // locked.
        hideScreenContentWhenMinimized(false)
        super.onResume()
        Apptentive.registerApptentiveActivityInfoCallback(this)
    }

    /**
     * When locked, FLAG_SECURE keeps the content out of screenshots and the recent-apps preview
     * while in the background.
     */
    protected override fun onPause() {
        hideScreenContentWhenMinimized(true)
        Apptentive.unregisterApptentiveActivityInfoCallback()
        super.onPause()
    }

    /**
     * Apptentive uses this only while the callback is registered, between onResume and onPause.
     */
    override fun getApptentiveActivityInfo(): Activity? {
        return this
    }

    /**
     * Hides app contents when not on screen and when password protected.
     */
    private fun hideScreenContentWhenMinimized(enter: Boolean) {
        if (enter && defaultAppLock.isPasswordLocked) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    private fun listenForAllGenericError() {
        // Each observer is tied to this activity's lifecycle, so it gets updates only while
        // started and is removed on destroy; the emitted value is ignored.
        notificationManager.showEmergencyError.observe(this, Observer<Any?> {
            displayMessageErrorDialog(supportFragmentManager)
        })

        // The SIM line change is only forwarded; simChangeHandler decides the outcome and reports
        // it through showAllLineDeactivationDialog.
        notificationManager.isDeviceSIMLineChange.observe(this,  {
            simChangeHandler.handleSIMChange()
        })

        simChangeHandler.showAllLineDeactivationDialog.observe(this, {
            displayAllLineDeactivationDialog(it)
        })
    }

    private fun displayMessageErrorDialog(fragmentManager: FragmentManager) {
        AppLog.d(TAG, "displayMessageErrorDialog)")
        // ACTION_DIAL opens the dialer with tel:911 filled in but does not place the call; the
        // user still has to press call.
        val messageErrorDialog: DialogFragment =
            DialogFragment.Builder(R.style.Theme_Digits3X_AlertDialog_911)
                .setMessage(R.string.emergency_error)
                .setNegativeButton(android.R.string.cancel)
                .setPositiveButton(R.string.call_911) { dialog, which ->
                    val dial = Intent(Intent.ACTION_DIAL, Uri.fromParts(TEL_SCHEME, EMERGENCY_NUMBER, null))
                    this@BaseActivity.startActivity(dial)
                }
                .create()
        // Back or an outside touch cannot dismiss this dialog.
        messageErrorDialog.setCancelable(false)
        messageErrorDialog.show(fragmentManager, TAG)
    }

    private fun displayAllLineDeactivationDialog(shouldShowDialogAndLineCount: Pair<Boolean, Int> ){
        AppLog.d(TAG, "displayAllLineDeactivationDialog")
        // first decides whether to show and second is the activated line count; in English a count
        // of 1 picks the singular text and 3 the plural.
        if (shouldShowDialogAndLineCount.first){
            val errorMessageModel = DeviceConfigMessagesModel(
                "",
                /**The count of activated lines selects the plural form of the message*/
                this.resources.getQuantityString(
                    R.plurals.sim_line_change_force_deregister_dialog_text,
                    shouldShowDialogAndLineCount.second),
                null,
                getString(R.string.call_error_dialog_close))

            val alertDialogFragment = AlertDialogFragment.newInstance(errorMessageModel)

            alertDialogFragment.show(supportFragmentManager, TAG)

            // Setting this after show still applies, so back or an outside touch closes this
            // dialog, unlike the emergency one.
            alertDialogFragment.setCancelable(true)

            // Only the positive button dismisses explicitly; the negative callback is empty.
            alertDialogFragment.setDialogClickListener(object : AlertDialogInterface {
                override fun onNegativeButtonClicked() {
                }

                override fun onPositiveButtonClicked() {
                    AppLog.d("OutgoingCallFragment", " onPositiveButtonClicked ")
                    alertDialogFragment.dismiss()
                }
            })

        } else {
            AppLog.d(TAG, "displayAllLineDeactivationDialog() don't show dialog")
        }
    }

    companion object {
        /**
         * TAG is also the fragment tag for both dialogs shown here.
         */
        const val TAG = "BaseActivity"
        private const val EMERGENCY_NUMBER = "911"
        private const val TEL_SCHEME = "tel"
    }
}
