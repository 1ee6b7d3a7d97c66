/*
 * Holds explicit permission entries for a RecyclerView, together with a UI mode and an optional
 * revoke target email. Each row's bind receives the entry, both of those values and three optional
 * listeners. changeMode sets the mode and email, and updateLinesList replaces the entries; each
 * call redraws every row. The view type reports whether an entry can be removed, although
 * onCreateViewHolder builds the same holder for both types.
 */
package com.valsaro.dsdk.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valsaro.dsdk.sdk.enums.EditableMode
import com.valsaro.dsdk.sdk.model.response.ExplicitPermission

internal class ExplicitLineListAdapter(private val lineListEventListener: View.OnClickListener? = null,
                                       private val lineListLongPressEvent: View.OnLongClickListener? = null,
                                       private val lineListAccessibilityEventListener: View.OnClickListener? = null)
    : RecyclerView.Adapter<ExplicitLineViewHolder>() {

    private var uiMode: Int = MODE_NORMAL

    private var revokeTargetEmail: String? = null

    private val lineList: MutableList<ExplicitPermission> = mutableListOf()

    fun updateLinesList(list: List<ExplicitPermission>) {
        lineList.clear()
        lineList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExplicitLineViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ExplicitLineViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: ExplicitLineViewHolder, position: Int) {
        holder.bind(lineList[position], uiMode, revokeTargetEmail, lineListEventListener, lineListLongPressEvent, lineListAccessibilityEventListener)
    }

    override fun getItemCount(): Int {
        return lineList.size
    }

    /**
     * If no email is passed, the revoke target is reset to null, even when only the mode is being
     * changed.
     */
    fun changeMode(uiMode: Int, tartgetEmail: String? = null) {
        this.uiMode = uiMode
        this.revokeTargetEmail = tartgetEmail
        notifyDataSetChanged()
    }

    fun getUiMode(): Int {
        return uiMode
    }

    /**
     * Returns the grantee emails in display order as a new list on each call.
     */
    fun getLineList(): List<String> {
        return lineList.map {
            it.granteeEmail
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (lineList[position].isNonEitable) {
            EditableMode.UNREMOVABLE
        } else {
            EditableMode.REMOVABLE
        }.value
    }

}

/**
 * Values for uiMode; changeMode accepts any Int and does not check it against these.
 */
const val MODE_NORMAL = 0

const val MODE_EDIT_DELETABLE = 1

const val MODE_EDIT_BEFORE_DELETE = 2

const val MODE_SWIPE_BEFORE_DELETE = 3
