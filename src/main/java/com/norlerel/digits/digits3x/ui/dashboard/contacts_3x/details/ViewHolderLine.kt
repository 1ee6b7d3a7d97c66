/*
 * RecyclerView holder for a line item; LayoutLineBinding is bound once at construction and exposed
 * for the adapter to fill.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.digits3x.databinding.LayoutLineBinding

class ViewHolderLine(itemView: View): RecyclerView.ViewHolder(itemView) {
    val binding : LayoutLineBinding = LayoutLineBinding.bind(itemView)
}
