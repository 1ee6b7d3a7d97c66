/*
 * Shows ContactData rows with an avatar or initials and with the search keyword highlighted, and
 * all rows share one click listener. Items arrive through ListAdapter. The diff callback decides
 * which rows to re-bind from the contact fields plus the keyword stored in its companion object,
 * which is a separate field from the adapter's own keyword.
 */
package app.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.valsaro.dsdk.databinding.ShareContactBinding
import fenrinia.ContactData

class ShareContactAdapter(val itemClickListener: View.OnClickListener?) :
    ListAdapter<ContactData, RecyclerView.ViewHolder>(ShareContactDiffCallback.instance) {
    /**
     * Passed to every row's bind; setting it does not re-bind any row by itself.
     */
    var keyword: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = ShareContactViewHolder(
            ShareContactBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as ShareContactViewHolder
        holder.bind(keyword, getItem(position), itemClickListener)
    }

    class ShareContactDiffCallback : DiffUtil.ItemCallback<ContactData>() {
        /**
         * Two entries count as the same item only if name, initials, email and avatar all match,
         * so a change to any of these fields is treated as removing one row and inserting another.
         */
        override fun areItemsTheSame(oldItem: ContactData, newItem: ContactData): Boolean {
            return oldItem.name == newItem.name && oldItem.nameInitials == newItem.nameInitials &&
                oldItem.email == newItem.email && oldItem.avatar == newItem.avatar
        }

        /**
         * Here keyword refers to the companion's field, not the adapter's. Example: with keyword
         * "an", an old item named Anna whose email lacks "an" fails the email check, so its row is
         * re-bound even though no field changed.
         */
        override fun areContentsTheSame(oldItem: ContactData, newItem: ContactData): Boolean {
            return oldItem.email == newItem.email && oldItem.name == newItem.name &&
                oldItem.nameInitials == newItem.nameInitials && oldItem.avatar == newItem.avatar &&
                oldItem.name.contains(keyword, true) &&
                oldItem.email.contains(keyword, true)
        }

        companion object {
            val instance = ShareContactDiffCallback()

            // Search keyword; contents only count as unchanged while name and email both match it
            var keyword: String = ""
        }
    }
}
