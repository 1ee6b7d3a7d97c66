/*
 * Lists users for sharing a single line and tracks two kinds of per-position state. One is the
 * position whose share call is still pending; the other is the positions that were shared
 * successfully. A row click records the pending position, redraws and notifies the listener. The
 * caller must then report the result through updateListStatus. Assigning userList clears both
 * kinds of state, because the stored positions refer to the old list.
 */
package com.valsaro.dsdk.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valsaro.dsdk.sdk.model.response.UserInfoInBanResponse

class ShareSingleLineListAdapter(private val userListEventListener: OnShareSingleLineListAdapterEvent) :
    RecyclerView.Adapter<ShareSingleLineUserViewHolder>() {
    var userList: List<UserInfoInBanResponse> = emptyList()
        set(value) {
            field = value
            sharedLineUserList.clear()
            callingShareLineApiPosition = null
            notifyDataSetChanged()
        }

    private val sharedLineUserList = mutableListOf<Int>()
    private var callingShareLineApiPosition: Int? = null

    private val itemClicked = View.OnClickListener { view ->
        val position = view.tag as Int
        callingShareLineApiPosition = position
        // Redraws every row so bind receives the new pending position before the listener starts
        // the share.
        notifyDataSetChanged()
        userListEventListener.onShareSingleLineContactSelected(userList[position])
    }

    /**
     * For example, after a click on position 2, updateListStatus(true) adds 2 to the shared list
     * and clears the pending position, while false only clears it. With nothing pending, nothing
     * is added.
     */
    fun updateListStatus(shareLineSucceed: Boolean) {
        if (shareLineSucceed && null != callingShareLineApiPosition) {
            val position = callingShareLineApiPosition!!
            sharedLineUserList.add(position)
        }
        callingShareLineApiPosition = null
        notifyDataSetChanged()
    }

    interface OnShareSingleLineListAdapterEvent {
        fun onShareSingleLineContactSelected(response: UserInfoInBanResponse)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ShareSingleLineUserViewHolder = LayoutInflater.from(parent.context).let {
        ShareSingleLineUserViewHolder(it, parent)
    }

    override fun onBindViewHolder(holder: ShareSingleLineUserViewHolder, position: Int) {
        holder.bind(
            position,
            sharedLineUserList,
            callingShareLineApiPosition,
            userList[position],
            itemClicked
        )
    }

    override fun getItemCount(): Int = userList.size
}
