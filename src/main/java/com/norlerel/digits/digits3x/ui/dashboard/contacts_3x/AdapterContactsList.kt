/*
 * Drives a sectioned contacts RecyclerView whose rows can be contacts, letter headers, a profile
 * card, or create and add-to-existing actions, each picked by the wrapper's rowType. updateAdapter
 * stores the full list in contactListBackUp and hands it to an AsyncListDiffer, which diffs it off
 * the main thread and dispatches changes here. Search runs through getFilter, which filters that
 * backup, re-adds headers through the view model and submits the result to the same differ. The
 * fast-scroll index (SectionIndexer) is rebuilt from the backup after each update. On tablets, the
 * id of the tapped contact is kept so its row is drawn as selected.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.SectionIndexer
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.data.ContactWrapper
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import java.util.Locale

class AdapterContactsList() : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SectionIndexer {

    companion object {
        private const val TAG = "ConversationBindings"
        /**
         * View-type codes compared against ContactWrapper.rowType. CONTACTS_HEADER_ROW has no
         * branch of its own in onCreateViewHolder or onBindViewHolder; it falls into their else
         * branches.
         */
        private const val CONTACTS_ROW = 1255
        private const val CONTACTS_HEADER_ROW = 1256
        private const val PROFILE_ROW = 1257
        private const val CREATE_CONTACT = 1265
        private const val ADD_TO_EXISTING_CONTACT = 1267
    }

    /**
     * Full, unfiltered list last passed to updateAdapter. It is the source for every search and
     * for the section index. updateAdapter and getFilteredContacts touch it only while holding its
     * monitor.
     */
    val contactListBackUp = ArrayList<ContactWrapper>()
    /**
     * Passed to the data observer registered in the constructor and exposed through
     * getDataChangeLiveData.
     */
    private val dataChangeListener = MutableLiveData<Void?>()
    /**
     * Captured on attach so publishResults can scroll back to the top after a full reload.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Last search text, set by performFiltering. It is bound into contact rows and, while
     * non-empty, makes every contact row count as changed in areContentsTheSame.
     */
    private var searchQuery: String? = null
    private lateinit var viewModel: ContactsViewModel
    private var dashboardViewModel: DashboardViewModel? = null
    private lateinit var arrayAlphaBets: Array<String>
    private lateinit var shortAlphaBets: Array<String>

    private val differCallback = object : DiffUtil.ItemCallback<ContactWrapper>() {
        // Rows match only if their rowType matches and they share a key: contact_id for contacts,
        // displayName for the profile row, title for headers. Create and add-to-existing rows
        // never match, so the diff treats them as removed and reinserted.
        override fun areItemsTheSame(oldItem: ContactWrapper, newItem: ContactWrapper): Boolean {
            if (oldItem.rowType == newItem.rowType)
                when (oldItem.rowType) {
                    CONTACTS_ROW -> {
                        return oldItem.contact?.contact_id == newItem.contact?.contact_id
                    }
                    PROFILE_ROW -> {
                        return oldItem.contact?.displayName == newItem.contact?.displayName
                    }
                    CONTACTS_HEADER_ROW -> {
                        return oldItem.header.title == newItem.header.title
                    }
                }

            return false
        }

        override fun areContentsTheSame(oldItem: ContactWrapper, newItem: ContactWrapper): Boolean {
            var result = false
            if (oldItem.rowType == newItem.rowType)
                when (oldItem.rowType) {
                    CONTACTS_ROW -> {
                        // During a search or a full reload, result stays false, so every contact
                        // row is rebound and can show the new query or state.
                        if (searchQuery.isNullOrEmpty() && !isItFullLoad) {
                            val oldContact = oldItem.contact
                            val newContact = newItem.contact
                            // A non-null contact that fails the digits check leaves result false
                            // and is always rebound.
                            if (newContact != null) {
                                // Only digits contacts are compared by modification date; others count as changed
                                if (Utils.isDigitsContact(newContact))
                                    return oldContact?.modDate.toString() == newContact.modDate.toString()
                            } else {
                                result = oldContact?.firstName == newContact?.firstName
                                        && oldContact?.lastName == newContact?.lastName
                                        && oldContact?.photoUri == newContact?.photoUri
                                        && oldContact?.displayName == newContact?.displayName
                            }
                        }
                    }
                    PROFILE_ROW -> {
                        result = oldItem.contact?.displayName == newItem.contact?.displayName
                    }
                    CONTACTS_HEADER_ROW -> {
                        result = oldItem.header.title == newItem.header.title
                    }
                }
            return result
        }
    }
    /**
     * Diffs each submitted list on a background thread and posts the updates to this adapter.
     * currentList is the list all binding and lookup methods read.
     */
    val differ = AsyncListDiffer(this, differCallback)
    /**
     * True between an empty-query publish and the commit of that list. While true, contact rows
     * are never treated as unchanged.
     */
    var isItFullLoad = false
    /**
     * Chooses which alphabet getSections returns. Section positions are always computed against
     * the full alphabet array.
     */
    var isKeyboardOpened = false
    /**
     * One start position per entry of arrayAlphaBets, rebuilt by getSections. It is null until the
     * first call.
     */
    private var mSectionPositions: ArrayList<Int>? = null
    var selectedContactId: String? = null
        private set

    constructor(
        viewModel: ContactsViewModel,
        dashboardViewModel: DashboardViewModel?,
        context: Context
    ) : this() {
        // viewModel is lateinit, so only this constructor leaves the adapter ready to bind contact
        // rows or filter.
        this.viewModel = viewModel
        val adapterDataObserver: RecyclerView.AdapterDataObserver = AdapterDataObserver(dataChangeListener)
        arrayAlphaBets = context.resources.getStringArray(R.array.alphabets)
        shortAlphaBets = context.resources.getStringArray(R.array.short_alphabets)
        this.dashboardViewModel = dashboardViewModel
        this.registerAdapterDataObserver(adapterDataObserver)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        super.onAttachedToRecyclerView(recyclerView)
    }

    /**
     * Creates holder.
     *
     * @param parent   Parent component.
     * @param viewType View Type.
     * @return Returns View Holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type not listed here, including header rows, gets the header layout.
        return when (viewType) {
            CONTACTS_ROW -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_item_contact, parent, false)
                ViewHolderContactItem(view)
            }
            PROFILE_ROW -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.layout_profile_item, parent, false)
                ViewHolderProfileInfo(view)
            }
            CREATE_CONTACT -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.layout_create_contact, parent, false)
                ViewHolderCreateContact(view)
            }
            ADD_TO_EXISTING_CONTACT -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_add_to_existing_contact, parent, false)
                ViewHolderAddToExistingContact(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_item_contact_header, parent, false)
                ViewHolderContactHeader(view)
            }
        }
    }

    /**
     * Binds values to holder.
     *
     * @param holder   View Holder
     * @param position Item Position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The view-type check must match onCreateViewHolder, since each branch casts the holder to
        // the class created there.
        if (getItemViewType(position) == CONTACTS_ROW) {
            val contactHolder = holder as ViewHolderContactItem
            contactHolder.binding.contact = differ.currentList[position].contact
            contactHolder.binding.sortByFirstName = viewModel.sortByFirstName
            contactHolder.binding.searchQuery = searchQuery
            contactHolder.binding.viewModel = viewModel

            differ.currentList[position]?.contact.logInApp(msgPretext = "AdapterContactsList.onBindViewHolder(): sortBy:" + viewModel.sortByFirstName + " and contactInfo:")
            // The selection highlight is applied only on tablet layouts, by comparing the row's
            // contact_id with selectedContactId.
            if (contactHolder.binding.root.context.resources.getBoolean(R.bool.is_tablet)) {
                AppLog.d(TAG, "Highlighter position $position")
                contactHolder.binding.conversationContent.isSelected = selectedContactId == differ.currentList[position].contact?.contact_id
            }
        } else if (getItemViewType(position) == PROFILE_ROW) {
            val contactHolder = holder as ViewHolderProfileInfo
            contactHolder.binding.dashboardViewModel = dashboardViewModel
        } else if (getItemViewType(position) == CREATE_CONTACT) {
            val contactHolder = holder as ViewHolderCreateContact
            contactHolder.binding.dashboardViewModel = dashboardViewModel
        } else if (getItemViewType(position) == ADD_TO_EXISTING_CONTACT) {
            val contactHolder = holder as ViewHolderAddToExistingContact
            contactHolder.binding.dashboardViewModel = dashboardViewModel
        } else {
            val headerHolder = holder as ViewHolderContactHeader

            headerHolder.binding.data = differ.currentList[position].header
        }
    }

    /**
     * Get size.
     *
     * @return Size.
     */
    override fun getItemCount(): Int = differ.currentList.size

    /**
     * Update adapter when change observed.
     *
     * @param data Data.
     */
    fun updateAdapter(data: List<ContactWrapper>?) {
        // The backup is replaced under its lock so a filter running on the worker thread never
        // reads a half-filled list. A null argument clears the backup but submits nothing.
        synchronized(contactListBackUp) {
            contactListBackUp.clear()
            data?.let { contactListBackUp.addAll(it) }
        }
        data?.let {
            differ.submitList(data)
            // Reading the property calls getSections only for its side effect of rebuilding
            // mSectionPositions from the new backup. The returned array is discarded.
            sections
        }
    }

    /**
     * Empty adapter when change observed.
     *
     */
    fun emptyAdapter() {
        // Only the displayed list is cleared. The backup and section positions stay, so a later
        // filter can still return the old contacts.
        differ.submitList(emptyList())
    }

    fun updateAdapterAfterTabletRotation(selectedContact: String?) {
        // Restores the selected id without notifying any row. The caller has to refresh the list
        // for the highlight to appear.
        selectedContactId = selectedContact
    }

    fun getFilter(): Filter {
        return object : Filter() {

            /**
             * Filters Contacts.
             *
             * @param constraint Filter Key.
             * @return Returns filter Results.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // Runs on the Filter worker thread. searchQuery is written here, before the
                // results are published on the main thread.
                searchQuery = constraint.toString()
                val filterResults = FilterResults()
                filterResults.values = getFilteredContacts(constraint)
                return filterResults
            }

            /**
             * Updates Adapter on Filter.
             *
             * @param constraint Filter Key.
             * @param results    Filter Results.
             */
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                results?.values?.let {
                    // An empty constraint means the full list is being restored. This flag makes
                    // contact rows rebind, and the commit callback then scrolls to the top and
                    // clears it. A null constraint does not count as a full load.
                    isItFullLoad = constraint?.isEmpty() == true
                    differ.submitList(it as List<ContactWrapper>) {
                        if(isItFullLoad) {
                            recyclerView?.scrollToPosition(0)
                            isItFullLoad = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Find filtered contacts.
     *
     * @param query Filter Key.
     * @return Returns Count of filtered contacts.
     */
    fun getFilteredContactsCount(query: CharSequence?): Int {
        return getFilteredContacts(query).size
    }

    /**
     * Returns filtered contacts list.
     *
     * @param key Filter Key.
     * @return Filtered List.
     */
    fun getFilteredContacts(key: CharSequence?): List<ContactWrapper> {
        // The backup is copied under the lock, so matching works on a stable snapshot while
        // updateAdapter may replace the backup.
        var currentListOfCheckedContacts = mutableListOf<ContactWrapper>()
        val query = key.toString()
        val backup = synchronized(contactListBackUp) { contactListBackUp.toList() }
        if (query.isEmpty()) {
            // An empty query returns the backup unchanged, with its rows as updateAdapter supplied
            // them.
            currentListOfCheckedContacts = backup.toMutableList()
        } else {
            AppLog.d(
                TAG,
                "getFilteredContacts() == Key: $query search within ${backup.size} contacts"
            )

            // Rows with no contact never match, which drops the old headers. appendHeaders then
            // builds headers for only the matching contacts, in the current sort order.
            currentListOfCheckedContacts = backup.filter {
                it.contact?.queryMatch(query) ?: false
            }.toMutableList()

            currentListOfCheckedContacts = viewModel.appendHeaders(
                contactList = currentListOfCheckedContacts.toList(),
                sortByFirstName = viewModel.sortByFirstName
            ).toMutableList()

            AppLog.d(
                TAG,
                "getFilteredContacts() == Filtered contacts size: ${currentListOfCheckedContacts.size}"
            )
        }
        return currentListOfCheckedContacts
    }

    /**
     * Computes the section positions and returns the alphabets for the current keyboard state.
     *
     * @return Alphabets.
     */
    override fun getSections(): Array<String> {
        val alphaBets: ArrayList<String> = ArrayList()
        val shortAlphaBets: ArrayList<String> = ArrayList()
        val sectionList: ArrayList<String> = ArrayList()
        alphaBets.addAll(arrayAlphaBets)
        shortAlphaBets.addAll(this.shortAlphaBets)
        val sectionListIndex: ArrayList<Int> = ArrayList()
        // Positions are rebuilt from scratch each call. An empty backup leaves them empty, so
        // every lookup returns 0.
        mSectionPositions = ArrayList()

        if (contactListBackUp.size > 0) {
            for (i in contactListBackUp.indices) {
                var alphabet: String
                // Rows with no display name, such as headers without a contact, fall under "#". So
                // does any first character outside ASCII A–Z after upper-casing.
                if (TextUtils.isEmpty(contactListBackUp[i].contact?.displayName)) {
                    alphabet = "#"
                } else {
                    alphabet = contactListBackUp[i].contact?.displayName?.first().toString()
                        .uppercase(Locale.ROOT)
                    alphabet = if (alphabet.matches("[a-zA-Z]+".toRegex())) {
                        alphabet
                    } else {
                        "#"
                    }
                }
                // Records the first backup index for each distinct starting letter, in list order.
                if (!sectionList.contains(alphabet)) {
                    sectionList.add(alphabet)
                    sectionListIndex.add(i)
                }
            }
            // Each alphabet entry gets the first index of its letter. Missing letters repeat the
            // previous entry, or get 0 before any letter is found. Example: rows Anna(0), Ben(1),
            // Dora(2) against A, B, C, D give [0, 1, 1, 2].
            for (k in alphaBets.indices) {
                if (sectionList.contains(alphaBets[k])) {
                    mSectionPositions?.add(sectionListIndex[sectionList.indexOf(alphaBets[k])])
                } else {
                    if (mSectionPositions?.size?.let { it > 0 } == true) {
                        mSectionPositions?.let {
                            mSectionPositions?.size?.minus(
                                1
                            )?.let { it1 ->
                                it[it1]
                            }
                        }?.let { mSectionPositions?.add(it) }
                    } else {
                        mSectionPositions?.add(0)
                    }
                }
            }
        }
        return (if (isKeyboardOpened) shortAlphaBets.toTypedArray() else alphaBets.toTypedArray())
    }

    fun getDataChangeLiveData(): MutableLiveData<Void?> {
        return dataChangeListener
    }

    /**
     * Provides position of section.
     *
     * @param sectionIndex Selected section.
     * @return Provide position within sub list of given section.
     */
    override fun getPositionForSection(sectionIndex: Int): Int {
        // Section indexes outside the computed list, or a list not yet built, map to row 0.
        return mSectionPositions?.getOrNull(sectionIndex) ?: 0
    }

    /**
     * Provides the section of the given row position.
     *
     * @param position Row position.
     * @return Section index.
     */
    override fun getSectionForPosition(position: Int): Int {
        mSectionPositions?.let {
            // Walks the positions to find the last section that starts at or before position.
            // Example: with [0, 3, 7], position 5 fails 5<0 and 5<3 but passes 5<7 at i=2, so it
            // returns 1. Positions at or past the last start return the last section.
            if (position <= 0) return 0
            if (position >= it[it.size - 1]) return it.size - 1
            for (i in 0 until it.size) {
                if (position < it[i]) {
                    return (i - 1).coerceAtLeast(0)
                }
            }
        }
        return 0
    }

    override fun getItemViewType(position: Int): Int {
        // The view type is the wrapper's rowType as stored, so every wrapper needs one of the
        // codes handled in onCreateViewHolder.
        return differ.currentList[position].rowType
    }

    private fun getIndexByContactId(contactId: String?): Int {
        // Returns -1 for a null or empty id, or when no displayed row has that contact_id.
        if (contactId.isNullOrEmpty()) return -1
        return differ.currentList.indexOfFirst { it.contact?.contact_id == contactId }
    }

    fun manageSelection(contact: DigitsContact) {
        // Both the previously selected row and the new one are notified, so the old highlight
        // clears and the new one is drawn. The id is also saved in the view model so the selection
        // can be restored after rotation.
        var index = getIndexByContactId(selectedContactId)
        if (index != -1) notifyItemChanged(index)
        selectedContactId = contact.contact_id
        index = getIndexByContactId(selectedContactId)
        if (index != -1) notifyItemChanged(index)
        viewModel.selectedItemPositionOnRotation.value = contact.contact_id
    }

    fun clearSelection() {
        // The row index is looked up before the id is cleared, because after clearing there is
        // nothing left to search for.
        val index = getIndexByContactId(selectedContactId)
        selectedContactId = null
        viewModel.resetContactClick()
        if (index != -1) notifyItemChanged(index)
    }

    fun isContactExistInFilter(query: CharSequence?, contact: DigitsContact?): Boolean {
        // Runs the same filtering as a search, including header rebuilding, and then checks
        // whether the contact's contact_id is among the results. A null contact gives false.
        val searchList = getFilteredContacts(query)
        if (searchList.isEmpty()) return false
        return contact?.let { digitsContact ->
            searchList.find { it.contact?.contact_id == digitsContact.contact_id } != null
        } ?: false
    }
}
