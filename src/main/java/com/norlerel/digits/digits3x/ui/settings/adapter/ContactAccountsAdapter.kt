/*
 * Shows ContactAccount rows in a RecyclerView, with each row inflated from contact_account_item
 * and filled through data binding. Assigning a new items list redraws the whole list. Each bind
 * puts the account and the shared view model on the row's binding, picks a provider icon, and
 * sends taps on the row content to the listener given at construction.
 */
package com.norlerel.digits.digits3x.ui.settings.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ContactAccountItemBinding
import com.norlerel.digits.digits3x.ui.settings.model.ContactSettingsViewModel

class ContactAccountsAdapter(
        items: List<ContactAccount> = arrayListOf(),
        val onItemClickListener: OnItemClickListener,
        val viewModel: ContactSettingsViewModel
) : RecyclerView.Adapter<ContactAccountsAdapter.AccountsViewHolder>() {

    var items: List<ContactAccount> = items
        set(value) {
            field = value
            // Every row is redrawn, because the old and new lists are never compared.
            notifyDataSetChanged()
        }

    val listener: OnItemClickListener = onItemClickListener

    interface OnItemClickListener {
        fun onItemClick(item: ContactAccount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountsViewHolder {
        return AccountsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.contact_account_item, parent, false))
    }

    override fun onBindViewHolder(holder: AccountsViewHolder, position: Int) {
        val item = items[position]
        holder.binding.account = item
        holder.binding.viewModel = viewModel
        // MICROSOFT, GOOGLE and OTHER each get their own image. DEFAULT falls to else, which
        // clears the icon so a recycled view does not keep a logo from an earlier row.
        when ((item.type)) {
            ContactAccount.accountType.MICROSOFT -> {
                holder.binding.accountIcon.setImageResource(R.drawable.ic_microsoft_logo)
            }
            ContactAccount.accountType.GOOGLE -> {
                holder.binding.accountIcon.setImageResource(R.drawable.ic_google_logo)
            }
            ContactAccount.accountType.OTHER -> {
                holder.binding.accountIcon.setImageResource(R.drawable.ic_baseline_cloud_download_24)
            }
            else -> {
                holder.binding.accountIcon.setImageIcon(null)
            }
        }
        holder.binding.contactContent.setOnClickListener {
            // The account is read from the binding when the tap happens, not captured from item,
            // so a recycled holder reports the account it shows now. No call is made if the
            // binding's account is null.
            holder.binding.account?.let {
                listener.onItemClick(it)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class AccountsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: ContactAccountItemBinding = ContactAccountItemBinding.bind(itemView)
    }
}
