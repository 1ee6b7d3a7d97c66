/*
 * Binds the contact row layout to a RecyclerView holder. Its companion exposes three fixed
 * source-type strings, so other code can refer to them without a holder instance.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.norlerel.digits.digits3x.databinding.LayoutItemContactBinding

class ViewHolderContactItem(itemView: View): RecyclerView.ViewHolder(itemView) {
    val binding = LayoutItemContactBinding.bind(itemView)
    companion object {
        const val CONTACT_SOURCE_TYPE_LOCAL = "Local"
        const val CONTACT_SOURCE_TYPE_GOOGLE = "Google"
        const val CONTACT_SOURCE_TYPE_MICROSOFT = "Microsoft"
    }
}
