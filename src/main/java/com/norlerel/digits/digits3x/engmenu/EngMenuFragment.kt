/*
 * Engineering menu screen: the fragment binds an EngMenuViewModel to its layout and turns the view
 * model's observable signals into dialogs, choosers, a toast or a sign-out. Choices made in those
 * dialogs flow back through view model setters. Some choices also read or write PersistenceManager
 * directly, to decide whether to offer an app restart. Log level and environment pickers map list
 * positions to values here, so the order of their string arrays must match these mappings.
 * Observers are tied to the view, so they stop when it is destroyed.
 */
package com.norlerel.digits.digits3x.engmenu

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.digits3x.MainActivity
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.EngMenuFragmentBinding
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface
import com.norlerel.digits.digits3x.util.DaasUtil
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.valsaro.environmentsdk.Environment
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.fragment.app.Fragment

@AndroidEntryPoint(Fragment::class)
class EngMenuFragment : Hilt_EngMenuFragment() {
    /**
     * Scoped to this fragment, so the layout binding and every observer below share this one
     * instance.
     */
    private val viewModel: EngMenuViewModel by viewModels()
    /**
     * Queried only for the config version shown in the mismatch toast.
     */
    @Inject
    lateinit var deviceConfig: DeviceConfigRepository

    /**
     * Shared source of persisted settings, read and written directly here alongside the view
     * model: the DaaS and WRG environments and the emergency latitude and longitude.
     */
    @Inject
    lateinit var mPersistenceManager: PersistenceManager

    /**
     * Assigned in onCreateView; reading it before that throws.
     */
    private lateinit var binding: EngMenuFragmentBinding

    companion object {
        private const val TAG: String = "EngMenuFragment"
        /**
         * Takes no arguments, so the fragment needs no Bundle to recreate it.
         */
        fun newInstance(): EngMenuFragment {
            return EngMenuFragment()
        }
    }

    /**
     * Inflates the binding and wires each view model signal to the UI action it triggers; every
     * observer uses viewLifecycleOwner, so it stops with the view and is registered afresh when
     * the view is recreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLog.i(TAG, "onCreateView()")
        binding = EngMenuFragmentBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        // Boolean flags are compared with == true, so a null or false value opens nothing.
        viewModel.showDeleteLogsConfirmationDialog.observe(viewLifecycleOwner, { shouldShow ->
            if (shouldShow == true) {
                DeleteLogsConfirmationDialogFragment()
                    .show(childFragmentManager, "DeleteLogsConfirmationDialogFragment")
            }
        })

        viewModel.showDeleteApplicationDataConfirmationDialog.observe(viewLifecycleOwner, { shouldShow ->
            if (shouldShow == true) {
                // Confirming calls onDeleteAppDataConfirmed on the view model; the dialog holds no
                // deletion logic of its own.
                ConfirmationDialogFragment.newInstance(
                    R.string.delete_app_data_confirm_title,
                    R.string.delete_app_data_confirm_message,
                    R.string.delete_app_data_positive_button,
                    viewModel::onDeleteAppDataConfirmed)
                    .show(childFragmentManager, "ConfirmationDialogFragment")
            }
        })

        viewModel.click911Latitude.observe(viewLifecycleOwner, { shouldShow ->
            if(shouldShow == true) {
                showLatitudeInputDialog()
            }
        })

        viewModel.click911Longitude.observe(viewLifecycleOwner, { shouldShow ->
            if(shouldShow == true) {
                showLongitudeInputDialog()
            }
        })

        viewModel.configVersionMismatch.observe(viewLifecycleOwner, { shouldShow ->
            if(shouldShow == true) {
                // The toast needs a suspend repository read, so it runs in a coroutine bound to
                // the fragment's lifecycle.
                lifecycleScope.launch {
                    showConfigInsertFailureToast()
                }
            }
        })

        // Unlike the flags above, these signals open their chooser on every emission, whatever the
        // value.
        viewModel.clickEnvSelection.observe(viewLifecycleOwner) {
            displayEnvironmentChooser()
        }

        viewModel.clickSelectEuiEnvironment.observe(viewLifecycleOwner) {
            displayEUITestEnvironmentChooser()
        }

        viewModel.clickSelectWrgEnvironment.observe(viewLifecycleOwner) {
            displayWRGTestEnvironmentChooser()
        }

        // Confirming routes to resetWrgEnvironmentToDefault, which itself does nothing when no WRG
        // environment is stored.
        viewModel.resetWrgEnvironmentToDefault.observe(viewLifecycleOwner) {
            ConfirmationDialogFragment.newInstance(
                R.string.are_you_sure,
                R.string.reset_wrg_environment_to_default,
                R.string.yes,
                ::resetWrgEnvironmentToDefault
            ).show(childFragmentManager, "ConfirmationDialogFragment")
        }

        // Only these three events are handled; any other value is ignored.
        viewModel.displayDialogEvent.observe(viewLifecycleOwner) { event ->
            when (event) {
                EngMenuViewModel.DisplayEvent.SHOW_SET_LOG_LEVEL -> displayLogLevelChooser()
                EngMenuViewModel.DisplayEvent.SHOW_SET_USER_ROLE -> onShowSetUserRoleDialog()
                EngMenuViewModel.DisplayEvent.SIGN_OUT -> signOut()
                else -> {
                    // no op
                }
            }
        }

        return binding.root
    }

    /**
     * The logout intent is started first and the app's user data is cleared afterwards;
     * clearApplicationUserData also ends the app's process, so nothing placed after it here can be
     * relied on to run.
     */
    private fun signOut() {
        AppLog.d(TAG, "signOut()")
        val context = requireContext()
        startActivity(getMainActivityLogoutIntent(context))
        val activityManager = requireContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.clearApplicationUserData()
    }

    /**
     * Carries the boolean extra is_signout set to true for MainActivity to read.
     */
    private fun getMainActivityLogoutIntent(context: Context): Intent {
        return Intent(context, MainActivity::class.java)
            .apply { putExtra("is_signout", true) }
    }

    /**
     * Reached through the SHOW_SET_USER_ROLE event; shown with a normal frame and the CustomDialog
     * style.
     */
    fun onShowSetUserRoleDialog() {
        val userRoleDialog = UserRoleDialog()
        userRoleDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog)
        userRoleDialog.show(childFragmentManager, "UserRoleDialog")
    }

    /**
     * Refreshes the two switch states on every resume, so changes made while this screen was
     * hidden are shown.
     */
    override fun onResume() {
        super.onResume()
        viewModel.updateEnableLogSwitch()
        viewModel.updateEnableLocalDeviceConfigLoading()
    }

    /**
     * The chooser opens with the current level preselected. The picked position is turned back
     * into a level name by position, not by reading the array.
     */
    private fun displayLogLevelChooser() {
        SelectorDialogFragment.newInstance(R.string.log_level, R.array.loglevel, getLogLevelIndex(viewModel.logLevel.value))
            .setOnItemSelected { selectedLogLevel ->
                val selectedLevel = when(selectedLogLevel) {
                    // Example: position 3 gives debug; any position past 3 falls back to info.
                    0 -> "error"
                    1 -> "warning"
                    2 -> "info"
                    3 -> "debug"
                    else -> "info"
                }
                AppLog.e(TAG, "displayLogLevelChooser() selectedLogLevel=$selectedLevel")
                viewModel.setLogLevel(selectedLevel)
            }
            .show(childFragmentManager, "SelectorDialogFragment")
    }

    /**
     * Returns the position of the given level in R.array.loglevel. A null or unknown level gets -1
     * from indexOf and falls back to the position of info. That fallback is itself -1 if info is
     * not in the array.
     */
    private fun getLogLevelIndex(logLevel:String?) : Int {
        val arrays = requireContext().resources.getStringArray(R.array.loglevel)
        val index = arrays.indexOf(logLevel)
        if (index == -1) {
            return arrays.indexOf("info")
        }
        return index
    }

    /**
     * Positions 0 to 9 map to fixed Environment values, so the array must follow this order. Any
     * other position selects PROD. The view model receives the enum name string, for example
     * QLAB07 for position 7.
     */
    private fun displayEUITestEnvironmentChooser() {
        SelectorDialogFragment.newInstance(R.string.eui_environment, R.array.eui_environment)
            .setOnItemSelected { selectedEnvironment ->
                val selectedEnv = when (selectedEnvironment) {
                    0 -> Environment.PROD
                    1 -> Environment.PPD
                    2 -> Environment.PPD2
                    3 -> Environment.STAGING
                    4 -> Environment.STAGING2
                    5 -> Environment.PLAB01
                    6 -> Environment.ILAB01
                    7 -> Environment.QLAB07
                    8 -> Environment.QLAB06
                    9 -> Environment.QLAB01
                    else -> Environment.PROD
                }
                AppLog.d(TAG, "displayEUITestEnvironmentChooser() setOnItemSelected=${selectedEnv.name}")
                viewModel.setEuiEnvironment(selectedEnv.name)
            }
            .show(childFragmentManager, "SelectorDialogFragment")
    }

    /**
     * The selected array string is stored as is. Picking the environment that is already stored
     * changes nothing and shows no restart prompt.
     */
    private fun displayWRGTestEnvironmentChooser() {
        SelectorDialogFragment.newInstance(R.string.wrg_environment, R.array.wrg_environment)
            .setOnItemSelected { selectedEnvironment ->
                AppLog.d(TAG, "displayWRGTestEnvironmentChooser() WRG env= ${resources.getStringArray(R.array.wrg_environment)[selectedEnvironment]}")
                // Read before the write, so the comparison sees the previous value.
                val oldEnvironment = mPersistenceManager.getWRGConfigurationEnvironment()
                val selectedEnv = resources.getStringArray(R.array.wrg_environment)[selectedEnvironment]
                if (oldEnvironment != selectedEnv) {
                    viewModel.setWrgEnvironment(selectedEnv)
                    KillAndRestartConfirmationDialogFragment.newInstance(R.string.restart_app_confirm_message)
                        .show(childFragmentManager, "KillAndRestartConfirmationDialogFragment")
                }

            }
            .show(childFragmentManager, "SelectorDialogFragment")
    }

    @VisibleForTesting
    internal fun resetWrgEnvironmentToDefault() {
        if (mPersistenceManager.getWRGConfigurationEnvironment() != null) {
            viewModel.setWrgEnvironment(null)
            KillAndRestartConfirmationDialogFragment.newInstance(R.string.restart_app_confirm_message)
                .show(childFragmentManager, "KillAndRestartConfirmationDialogFragment")
        }
    }

    /**
     * The old environment is read before the view model is told about the new one. It is then
     * compared with the API environment read afterwards, so the restart prompt appears only when
     * those two reads differ.
     */
    private fun displayEnvironmentChooser() {
        SelectorDialogFragment.newInstance(R.string.environment, R.array.environment)
            .setOnItemSelected { selectedEnvironment ->
                val oldEnvironment = DaasUtil.getEnvironmentFromPersistence(mPersistenceManager)
                AppLog.d(TAG, "displayEnvironmentChooser() oldEnvironment = $oldEnvironment")
                // Call a function in VM to set the environment
                when (selectedEnvironment) {
                    // Positions outside 0 to 3 call no setter.
                    0 -> viewModel.setDaasEnvironment("PRODUCTION")
                    1 -> viewModel.setDaasEnvironment("STAGING")
                    2 -> viewModel.setDaasEnvironment("DEVELOPMENT")
                    3 -> viewModel.setDaasEnvironment("LAB")
                }
                if (oldEnvironment != mPersistenceManager.getApiEnvironmentFromPersistence()) {
                    KillAndRestartConfirmationDialogFragment.newInstance(R.string.restart_app_confirm_message)
                        .show(childFragmentManager, "KillAndRestartConfirmationDialogFragment")
                }
            }
            .show(childFragmentManager, "SelectorDialogFragment")
    }

    /**
     * Builds a non-cancelable OK/Cancel dialog around a plain EditText holding the stored
     * latitude.
     */
    private fun showLatitudeInputDialog() {
        val input = EditText(activity)
        val alertMessage = DeviceConfigMessagesModel()
        alertMessage.headertext = resources.getString(R.string.latitude)
        alertMessage.cright = resources.getString(R.string.ok)
        alertMessage.cleft = resources.getString(R.string.cancel)

        val myAlertDialog = AlertDialogFragment.newInstance(alertMessage)
        myAlertDialog.show(childFragmentManager, "dialog")
        myAlertDialog.isCancelable = false
        myAlertDialog.setview(input)

        // An empty or missing stored value leaves the field blank.
        val latitude = mPersistenceManager.emergencyNumberLatitude
        if (!latitude.isNullOrEmpty()) {
            input.setText(mPersistenceManager.emergencyNumberLatitude)
        }

        myAlertDialog.setDialogClickListener(object : AlertDialogInterface {
            // The text is saved to persistence and handed to the view model exactly as typed, with
            // no parsing, then the field is cleared.
            override fun onPositiveButtonClicked() {
                mPersistenceManager.emergencyNumberLatitude = input.text.toString()
                viewModel.setLatitude(input.text.toString())
                input.setText("")
            }

            // Cancel saves nothing, so the stored value is untouched.
            override fun onNegativeButtonClicked() {

            }
        })
    }

    /**
     * Same flow as the latitude dialog, applied to the stored longitude.
     */
    private fun showLongitudeInputDialog() {
        val input = EditText(activity)
        val alertMessage = DeviceConfigMessagesModel()
        alertMessage.headertext = resources.getString(R.string.longitude)
        alertMessage.cright = resources.getString(R.string.ok)
        alertMessage.cleft = resources.getString(R.string.cancel)

        val myAlertDialog = AlertDialogFragment.newInstance(alertMessage)
        myAlertDialog.show(childFragmentManager, "dialog")
        myAlertDialog.isCancelable = false
        myAlertDialog.setview(input)

        val longitude = mPersistenceManager.emergencyNumberLongitude
        if (!longitude.isNullOrEmpty()) {
            input.setText(mPersistenceManager.emergencyNumberLongitude)
        }

        myAlertDialog.setDialogClickListener(object : AlertDialogInterface {
            // Same order as for latitude: persist, forward to the view model, clear the field.
            override fun onPositiveButtonClicked() {
                mPersistenceManager.emergencyNumberLongitude = input.text.toString()
                viewModel.setLongitude(input.text.toString())
                input.setText("")
            }

            override fun onNegativeButtonClicked() {

            }
        })
    }

    @VisibleForTesting
    internal suspend fun showConfigInsertFailureToast() {
        val configStr = deviceConfig.getConfigVersion()
        withContext(Dispatchers.Main) {
            Toast.makeText(context, context?.getString(R.string.config_version_mismatch, configStr), Toast.LENGTH_SHORT).show()
        }
    }
}
