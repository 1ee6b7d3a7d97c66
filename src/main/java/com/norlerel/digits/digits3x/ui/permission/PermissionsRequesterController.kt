/*
 * Runs a list of runtime permission requests in order, choosing for each type between a request
 * fragment, a fullscreen settings or rationale popup, and an alert dialog. Each entry point first
 * clears the `flowComplete` flags, then registers observers on the activity-scoped
 * `PermissionFlowViewModel`, and only after that shows UI. The view model's LiveData events feed
 * back into `processNext` and the show methods, which keeps the flow moving from one type to the
 * next. Flags kept in `permissionUtils` ensure each popup and the shared dialog are shown only
 * once.
 */
package com.norlerel.digits.digits3x.ui.permission

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.norlerel.digits.digits3x.BaseApplication
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.logging.AppLog

class PermissionsRequesterController constructor(
    private val aRequestOrder: ArrayList<Int>,
    private val activity: FragmentActivity,
    private var onProcessComplete: ((aRequestType: Int) -> Unit)? = null,
    private val permissionRequestType: PermissionRequestType,
    private val permissionUtils: PermissionUtils,
) : PermissionsRequester {
    /**
     * Stays true while `registerObservers` runs, and the processing and show methods do nothing
     * while it is set, so callbacks that arrive during registration are ignored.
     */
    private var isRegistrationisinProgress : Boolean = false
    /**
     * Makes the four LiveData observers attach only once per controller. Without it, each
     * `registerObservers` call would add more observers, and every event would then be handled
     * several times.
     */
    private var areObserversRegistered : Boolean = false
    /**
     * Scoped to the activity, so repeated calls with the same activity get the same view model
     * instance.
     */
    private val viewModel = ViewModelProvider(activity).get(PermissionFlowViewModel::class.java)

    /**
     * Indexes `aRequestOrder[0]`, so an empty order throws `IndexOutOfBoundsException`.
     */
    override fun startRequest() {
        for (request in aRequestOrder) {
            PermissionUtils.flowComplete[request] = false
        }
        startRequest(aRequestOrder[0])
    }

    /**
     * Observers are registered before `processNext` runs, so view model events raised by the shown
     * UI have a listener.
     */
    fun startRequest(aRequestType: Int) {
        registerObservers(aRequestType,false)
        processNext(aRequestType)
    }

    /**
     * Replaces the activity's whole content with the request fragment. `commitAllowingStateLoss`
     * avoids an exception if the activity has already saved its state.
     */
    fun onContinuePermission(aRequestType: Int, aIgnoreRationale: Boolean, aTmoShowRationaleflow: Boolean) {
        registerObservers(aRequestType,aIgnoreRationale)

        activity.supportFragmentManager.beginTransaction()
            .replace(
                android.R.id.content,
                permissionRequestType.fragment(aRequestType,aTmoShowRationaleflow)
            )
            .commitAllowingStateLoss()
    }

    /**
     * Same as the three-argument form, but also passes `aShowSettingDlg` to the fragment. The
     * rationale dialog's positive button calls it with (type, false, false, true).
     */
    fun onContinuePermission(
        aRequestType: Int,
        aIgnoreRationale: Boolean,
        aTmoShowRationaleflow: Boolean,
        aShowSettingDlg: Boolean
    ) {
        registerObservers(aRequestType,aIgnoreRationale)

        activity.supportFragmentManager.beginTransaction()
            .replace(
                android.R.id.content,
                permissionRequestType.fragment(aRequestType,aTmoShowRationaleflow,aShowSettingDlg)
            )
            .commitAllowingStateLoss()
    }

    /**
     * Returns true when a fullscreen popup path was taken, which tells `processNext` not to open
     * the request fragment. The result is true even if the show method skipped the popup because
     * it had already been launched. The rationale check at the end runs even when the permission
     * is granted.
     */
    private fun screenCheck(aRequestType: Int): Boolean {
        if (!permissionUtils.isPermissionGranted(aRequestType)) {
            if(permissionUtils.isSettingShown(aRequestType)) {
               showSettingFullScreen(aRequestType)
                return true
            }
            // Requested before but the system no longer shows a rationale: only settings can grant it
            if (permissionUtils.isPermissionRequestedEarlier(aRequestType)
                && !permissionUtils.shouldShowRequestPermissionRationale(
                    activity,
                    permissionUtils.getPermissionStringArray(aRequestType)[0]
                )
            ) {
                showSettingFullScreen(aRequestType)
                return true
            }
        }
        if(permissionUtils.isFullscreenRationaleRequired(aRequestType)) {
            showRationalFullScreen(aRequestType)
            return true
        }
        return false
    }

    /**
     * Completion takes priority: with order [3, 5, 7] all granted, the callback receives 7, the
     * last type in the order, whatever `aRequestType` is.
     */
    private fun processNext(aRequestType: Int) {
        if(isRegistrationisinProgress)
            return

        if (permissionUtils.isAllRequestedPermissionGranted(aRequestOrder)) {
            onProcessComplete?.let {
                it(aRequestOrder[aRequestOrder.size - 1])
            }
            return
        }

        if (screenCheck(aRequestType)) {
            return;
        }

        // Default path: the request fragment for this type, opened with the rationale flow off.
        activity.supportFragmentManager.beginTransaction()
            .replace(
                android.R.id.content,
                permissionRequestType.fragment(aRequestType,false)
            )
            .commitAllowingStateLoss()
    }

    /**
     * The launched flag is set before `show`, and it stays set here, so each type gets this popup
     * at most once.
     */
    internal fun showDisableScreen(aRequestType: Int) {
        if(permissionUtils.isPopupLaunched(aRequestType) == false && isRegistrationisinProgress == false) {
            val popup = PermissionDisableFeatureFragment().newInstance(aRequestType, true)
            permissionUtils.setPopupLaunched(aRequestType, true)
            popup.show(activity.supportFragmentManager, "TAG")
        }
    }

    /**
     * Same fragment as the rationale screen, differing only in the second `newInstance` argument
     * (true here, false there). It shares the fullscreen-launched flag, so only one of the two
     * appears per type.
     */
    internal fun showSettingFullScreen(aRequestType: Int) {
        if(permissionUtils.isFullScreenPopupLaunched(aRequestType) == false && isRegistrationisinProgress == false) {
            val popup =
                PermissionFullScreenFragment().newInstance(aRequestType, true, true)
            permissionUtils.setFullscreenPopupLaunched(aRequestType,true)

            popup.show(activity.supportFragmentManager, "TAG")
        }
    }

    private fun showRationalFullScreen(aRequestType: Int) {
        if(permissionUtils.isFullScreenPopupLaunched(aRequestType) == false && isRegistrationisinProgress == false) {
            val popup = PermissionFullScreenFragment().newInstance(aRequestType, false, true)
            permissionUtils.setFullscreenPopupLaunched(aRequestType,true)
            popup.show(activity.supportFragmentManager, "TAG")
        }
    }

    internal fun showDialogue(aRequestType: Int) {
         showRationaleDlg(aRequestType,false)
    }

    internal fun showSettingDialogue(aRequestType: Int) {
        showRationaleDlg(aRequestType,true)
    }

    /**
     * `isAlertDialogActive` lives on the shared `permissionUtils`, so only one rationale or
     * settings dialog is open at a time, across all types. The settings popup data replaces the
     * rationale data when `isSettings` is true.
     */
    private fun showRationaleDlg(aRequestType: Int, isSettings: Boolean) {
        if(permissionUtils.isAlertDialogActive ==  false && isRegistrationisinProgress == false) {

            var popupData = permissionUtils.getRationalePopup(aRequestType)
            if (isSettings) {
                popupData = permissionUtils.getSettingPopup(aRequestType)
            }
            var alertDialog: AlertDialog? = null
            permissionUtils.isAlertDialogActive = true
            popupData.buttonId?.let { buttonId ->
                popupData.msgId?.let { msgId ->
                    popupData.negativeButtonId?.let { negativeButtonId ->
                        alertDialog = createDilog(msgId, buttonId, negativeButtonId, aRequestType, isSettings)
                    }
                }
            }
            // The buttons call `dialog.cancel()`, which also triggers this listener and clears the
            // flag again.
            alertDialog?.let {it.setOnCancelListener{
                permissionUtils.isAlertDialogActive = false
            }
            }
            alertDialog?.show()
            // `getButton` is called after `show()` because `AlertDialog` creates its buttons only
            // when the dialog is shown.
            val buttonPositive = alertDialog?.getButton(DialogInterface.BUTTON_POSITIVE)
            if (buttonPositive != null) {
                buttonPositive.setTextColor(
                    BaseApplication.getApplicationContext().getResources().getColor(R.color.tm_magenta, BaseApplication.getApplicationContext().getTheme())
                )
            }
            val buttonNegative = alertDialog?.getButton(DialogInterface.BUTTON_NEGATIVE)
            if (buttonNegative != null) {
                buttonNegative.setTextColor(
                    BaseApplication.getApplicationContext().getResources().getColor(R.color.tm_magenta, BaseApplication.getApplicationContext().getTheme())
                )
            }
        }
    }

    /**
     * Positive button: opens the app settings when `isSettings` is true, otherwise reopens the
     * request fragment with the settings-dialog flag. Negative button: reports this type as
     * complete to the view model.
     */
    private fun createDilog(
        aMsg: String,
        aPositiveButtonText: String,
        aNegativeButtonText: String,
        aRequestType: Int,
        isSettings: Boolean): AlertDialog {
        val builder = AlertDialog.Builder(activity, R.style.AlertDialog)
        builder.setMessage(aMsg)
            .setPositiveButton(aPositiveButtonText,
                DialogInterface.OnClickListener { dialog, ignored ->
                    if (isSettings) {
                        launchSettingApp()
                    } else {
                        onContinuePermission(aRequestType,false,false,true)
                    }
                    permissionUtils.isAlertDialogActive = false
                    dialog.cancel()
                })

            .setNegativeButton(aNegativeButtonText,
                DialogInterface.OnClickListener { dialog, ignored ->
                    AppLog.d(TAG, "createDilog() setNegativeButton run")
                    permissionUtils.isAlertDialogActive = false
                    dialog.cancel()
                    viewModel.onProcessComplete(aRequestType)
                })
        // Not cancelable, so back or an outside touch cannot close the dialog; only its two
        // buttons close it.
        builder.setCancelable(false)
        return builder.create()
    }

    private fun launchSettingApp() {
        // Opens this app's details page in system settings, using a `package:` URI built from the
        // activity's package name. `FLAG_ACTIVITY_NEW_TASK` starts it as a separate task.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.parse("package:" + activity.packageName)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
    }

    /**
     * When a callback is set, it copies the order, the callback and the ignore flag into static
     * fields of `PermissionFlowViewModel`. Those fields are shared by every controller, so the
     * most recent call wins.
     */
    fun registerObservers(aRequestType: Int, aIgnoreRationale: Boolean) {
        isRegistrationisinProgress = true
        onProcessComplete?.let {
            PermissionFlowViewModel.mRequestOrder = aRequestOrder
            PermissionFlowViewModel.mOnProcessComplete = it
            PermissionFlowViewModel.mIgnoreRationale = aIgnoreRationale
            viewModel.observe(activity,aRequestType, aIgnoreRationale)
        }
        if (!areObserversRegistered) {
            areObserversRegistered = true
            viewModel.processNext.observe(activity, Observer {
                // Null events are skipped; any other value restarts `processNext` for the type it
                // carries.
                it?.let {
                    processNext(it)
                }
            })

            viewModel.processSettingsFullscreen.observe(activity, Observer {
                showSettingFullScreen(it)
            })

            viewModel.isDlgSettingsscreen.observe(activity, Observer {
                showSettingDialogue(it)
            })

            viewModel.processDisableFeatureScreen.observe(activity, Observer {
                showDisableScreen(it)
            })
        }
        // Cleared only after every observer is attached, which reopens the guard checked by
        // `processNext` and the show methods.
        isRegistrationisinProgress = false
    }

    companion object {
        private const val TAG = "PermissionsRequesterController"
    }

    /**
     * Skips the rationale: the first type's fragment opens with ignore-rationale on and the
     * rationale flow off.
     */
    override fun requestPermissionIgnoreRationale() {
        for (request in aRequestOrder) {
            PermissionUtils.flowComplete[request] = false
        }
        onContinuePermission(aRequestOrder[0],true, false)
    }

    override fun requestPermissionWithRationale() {
        for (request in aRequestOrder) {
            PermissionUtils.flowComplete[request] = false
        }
        // A `startRequestFullscreen` event opens the rationale dialog for the type it carries.
        viewModel.startRequestFullscreen.observe(activity, Observer {
            showDialogue(it)
        })
        onContinuePermission(aRequestOrder[0],true,true)
    }

    /**
     * The new callback reaches the view model's static field only on the next `registerObservers`
     * call. `processNext` reads this field directly.
     */
    override fun setProcessComplete(processComplete: ((Int) -> Unit)?) {
        this.onProcessComplete = processComplete
    }
}
