/*
 * RecyclerView holder for a phone number row; the item view must contain the views that
 * LayoutPhooneNoItemBinding requires, or bind throws.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.digits3x.databinding.LayoutPhooneNoItemBinding

class ViewHolderPhoneNo(itemView: View): RecyclerView.ViewHolder(itemView) {
    val binding : LayoutPhooneNoItemBinding = LayoutPhooneNoItemBinding.bind(itemView)
}
