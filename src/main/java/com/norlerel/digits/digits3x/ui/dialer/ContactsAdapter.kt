/*
 * RecyclerView adapter that shows dialer search results as contacts and highlights the search text
 * in either the phone number or the display name. Lists arrive through updateAdapter;
 * AsyncListDiffer diffs them off the main thread and then dispatches the updates to this adapter.
 * getItemCount and onBindViewHolder both read the differ's currentList. Rows are drawn only when
 * viewModel holds a non-empty search text, and a tap on a row passes its bound contact to the
 * click listener.
 */
package com.norlerel.digits.digits3x.ui.dialer

import android.graphics.Color
import android.telephony.PhoneNumberUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ContactItemBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.number
import com.norlerel.digits.digits3x.util.ColorUtils
import com.norlerel.digits.digits3x.util.TextHighlighter
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.android.sdk.contacts.data.models.DigitsContact

class ContactsAdapter(val onItemClickListener: OnItemClickListener) :

    RecyclerView.Adapter<ContactsAdapter.ContactsViewHolder>() {
    interface OnItemClickListener {

        fun onItemClick(item: DigitsContact)
    }

    private val TM_MAGENTA = "#e20075"

    class ContactsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val binding: ContactItemBinding = ContactItemBinding.bind(itemView)

    }

    /**
     * Contacts match by contact_id, but contents always compare as different, so every contact
     * kept across a submitList is rebound.
     */
    private val differCallback = object : DiffUtil.ItemCallback<DigitsContact>() {

        override fun areItemsTheSame(oldItem: DigitsContact, newItem: DigitsContact): Boolean {

            return (oldItem.contact_id == newItem.contact_id)

        }

        override fun areContentsTheSame(oldItem: DigitsContact, newItem: DigitsContact): Boolean {

            return false

        }

    }

    val differ = AsyncListDiffer(this, differCallback)

    /**
     * Both are assigned from outside; contactsViewModel goes into each row's binding, and
     * viewModel supplies the search text.
     */
    var contactsViewModel:ContactsViewModel?=null
    var viewModel:DialerViewModel?=null
    val listener: OnItemClickListener = onItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactsViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(

            R.layout.contact_item, parent, false

        )

        val holder = ContactsViewHolder(view)

        // Set once per holder. The contact is read from the binding at click time, so a recycled
        // holder reports its current contact and a holder that was never bound reports nothing.
        holder.binding.contactContent.setOnClickListener {
            holder.binding.item?.let {
                listener.onItemClick(it)
            }

        }

        return holder

    }

    companion object{
        private const val TAG:String="ContactsAdapter"
    }

    override fun onBindViewHolder(holder: ContactsViewHolder, position: Int) {
        val searchText = viewModel?.searchText ?: ""
        // With an empty or missing search text the holder is left unchanged.
        if (searchText.isNotEmpty()) {
            val contact = differ.currentList.get(position)
            AppLog.d(TAG,contact.toMaskedString(Logger.isDebugBuild()))
            holder.binding.item = contact
            holder.binding.viewModel = contactsViewModel
            val number = contact.number(searchText)
            // formatNumber can give null or empty when it cannot format the number; in that case
            // the unformatted number is shown.
            var formattedNumber = PhoneNumberUtils.formatNumber(number, "US")
            if (formattedNumber.isNullOrEmpty()) {
                formattedNumber = number
            }
            // A numeric search highlights the match inside the phone number. Any other search
            // highlights it inside the display name in magenta and shows the number plainly.
            if (Utils.isNumber(searchText)) {
                holder.binding.textDisplayName.text =
                    Utils.getContactDisplayableName(contact, false).toString()
                ColorUtils().highlightText(holder.binding.textPhoneNumber, formattedNumber, searchText, true)
            } else {
                val textColor = getTextHighlighterColor()
                val highlighter = TextHighlighter(textColor)
                val displayName = Utils.getContactDisplayableName(contact, false).toString()
                holder.binding.textDisplayName.text = highlighter.get(displayName, searchText, true)
                holder.binding.textPhoneNumber.text = formattedNumber
            }
            // Falls back to an empty description, and logs a line, when no description can be
            // built for the number.
            holder.binding.textPhoneNumber.contentDescription = Utils.getNumberDescription(formattedNumber) ?: run {
                AppLog.d(TAG, "onBindViewHolder() normalizedNumber is null. contact=" + contact)
                ""
            }
        }
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    private fun getTextHighlighterColor(): Int {

        return Color.parseColor(TM_MAGENTA)

    }

    fun updateAdapter(list: List<DigitsContact>) {
        differ.submitList(list)
    }

}
