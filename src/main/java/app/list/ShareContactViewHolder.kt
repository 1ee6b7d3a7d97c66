/*
 * Binds one ContactData to a share-contact row. Name and email pass through
 * ViewUtils.highlightMatches with the search keyword, and the avatar slot shows either a
 * Picasso-loaded image or the initials.
 */
package app.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.CircleTransformation
import app.common.ViewUtils
import com.squareup.picasso.Picasso
import com.valsaro.dsdk.databinding.ShareContactBinding
import fenrinia.ContactData

class ShareContactViewHolder(val binding: ShareContactBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(keyWord: String, nameCard: ContactData, listener: View.OnClickListener?) {
        itemView.setOnClickListener(null)
        binding.nameView.text = ViewUtils.highlightMatches(nameCard.name, keyWord)
        binding.emailView.text = ViewUtils.highlightMatches(nameCard.email, keyWord)
        // Show the avatar image when there is one, otherwise the initials
        nameCard.avatar?.let {
            // Picasso loads the image asynchronously and applies CircleTransformation before
            // placing it in avatarIconView.
            Picasso.get().load(it).transform(CircleTransformation()).into(binding.avatarIconView)
            binding.avatarIconView.visibility = View.VISIBLE
            binding.initialIconView.visibility = View.INVISIBLE
        } ?: run {
            binding.avatarIconView.visibility = View.INVISIBLE
            binding.initialIconView.text = nameCard.nameInitials
            binding.initialIconView.visibility = View.VISIBLE
        }
        // The tag lets the shared click listener find the tapped contact.
        itemView.tag = nameCard
        itemView.setOnClickListener(listener)
    }
}
