/*
 * Runs the onboarding screen by binding its layout to an OnboardingViewModel and observing three
 * of its streams: completion, link clicks and start-button clicks. Pressing start runs the
 * notification-permission check, then either requests the phone permissions or calls
 * onboardingComplete directly. The permission result callback also calls onboardingComplete,
 * whatever was granted. A true completion value navigates to login only when internet is available
 * and otherwise shows a toast. A false value asks the user to accept the terms. Link clicks open a
 * URL in SignupWebViewActivity or show a code prompt that can open the engineering menu.
 */
package com.norlerel.digits.digits3x.ui.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.EditText
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.OnboardingFragmentBinding
import com.norlerel.digits.digits3x.engmenu.EngMenuUtil
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.permissions.PermissionUtil
import com.norlerel.digits.digits3x.permissions.ext.checkNotificationPermissionForLogin
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface
import com.norlerel.digits.digits3x.ui.onboarding.OnboardingViewModel.Link
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.settingssdk.util.PersistenceManager

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.launch
import androidx.fragment.app.Fragment

@AndroidEntryPoint(Fragment::class)
class OnboardingFragment : Hilt_OnboardingFragment() {

    companion object {
        private const val TAG = "OnboardingFragment"
    }

    @Inject
    lateinit var mPersistenceManager: PersistenceManager

    @Inject
    lateinit var connectivityUtils: ConnectivityUtils
    /**
     * Assigned in onCreateView, so every observer and the permission callback depend on the view
     * having been created first.
     */
    private lateinit var viewModel: OnboardingViewModel
    internal lateinit var binding: OnboardingFragmentBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLog.d(TAG, "onCreateView()")
        binding = OnboardingFragmentBinding.inflate(inflater, container, false)

        // Scoped to this fragment, so the same instance survives view recreation and configuration
        // changes.
        viewModel = ViewModelProvider(this).get(OnboardingViewModel::class.java)

        // Observers are tied to viewLifecycleOwner, so they stop delivering once the view is
        // destroyed and are re-added on the next onCreateView.
        viewModel.isOnboardingComplete
            .observe(
                viewLifecycleOwner,
                ::onOnboardingComplete
            )

        viewModel.itemClicked.observe(
            viewLifecycleOwner,
            ::onItemClicked
        )

        viewModel.startButtonClicked.observe(
            viewLifecycleOwner,
            ::onStartButtonClicked
        )
        // Needed so that LiveData used in the layout's binding expressions updates the views.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewmodel = viewModel
        binding.termsLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        // Flips the acceptance flag on every tap and updates the content description so screen
        // readers announce the new state. A detached fragment gives a null description.
        binding.termsLayout.setOnClickListener {
            viewModel.termsAccepted = !viewModel.termsAccepted
            it?.contentDescription = if (viewModel.termsAccepted) {
                activity?.getString(R.string.radio_btn_checked)
            } else {
                activity?.getString(R.string.radio_btn_unchecked)
            }
        }
        return binding.root
    }

    /**
     * The clicked value is only logged, so both true and false start the same flow.
     */
    fun onStartButtonClicked( clicked : Boolean ) {
        AppLog.d(TAG, "onStartButtonClicked() clicked=$clicked")
        lifecycleScope.launch {
            // Runs to completion inside the coroutine before the phone-permission decision is
            // made.
            this@OnboardingFragment.checkNotificationPermissionForLogin()
            if (viewModel.needPhonePermission()) {
                notificationPermissionLauncher.launch(PermissionUtil.getPhonePermissionStrings().toTypedArray()) } else {
                viewModel.onboardingComplete()
            }
        }
    }

    /**
     * Registered as a property initializer because registerForActivityResult must be called while
     * the fragment is being created, not later from a click.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()) {
            // An empty result map, as happens when the request is cancelled, counts as granted.
            // The flag is only logged and never changes the flow.
            val allGranted = it.isEmpty() || it.values.all { granted -> granted }
            AppLog.d(TAG, "notificationPermissionLauncher: allGranted=$allGranted")
            // The phone permissions are recorded as requested even when they were denied.
            PermissionUtil.setPermissionRequested(mPersistenceManager, PermissionUtil.getPhonePermissionStrings())
            viewModel.onboardingComplete()
        }

    fun onOnboardingComplete(isComplete: Boolean?) {
        AppLog.d(TAG, "onOnboardingComplete() isComplete=$isComplete")
        // A null value is ignored, so no toast or navigation occurs until the view model sets a
        // value.
        if (isComplete != null) {
            if (isComplete) {
                if(connectivityUtils.isInternetConnectivityAvailable())
                    findNavController().navigate(OnboardingFragmentDirections.actionLogin())
                else{
                    Toast.makeText(activity, R.string.no_network_connevction, Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(context, getString(R.string.accept_terms), Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    fun onItemClicked(link: Link) {
        AppLog.d(TAG, "onItemClicked() link=$link")
        // Any other Link value is deliberately ignored.
        when (link) {
            Link.PRIVACY -> {
                privacyPolicyClicked()
            }
            Link.TERMS -> {
                termsOfServiceClicked()
            }
            Link.ENVIRONMENT_MENU -> {
                showPrompt()
            }
            else -> {
                // Do nothing
            }
        }
    }

    fun privacyPolicyClicked() {
        AppLog.d(TAG, "privacyPolicyClicked()")
        startActivity(getPrivacyPolicyIntent(requireActivity()))
    }

    fun termsOfServiceClicked() {
        AppLog.d(TAG, "termsOfServiceClicked()")
        startActivity(getTermsOfServiceIntent(requireActivity()))
    }

    /**
     * Passes the terms URL to SignupWebViewActivity under the extra key "url", the same key used
     * for the privacy policy.
     */
    private fun getTermsOfServiceIntent(activity: Context): Intent {
        val termsOfServiceIntent = Intent(activity, SignupWebViewActivity::class.java)
        termsOfServiceIntent.putExtra("url", activity.getString(R.string.terms_of_use_url))
        return termsOfServiceIntent
    }

    private fun getPrivacyPolicyIntent(activity: Context): Intent {
        val privacyPolicyIntent = Intent(activity, SignupWebViewActivity::class.java)
        privacyPolicyIntent.putExtra("url", activity.getString(R.string.privacy_policy_url))
        return privacyPolicyIntent
    }

    private fun showPrompt() {
        var mAlertDialogFragment: AlertDialogFragment?
        val text = EditText(activity)
        text.setTag(R.id.passCode, "etPassword")
        val messageModel = DeviceConfigMessagesModel()
        messageModel.headertext = resources.getString(R.string.enter_code)
        messageModel.cright = resources.getString(R.string.ok)
        messageModel.cleft = resources.getString(R.string.cancel)

        // The dialog is shown before the input view and click listener are attached, and it cannot
        // be dismissed by back or an outside tap.
        mAlertDialogFragment = AlertDialogFragment.newInstance(messageModel)
        mAlertDialogFragment?.show(this.childFragmentManager, "dialog")
        mAlertDialogFragment?.isCancelable = false
        mAlertDialogFragment?.setview(text)
        mAlertDialogFragment?.setDialogClickListener(object : AlertDialogInterface {
            override fun onPositiveButtonClicked() {
                // Two-stage check: text that is not a code only gets an invalid-code toast and
                // stays in the field. A code that is not an engineering code goes to
                // handleInvalidCode. In both code cases the field is cleared afterwards.
                if (EngMenuUtil.isCode(text.text.toString())) {
                    if (EngMenuUtil.isEngineeringCode(text.text.toString())) {
                        startActivity(EngMenuUtil.getEngMenuIntent(context!!))
                        // The validation flag is persisted only after the engineering menu
                        // activity has been started.
                        mPersistenceManager.engModeValidationDone = true
                    } else {
                        EngMenuUtil.handleInvalidCode(context)
                    }
                    clearInput(text)
                } else {
                    Toast.makeText(activity, getString(R.string.invalid_code), Toast.LENGTH_SHORT)
                        .show()
                }
            }

            // Cancel performs no action here, so any dismissal depends on AlertDialogFragment
            // itself.
            override fun onNegativeButtonClicked() {
            }
        })
    }

    fun clearInput(etInput: EditText){
        etInput.setText("")
    }
}
