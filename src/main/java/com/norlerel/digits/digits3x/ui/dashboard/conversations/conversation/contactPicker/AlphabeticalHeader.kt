/*
 * A FlexibleAdapter section header that shows one HeaderModel through a data-bound layout.
 * Equality compares the whole model, while the hash uses only the model's title, so headers built
 * from equal models count as the same section.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker

import android.view.View
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.AlphabeticalHeaderBinding
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderModel
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractHeaderItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHolder
import eu.davidea.viewholders.FlexibleViewHolder

class AlphabeticalHeader(private val model: HeaderModel) :
    AbstractHeaderItem<AlphabeticalHeader.ViewHolder>(), IHolder<HeaderModel> {
    override fun getModel() = model

    override fun equals(other: Any?): Boolean {
        // A null or non-header argument gives null on the right, and the non-null model never
        // equals null, so the result is false.
        val header = other as? AlphabeticalHeader
        return model == header?.model
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): ViewHolder {
        return ViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ViewHolder?,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With a null holder, nothing is bound.
        holder?.binding?.model = model

    }

    /**
     * Only the title feeds the hash, so headers with the same title share a bucket whatever else
     * their models hold.
     */
    override fun hashCode() = model.title.hashCode()

    override fun getLayoutRes() = R.layout.alphabetical_header
    class ViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>) :
        FlexibleViewHolder(view, adapter) {
        val binding = AlphabeticalHeaderBinding.bind(view)
    }
}
