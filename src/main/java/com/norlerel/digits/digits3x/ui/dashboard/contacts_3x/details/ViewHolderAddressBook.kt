/*
 * Holds one address book row for a RecyclerView, binding LayoutAddressBookItemBinding once so that
 * later rebinds reuse the same view references.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.digits3x.databinding.LayoutAddressBookItemBinding

class ViewHolderAddressBook(itemView: View): RecyclerView.ViewHolder(itemView) {
    val binding : LayoutAddressBookItemBinding = LayoutAddressBookItemBinding.bind(itemView)
}
