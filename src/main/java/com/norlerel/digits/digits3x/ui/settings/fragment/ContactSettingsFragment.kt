/*
 * Fragment for contact settings: it lists linked accounts and address books, shows and changes the
 * contact sort option, and opens a dialog to add an address book. onCreateView inflates the
 * layout, hands the view model to the binding, and observes the view model's LiveData, which drive
 * navigation, list updates and dialogs. It then builds both adapters and asks the view model for
 * accounts and address books. The sort choice is saved through the view model and mirrored as text
 * in contactSort, using entries 1 and 2 of the contact_sort_by_list string array.
 */
package com.norlerel.digits.digits3x.ui.settings.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.AddAddressBookDialogBinding
import com.norlerel.digits.digits3x.databinding.FragmentContactSettingBinding
import com.norlerel.digits.digits3x.databinding.LayoutContactSortOptionsBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.logging.LogMetadataBuilder
import com.norlerel.digits.digits3x.ui.dialog.DialogFragment
import com.norlerel.digits.digits3x.ui.settings.adapter.ContactAccount
import com.norlerel.digits.digits3x.ui.settings.adapter.ContactAccountsAdapter
import com.norlerel.digits.digits3x.ui.settings.adapter.ContactAddressBookAdapter
import com.norlerel.digits.digits3x.ui.settings.model.ContactSettingsViewModel
import com.valsaro.android.sdk.contacts.data.models.AddressBook
import dagger.hilt.android.AndroidEntryPoint
import androidx.fragment.app.Fragment

@AndroidEntryPoint(Fragment::class)
class ContactSettingsFragment : Hilt_ContactSettingsFragment(), ContactAccountsAdapter.OnItemClickListener {

    private val TAG = "ContactSettingsFragment"
    /**
     * Scoped to this fragment by viewModels(), so it outlives view recreation while the fragment
     * lives.
     */
    val viewModel: ContactSettingsViewModel by viewModels()
    /**
     * Both adapters are created in onCreateView; the LiveData callbacks reach them with safe
     * calls, so an update is dropped while an adapter is null.
     */
    private var accountsAdapter: ContactAccountsAdapter? = null
    private var addressBookAdapter: ContactAddressBookAdapter? = null

    lateinit var binding: FragmentContactSettingBinding


    private lateinit var addAddressBookBinding: AddAddressBookDialogBinding


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        binding = FragmentContactSettingBinding.inflate(inflater, container, false).apply {
            // Gives the layout the view model so data binding can read it and route clicks to it.
            this.viewModel = this@ContactSettingsFragment.viewModel
        }

        // Observers use viewLifecycleOwner, so they stop with the view and are registered again on
        // each onCreateView.
        viewModel.linkNewAccount.observe(viewLifecycleOwner, { onLineNewAccountClick(it) })

        viewModel.linkedAccounts.observe(viewLifecycleOwner, { onLinkedAccount(it) })

        viewModel.addressBooks.observe(viewLifecycleOwner, { onAddressBooks(it) })

        viewModel.addNewAddressBook.observe(viewLifecycleOwner, {
            showAddAddressBookDialog()
        })

        //set on click on show bottom sheet sort
        viewModel.showSortBottomSheet.observe(viewLifecycleOwner,{
            showSortBottomSheet()
        })

        // Init Recyclerview
        binding.rvLinkedAccounts.apply {
            setHasFixedSize(true)

            /*
             * Init adapter
             */
            accountsAdapter = ContactAccountsAdapter(onItemClickListener = this@ContactSettingsFragment, viewModel = viewModel)
            adapter = accountsAdapter
        }

        // Requested after accountsAdapter is set, so results reaching onLinkedAccount have an
        // adapter to fill.
        viewModel.getLinkedAccounts()

        /*
         * Init Address Book adapter
         */
        addressBookAdapter = ContactAddressBookAdapter()
        binding.rvAddressBook.adapter = addressBookAdapter

        // Request the address book list
        viewModel.getAllAddressBooks()

        //set default sort option
        setDefaultSortOption()

        return binding.root
    }

    /**
     * Picks the label for contactSort: a stored value equal to array entry 1 shows entry 1, and
     * any other non-empty value shows entry 2. Null or empty also shows entry 2, so stale or
     * unknown text falls back to entry 2. The array must hold at least three entries.
     */
    private fun setDefaultSortOption() {
        context?.let {
            val sortByOptionList = getSortByData()
            val selectedSortByOptionText = viewModel.getContactSortByOption()
            if (!selectedSortByOptionText.isNullOrEmpty()) {
                // Anything other than the first name option falls back to last name
                val selectedOptionIndex =
                    if (selectedSortByOptionText == sortByOptionList[1]) 1 /* first_name */ else 2 /* last_name */
                binding.contactSort.setText(sortByOptionList[selectedOptionIndex])
            } else {
                binding.contactSort.setText(sortByOptionList[2])
            }
        }
    }

    private fun showSortBottomSheet(){

        // Uses the activity as the Context and does nothing if the fragment is detached.
        activity?.let {
            showContactSortSheet(it)
        }

    }

    private fun showContactSortSheet(context: Context) {
        val dialog = BottomSheetDialog(context)
        // This local binding shadows the fragment's binding field, so the listeners below read the
        // sheet's views, while setSortBottomSheet writes to the fragment's contactSort.
        val binding = LayoutContactSortOptionsBinding.inflate(layoutInflater, null, false)

        val listOfSort = getSortByData()

        binding.firstName.setText(listOfSort[1])
        binding.lastName.setText(listOfSort[2])

        // Saves the button's displayed text, not an index, closes the sheet and copies the same
        // text into contactSort.
        binding.firstName.setOnClickListener {
            viewModel.setContactSortByOption(binding.firstName.text.toString())
            dialog.dismiss()
            setSortBottomSheet(binding.firstName.text.toString())
            AppLog.event(TAG, "Sort by last name", LogMetadataBuilder.Settings.logSortByLN(true, ""))
        }

        binding.lastName.setOnClickListener {
            viewModel.setContactSortByOption(binding.lastName.text.toString())
            dialog.dismiss()
            setSortBottomSheet(binding.lastName.text.toString())
            AppLog.event(TAG, "Sort by first name", LogMetadataBuilder.Settings.logSortByFN(true, ""))
        }

        // Back or an outside touch closes the sheet without changing the saved option.
        dialog.setCancelable(true)
        dialog.setContentView(binding.root)
        dialog.show()
    }

    private fun setSortBottomSheet(sortName:String?) {
        binding.contactSort.setText(sortName)
    }

    /**
     * The Boolean is ignored, so every emission navigates, whatever its value.
     */
    private fun onLineNewAccountClick(clicked:  Boolean){
        findNavController().navigate(R.id.action_link_new_account)
    }

    private fun onLinkedAccount(linkedAccounts: List<ContactAccount>?){
        // A null list leaves the adapter's current items unchanged.
        linkedAccounts?.let { accountsAdapter?.items = it }
    }

    private fun onAddressBooks(addressBooks: List<AddressBook>){
        addressBookAdapter?.updateAdapter(addressBooks)
    }

    /**
     * Clicks on linked accounts have no effect here.
     */
    override fun onItemClick(item: ContactAccount) {

    }

    /**
     * get the list of sort by option
     */
    private fun getSortByData() : List<String>{
        // Entry order matters: the sheet and setDefaultSortOption read entries 1 and 2 by
        // position.
        return resources.getStringArray(R.array.contact_sort_by_list).toList()
    }


    /**
     * Show Add AddressBook Dialog
     */
    private fun showAddAddressBookDialog() {

        context?.let {
            // Inflated again each time the dialog opens, replacing the field's earlier binding.
            addAddressBookBinding =
                AddAddressBookDialogBinding.inflate(it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)

            //Rest of the view (Buttons, Edittext etc)
            val btn_cancel = addAddressBookBinding.cancelButton
            val btn_save = addAddressBookBinding.saveButton
            val edtx_addressBook= addAddressBookBinding.edtxtAddAddressBook

            val dialog = DialogFragment.Builder()
                .setView(addAddressBookBinding.root)
                .create()

            // Shown on childFragmentManager, so the dialog belongs to this fragment.
            dialog.show(childFragmentManager, "DialogFragment")

            btn_cancel.setOnClickListener{
                dialog.dismiss()
            }
            btn_save.setOnClickListener {
                // The text goes to addNewAddressBook unchanged, and the dialog closes after the
                // call.
                val text: String = edtx_addressBook.getText().toString()
                viewModel.addNewAddressBook(text)
                dialog.dismiss()
            }
        }
    }
}
