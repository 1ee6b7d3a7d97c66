/*
 * Wraps a HeaderModel as a header row in a FlexibleAdapter list. Binding puts the model and the
 * adapter's current String filter into the header layout. filter answers search queries with a
 * case-insensitive match on the title, and equals/hashCode give the adapter the item's identity.
 * The init block makes the item non-selectable, and the view holder disables click, long-click and
 * focus on its root, so headers stay out of selection and touch handling.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header

import android.text.TextUtils
import android.view.View
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ItemConversationHeaderBinding
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractHeaderItem
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHolder
import eu.davidea.viewholders.FlexibleViewHolder

/**
 * Header item for chat conversation
 */
class HeaderHolder(private val model: HeaderModel) : AbstractHeaderItem<HeaderHolder.HeaderViewHolder>(),
    IFilterable<String>, IHolder<HeaderModel> {
    init {
        isSelectable = false
    }

    override fun equals(other: Any?): Boolean {
        if (other !is HeaderHolder) return false
        var isEqual = this.model == other.model
        // The fallback compares titles only, so it ignores messageTime. For example, "Today" is
        // equal to a holder titled "Yesterday\nToday", because the text after the last newline is
        // "Today".
        if (!isEqual && other.model.title.contains("\n")) {
            //Fallback to compare with the last line of the other title
            isEqual = TextUtils.equals(this.model.title, other.model.title.substringAfterLast("\n"))
        }
        return isEqual
    }

    override fun hashCode(): Int {
        // The hash is taken from the whole model, title and messageTime together.
        return model.hashCode()
    }

    override fun getModel(): HeaderModel = model

    override fun getLayoutRes(): Int {
        return R.layout.item_conversation_header
    }

    override fun filter(constraint: String): Boolean {
        // The second argument turns on ignoreCase, so the constraint "tod" matches the title
        // "Today".
        return model.title.contains(constraint, true)
    }

    override fun createViewHolder(
        view: View, adapter: FlexibleAdapter<IFlexible<*>?>
    ): HeaderViewHolder {
        return HeaderViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>?>,
        holder: HeaderViewHolder,
        position: Int,
        payloads: List<Any?>?
    ) {
        holder.binding.model = model
        // The layout receives the same String filter the adapter uses for filtering, so it can
        // show the searched text.
        holder.binding.searchText = adapter.getFilter(String::class.java)
    }

    class HeaderViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>?>?) :
        FlexibleViewHolder(view, adapter) {
        val binding = ItemConversationHeaderBinding.bind(view)

        init {
            binding.root.isClickable = false
            binding.root.isLongClickable = false
            binding.root.isFocusable = false
        }
    }
}
