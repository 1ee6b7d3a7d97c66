/*
 * Lets the user view, set and remove the voicemail email address for one line, with the email
 * field in this view and the button events and server requests in the activity-shared
 * VoicemailsViewModel. onCreateView reads the line id from the arguments and fills the field from
 * saved state or from PersistenceManager slot 0. On first creation it then asks the view model to
 * fetch the server profile. Clicks arrive as LiveData events handled in bindObservables, which
 * call updateEmailAddress or deleteEmailAddress; these show the progress dialog and start a
 * request. Result observers dismiss the dialog, write the outcome to the field and to persistence,
 * and show a toast or error dialog, while invalidateAll keeps the bound layout flags current.
 */
package com.norlerel.digits.digits3x.ui.settings.fragment

import android.app.ProgressDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.FragmentVoicemailEmailBinding
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.logging.LogMetadataBuilder
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.valsaro.android.sdk.vvm.data.VoicemailProfile
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import java.util.regex.Pattern
import javax.inject.Inject
import androidx.fragment.app.Fragment

@AndroidEntryPoint(Fragment::class)
class VoicemailEmailFragment : Hilt_VoicemailEmailFragment() {
    /**
     * Scoped to the activity, so this instance and its LiveData outlive the view; the restore path
     * in onCreateView reads the email back from it.
     */
    private val viewModel: VoicemailsViewModel by activityViewModels()

    private lateinit var binding: FragmentVoicemailEmailBinding

    @Inject
    lateinit var deviceConfig: DeviceConfigRepository

    /**
     * Set from the is_tablet resource; on large devices a successful update keeps the screen open
     * instead of finishing the activity.
     */
    private var isLargeDevice = false

    @Inject
    lateinit var mPersistenceManager: PersistenceManager

    /**
     * Created in onCreateView, shown by update and delete, and dismissed by the result observers
     * and onDestroyView.
     */
    private var mProgressDialog: ProgressDialog? = null
    /**
     * Holds the argument value, which is null if newInstance got null; a null or empty id makes
     * update and delete show the no_lines toast, and persistence reads then fall back to "".
     */
    private var mLineID: String? = ""

    /**
     * function is called when user tries to open the fragment, binding
     * among the views occurs here using Data Binding library.
     * Also Different buttons click listeners are handled here
     * after each operation, View is refreshed by calling binding#invalidateAll()
     * @param inflater The LayoutInflater object that can be used to inflate any views in the fragment,
     * @param container If non-null, this is the parent view that the fragment's UI should be attached to. The fragment should not add the view itself, but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state as given here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_voicemail_email, container, false)
        binding.lifecycleOwner = this
        binding.viewmodel = viewModel
        // Both layout flags start false; the add-email observer and parseUpdateVoicemailProfile
        // switch them later.
        binding.showEmptyViewForVMEmail = false
        binding.hideHeaderViewForVMEmail = false
        isLargeDevice = resources.getBoolean(R.bool.is_tablet)
        Utils.setOrientation(requireActivity(), isLargeDevice)
        mProgressDialog = ProgressDialog(activity)
        val arguments = arguments
        if (arguments != null) {
            if (arguments.containsKey(VOICEMAIL_EMAIL_LINE_ID)) {
                mLineID = arguments.getString(VOICEMAIL_EMAIL_LINE_ID)
                AppLog.d(TAG, "init() -> passed lineId: $mLineID")
            }
        }
        // On re-creation the bundle text is set here but then replaced by
        // viewModel.getFirstEmail() at the end of the following if/else, so the view model value
        // is what shows.
        if (savedInstanceState != null) {
            binding.email1.setText(savedInstanceState.getString(VOICEMAIL_FIRST_EMAIL))
        }
        if (savedInstanceState == null) {
            // Reads slot 0 for this line; a null line id yields "", which takes the else branch
            // and clears the not-empty flag.
            val voicemailEmailAddress1 = mLineID?.let { mPersistenceManager.getVoicemailEmailAddressFromPersistence(it, 0) } ?: ""
            if (voicemailEmailAddress1.isNotEmpty()) {
                viewModel.setFirstEmailNotEmpty(true)
                // The text watcher is not attached yet, so this setText does not run validation or
                // call setFirstEmail.
                binding.email1.setText(voicemailEmailAddress1)
                binding.invalidateAll()
            } else {
                viewModel.setFirstEmailNotEmpty(false)
                binding.invalidateAll()
            }
            // The server fetch runs only on first creation; its answer comes back through
            // handleGetVoicemailRequest and may overwrite both field and persistence.
            mLineID?.let {
                viewModel.onGetVoicemailEmailRequest(it)
            }
        } else {
            binding.email1.setText(viewModel.getFirstEmail())
        }
        binding.invalidateAll()
        bindObservables()
        binding.email1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val isValid = isValidEmail(s.toString())
                if (isValid) {
                    viewModel.setFirstEmail(s.toString())
                    viewModel.setFirstEmailNotEmpty(true)
                } else {
                    viewModel.setFirstEmailNotEmpty(false)
                }
                binding.invalidateAll()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Navigation closes the whole activity rather than popping this fragment.
        binding.toolbar.setNavigationOnClickListener {
            activity?.finish()
        }
        return binding.root
    }

    /**
     * Observers are tied to viewLifecycleOwner, so they are removed when the view is destroyed and
     * added again by the next onCreateView.
     */
    private fun bindObservables() {
        // Adding only adjusts the header flags when Utils.checkOrientation passes and warns on an
        // empty field; no request is sent.
        viewModel.onClickAddEmail.observe(viewLifecycleOwner) {
            if (it) {
                if (activity != null) {
                    if (Utils.checkOrientation(isLargeDevice, requireActivity().baseContext)) {
                        binding.showEmptyViewForVMEmail = false
                        binding.hideHeaderViewForVMEmail = true
                    }
                }
                if (binding.email1.text.toString().isEmpty()) {
                    Toast.makeText(activity, getString(R.string.enter_email_address), Toast.LENGTH_SHORT)
                        .show()
                    return@observe
                }
                binding.invalidateAll()
            }
        }
        // Nothing happens on an empty field; otherwise a delete starts with an empty value, so the
        // request list is empty, and the cancel id labels the request so the delete observer can
        // recognise its result.
        viewModel.onClickFirstEmailCancel.observe(viewLifecycleOwner) {
            if (it) {
                if (binding.email1.text.toString().isEmpty()) {
                    return@observe
                }
                deleteEmailAddress("", VOICEMAIL_FIRST_CANCEL_ID)
            }
        }
        viewModel.onClickUpdateEmail.observe(viewLifecycleOwner) {
            if (it) {
                val email1 = binding.email1.text.toString().trim()
                if (email1.isEmpty()) {
                    Toast.makeText(
                        activity, getString(R.string.primary_email_ist),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    return@observe
                }
                updateEmailAddress(email1)
            }
        }
        // The progress dialog is dismissed for any error value, but only these three keys open the
        // error dialog.
        viewModel.handleVoicemailEmailRequestError.observe(viewLifecycleOwner) {
            mProgressDialog?.dismiss()
            when(it) {
                "onGetVoicemailEmailRequestError", "onUpdateVoicemailEmailRequestError", "onDeleteVoicemailEmailRequestError" ->  {
                    activity?.supportFragmentManager?.let { displayVoicemailEmailErrorDialog(it) }
                }
            }
        }
        viewModel.handleGetVoicemailRequest.observe(viewLifecycleOwner) {
            mProgressDialog?.dismiss()
            parseGetVoicemailProfileData(it)
        }
        // False values are ignored, so the progress dialog stays up until a true result or an
        // error arrives.
        viewModel.handleUpdateVoicemailRequest.observe(viewLifecycleOwner) {
            if(it) {
                mProgressDialog?.dismiss()
                parseUpdateVoicemailProfile()
            }
        }
        viewModel.handleDeleteVoicemailRequest.observe(viewLifecycleOwner) {
            // Matches the cancel id handed to deleteEmailAddress; other delete results only
            // refresh the binding below.
            val isFirstEmailCancel = it == VOICEMAIL_FIRST_CANCEL_ID
            if (isFirstEmailCancel) {
                mProgressDialog?.dismiss()
                // The field is emptied, and the empty text is then written to slot 0.
                binding.email1.setText("")
                // Setting "" also runs the text watcher, which finds the empty text invalid and
                // clears the not-empty flag.
                val mFirstEmailValue = binding.email1.text.toString()
                mLineID?.let { mPersistenceManager.setVoicemailEmailAddressToPersistence(mFirstEmailValue, 0, it) }
                Toast.makeText(activity, getString(R.string.vm_email_deleted), Toast.LENGTH_SHORT).show()
                AppLog.event(TAG, "Remove VM email", LogMetadataBuilder.Settings.logRemoveVMToEmail(true, ""))
            }
            binding.invalidateAll()
        }
    }
    /**
     * Saves the currently entered email so it can be restored
     * when the fragment is re-created.
     * @param outState Bundle in which to place the saved state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back under the same key in onCreateView when savedInstanceState is present.
        outState.putString(VOICEMAIL_FIRST_EMAIL, binding.email1.text.toString())
    }

    /**
     * Called when the Fragment is visible to the user. This is generally
     * tied to [Activity.onResume] of the containing Activity.
     */
    override fun onResume() {
        super.onResume()
        //reload email addresses from SP
        val email1 = mLineID?.let { mPersistenceManager.getVoicemailEmailAddressFromPersistence(it, 0) } ?: ""
        // The flag is recomputed from slot 0 on every resume, so after a delete wrote "" it turns
        // false; the field text is left as it is.
        viewModel.setFirstEmailNotEmpty(email1.isNotEmpty())
        binding.invalidateAll()
    }

    override fun onDestroyView() {
        // Dismissed before super so the dialog does not stay on screen once the view it reports on
        // is gone.
        mProgressDialog?.dismiss()
        super.onDestroyView()
    }

    companion object {
        const val VOICEMAIL_FIRST_EMAIL = "voicemail_first_email"
        /**
         * Also used as the cancel id for the delete request and compared in the delete result
         * observer.
         */
        const val VOICEMAIL_FIRST_CANCEL_ID = "onClickFirstEmailCancel"
        const val VOICEMAIL_EMAIL_LINE_ID = "voicemail_email_line_id"
        const val EMAIL_EMPTY_STRING = " "
        val TAG: String = "VoicemailEmailFragment"
        /**
         * Creates an instance of this fragment for the given line
         * @param lineId Line id for which user is trying to edit the email address
         * @return An instance of this fragment so that fragment manager can replace the fragment
         */
        fun newInstance(lineId: String?): VoicemailEmailFragment {
            val args = Bundle()
            // A null lineId is still stored under the key, so containsKey in onCreateView is true
            // and mLineID becomes null.
            args.putString(VOICEMAIL_EMAIL_LINE_ID, lineId)
            val fragment = VoicemailEmailFragment()
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * fun checks the email entered by user is valid or not
     * @param target email address entered by user
     * @return boolean value that indicates the result
     */
    private fun isValidEmail(target: String): Boolean {
        val pattern: Pattern = Pattern.compile("^(.+)@(.+)$")
        val matcher = pattern.matcher(target)
        return Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    /**
     * Sends a delete for the current line; the address is logged masked through LoggingMaskUtil,
     * and only a non-empty value goes into the list, so the cancel path sends an empty list tagged
     * with cancelId.
     */
    private fun deleteEmailAddress(mFirstEmailValue: String, cancelId: String) {
        if (mLineID == null || mLineID?.isEmpty() == true) {
            Toast.makeText(activity, R.string.no_lines, Toast.LENGTH_SHORT).show()
        } else {
            AppLog.d(
                TAG, "[restim vvmp] DeleteEmailAddress email address 1" +
                        LoggingMaskUtil.maskEmailAddress(mFirstEmailValue, Logger.isDebugBuild())
            )
            val emailsToDelete = ArrayList<String>()
            if (mFirstEmailValue.isNotEmpty()) {
                emailsToDelete.add(mFirstEmailValue)
            }
            mLineID?.let { viewModel.onDeleteVoicemailEmailRequest(it, emailsToDelete, cancelId) }
            mProgressDialog?.setMessage(getString(R.string.delete_email))
            // The dialog is shown after the request starts and is closed by the delete result or
            // error observer.
            mProgressDialog?.show()
        }
    }

    /**
     * After the line id check, an empty value does nothing; an invalid one logs a failed set event
     * and warns, and a valid one is sent as a one-element list before the progress dialog appears.
     */
    private fun updateEmailAddress(mFirstEmailValue: String) {
        if (mLineID == null || mLineID?.isEmpty() == true) {
            Toast.makeText(activity, R.string.no_lines, Toast.LENGTH_SHORT).show()
        } else if (!TextUtils.isEmpty(mFirstEmailValue)) {
            if (mFirstEmailValue.isNotEmpty() && !isValidEmail(mFirstEmailValue)) {
                AppLog.event(TAG, "Update voicemail Email", LogMetadataBuilder.Settings.logSetVMToEmail(false, ""))
                Toast.makeText(activity, getString(R.string.invalid_email_warning), Toast.LENGTH_SHORT).show()
                return
            }
            AppLog.d(
                TAG, "[restim vvmp] UpdateEmailAddress email address 1" +
                        LoggingMaskUtil.maskEmailAddress(mFirstEmailValue, Logger.isDebugBuild())
            )
            val emailsToUpdate = ArrayList<String>()
            if (mFirstEmailValue.isNotEmpty()) {
                emailsToUpdate.add(mFirstEmailValue)
            }
            mLineID?.let { viewModel.onUpdateVoicemailEmailRequest(it, emailsToUpdate) }
            mProgressDialog?.setMessage(getString(R.string.updating_email))
            mProgressDialog?.show()
        }
    }

    /**
     * Runs after a successful update; the field text is taken as the saved address and written to
     * slot 0, then the success toast and event are shown.
     */
    private fun parseUpdateVoicemailProfile() {
        val mFirstEmailValue = binding.email1.text.toString()
        if (mFirstEmailValue.isNotEmpty()) {
            viewModel.setFirstEmailNotEmpty(true)
            binding.email1.setText(mFirstEmailValue)
            binding.invalidateAll()
            mLineID?.let { mPersistenceManager.setVoicemailEmailAddressToPersistence(mFirstEmailValue, 0, it) }
            val logMessage = "${getString(R.string.vm_email_updated)} $mFirstEmailValue"
            Toast.makeText(activity, logMessage, Toast.LENGTH_SHORT).show()
            AppLog.event(TAG, "Update voicemail Email", LogMetadataBuilder.Settings.logSetVMToEmail(true, logMessage))
            // Tablets stay on this screen and show the empty view through the binding flag; phones
            // finish the activity.
            if (isLargeDevice) {
                binding.showEmptyViewForVMEmail = true
                return
            } else {
                activity?.finish()
            }
        } else if (mFirstEmailValue.isNotEmpty()) {
            binding.email1.setText(mFirstEmailValue)
            if (isValidEmail(mFirstEmailValue)) {
                viewModel.setFirstEmailNotEmpty(true)
                binding.invalidateAll()
            } else {
                viewModel.setFirstEmailNotEmpty(false)
            }
            binding.invalidateAll()
            mLineID?.let { mPersistenceManager.setVoicemailEmailAddressToPersistence(mFirstEmailValue, 0, it) }
            val logMessage = "${getString(R.string.vm_email_updated)} $mFirstEmailValue"
            Toast.makeText(activity, logMessage, Toast.LENGTH_SHORT).show()
            AppLog.event(TAG, "Update voicemail Email", LogMetadataBuilder.Settings.logSetVMToEmail(true, logMessage))
            if (!isLargeDevice) {
                activity?.finish()
            }
        }
        binding.invalidateAll()
    }

    /**
     * This method is used to show VM emails fetched from server
     *
     * @param voicemailProfile have information about list of emails
     */
    private fun parseGetVoicemailProfileData(voicemailProfile: VoicemailProfile) {
        AppLog.d(
            TAG, "ParseResponse get voicemail onSuccess" +
                    " " + LoggingMaskUtil.maskEmailAddress(voicemailProfile.emailAddresses.toString(), Logger.isDebugBuild())
        )
        if (!voicemailProfile.emailAddresses.isNullOrEmpty()) {
            val mSize = voicemailProfile.emailAddresses.size
            if (mSize > 1) {
                if (voicemailProfile.emailAddresses[0].isNotEmpty() && isValidEmail(
                        voicemailProfile
                            .emailAddresses[0]
                    )
                ) {
                    binding.email1.setText(voicemailProfile.emailAddresses[0])
                    viewModel.setFirstEmailNotEmpty(true)
                } else {
                    viewModel.setFirstEmailNotEmpty(false)
                }
                binding.invalidateAll()
                mLineID?.let {
                    // Both slots are written whether or not the first address passed isValidEmail,
                    // so persistence can hold a value the field did not show.
                    mPersistenceManager.setVoicemailEmailAddressToPersistence(voicemailProfile
                        .emailAddresses[0], 0, it)
                    mPersistenceManager.setVoicemailEmailAddressToPersistence(voicemailProfile
                        .emailAddresses[1], 1, it)
                }
            } else if (voicemailProfile.emailAddresses.size == 1) { // one email
                if (voicemailProfile.emailAddresses[0].isNotEmpty() && isValidEmail(
                        voicemailProfile
                            .emailAddresses[0]
                    )
                ) {
                    binding.email1.setText(voicemailProfile.emailAddresses[0])
                    viewModel.setFirstEmailNotEmpty(true)
                } else {
                    viewModel.setFirstEmailNotEmpty(false)
                }
                binding.invalidateAll()
                mLineID?.let {
                    mPersistenceManager.setVoicemailEmailAddressToPersistence(voicemailProfile
                        .emailAddresses[0], 0, it)
                }
            }
            binding.invalidateAll()
        } else {
            // A null or empty list clears the flag but leaves the field and persistence unchanged.
            viewModel.setFirstEmailNotEmpty(false)
        }
    }

    private fun displayVoicemailEmailErrorDialog(supportFragmentManager: FragmentManager) {
        // The same failed set event is logged for get, update and delete errors.
        AppLog.event(TAG, "Update voicemail Email", LogMetadataBuilder.Settings.logSetVMToEmail(false, ""))
        // Runs in lifecycleScope, so the dialog appears only after getCustomerCareNumber returns
        // and is skipped if the fragment is destroyed first.
        lifecycleScope.launch {
            deviceConfig.getCustomerCareNumber()
            val alertDialogModel = DeviceConfigMessagesModel(
                heading = getString(R.string.info_dialog_header),
                body = getString(R.string.voicemail_email_error_toast),
                right = getString(R.string.close)
            )
            val alertDialog = AlertDialogFragment.newInstance(alertDialogModel)
            alertDialog.show(supportFragmentManager, "dialog")
            alertDialog.isCancelable = false
            // The dialog cannot be cancelled, so its close button is the way out; the negative
            // callback does nothing.
            alertDialog.setDialogClickListener(object : AlertDialogInterface {
                override fun onPositiveButtonClicked() {
                    alertDialog.dismiss()
                }

                override fun onNegativeButtonClicked() {}
            })
        }
    }
}
