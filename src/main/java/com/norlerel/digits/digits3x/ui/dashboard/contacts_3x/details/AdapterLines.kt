/*
 * Lists LinesEntity items, binding each to a layout_line row and reporting taps through an
 * optional Listener. updateAdapter copies a new list in and emptyAdapter clears it; both call
 * notifyDataSetChanged, so every visible row is rebound.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.digits3x.R

class AdapterLines : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val data = ArrayList<LinesEntity>()
    var listener: Listener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolderLine(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_line, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolderLine
        viewHolder.binding.item = data[position]
        // A new click lambda is set on each bind, replacing the one left by the row's previous
        // item. When no listener is set, taps do nothing.
        viewHolder.binding.root.setOnClickListener {
            listener?.onItemClicked(data[position])
        }
    }

    override fun getItemCount() = data.size

    fun updateAdapter(data: List<LinesEntity>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun emptyAdapter() {
        this.data.clear()
        notifyDataSetChanged()
    }

    /**
     * Declared as a fun interface so Kotlin callers can assign a lambda.
     */
    fun interface Listener {
        fun onItemClicked(linesEntity: LinesEntity)
    }
}
