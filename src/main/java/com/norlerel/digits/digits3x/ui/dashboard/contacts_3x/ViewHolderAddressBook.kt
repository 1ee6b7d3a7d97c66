/*
 * Holds an address-book row for a RecyclerView, binding its layout binding once when the holder is
 * created.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.norlerel.digits.digits3x.databinding.LayoutItemAddressbookBinding

class ViewHolderAddressBook(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding = LayoutItemAddressbookBinding.bind(itemView)
}
