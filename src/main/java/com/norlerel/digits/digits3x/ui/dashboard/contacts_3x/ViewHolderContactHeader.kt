/*
 * Holds a contact header row for a RecyclerView, binding the header layout once when the holder is
 * created.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.norlerel.digits.digits3x.databinding.LayoutItemContactHeaderBinding

class ViewHolderContactHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding = LayoutItemContactHeaderBinding.bind(itemView)
}
