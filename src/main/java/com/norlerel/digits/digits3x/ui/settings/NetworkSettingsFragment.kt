/*
 * Runs the network settings screen: it inflates a data-bound layout tied to
 * NetworkSettingsViewModel, observes that view model's LiveData for dialog events, progress text,
 * toasts and switch clicks, and answers them by asking for permissions, opening the
 * overlay-permission settings or showing dialogs. Values typed into EnterSIMNumberDialog come back
 * through the DialogClickListener callbacks, which show a progress dialog and hand the value to
 * the view model. The progress dialog closes when the view model publishes blank progress text.
 * Overlay settings are re-applied on every resume and on return from the system settings screen.
 */
package com.norlerel.digits.digits3x.ui.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.telephony.PhoneNumberUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.FragmentNetworkSettingsBinding
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.permissions.PermissionUtil
import com.norlerel.digits.digits3x.permissions.ext.checkUserPermissions
import com.norlerel.digits.digits3x.permissions.ext.requestCallPermissions
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface
import com.norlerel.digits.digits3x.ui.dialog.EnterSIMNumberDialog
import com.norlerel.digits.digits3x.ui.lineActivation.RegistrationUiEventsHandler
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils
import com.norlerel.digits.digits3x.ui.settings.model.NetworkSettingsViewModel
import com.norlerel.digits.digits3x.ui.settings.model.NetworkSettingsViewModel.DisplayEvent
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.settingssdk.util.PersistenceManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import java.util.Locale
import javax.inject.Inject

@AndroidEntryPoint(Fragment::class)
class NetworkSettingsFragment : Hilt_NetworkSettingsFragment(), EnterSIMNumberDialog.DialogClickListener {

  companion object {
    /**
     * Log tag for every AppLog call in this fragment.
     */
    val TAG = NetworkSettingsFragment::class.java.simpleName
  }

  /**
   * Registered as a property initializer so it exists before the fragment is created, as the
   * Activity Result API requires. The result itself is ignored: after the overlay-permission
   * screen returns, overlay settings are re-applied from the current switch values. A null switch
   * value counts as false.
   */
  val startForResult = registerForActivityResult(
    ActivityResultContracts.StartActivityForResult()
  ) { result ->
    viewModel.enableDisableOverlaySettings(
      viewModel.isCMSwitchChecked.value == true,
      viewModel.isCMFallBackSwitchChecked.value == true
    )
  }

  private lateinit var binding: FragmentNetworkSettingsBinding
  private val viewModel: NetworkSettingsViewModel by viewModels()
  /**
   * Holds only the most recent progress dialog; each onShowProgressDialog call replaces it, and
   * onDismissProgressBar dismisses whatever it holds.
   */
  private var mProgressBar: EnterSIMNumberDialog? = null

  @Inject
  lateinit var regUiEventHandler: RegistrationUiEventsHandler

  @Inject
  lateinit var deviceConfig: DeviceConfigRepository

  @Inject
  lateinit var persistenceManager: PersistenceManager

  @Inject
  lateinit var permissionUtils: PermissionUtils

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    AppLog.d(TAG, "onCreateView()")

    val binding = DataBindingUtil.inflate<FragmentNetworkSettingsBinding>(inflater, R.layout.fragment_network_settings, container, false)

    this.binding = binding
    // Giving the binding a lifecycle owner lets LiveData expressions in the layout update the
    // views as the view model changes.
    binding.lifecycleOwner = this
    binding.viewModel = viewModel

    // Consume move events so the switches cannot be dragged
    binding.cmfallbackSwitch.setOnTouchListener { _, event ->
      event.actionMasked == MotionEvent.ACTION_MOVE
    }

    // Same drag suppression as above: returning true only for ACTION_MOVE consumes moves while
    // taps still reach the switch and toggle it.
    binding.minutesDataSwitch.setOnTouchListener { _, event ->
      event.actionMasked == MotionEvent.ACTION_MOVE
    }

    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    AppLog.d(TAG, "onViewCreated()")

    context?.let {
      Utils.readOutData(it, binding.title.text.toString())
    }

    // Observers use viewLifecycleOwner, so they are removed when the view is destroyed and
    // registered again when the view is recreated.
    viewModel.displayDialogEvent.observe(viewLifecycleOwner) { displayEvent ->
      when (displayEvent) {
        DisplayEvent.SHOW_ENTER_NUMBER_DIALOG -> onShowEnterNumberDialog()
        DisplayEvent.SHOW_ENTER_OTP_DIALOG -> {
          onShowEnterPinDialog()
        }
        DisplayEvent.SHOW_SETTINGS_OPTION -> {
          onSettingsClicked()
        }

        DisplayEvent.SHOW_DND_ERROR_CM -> showDNDErrorDialog(true)
        DisplayEvent.SHOW_DND_ERROR_CM_FALL_BACK -> showDNDErrorDialog(false)

        // The LiveData value may be null; nothing is shown then.
        null -> {}
      }
    }

    // Null or blank text dismisses the current progress dialog, and any other text opens a new
    // one. For example, "" dismisses, while "Verifying" shows a dialog with that body.
    viewModel.progressViewDetails.observe(viewLifecycleOwner) { details ->
      if (details.isNullOrBlank()) onDismissProgressBar() else onShowProgressDialog(details)
    }

    viewModel.toast.observe(viewLifecycleOwner) { strResId ->
      showToast(strResId)
    }

    viewModel.cmModeClicked.observe(viewLifecycleOwner) { checked ->
      onCmModeClicked(checked)
    }

    viewModel.cmFallbackClicked.observe(viewLifecycleOwner) { checked ->
      onCmFallbackClicked(checked)
    }
  }

  private fun showToast(@StringRes message: Int) {
    AppLog.d(TAG, "showToast() message='${context?.getString(message)}'")
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
  }

  private fun onCmModeClicked(checked: Boolean) {
    AppLog.d(TAG, "onCmModeClicked() checked=$checked")
    // Checking the switch enters CM mode only after the CM permissions are granted. A denial calls
    // refreshView so the switch falls back to the view model's state. Unchecking switches to DM
    // mode without any permission check.
    if (checked) {
      checkUserPermissions(PermissionUtil.getCmModePermissions()) {
        if (it) {
          viewModel.switchToCMMode()
        } else {
          viewModel.refreshView()
        }
      }
    } else {
      viewModel.switchToDMMode()
    }
  }

  /**
   * This function is called when the CM Fallback switched is clicked on
   */
  private fun onCmFallbackClicked(checked: Boolean) {
    AppLog.d(TAG, "onCmFallbackClicked() checked=$checked")
    // Uses the same grant-or-refresh pattern as CM mode, but with call permissions.
    if (checked) {
      requestCallPermissions {
        if (it) {
          viewModel.enableCMFallBack()
        } else {
          viewModel.refreshView()
        }
      }
    } else {
      viewModel.disableCmFallBack()
    }
  }

  private fun displayInfoDialog(data: Boolean) {
    // A false flag shows nothing. A true flag loads the customer care number in a coroutine bound
    // to the fragment lifecycle and puts it into the body text. The dialog cannot be cancelled;
    // Close resets the handler's flag before dismissing.
    if (data) {
      lifecycleScope.launch {
        val customerCareNumber = deviceConfig.getCustomerCareNumber()
        val title = getString(R.string.info_dialog_header)
        val positiveButtonText = getString(R.string.close)
        val desc =
          getString(R.string.info_dialog_body, customerCareNumber)

        val model = DeviceConfigMessagesModel(
          title,
          desc,
          right = positiveButtonText
        )

        val infoDialogFragment = AlertDialogFragment.newInstance(model)
        infoDialogFragment.show(childFragmentManager, "dialog")
        infoDialogFragment.setCancelable(false)
        infoDialogFragment.setDialogClickListener(object : AlertDialogInterface {
          override fun onPositiveButtonClicked() {
            regUiEventHandler.setDisplayInfoDialogValueToDefault()
            infoDialogFragment.dismiss()
          }

          override fun onNegativeButtonClicked() {
            // do nothing
          }
        })
      }
    }
  }

  private fun displayLogoutDialog(data: Pair<Boolean, Boolean>) {
    // The first flag decides whether the dialog appears, and the second picks the text. For
    // example, (true, true) shows max_account_error, and (true, false) shows the customer-care
    // sign-out message. The pair is saved before the dialog shows and is reset to (false, false)
    // only after Sign out is pressed.
    if (data.first) {
      lifecycleScope.launch {
        val customerCareNumber = deviceConfig.getCustomerCareNumber()
        persistenceManager.saveLogoutValue(Pair(data.first, data.second))
        val positiveButtonText = getString(R.string.sign_out)
        val desc = if (data.second) {
          getString(R.string.max_account_error)
        } else {
          getString(R.string.log_out_with_customer_care, customerCareNumber)
        }

        val model = DeviceConfigMessagesModel(
          null,
          desc,
          right = positiveButtonText
        )

        val logoutFragment = AlertDialogFragment.newInstance(model)
        logoutFragment.show(childFragmentManager, "dialog")
        logoutFragment.setCancelable(false)
        logoutFragment.setDialogClickListener(object : AlertDialogInterface {
          override fun onPositiveButtonClicked() {
            // The logout request comes first, then the saved flags and the handler flag are
            // cleared so the dialog is not offered again.
            viewModel.logout()
            persistenceManager.saveLogoutValue(Pair(false, false))
            regUiEventHandler.setDisplayLogOutDialogValueToDefault()
            logoutFragment.dismiss()
          }

          override fun onNegativeButtonClicked() {
            // do nothing
          }
        })
      }
    }
  }

  override fun onResume() {
    super.onResume()
    // Re-applies overlay settings every time the screen returns to the foreground, not only after
    // the settings launcher returns.
    viewModel.enableDisableOverlaySettings(
      viewModel.isCMSwitchChecked.value == true,
      viewModel.isCMFallBackSwitchChecked.value == true
    )
  }

  fun onSettingsClicked() {
    // The "package:" URI opens the overlay-permission page for this app specifically;
    // startForResult handles the return.
    val intent = Intent(
      Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
      Uri.parse("package:" + requireActivity().packageName)
    )
    startForResult.launch(intent)
  }

  override fun onPositiveButtonClicked(number: String?, isMsisdnVerification: Boolean) {
    val number = number.orEmpty()
    // The flag selects the path: true sends a phone number for verification, false sends the
    // entered code unchanged.
    if (isMsisdnVerification) {
      val string = getString(R.string.verify_number)
      onShowProgressDialog(string)

      // Empty input skips formatting. Formatting uses US as the default country.
      val e164Number =
        if (number.isEmpty()) "" else PhoneNumberUtils.formatNumberToE164(
          number,
          Locale.US.country
        )

      // Fall back to the entered number when it cannot be formatted; otherwise drop the leading '+'
      val res = if (e164Number.isNullOrEmpty()) {
        number
      } else if (e164Number.startsWith("+")) {
        e164Number.substring(1)
      } else {
        e164Number
      }
      viewModel.verifyNumber(res)
    } else {
      val string = getString(R.string.verify_code)
      onShowProgressDialog(string)
      viewModel.verifyCode(number)
    }
  }

  /**
   * Cancelling either entry dialog resets the switches from the view model and clears the CM
   * fallback flag.
   */
  override fun onNegativeButtonClicked() {
    // Handle negative button click
    viewModel.refreshView()
    viewModel.isCmFallBack = false
  }

  /**
   * Display Enter number dialog
   */
  fun onShowEnterNumberDialog() {
    val header = getString(R.string.enter_sim_no)
    val body = getString(R.string.enter_sim_dialog_body)
    val enterNumberDialog = EnterSIMNumberDialog(header, body, 10)
    enterNumberDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog)
    enterNumberDialog.show(childFragmentManager, "enterSIMNumberDialog")
    // The listener is attached after show(), and the fragment's DialogClickListener methods
    // receive the result. The number, PIN and progress dialogs all share the tag
    // "enterSIMNumberDialog".
    enterNumberDialog.setListener(this)
  }

  /**
   * Display enter pin dialog
   */
  fun onShowEnterPinDialog() {
    val header = getString(R.string.enter_pin)
    val body = getString(R.string.enter_pin_dialog_body)
    // Same dialog class as the number dialog, with 6 in place of 10 as the third argument.
    val enterNumberDialog = EnterSIMNumberDialog(header, body, 6)

    enterNumberDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog)
    enterNumberDialog.show(childFragmentManager, "enterSIMNumberDialog")
    enterNumberDialog.setListener(this)
  }

  /**
   * Display Progress dialog
   */
  fun onShowProgressDialog(body: String) {
    // Built with an empty header and 0 as the third argument. No listener is set, so none of the
    // fragment's callbacks are wired to it.
    val enterNumberDialog = EnterSIMNumberDialog("", body, 0)
    mProgressBar = enterNumberDialog
    enterNumberDialog.show(childFragmentManager, "enterSIMNumberDialog")
  }

  /**
   * Dismiss the progress dialog
   */
  fun onDismissProgressBar() {
    mProgressBar?.dismiss()
  }

  /**
   * Displays the DND error dialog for CM mode or for CM fallback
   */
  private fun showDNDErrorDialog(isForCm: Boolean) {
    // True selects the CM-unavailable layout (SHOW_DND_ERROR_CM), and false selects the fallback
    // error layout (SHOW_DND_ERROR_CM_FALL_BACK).
    val layout: Int = if (isForCm) {
      R.layout.cm_unavailable_dialog
    } else {
      R.layout.cm_fall_back_error
    }

    val view = layoutInflater.inflate(layout, null)

    // Only the right-hand button text is supplied; the inflated layout provides the dialog's
    // content.
    val model = DeviceConfigMessagesModel(
      right = App.applicationContext.getString(
        R.string.dialog_ok
      )
    )

    val cmFallBackDialog = AlertDialogFragment.newInstance(model)
    cmFallBackDialog.show(childFragmentManager, "dialog")
    cmFallBackDialog.setCancelable(false)
    cmFallBackDialog.setview(view)

    cmFallBackDialog.setDialogClickListener(object : AlertDialogInterface {
      // OK also refreshes the view so the switch that triggered the error shows the view model's
      // current state.
      override fun onPositiveButtonClicked() {
        cmFallBackDialog.dismiss()
        viewModel.refreshView()
      }

      override fun onNegativeButtonClicked() {
      }
    })
  }
}
