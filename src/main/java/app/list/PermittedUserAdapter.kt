/*
 * Lists PermittedUser entries and passes each row the current search text, mode, selected id and
 * the three listeners through PermittedUserViewHolder.bind. updateUserList replaces the whole
 * list. update changes mode and selection and redraws either one row or all of them. Assigning
 * searchText runs no extra logic, so changing it alone does not redraw any row.
 */
package app.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valsaro.dsdk.databinding.PermittedUserBinding
import com.valsaro.dsdk.sdk.model.response.PermittedUser

class PermittedUserAdapter(
    val clickListener: View.OnClickListener? = null,
    val longClickListener: View.OnLongClickListener? = null,
    val actionClickListener: View.OnClickListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val users = arrayListOf<PermittedUser>()
    var mode = 0
    var selectedId: String? = null
    var searchText: String? = null

    /**
     * selectedId defaults to null, so calling update(mode) alone clears the selection. When
     * notifyItemPosition is given, only that row is re-bound with the new values; otherwise every
     * row is.
     */
    fun update(mode: Int, selectedId: String? = null, notifyItemPosition: Int? = null) {
        this.mode = mode
        this.selectedId = selectedId
        if (notifyItemPosition != null) {
            notifyItemChanged(notifyItemPosition)
        } else {
            notifyDataSetChanged()
        }
    }

    /**
     * Replaces the users shown and redraws every row.
     */
    fun updateUserList(list: List<PermittedUser>) {
        users.clear()
        users.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * The id comes from the grantee email's hashCode; RecyclerView consults getItemId only when
     * stable ids are enabled.
     */
    override fun getItemId(position: Int): Long {
        return users[position].granteeEmail.hashCode().toLong()
    }

    /**
     * Non-revokable users get view type 2 and all others type 1; both inflate the same holder, so
     * the types only keep their recycled holders apart.
     */
    override fun getItemViewType(position: Int): Int {
        return if (!users[position].isRevokable) {
            2
        } else {
            1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = PermittedUserViewHolder(
            PermittedUserBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PermittedUserViewHolder)
            .bind(
                searchText,
                users[position],
                mode,
                selectedId,
                clickListener,
                longClickListener,
                actionClickListener
            )
    }

    override fun getItemCount(): Int {
        return users.size
    }
}
