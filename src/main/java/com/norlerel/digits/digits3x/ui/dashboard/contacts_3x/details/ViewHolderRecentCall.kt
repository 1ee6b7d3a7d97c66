/*
 * Holds one recent call row for a RecyclerView, binding LayoutCallItemBinding once at construction
 * so that rebinds skip repeated view lookups.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.digits3x.databinding.LayoutCallItemBinding

class ViewHolderRecentCall(itemView: View): RecyclerView.ViewHolder(itemView) {
    val binding : LayoutCallItemBinding = LayoutCallItemBinding.bind(itemView)
}
