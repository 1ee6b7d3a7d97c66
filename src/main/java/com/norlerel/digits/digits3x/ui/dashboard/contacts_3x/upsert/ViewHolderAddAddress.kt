/*
 * Row holder for the add-address item that binds its layout once at construction, so rebinding
 * reuses the same binding.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.upsert

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.digits3x.databinding.LayoutAddAddressItemBinding

class ViewHolderAddAddress(itemView: View) :RecyclerView.ViewHolder(itemView) {
    val binding: LayoutAddAddressItemBinding = LayoutAddAddressItemBinding.bind(itemView)
}
