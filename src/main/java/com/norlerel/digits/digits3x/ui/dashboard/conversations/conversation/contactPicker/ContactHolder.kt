/*
 * A contact row in the picker list, grouped under an AlphabeticalHeader and filterable by search
 * text. Tapping the row reports the contact to onItemSelected. If the contact has more than one
 * phone, a chooser dialog opens first, and the chosen number is reported on a single-phone copy of
 * the contact. Binding pushes the contact, the view model and its current search text into the row
 * layout.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ContactDetailBinding
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.ConversationsAdapter
import com.norlerel.digits.digits3x.ui.dialog.DialogFragment
import com.norlerel.digits.digits3x.util.matches
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractSectionableItem
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import kotlinx.coroutines.launch

class ContactHolder(
    val item: DigitsContact,
    var onItemSelected: ((DigitsContact) -> Unit)? = null,
    header: AlphabeticalHeader,
    val contactsViewModel: ContactsViewModel? = null,
) : AbstractSectionableItem<ConversationsAdapter.ViewHolder, AlphabeticalHeader>(header),
    IFilterable<String> {

    /**
     * Identity rests on contact_id alone, matching hashCode, so two instances of the same contact
     * with different details count as one item.
     */
    override fun equals(other: Any?) =
        other is ContactHolder && item.contact_id == other.item.contact_id


    override fun createViewHolder(
        view: View, adapter: FlexibleAdapter<IFlexible<*>>
    ): ConversationsAdapter.ViewHolder {
        val holder = ConversationsAdapter.ViewHolder(view)
        // The listener is attached once per view holder and reads the contact at tap time, so a
        // reused holder acts on whichever contact was bound last.
        holder.binding.conversationContent.setOnClickListener {
            onClick(holder)
        }
        return holder
    }

    fun onClick(holder: ConversationsAdapter.ViewHolder) {
        // The contact is read from the binding, not from this item, because the holder may now
        // show another ContactHolder's contact.
        val item = holder.binding.item
        if (item != null) {
            // A null phone list counts as zero, so contacts with zero or one phone skip the
            // dialog. Two or more phones open it.
            if ((item.phones?.size ?: 0) > 1) {
                displayChooserDialog(holder, item)
            } else {
                onItemClick(item)

            }
        }
    }

    private fun displayChooserDialog(
        holder: ConversationsAdapter.ViewHolder, item: DigitsContact
    ) {
        val root = holder.binding.root
        val lifecycle = root.findViewTreeLifecycleOwner()
        // The dialog needs an activity's layout inflater and fragment manager, reached by casting
        // the view tree's lifecycle owner.
        val activity = lifecycle as AppCompatActivity
        // The phone callback refers to the dialog before it exists. It is assigned below, before
        // the dialog is shown and can be tapped.
        lateinit var dialogFragment: DialogFragment

        val onPhoneSelected = PhoneHolder.OnPhoneSelected { phoneNo ->
            val contact = phoneNo.number?.let { item.copy(it) }
            contact?.displayName = item.displayName
            contact?.firstName = item.firstName
            contact?.lastName = item.lastName
            contact?.nickName = item.nickName
            contact?.contactPicFileName = item.photoUri?.toString() ?: ""

            // Only phones equal to the chosen one are kept, so the reported contact carries just
            // that number.
            contact?.phones = item.phones?.filter { it == phoneNo }
            contact?.let { onItemClick(it) }
            dialogFragment.dialog?.cancel()
        }
        val binding = ContactDetailBinding.inflate(activity.layoutInflater).apply {
            this.onPhoneSelected = onPhoneSelected
            this.viewModel = contactsViewModel
            this.item = item

        }

        dialogFragment = DialogFragment.Builder().setView(binding.root)
            .setNegativeButton(android.R.string.cancel).create()

        // Showing inside the activity's lifecycleScope ties the call to the activity's lifecycle
        // and the main thread.
        activity.lifecycleScope.launch {
            dialogFragment.show(
                activity.supportFragmentManager, "DialogFragment"
            )
        }

    }


    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ConversationsAdapter.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        holder.binding.item = item
        holder.binding.viewModel = contactsViewModel
        // Without a view model, the layout gets an empty search text rather than null.
        holder.binding.searchText = contactsViewModel?.getSearchText() ?: ""
    }

    override fun filter(constraint: String?): Boolean {
        return item.matches(constraint)
    }


    private fun onItemClick(item: DigitsContact) {
        onItemSelected?.invoke(item)
    }

    override fun hashCode(): Int {
        return item.contact_id.hashCode()
    }

    override fun getLayoutRes() = R.layout.contact_list_item
}
