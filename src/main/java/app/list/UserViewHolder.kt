/*
 * Binds one user row. If a name is present, it is the main text and the email appears below it.
 * Otherwise the email becomes the main text and the line below is hidden. A check icon marks the
 * user whose email equals selectedId. The row's tag is set to the email, which
 * UserListAdapter.handleItemClick reads.
 */
package app.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valsaro.dsdk.R
import com.valsaro.dsdk.databinding.ShareSingleLineItemBinding
import com.valsaro.dsdk.sdk.model.response.UserInBanResponse

class UserViewHolder(val binding: ShareSingleLineItemBinding): RecyclerView.ViewHolder(binding.root) {

    fun bind(response: UserInBanResponse, userListEventListener: View.OnClickListener, selectedId: String?) {
        binding.userInfoView.text = response.email
        with(binding) {

            // The null check only covers null, so an empty name still shows an empty title with
            // the email below.
            userNameView.text = if (response.name != null) {
                userInfoView.visibility = View.VISIBLE
                response.name
            } else {
                userInfoView.visibility = View.GONE
                response.email
            }
            itemView.tag = response.email
            // The comparison is by email, matching how UserListAdapter tracks the selection.
            selectView.setImageResource( if (response.email == selectedId) R.drawable.circle_checked else R.drawable.circle_un_checked)
        }
        itemView.setOnClickListener(userListEventListener)

    }
}
