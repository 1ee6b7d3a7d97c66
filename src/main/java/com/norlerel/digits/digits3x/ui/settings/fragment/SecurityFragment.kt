/*
 * Runs the security settings screen. The view model emits click events, and this fragment turns
 * each one into a launch of PassCodeManageActivity with a "type" extra or into the system security
 * settings. Before enabling fingerprint, it asks BiometricManager whether weak biometrics can
 * authenticate. If they cannot, it shows CustomPassCodeDialog with itself as the listener. The
 * dialog's positive button opens security settings, and its negative button clears the view
 * model's fingerprint check state. onResume refreshes the view model so the switches match
 * whatever the launched activity changed.
 */
package com.norlerel.digits.digits3x.ui.settings.fragment

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.FragmentSecurityBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dialog.CustomPassCodeDialog
import com.norlerel.digits.digits3x.ui.settings.PassCodeManageActivity
import com.norlerel.digits.digits3x.ui.settings.model.SecurityViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import androidx.fragment.app.Fragment

@AndroidEntryPoint(Fragment::class)
class SecurityFragment  @Inject constructor(): Hilt_SecurityFragment(), CustomPassCodeDialog.DialogClickListener {

    /**
     * Set in onCreateView before any observer or listener reads it, so it is only valid from view
     * creation onward.
     */
    private lateinit var binding  : FragmentSecurityBinding
    /**
     * Scoped to this fragment, so the same view model survives configuration changes while the
     * fragment lives.
     */
    private val securityViewModel: SecurityViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        AppLog.d(TAG, "onCreateView()")
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_security, container, false)
        // Lets the layout's data-binding expressions observe the view model's LiveData.
        binding.lifecycleOwner = this
        binding.viewModel = securityViewModel

        // Observed with the view lifecycle so events stop being delivered once the view is
        // destroyed.
        securityViewModel.viewClickEvent.observe(viewLifecycleOwner) {
            when (it) {
                SecurityViewModel.ClickEvent.PASSCODE -> {
                    onPasscodeCheckChanged()
                }
                SecurityViewModel.ClickEvent.FINGERPRINT -> {
                    onFingerPrintCheckChanged()
                }
                SecurityViewModel.ClickEvent.RECOVERY -> {
                    onRecoveryOptionClicked()
                }
                SecurityViewModel.ClickEvent.CHANGE_PASSCODE -> {
                    onChangePasscodeClick()
                }
                // A null event value is ignored.
                null -> {}
            }
        }
        // Returning true consumes only ACTION_MOVE, so a drag across the switch is swallowed while
        // down and up still reach it as a tap.
        binding.passCode.setOnTouchListener { _, motionEvent -> motionEvent.actionMasked == MotionEvent.ACTION_MOVE }
        binding.fingerprint.setOnTouchListener { _, motionEvent -> motionEvent.actionMasked == MotionEvent.ACTION_MOVE }

        // The change-password control follows the passcode check state; a null value leaves it
        // unchanged.
        securityViewModel.isCheckedPassCode.observe(viewLifecycleOwner ) {
            it?.let {
                binding.changePassword.isEnabled = it
            }
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the screen returns from PassCodeManageActivity or system settings, so the
        // switches reflect the new state.
        securityViewModel.refreshUI()
    }

    private fun onPasscodeCheckChanged() {
        val intent = Intent(activity, PassCodeManageActivity ::class.java)
        // Requests the opposite of the current state: when the passcode is locked this sends
        // DISABLE_PASSLOCK (1), otherwise ENABLE_PASSLOCK (0).
        val passCodeFlag = if(securityViewModel.isPasswordLocked()) DISABLE_PASSLOCK else ENABLE_PASSLOCK
        intent.putExtra("type", passCodeFlag)
        startActivity(intent)
    }

    private fun onChangePasscodeClick() {
        val intent = Intent(activity, PassCodeManageActivity ::class.java)
        intent.putExtra("type", CHANGE_PASSLOCK)
        startActivity(intent)
    }
    private fun onFingerPrintCheckChanged() {
        AppLog.d(TAG,"onFingerPrintCheckChanged()")
        // For example, with fingerprint already enabled the request is DISABLE_FINGER_SCAN (4).
        val passCodeFlag = if(securityViewModel.isFingerprintEnabled()) DISABLE_FINGER_SCAN else ENABLE_FINGER_SCAN

        AppLog.d(TAG,"onFingerPrintCheckChanged()  type" +passCodeFlag)
        // Returns a status code, such as BIOMETRIC_SUCCESS or one of the error constants compared
        // below.
        var canAutyType =   BiometricManager.from(requireActivity()).canAuthenticate(BIOMETRIC_WEAK)
        AppLog.d(TAG,"onFingerPrintCheckChanged()  canAutyType" +canAutyType)

        // Biometrics cannot be used yet: offer the system security settings instead
        if(passCodeFlag == ENABLE_FINGER_SCAN&&
            (canAutyType ==BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED ||
                canAutyType ==BiometricManager.BIOMETRIC_STATUS_UNKNOWN ||
                canAutyType ==BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED ||
                canAutyType ==BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE ||
                canAutyType ==BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE ||
                canAutyType ==BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED)) {
            // Only an enable request can reach the dialog; a disable request always goes to the
            // activity, whatever the biometric status.
            showDialogue()
        }else{
            // Reached for any disable request, and for an enable request whose status is success
            // or a code not listed above.
            AppLog.d(TAG,"onFingerPrintCheckChanged()  start PassCodeManage" )
            val intent = Intent(activity, PassCodeManageActivity ::class.java)
            intent.putExtra("type", passCodeFlag)
            startActivity(intent)
        }

    }

    fun  showDialogue(){
        var customDialog = CustomPassCodeDialog()
        customDialog.show(childFragmentManager, "dialog")
        // The listener is set after show(), so the dialog's button callbacks come back to this
        // fragment.
        customDialog.setListener( this);
    }

    private fun onRecoveryOptionClicked() {
        startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS))
    }

    override fun onPositiveButtonClicked() {
        startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS))
    }

    override fun onNegativeButtonClicked() {
        // Cancelling leaves fingerprint off, so the view model's check state is reset to false.
        securityViewModel.updateFingerPrintCheckState(false)
    }

    companion object {
        const val KEY_ENABLE_PASSCODE = "key_enable_passcode"
        /**
         * These values are sent as the "type" extra to PassCodeManageActivity.
         */
        const val ENABLE_PASSLOCK = 0
        const val DISABLE_PASSLOCK = 1
        const val ENABLE_FINGER_SCAN = 3
        const val DISABLE_FINGER_SCAN = 4
        const val CHANGE_PASSLOCK = 5

        private const val TAG = "SecurityFragment"
    }
}
