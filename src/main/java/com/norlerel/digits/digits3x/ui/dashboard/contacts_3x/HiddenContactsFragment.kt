/*
 * Shows the hidden contacts in an indexed fast-scroll grid, using view models scoped to the
 * hosting activity. onCreateView inflates the binding, builds the adapter, puts the shared
 * contacts view model into hidden-contact mode, sets up the list, requests the hidden contacts and
 * observes the resulting list to feed the adapter. onResume compares the stored sort-by setting
 * with the view model's first-name flag and fetches again when they disagree. onDestroy resets the
 * launch mode on the shared view model.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.FragmentHiddenContactsBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.settings.model.ContactSettingsViewModel
import com.norlerel.digits.digits3x.util.CustomGridLayoutManager
import com.norlerel.digits.digits3x.util.IndexFastScrollRecyclerView
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt generates the Hilt_HiddenContactsFragment base class that this fragment extends and that
 * performs its injection.
 */
@AndroidEntryPoint(Fragment::class)
class HiddenContactsFragment : Hilt_HiddenContactsFragment() {

    companion object {
        val TAG = HiddenContactsFragment::class.java.simpleName
        fun newInstance(): Fragment = HiddenContactsFragment()
    }

    /**
     * Both view models belong to the hosting activity, so launchMode and sortByFirstName set here
     * stay visible to other fragments of that activity.
     */
    private val contactViewModel: ContactsViewModel by activityViewModels()
    private val contactsSettingViewModel: ContactSettingsViewModel by activityViewModels()

    private lateinit var binding: FragmentHiddenContactsBinding
    private lateinit var recyclerView: IndexFastScrollRecyclerView
    private var adapterContactsList: AdapterContactsList? = null

    private var isLargeDevice: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = FragmentHiddenContactsBinding.inflate(inflater, container, false)
        binding.contactViewModel = contactViewModel

        // Stays null if the fragment has no activity yet; every later use of the adapter goes
        // through a safe call.
        adapterContactsList = activity?.let { AdapterContactsList(contactViewModel, null, it) }

        // Both values are set before the fetch and before the observer is registered, and
        // launchMode is reset to -1 in onDestroy.
        contactViewModel.contactView = ContactsViewModel.ContactView.HIDDEN_CONTACTS
        contactViewModel.launchMode = ContactsViewModel.MODE_HIDDEN_CONTACT

        isLargeDevice = resources.getBoolean(R.bool.is_tablet)

        // Must run after the adapter is created, because it attaches adapterContactsList to the
        // list.
        initRecycleView()

        fetchHiddenContacts()

        // To observe changes in Hidden contact list
        contactViewModel.hiddenContactList.observe(
            viewLifecycleOwner,
            Observer { contacts ->
                if (contacts != null) {
                    // Skip lists that start with a header row
                    if ((contacts.isNotEmpty() && contacts.get(0).rowType != 1257) || contacts.isEmpty()) {
                        adapterContactsList?.updateAdapter(contacts)
                    }
                }
            })

        return binding.root
    }

    private fun initRecycleView() {
        recyclerView = binding.root.findViewById(R.id.rvHiddenContacts)
        recyclerView.layoutManager = CustomGridLayoutManager(activity)

        // Index bar sizes are read from dimension resources as pixel values.
        recyclerView.indexTextSize = requireActivity().resources.getDimensionPixelSize(R.dimen._5sp)
        recyclerView.indexBarCornerRadius = requireActivity().resources.getDimensionPixelSize(R.dimen.index_bar_corner_radius)
        recyclerView.setIndexBarTransparentValue(0.9f)
        recyclerView.indexbarMargin = requireActivity().resources.getDimensionPixelSize(R.dimen.index_bar_margin)
        recyclerView.indexbarWidth = requireActivity().resources.getDimensionPixelSize(R.dimen.index_bar_width)
        recyclerView.setPreviewPadding(0)
        recyclerView.setIndexBarTextColor(getString(R.string._e20074))
        recyclerView.setIndexBarColor(R.color.transparent)
        recyclerView.setIndexbarHighLateTextColor(getString(R.string._33334c))
        recyclerView.setIndexBarHighLateTextVisibility(false)

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(15)
        recyclerView.setHasFixedSize(true);
        recyclerView.adapter = adapterContactsList
    }

    private fun fetchHiddenContacts() {
        // The value passed to the fetch comes from a string resource, not from
        // contactViewModel.launchMode.
        val launchMode = getString(R.string.hidden_value)
        contactViewModel.fetchHiddenContacts(launchMode)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model outlives this fragment, so the hidden-contact mode set in onCreateView
        // would otherwise remain on it.
        contactViewModel.launchMode = -1
    }

    /**
     * Runs on each resume, so a sort setting changed elsewhere is applied when the user returns
     * here.
     */
    private fun checkForSortOrderUpdate() {
        if (isSortOrderUpdateNeeded()) {
            AppLog.d("ContactsViewModel", "sort order changed")
            // Flipping the flag is enough, because the check above is true only when the flag
            // disagrees with the setting.
            contactViewModel.sortByFirstName = !contactViewModel.sortByFirstName
            contactViewModel.notifySortChange = true

            // Fetches again only once the address book has a value; before that, only the flags
            // change.
            if (contactViewModel.addressBook.value != null) {
                fetchHiddenContacts()
            }
            adapterContactsList?.isItFullLoad = true
        }
    }

    private fun isSortOrderUpdateNeeded(): Boolean {
        // A missing setting defaults to entry 2 of contact_sort_by_list. That entry expects
        // first-name sorting, and any other entry expects it off. For example, a null setting with
        // sortByFirstName false returns true, so the caller flips the flag to true.
        return if ((contactsSettingViewModel.getContactSortByOption()
                ?: resources.getStringArray(R.array.contact_sort_by_list)[2])
            == resources.getStringArray(R.array.contact_sort_by_list)[2]
        ) {
            contactViewModel.sortByFirstName != true
        } else {
            contactViewModel.sortByFirstName != false
        }
    }

    override fun onResume() {
        super.onResume()
        checkForSortOrderUpdate()
    }
}
