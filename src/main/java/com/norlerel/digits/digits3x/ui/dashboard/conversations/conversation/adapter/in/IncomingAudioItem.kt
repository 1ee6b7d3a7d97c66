/*
 * Fills the voicemail_layout_file child of an incoming message row. On each bind it passes the
 * message, its first attachment and the view model to the child binding. It then creates a new
 * AudioMediaPlayer for that binding and registers it with the view model, along with the same
 * message and attachment.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.`in`

import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.VoicemailLayoutFileBinding
import com.norlerel.digits.digits3x.databinding.IncomingBaseItemBinding
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.IncomingItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.MessageItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderHolder
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.AudioMediaPlayer

/**
 * Incoming row for an audio attachment, played in place.
 */
class IncomingAudioItem(
    item: Messages,
    header: HeaderHolder,
    viewModel: ConversationViewModel,
    sender: ParticipantsEntity? = null,
    isGroup: Boolean = false,
) : IncomingItem<VoicemailLayoutFileBinding>(item, header, sender, isGroup, viewModel) {

    /**
     * Must be the layout VoicemailLayoutFileBinding is generated from, since the holder's child
     * binding is typed to it.
     */
    override val childLayoutId: Int = R.layout.voicemail_layout_file

    override fun bindChildView(holder: MessageItem.MessageViewHolder<IncomingBaseItemBinding, VoicemailLayoutFileBinding>, filter: String?) {
        // With no child binding the row is left unfilled and no player is created or registered.
        val childBinding = holder.childBinding ?: return
        childBinding.setItem(item.messagesEntity)
        // Only the first attachment is used; a message with none passes null here and to
        // setAudioMessage.
        childBinding.setAttachment(item.attachmentEntity.firstOrNull())
        childBinding.setViewModel(viewModel)
        // A new player is made on every bind, so a recycled holder gets a player tied to its
        // current binding rather than the one from an earlier message.
        val audioPlayer = AudioMediaPlayer(childBinding)
        childBinding.setAudioPlayer(audioPlayer)
        viewModel.setAudioMessage(audioPlayer, item.messagesEntity, item.attachmentEntity.firstOrNull())
    }
}
