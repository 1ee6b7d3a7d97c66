/*
 * Shows a list of launchable apps in a RecyclerView. Each row binds the ChooserModel half of a
 * pair for its label and icon, and a tap hands the ResolveInfo half of the same pair to the
 * listener.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter

import android.content.pm.ResolveInfo
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norlerel.digits.digits3x.databinding.ItemChooserLayoutBinding

class AppChooserAdapter(
    private val launcherList: List<Pair<ResolveInfo?, ChooserModel?>>,
    private val listener: (ResolveInfo?) -> Unit?
) :
    RecyclerView.Adapter<AppChooserAdapter.ChooserViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooserViewHolder {
        val binding: ItemChooserLayoutBinding =
            ItemChooserLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ChooserViewHolder(binding)
    }

    override fun getItemCount(): Int = launcherList.size

    override fun onBindViewHolder(holder: ChooserViewHolder, position: Int) {
        holder.binding.model = launcherList[position].second
        holder.binding.layoutChooser.setOnClickListener {
            // The position captured at bind time selects the pair, and a null ResolveInfo is
            // passed on unchanged.
            listener.invoke(launcherList[position].first)
        }

    }

    inner class ChooserViewHolder(val binding: ItemChooserLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)
}
