/*
 * Runs the login screen: when its view is created it starts a login through LoginViewModel and
 * then reacts to the results that the view model and RegistrationUiEventsHandler publish as
 * observable values. Each observer is tied to the view lifecycle and sends one kind of result to a
 * handler. A successful login or DaaS login leads to a user-role fetch, and the finished role
 * fetch navigates on to the line screen. A failed FCM token request, a retry signal or a failed
 * login leads to a new attempt, onboarding or backing out. A DaaS failure shows a non-cancelable
 * logout dialog whose confirm button logs out, and the logout signal restarts MainActivity flagged
 * for sign-out.
 */
package com.norlerel.digits.digits3x.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.digits3x.MainActivity
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.LoginFragmentBinding
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface
import com.norlerel.digits.digits3x.ui.lineActivation.RegistrationUiEventsHandler
import com.norlerel.digits.digits3x.ui.onboarding.welcome.WelcomeFragmentDirections
import com.norlerel.digits.settingssdk.util.PersistenceManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Login Fragment extends [Hilt_LoginFragment]. It starts the login through [LoginViewModel]
 * and navigates according to the login results.
 */

@AndroidEntryPoint(Fragment::class)
class LoginFragment @Inject constructor() : Hilt_LoginFragment() {

    /**
     * The view model is scoped to this fragment, so it outlives view recreation within the same
     * fragment instance.
     */
    private val viewModel: LoginViewModel by viewModels()

    private lateinit var binding: LoginFragmentBinding

    @Inject
    lateinit var regUiEventHandler: RegistrationUiEventsHandler
    @Inject
    lateinit var mPersistenceManager : PersistenceManager

    @Inject
    lateinit var deviceConfig: DeviceConfigRepository

    /**
     * The dialog is kept so that displayLogoutDialog can tell whether one is already on screen and
     * not stack a second one.
     */
    private var logoutDialog: AlertDialogFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLog.d(TAG, "onCreateView()")
        binding = LoginFragmentBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        // A login starts on every view creation, but only while the fragment is attached to an
        // activity.
        activity?.let { viewModel.login(it) }

        // Observers
        viewModel.onFcmTokenFailure.observe(viewLifecycleOwner) { retryCount ->
            onFcmTokenFailure(retryCount)
        }

        viewModel.fetchUserRoleDone.observe(viewLifecycleOwner) { result ->
            onUserRoleUpdate(result)
        }

        viewModel.isSuccess.observe(viewLifecycleOwner) { result ->
            updateData(result)
        }

        viewModel.isRetry.observe(viewLifecycleOwner) { retry ->
            onRetry(retry)
        }

        viewModel.isLogOutClicked.observe(viewLifecycleOwner) { logout ->
            signOut(logout)
        }

        viewModel.userClosedUi.observe(viewLifecycleOwner) {
            onUserClosedUi(it)
        }

        viewModel.isDaasLoginSuccess.observe(viewLifecycleOwner) { isDaasLoginSuccess ->
            handleDaaSLoginStatus(isDaasLoginSuccess)
        }

        regUiEventHandler.daasLoginFailure.observe(viewLifecycleOwner) { showWarning ->
            AppLog.d(TAG, "onCreateView() == RegUiEventHandler.daasLoginFailure: $showWarning")
            // Comparing against true lets a null or false value fall through without showing the
            // dialog.
            if (true == showWarning) {
                displayLogoutDialog()
            }
        }
        return binding.root
    }

    private fun onUserClosedUi(userClosedUi: Boolean) {
        AppLog.d(TAG, "onUserClosedUi() userClosedUi=$userClosedUi")
        if (userClosedUi) {
            val currentFragment: Fragment? =
                activity?.supportFragmentManager?.findFragmentById(R.id.nav_host_fragment)
            // This expects the nav_host_fragment container to hold a NavHostFragment, because the
            // cast is unchecked.
            val navHost = currentFragment as NavHostFragment
            val navController: NavController = navHost.navController
            navController.popBackStack()
        }
    }

    private fun onFcmTokenFailure(retryCount: Int) {
        AppLog.d(TAG, "onFcmTokenFailure() == retryCount: $retryCount")
        // A count of 0 gives up and goes to onboarding. Any other value, for example 2, starts
        // another login attempt.
        if (retryCount == 0) {
            findNavController().navigate(WelcomeFragmentDirections.actionOnboarding())
        } else {
            activity?.let { viewModel.login(it) }
        }
    }

    private fun signOut(value: Boolean) {
        if (value) {
            AppLog.d(TAG, "signOut()")
            // The current activity is finished and a fresh MainActivity is started whose intent
            // carries is_signout set to true.
            activity?.finish()
            startActivity(context?.let { getMainActivityLogoutIntent(it) }!!)
        }
    }

    private fun getMainActivityLogoutIntent(context: Context): Intent {
        return Intent(context, MainActivity::class.java).apply {
            putExtra("is_signout", true)
        }
    }

    private fun updateData(success: Boolean?) {
        AppLog.d(TAG, "updateData() success=$success")
        // A null result is handled like false. Both show an indefinite Snackbar that stays until
        // OK is tapped, which then navigates up.
        if (success == true) {
            viewModel.getUserRole()
        } else {
            view?.apply {
                Snackbar.make(
                    this,
                    R.string.login_error_message,
                    Snackbar.LENGTH_INDEFINITE
                )
                    .setAction(android.R.string.ok) {
                        findNavController().navigateUp()
                    }.show()
            }
        }
    }

    private fun onUserRoleUpdate(success: Boolean?) {
        AppLog.d(TAG, "onUserRoleUpdate() success=$success")
        // Navigation to the line screen happens whatever the value is, so true, false and null all
        // lead to the same destination.
        findNavController().navigate(LoginFragmentDirections.actionLine())
    }

    private fun onRetry(isRetry: Boolean) {
        AppLog.d(TAG, "onRetry() isRetry=$isRetry")
        if (isRetry) {
            activity?.let { viewModel.login(it) }
        }
    }

    private fun handleDaaSLoginStatus(daasLoginResult: Pair<Boolean, Boolean>?) {
        AppLog.d(
            TAG, "handleDaaSLoginStatus() == isDaasLoginSuccess: ${
                daasLoginResult?.first
            } shouldProcessFailure: ${daasLoginResult?.second}"
        )

        // The first value marks success and the second says whether a failure should be acted on.
        // (true, x) fetches the role. (false, true) shows the dialog only while a view exists.
        // (false, false) and null do nothing.
        if (daasLoginResult?.first == true) {
            viewModel.getUserRole() // Fetch role
        } else if (view != null && daasLoginResult?.second == true) {
            displayLogoutDialog()
        }
    }

    private fun displayLogoutDialog() {
        // A dialog that was created but is not currently showing does not block creating a new
        // one.
        val isDialogShowing = logoutDialog?.dialog?.isShowing == true
        AppLog.d("MainFragment", "displayLogoutDialog() :: isDialogShowing = $isDialogShowing ")
        if (!isDialogShowing) {
            lifecycleScope.launch {
                // The customer care number is read inside a coroutine on the fragment's
                // lifecycleScope and is put into the dialog text.
                val customerCareNumber: String = deviceConfig.getCustomerCareNumber()
                val dialogTitle: String = getString(R.string.sign_out)
                val dialogDescription: String = getString(
                    R.string.log_out_with_customer_care,
                    customerCareNumber
                )
                val dialogConfig = DeviceConfigMessagesModel(
                    body =dialogDescription,
                    right = dialogTitle
                )

                logoutDialog = AlertDialogFragment.newInstance(dialogConfig)
                activity?.supportFragmentManager?.let {
                    logoutDialog?.show(it, "dialog")
                }
                // Because the dialog cannot be cancelled, the user can leave it only through its
                // buttons, and the negative button does nothing.
                logoutDialog?.isCancelable = false
                logoutDialog?.setDialogClickListener(object : AlertDialogInterface {
                    override fun onPositiveButtonClicked() {
                        // Confirming updates the status text, starts the logout, resets the
                        // handler's dialog flag, and dismisses the dialog. Clearing the reference
                        // lets a later failure build a new dialog.
                        binding.loginStatusText.text = resources.getString(R.string.Logging_out)
                        viewModel.logout()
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

    companion object {
        private const val TAG = "LoginFragment"
        /**
         * Creates a plain instance with no arguments. Hilt fills the injected fields when the
         * fragment attaches.
         */
        fun newInstance(): LoginFragment {
            return LoginFragment()
        }
    }
}
