/*
 * Shows one contact's address-book entries in a list and reports failures with a single info
 * dialog. The fragment reads a contact id from its arguments and asks the activity-scoped
 * ContactsViewModel to fetch that contact. When the contact arrives, it is handed to the adapter
 * and used to request the address-book list, which the adapter then renders. List, error and
 * progress updates all come from LiveData observed against the view lifecycle, so bindObservables
 * must run after the binding and the adapter exist.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.core.ActionStatus
import com.norlerel.digits.digits3x.databinding.FragmentAddressBookBinding
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface
import com.norlerel.digits.digits3x.ui.lineActivation.RegistrationUiEventsHandler
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import androidx.fragment.app.Fragment

@AndroidEntryPoint(Fragment::class)
class FragmentAddressBook : Hilt_FragmentAddressBook() {
    @Inject
    lateinit var deviceConfig: DeviceConfigRepository

    @Inject
    lateinit var regUiEventHandler: RegistrationUiEventsHandler

    lateinit var adapter: AdapterAddressBook
    lateinit var binding: FragmentAddressBookBinding
    /**
     * Scoped to the hosting activity, so this instance and its LiveData are shared with any other
     * fragment of that activity that requests it.
     */
    val viewModel: ContactsViewModel by activityViewModels()
    val dashBoardViewModel: DashboardViewModel by activityViewModels()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAddressBookBinding.inflate(inflater, container, false)
        adapter = AdapterAddressBook()
        binding.recyclerView.setAdapter(adapter)
        // The adapter receives the view model before any contact or list data reaches it.
        adapter.setViewModel(viewModel)
        val contactId: String? = arguments?.getString("contact_id")
        // Observers are registered before the fetch starts; without a contact_id argument no fetch
        // is requested.
        bindObservables()
        contactId?.let {
            viewModel.fetchContact(it)
        }
        return binding.getRoot()
    }

    private fun bindObservables() {
        viewModel.mutableContactForDetails.observe(
            viewLifecycleOwner,
            { contact: DigitsContact ->
                activity?.let {
                    // Runs only while the fragment is attached to an activity, and that activity
                    // is passed on to fetchAddressBookList.
                    adapter.setContact(contact)
                    AppLog.d(
                        TAG,
                        " updating contact " + contact.toMaskedString(Logger.isDebugBuild())
                    )
                    viewModel.fetchAddressBookList(
                        contact,
                        it
                    )
                }
            })
        viewModel.mAddressBooks.observe(viewLifecycleOwner, { addressBookList ->
            AppLog.d(TAG, " updating mAddressBooks")
            adapter.updateAdapter(addressBookList)
        })
        // Only a true value opens the dialog; false leaves any open dialog alone.
        viewModel.showErrorDialog.observe(viewLifecycleOwner, { show ->
            if (show) {
                activity?.let { fragmentActivity ->
                    fragmentActivity.getSupportFragmentManager()?.let { supportFragmentManager ->
                        displayInfoDialog(supportFragmentManager, "")
                    }
                }
            }
        })
        // Every status other than IN_PROGRESS hides the progress bar.
        viewModel.updateAddressBookStatus.observe(viewLifecycleOwner) { actionStatus ->
            if (actionStatus == ActionStatus.IN_PROGRESS) {
                binding.progressBar.visibility = View.VISIBLE
            } else {
                binding.progressBar.visibility = View.GONE
            }
        }
    }

    /**
     * Blocks a second dialog while one is pending or open; only the positive button clears it.
     */
    private var errorDialogShown: Boolean = false
    private fun displayInfoDialog(supportFragmentManager: FragmentManager, errorType: String) {
        if (errorDialogShown) {
            return
        }
        errorDialogShown = true
        // The coroutine is bound to the fragment's lifecycle, so the lookup and dialog are
        // abandoned if that lifecycle ends first.
        lifecycleScope.launch {
            val customerNumber = deviceConfig.getCustomerCareNumber()
            // The body is formatted with the customer care number and errorType, which is an empty
            // string from the only caller here.
            val dialogModel = DeviceConfigMessagesModel(
                getString(R.string.info_dialog_header),
                getString(R.string.info_dialog_body, customerNumber, errorType),
                null,
                getString(R.string.close),
                0,
                false,
                false
            )
            val dialogFragment: AlertDialogFragment = AlertDialogFragment.newInstance(dialogModel)
            dialogFragment.show(supportFragmentManager, "dialog")
            // With cancel disabled, back presses and outside taps cannot dismiss the dialog, so
            // the close button is the only way to reset errorDialogShown.
            dialogFragment.isCancelable = false
            dialogFragment.setDialogClickListener(object : AlertDialogInterface {
                override fun onPositiveButtonClicked() {
                    // Resets the handler's info-dialog value before dismissing, then clears the
                    // local guard so a later error can show the dialog again.
                    regUiEventHandler.setDisplayInfoDialogValueToDefault()
                    dialogFragment.dismiss()
                    errorDialogShown = false
                }

                override fun onNegativeButtonClicked() {
                }
            })
        }
    }

    companion object {
        /**
         * Tag passed to AppLog for this fragment's debug messages.
         */
        const val TAG: String = "ContactsViewModel address__book"
    }
}
