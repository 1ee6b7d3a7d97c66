/*
 * Holds one links row for a RecyclerView and binds LayoutContactsLinksBinding to the item view
 * once, when the holder is created.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.digits3x.databinding.LayoutContactsLinksBinding

class ViewHolderLink(itemView: View): RecyclerView.ViewHolder(itemView) {
    val binding : LayoutContactsLinksBinding = LayoutContactsLinksBinding.bind(itemView)
}
