/*
 * Shows MulticalDlg icon-and-text rows, copying each update into its own list and redrawing every
 * row.
 */
package com.norlerel.digits.digits3x.ui.calling.adaptor

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.digits3x.R

class IconTextAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A copy owned by the adapter, so later changes to the list a caller passed in do not reach
     * it.
     */
    private val data = ArrayList<MulticalDlg>()
    /**
     * The cast holds because onCreateViewHolder only ever creates ViewHolderMulticallDlg.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolderMulticallDlg).binding.multiDlg = data[position]
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun updateAdapter(data: List<MulticalDlg>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun emptyAdapter() {
        data.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_icon_text, parent, false)
        return ViewHolderMulticallDlg(view)
    }
}
