/*
 * Shows the given List<LineResponse> through LineViewHolder. Every row gets the same itemType,
 * deviceLine and lineChangedListener. LineViewHolder puts the LineResponse in itemView.tag, which
 * is how the shared listener can tell rows apart.
 */
package com.valsaro.dsdk.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valsaro.dsdk.sdk.model.response.LineResponse

class LineListAdapter(
    private val context: Context,
    private val list: List<LineResponse>,
    private val lineChangedListener: View.OnClickListener,
    private val itemType: ItemType,
    private val deviceLine: String? = null
) : RecyclerView.Adapter<LineViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LineViewHolder =
        LayoutInflater.from(parent.context).let {
            LineViewHolder(it, parent)
        }

    override fun onBindViewHolder(holder: LineViewHolder, position: Int) {
        // Passes the adapter's own context, not parent.context, and LineViewHolder resolves its
        // title strings from it.
        holder.bind(context, list[position], itemType, deviceLine, lineChangedListener)
    }

    override fun getItemCount(): Int = list.size
}
