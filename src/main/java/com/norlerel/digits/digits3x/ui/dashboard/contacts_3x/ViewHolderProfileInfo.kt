/*
 * Holds a profile row for a RecyclerView, binding LayoutProfileItemBinding to the view once at
 * construction.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.norlerel.digits.digits3x.databinding.LayoutProfileItemBinding

class ViewHolderProfileInfo(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding = LayoutProfileItemBinding.bind(itemView)
}
