/*
 * Row holder for the add-contact-info input item that binds its layout once at construction, so
 * rebinding reuses the same binding.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.upsert

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.digits3x.databinding.LayoutItemContactAddInputBinding

class ViewHolderAddContactInfo(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding: LayoutItemContactAddInputBinding = LayoutItemContactAddInputBinding.bind(itemView)
}
