/*
 * Binds one contact row. The name and email are shown with the search keyword highlighted. When an
 * avatar is present it is loaded through Picasso with a circle transformation; otherwise an
 * initials badge is shown in its place. The contact is stored as the row tag so the shared
 * listener can read it on click.
 */
package com.valsaro.dsdk.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.valsaro.dsdk.R
import com.valsaro.dsdk.sdk.model.ContactData
import app.common.CircleTransformation
import com.valsaro.dsdk.ui.utils.UIUtils.Companion.highlightKeyWord

class ContactViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_share_line_contact_list_item, parent, false)) {

    private val avatarIconView: ImageView = itemView.findViewById(R.id.avatar_icon_view)
    private val nameInitialView: TextView = itemView.findViewById(R.id.initial_icon_view)

    fun bind(nameCard: ContactData, keyWord: String, lineChangedListener: View.OnClickListener?) {
        // The listener is detached while the row is refilled, and it is attached again only after
        // the tag holds this contact.
        itemView.setOnClickListener(null)

        itemView.findViewById<TextView>(R.id.name_view).text = highlightKeyWord(nameCard.name, keyWord)
        itemView.findViewById<TextView>(R.id.email_view).text = highlightKeyWord(nameCard.email, keyWord)

        // The two views are toggled with INVISIBLE rather than GONE, so each keeps its layout
        // space whichever one is shown.
        nameCard.avatar?.run {
            Picasso.get().load(this).transform(CircleTransformation()).into(avatarIconView)

            avatarIconView.visibility = View.VISIBLE
            nameInitialView.visibility = View.INVISIBLE
        } ?: run {
            avatarIconView.visibility = View.INVISIBLE
            nameInitialView.text = nameCard.nameInitials
            nameInitialView.visibility = View.VISIBLE
        }


        itemView.tag = nameCard
        itemView.setOnClickListener(lineChangedListener)
    }

}
