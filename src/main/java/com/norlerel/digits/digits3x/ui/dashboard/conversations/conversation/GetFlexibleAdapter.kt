package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import androidx.recyclerview.widget.RecyclerView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

/**
 * The list's adapter as a FlexibleAdapter, or null while it has none or another kind.
 */
@Suppress("UNCHECKED_CAST")
fun RecyclerView.getFlexibleAdapter(): FlexibleAdapter<IFlexible<*>>? =
    adapter as? FlexibleAdapter<IFlexible<*>>
