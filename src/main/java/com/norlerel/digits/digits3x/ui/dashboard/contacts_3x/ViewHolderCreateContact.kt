/*
 * Holds a create-contact row for a RecyclerView, binding its layout binding once when the holder
 * is constructed.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.norlerel.digits.digits3x.databinding.LayoutCreateContactBinding

class ViewHolderCreateContact(itemView: View): RecyclerView.ViewHolder(itemView) {
    val binding = LayoutCreateContactBinding.bind(itemView)
}
