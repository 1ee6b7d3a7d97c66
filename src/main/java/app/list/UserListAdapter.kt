/*
 * Single-selection list of users, backed by ListAdapter and diffed with UserDiffCallback. The
 * selection is held as the chosen user's email in selectedId. A click reads the email from the
 * row's tag, updates selectedId, and notifies the previous and new rows so they rebind with the
 * right check icon. It then tells the listener. The fragment passed to the constructor is stored
 * as a UserSelectListener, so it must implement that interface.
 */
package app.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.valsaro.dsdk.R
import com.valsaro.dsdk.databinding.ShareSingleLineItemBinding
import com.valsaro.dsdk.sdk.model.response.UserInBanResponse
import com.valsaro.dsdk.ui.fragments.ShareSingleLineFragment

class UserListAdapter(userListEventListener: ShareSingleLineFragment): ListAdapter<UserInBanResponse, RecyclerView.ViewHolder>(
  UserDiffCallback) {
    /**
     * This assignment compiles only because ShareSingleLineFragment implements UserSelectListener.
     */
    private val listener: UserListAdapter.UserSelectListener = userListEventListener



    interface UserSelectListener {
        fun onUserSelected(userId: String)
    }


    object UserDiffCallback : DiffUtil.ItemCallback<UserInBanResponse>() {
        override fun areItemsTheSame(oldItem: UserInBanResponse, newItem: UserInBanResponse): Boolean {
            // Identity is full equality. An item that changes in any property that equals compares
            // therefore counts as a different item rather than a changed one.
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: UserInBanResponse, newItem: UserInBanResponse): Boolean {
            // Only name and email are compared, and this is checked only for items already judged
            // the same.
            return oldItem.name == newItem.name && oldItem.email == newItem.email

        }
    }

    /**
     * Email of the selected user, or null when none is selected. It is never cleared, even if the
     * list no longer contains that user.
     */
    private var selectedId: String? = null

    private val itemClickListener = View.OnClickListener {

        handleItemClick(it)
    }

    // Selects the clicked user and refreshes the old and new selected rows
    private fun handleItemClick(v: View) {
        val prevId = selectedId
        // UserViewHolder stores the email as the row's tag, so this cast fails only if that tag is
        // missing.
        val selectedItem = v.tag as String
        // A linear scan for the previous email, run before selectedId changes. It gives -1 when
        // nothing was selected or that user is gone. For example, with the previous selection at 2
        // and a click on row 5, rows 2 and 5 rebind.
        val prevPosition = if (prevId != null) itemCount.run {
            (0 until this).find { pos ->
                getItem(pos).email == selectedId
            } ?: -1
        } else -1

        selectedId = selectedItem

        val newPosition = itemCount.run {
            (0 until this).find { pos ->
                getItem(pos).email == selectedId
            } ?: -1
        }

        if (prevPosition != -1)
            notifyItemChanged(prevPosition)
        if (newPosition != -1)
            notifyItemChanged(newPosition)

        // Called on every click, even when the same user is clicked again.
        listener.onUserSelected(selectedItem)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as UserViewHolder).bind(getItem(position), itemClickListener, selectedId) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_share_single_line, parent, false)

        return UserViewHolder(ShareSingleLineItemBinding.bind(itemView))
    }

}
