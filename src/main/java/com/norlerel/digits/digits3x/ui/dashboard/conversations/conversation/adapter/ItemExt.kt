/*
 * Binds the content views of a single message. bindView fills the data binding from the message
 * entity and then calls setupViewMore on the view-more control, which truncates long text, adds
 * the view-more click and highlights the search text or subject. It then sets up link handling
 * only when the text contains links. Both branches reset state, so a recycled row keeps nothing
 * from a previous message.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.digits3x.databinding.MessageContentBinding
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.MessageItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.linkifyPhoneAndEmail
import com.norlerel.digits.digits3x.util.ColorUtils
import com.norlerel.digits.digits3x.util.MessageUtils
import com.norlerel.digits.digits3x.util.TextViewLinkHandler
import com.norlerel.digits.digits3x.util.Utils

fun MessageContentBinding.bindView(
    holder: MessageItem.MessageViewHolder<*, *>,
    item: Messages,
    filter: String?,
    onHyperLinkClicked: (String) -> Unit,
    launchViewMore: (Context) -> Unit,
    isOutgoing: Boolean,
) {
    this.item = item.messagesEntity
    searchText = filter
    // Applies the pending binding updates now, so the truncation and highlighting below act on the
    // newly bound views.
    this.executePendingBindings()
    val messageTxt = MessageUtils.getMessageTextWithSubject(item.messagesEntity)
    viewMore.setupViewMore(
        messageTxt,
        launchViewMore,
        this.txtMessage, searchText,
        MessageUtils.getMessageSubjectWithPrefix(item.messagesEntity.subject)
    )

    // With links, the holder itself handles taps and long presses on the text, so it must
    // implement View.OnClickListener and View.OnLongClickListener or the casts below throw
    // ClassCastException; link taps go to onHyperLinkClicked.
    if (Utils.hasLinks(this.txtMessage)) {
        txtMessage.linkifyPhoneAndEmail()
        txtMessage.movementMethod = object : TextViewLinkHandler() {
            override fun onLinkClick(url: String) {
                url?.let { onHyperLinkClicked(it) }
            }
        }
        (holder as View.OnClickListener).also { txtMessage.setOnClickListener(it) }
        (holder as View.OnLongClickListener).also { txtMessage.setOnLongClickListener(it) }
    } else {
        // Without links, every handler and flag is cleared so a recycled view from a linked
        // message does not keep reacting to touches.
        txtMessage.movementMethod = null
        txtMessage.setOnClickListener(null)
        txtMessage.setOnLongClickListener(null)
        txtMessage.isFocusable = false
        txtMessage.isClickable = false
        txtMessage.isLongClickable = false
    }
}


/**
 * The receiver is the view-more control and txtMessage is the message text. Example: a
 * 450-character message is cut to its first 300 characters and the receiver is shown. At exactly
 * 300 characters, or for null text, nothing is cut, the receiver is hidden and only a non-empty
 * subject is highlighted in the text already present.
 */
fun TextView.setupViewMore(
    messageText: String?,
    launchViewMore: (Context) -> Unit, txtMessage: TextView, searchText: String?, subject: String? = null
) {
    // Messages longer than 300 characters are truncated and get a "view more" link
    if ((messageText?.length ?: 0) > 300) {
        txtMessage.text = messageText?.substring(0, 300)
        this.isClickable = true
        this.isFocusable = false
        this.setOnClickListener {
            this.context?.let {
                launchViewMore(it)
            }
        }
        // Search text takes priority and is highlighted together with the subject; without it,
        // only the subject is highlighted.
        if (!searchText.isNullOrEmpty()) {
            ColorUtils().highlightText(txtMessage, txtMessage.text.toString(), searchText, false, subject)
        } else {
            if (!subject.isNullOrEmpty()) {
                ColorUtils().highlightText(txtMessage, txtMessage.text.toString(), null, false, subject)
            }
        }
        this.visibility = View.VISIBLE

    } else {
        if (!subject.isNullOrEmpty()) {
            ColorUtils().highlightText(txtMessage, txtMessage.text.toString(), null, false, subject)
        }
        this.setOnClickListener(null)
        this.isClickable = false
        this.isFocusable = false
        this.visibility = View.GONE
    }
}
