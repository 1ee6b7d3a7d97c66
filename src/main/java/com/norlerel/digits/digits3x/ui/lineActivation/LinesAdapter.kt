/*
 * Shows a plain list of lines, using LineStatusAdapter's row holder and layout. Each row is bound
 * with the default arguments only, so it gets no status, the switch counts as enabled, and every
 * flag (divider, DND, line activation, migration) is false. Reassigning lines or error always
 * redraws the whole list.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.digits3x.R

class LinesAdapter(
    lines: MutableList<LinesEntity> = mutableListOf(),
    private val mListenerState: LineStatusAdapter.LineListener? = null
) : RecyclerView.Adapter<LineStatusAdapter.LineViewHolder>() {

    var lines: MutableList<LinesEntity> = lines
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Setting this redraws every row even when the value is unchanged.
     */
    var error: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): LineStatusAdapter.LineViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return LineStatusAdapter.LineViewHolder(
            DataBindingUtil.inflate(inflater, R.layout.line_list_item, parent, false),
            mListenerState
        )
    }

    override fun onBindViewHolder(holder: LineStatusAdapter.LineViewHolder, position: Int) {

        // Indexes the list directly, so changing the list without reassigning it and notifying the
        // adapter can leave getItemCount out of step with it.
        val line = lines[position]
        holder.bind(line)
    }

    override fun getItemCount(): Int = lines.size
}
