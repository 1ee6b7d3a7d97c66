/*
 * Binds one permitted-user row: the name, the grantee email, a background highlight, a revoke
 * button and row click handling. Each of these depends on an integer type and on whether the
 * grantee email equals selectedEmail. Type 3 rows are highlighted when selected. Types 1 and 2
 * show the revoke button. The row takes clicks and long clicks only for revokable users whose type
 * is not 1. The line is stored as the tag of both the row and the button, so the listeners can
 * read which user was acted on.
 */
package app.list

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.recyclerview.widget.RecyclerView
import com.valsaro.dsdk.R
import com.valsaro.dsdk.databinding.PermittedUserBinding
import com.valsaro.dsdk.sdk.model.response.PermittedUser

class PermittedUserViewHolder(val binding: PermittedUserBinding) : RecyclerView.ViewHolder(binding.root) {

    class RevokeLineDelegate : View.AccessibilityDelegate() {

        /**
         * Used for the whole row. It labels the click action with the revoke string. It also
         * clears isLongClickable on the host view itself, not only on the node, every time
         * accessibility builds the node.
         */
        override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfo?) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info?.actionList?.add(
                AccessibilityNodeInfo.AccessibilityAction(
                AccessibilityNodeInfo.ACTION_CLICK,
                host?.context?.getString(R.string.accessibility_revoke_line)
            ))

            // Make long click not available in this case
            host?.isLongClickable = false
        }
    }

    class RevokeLineBindDelegate : View.AccessibilityDelegate() {

        /**
         * Used for the revoke button. It adds the same click label but leaves long click
         * untouched.
         */
        override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfo?) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info?.actionList?.add(AccessibilityNodeInfo.AccessibilityAction(
                AccessibilityNodeInfo.ACTION_CLICK,
                host?.context?.getString(R.string.accessibility_revoke_line)
            ))
        }
    }



    fun bind(name: String?, line: PermittedUser, type: Int, selectedEmail: String?, onRevokeClick: View.OnClickListener?, onLongClickListener: View.OnLongClickListener?, onClick: View.OnClickListener?) {
        itemView.tag = line
        binding.nameView.text = name
        binding.emailView.text = line.granteeEmail
        itemView.setBackgroundColor(
                when {
            // The highlight applies only to type 3 when the emails are equal. A null selectedEmail
            // matches only a null granteeEmail.
            type == 3 && line.granteeEmail == selectedEmail -> itemView.context.getColor(R.color.item_selected)
            else -> itemView.context.getColor(R.color.item_not_selected)
        }
        )

        // Only set up the revoke button for item types 1 and 2
        val showRevoke = (type == 1|| type == 2)

        with (binding.revokeButton) {
            if (showRevoke) {
                // Types 1 and 2 show the ic_remove_1 icon for the selected user and ic_remove_0
                // for all others.
                setImageResource(if (line.granteeEmail == selectedEmail) R.drawable.ic_remove_1 else R.drawable.ic_remove_0)
                // INVISIBLE still reserves the button's space for a non-revokable user. Types
                // other than 1 and 2 use GONE, which removes the space.
                visibility = if (line.isRevokable) View.VISIBLE else View.INVISIBLE
                tag = line
                // The button's tag was set to the line just above, so onRevokeClick can read the
                // user from the clicked view.
                setOnClickListener(onRevokeClick)
            } else {
                visibility = View.GONE
                // Cleared so that a recycled view that was last bound as type 1 or 2 does not keep
                // the revoke listener.
                setOnClickListener(null)
            }
        }

        // Only setup onClick/onLongClick handlers if this should be clickable
        if (line.isRevokable && type != 1 ) {
            itemView.setOnClickListener(onClick)
            itemView.setOnLongClickListener(onLongClickListener)
            itemView.isClickable = true
            itemView.isLongClickable = true
            itemView.accessibilityDelegate = RevokeLineDelegate()
        } else {
            itemView.setOnClickListener(null)
            itemView.setOnLongClickListener(null)
            itemView.isClickable = false
            itemView.isLongClickable = false
            // A null delegate removes the custom revoke label from the row.
            itemView.accessibilityDelegate = null
        }

        // Set on every bind, whether or not the button is visible.
        binding.revokeButton.accessibilityDelegate = RevokeLineBindDelegate()
    }
}
