/*
 * Wraps an add-to-existing-contact row in a RecyclerView holder, binding its layout binding once
 * at construction.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.norlerel.digits.digits3x.databinding.LayoutAddToExistingContactBinding

class ViewHolderAddToExistingContact(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding = LayoutAddToExistingContactBinding.bind(itemView)
}
