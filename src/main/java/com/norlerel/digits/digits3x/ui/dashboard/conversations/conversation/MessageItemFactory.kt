/*
 * Turns each stored message into a FlexibleAdapter list item and groups the items under time
 * headers. `create` first resolves a header for the message's minute, then picks an incoming or
 * outgoing item class from the attachments' content type or the text. The header fields and
 * `lastSender` carry state from one `create` call to the next, so the items depend on the order in
 * which messages are passed in. Text containing URLs also starts a preview request through
 * `MessageAgent` while the item is built. `setUpHeaderTitles` can be called afterwards to retitle
 * a pending `nextHeader`.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.digits3x.data.AUDIOS
import com.norlerel.digits.digits3x.data.DOCUMENTS
import com.norlerel.digits.digits3x.data.imagesAndVideos
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.MessageItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderHolder
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.`in`.IncomingAudioItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.`in`.IncomingContactItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.`in`.IncomingDocumentItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.`in`.IncomingImageItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.`in`.IncomingMultiItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.`in`.IncomingTextItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.`in`.IncomingUrlPreviewItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.out.OutgoingAudioItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.out.OutgoingContactItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.out.OutgoingDocumentItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.out.OutgoingImageItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.out.OutgoingMultiItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.out.OutgoingTextItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.out.OutgoingUrlPreviewItem
import com.norlerel.digits.digits3x.util.DateUtils
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.messagingsdk.agent.MessageAgent
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.ContentType
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.livedata.FlexibleItemProvider
import java.util.Calendar

/**
 * `participants` is searched to resolve the sender of incoming messages, and `isGroup` goes to the
 * incoming items and to the outgoing multi item only.
 */
class MessageItemFactory(
    val viewModel: ConversationViewModel,
    private val messageAgent: MessageAgent,
    val isGroup: Boolean = false,
    val participants: List<ParticipantsEntity>? = null
) : FlexibleItemProvider.Factory<Messages, IFlexible<*>> {

    /**
     * Set only once, to the first header this factory creates, and never cleared here.
     */
    var firstHeader: HeaderHolder? = null

    /**
     * Header of the most recent minute bucket; every message in that minute reuses it.
     */
    var lastHeader: HeaderHolder? = null

    /**
     * Pending header that is promoted to `lastHeader` once a message falls in its minute; it is
     * only cleared here and never assigned a new header.
     */
    var nextHeader: HeaderHolder? = null
    /**
     * Sender of the previous incoming message, used to hide repeated sender labels within one
     * header.
     */
    private var lastSender: String? = null

    override fun create(message: Messages): IFlexible<*> {
        // The header is resolved before the item is chosen, so header state advances for outgoing
        // messages too; `isSameHeader` matters only for incoming ones.
        val (header, isSameHeader) = getOrCreateHeader(message.messagesEntity.messageTime)

        // message type 1 marks an outgoing message
        return when (message.messagesEntity.messageType) {
            MessagesEntity.MESSAGE_TYPE_OUTGOING -> outgoingItem(message, header)
            else -> incomingItem(message, participants, header, isSameHeader)
        }
    }

    private fun getOrCreateHeader(time: Long?): Pair<HeaderHolder, Boolean> {
        // A message with no time is bucketed by the current clock.
        val currentTime = time ?: System.currentTimeMillis()

        // Promote nextHeader to lastHeader if applicable
        nextHeader?.let { nh ->
            if (isSameMinute(currentTime, nh.model.messageTime ?: 0L)) {
                // The title is compared against the old `lastHeader` time before it is replaced,
                // so the date line appears only when the day changes.
                nh.model.title = getHeaderTitle(currentTime, lastHeader?.model?.messageTime ?: 0L)
                lastHeader = nh
                nextHeader = null
            }
        }

        // Reuse lastHeader if within the same minute
        lastHeader?.let { lh ->
            if (isSameMinute(currentTime, lh.model.messageTime ?: 0L)) {
                // Example: times 120000 and 179999 both divide to minute 2 and share this header,
                // while 180000 gives minute 3 and a new one.
                return lh to true
            }
        }

        // Create a new header
        val prevTime = lastHeader?.model?.messageTime ?: 0L
        // With no previous header, `prevTime` is 0, so the first header is compared against time 0
        // and normally gets the date line.
        val headerTitle = getHeaderTitle(currentTime, prevTime)

        val newHeader = HeaderHolder(HeaderModel(headerTitle, currentTime))
        lastHeader = newHeader

        if (firstHeader == null) {
            firstHeader = newHeader
        }

        return newHeader to false
    }

    /**
     * Integer division by 60000 ms turns each time into a whole-minute bucket since the epoch, so
     * the check is symmetric in its arguments.
     */
    private fun isSameMinute(messageTime: Long, currentTime: Long): Boolean {
        return (messageTime / 60000) == (currentTime / 60000)
    }

    /**
     * Returns the formatted date with day, a newline and the time when the two times fall on
     * different days, otherwise the time alone; a null formatted time becomes "".
     */
    private fun getHeaderTitle(messageTime: Long, prevTime: Long): String {
        val messageTimeDate = Calendar.getInstance().apply { timeInMillis = messageTime }
        val prevTimeDate = Calendar.getInstance().apply { timeInMillis = prevTime }

        val isSameDay = DateUtils.isSameDate(messageTimeDate, prevTimeDate)
        val timeString = DateUtils.getFormattedTime(messageTimeDate) ?: ""

        return if (!isSameDay) {
            "${DateUtils.getFormattedDateWithDay(messageTimeDate, true)}\n$timeString"
        } else {
            timeString
        }
    }


    private fun incomingItem(
        message: Messages,
        participants: List<ParticipantsEntity>?,
        headerHolder: HeaderHolder,
        isSameHeader: Boolean
    ): MessageItem<*, *> {
        // A null sender hides the sender label. That happens only when the same sender continues
        // under a reused header; otherwise `lastSender` is updated and the sender is looked up.
        val sender: ParticipantsEntity? = if (lastSender == message.messagesEntity.sender && isSameHeader) {
            null
        } else {
            lastSender = message.messagesEntity.sender
            // If no participant matches, a `ParticipantsEntity` is built that holds only the
            // sender number, so a non-null sender is still returned.
            participants?.firstOrNull { it.recipientNumber == lastSender }
                ?: ParticipantsEntity(1, null, recipientNumber = lastSender)
        }

        if (message.attachmentEntity.isEmpty()) {
            return incomingTextOrPreviewItem(message.messagesEntity, message, headerHolder, sender)
        }

        // The multi check runs before the single-attachment dispatch below, so a multi message
        // never reaches it.
        if (Utils.isMultiMessage(message)) {
            return IncomingMultiItem(message, headerHolder, viewModel, sender, isGroup)
        }

        // From here only the first attachment decides the item type.
        val attachmentEntity = message.attachmentEntity.first()

        // attachments with file status 18 are always shown as image items
        if (attachmentEntity.fileStatus == 18) {
            return IncomingImageItem(message, headerHolder, viewModel, sender, isGroup)
        }

        // The first matching branch wins, so the code 2, 3 and 37 branches apply only to values
        // not in the sets above. Unknown types fall back to an image item.
        return when (attachmentEntity.contentType) {
            in ContentType.imagesAndVideos -> {
                IncomingImageItem(message, headerHolder, viewModel, sender, isGroup)
            }

            in ContentType.AUDIOS -> {
                IncomingAudioItem(message, headerHolder, viewModel, sender, isGroup)
            }

            ContentType.TEXT_LOCATION -> {
                IncomingImageItem(message, headerHolder, viewModel, sender, isGroup)
            }

            ContentType.URL_PREVIEW -> {
                // Unlike the other incoming items, this constructor takes `isGroup` before
                // `sender`.
                IncomingUrlPreviewItem(message, headerHolder, viewModel, isGroup, sender)
            }

            ContentType.VCF -> {
                IncomingContactItem(message, headerHolder, viewModel, sender, isGroup)
            }

            in ContentType.DOCUMENTS -> {
                IncomingDocumentItem(message, headerHolder, viewModel, sender, isGroup)
            }

            else -> {
                IncomingImageItem(message, headerHolder, viewModel, sender, isGroup)
            }
        }
    }

    private fun outgoingItem(
        message: Messages,
        headerHolder: HeaderHolder
    ): MessageItem<*, *> {
        // An outgoing message breaks a run of incoming messages, so the next incoming message
        // shows its sender again even under the same header.
        lastSender = null

        if (message.attachmentEntity.isEmpty()) {
            return outgoingTextOrPreviewItem(message.messagesEntity, message, headerHolder)
        }

        // Needs more than one attachment, a first attachment of URL preview or location type, and
        // `Utils.isMultiUrlContent` to be true; otherwise control falls through to the
        // content-type dispatch.
        if (message.attachmentEntity.size > 1 && (
                    message.attachmentEntity.first().contentType == ContentType.URL_PREVIEW || message.attachmentEntity.first().contentType == ContentType.TEXT_LOCATION)
        ) {
            if (Utils.isMultiUrlContent(message)) {
                return OutgoingMultiItem(message, headerHolder, viewModel, isGroup)
            }
        }

        // Outgoing items get neither a sender nor `isGroup`.
        return when (message.attachmentEntity.first().contentType) {
            in ContentType.imagesAndVideos -> {
                OutgoingImageItem(message, headerHolder, viewModel)
            }

            in ContentType.AUDIOS -> {
                OutgoingAudioItem(message, headerHolder, viewModel)
            }

            ContentType.TEXT_LOCATION -> {
                OutgoingImageItem(message, headerHolder, viewModel)
            }

            ContentType.URL_PREVIEW -> {
                OutgoingUrlPreviewItem(message, headerHolder, viewModel)
            }

            ContentType.VCF -> {
                OutgoingContactItem(message, headerHolder, viewModel)
            }

            in ContentType.DOCUMENTS -> {
                OutgoingDocumentItem(message, headerHolder, viewModel)
            }

            else -> {
                OutgoingImageItem(message, headerHolder, viewModel)
            }
        }
    }

    private fun incomingTextOrPreviewItem(
        messageEntity: MessagesEntity,
        message: Messages,
        headerHolder: HeaderHolder,
        sender: ParticipantsEntity?
    ): MessageItem<*, *> {
        // The second value of the returned pair is the list of URLs found; one or more URLs makes
        // this a preview item.
        val urlData = Utils.extractUrl(messageEntity.messageText)
        return if ((urlData.second?.size ?: 0) >= 1) {
            urlData.second?.let {
                // The preview request is sent each time the item is created for this message; its
                // result is not used here.
                messageAgent.getURLPreview(messageEntity.id, it)
            }
            IncomingUrlPreviewItem(message, headerHolder, viewModel, isGroup, sender)
        } else {
            IncomingTextItem(message, headerHolder, viewModel, sender, isGroup)
        }
    }

    private fun outgoingTextOrPreviewItem(
        messageEntity: MessagesEntity,
        message: Messages,
        headerHolder: HeaderHolder
    ): MessageItem<*, *> {
        val urlData = Utils.extractUrl(messageEntity.messageText)
        if ((urlData.second?.size ?: 0) >= 1) {
            urlData.second?.let { messageAgent.getURLPreview(messageEntity.id, it) }
            return OutgoingUrlPreviewItem(message, headerHolder, viewModel)
        }

        // Only outgoing text also checks for a geo-location body, which is sent as a single-entry
        // list for a preview.
        val messageBody = messageEntity.messageText
        if (messageBody != null && MsgUtils.isGeoLocation(messageBody)) {
            messageAgent.getURLPreview(messageEntity.id, listOf(messageBody))
            return OutgoingUrlPreviewItem(message, headerHolder, viewModel)
        }

        // Reached only when the text has no URL and is not a geo location, including when the text
        // is null.
        return OutgoingTextItem(message, headerHolder, viewModel)
    }

    fun setUpHeaderTitles() {
        // Returns early unless both headers exist and both have a time.
        val nextHeaderTime = nextHeader?.model?.messageTime ?: return
        val lastHeaderTime = lastHeader?.model?.messageTime ?: return

        val isSameDay = DateUtils.isSameDate(
            Calendar.getInstance().apply { timeInMillis = nextHeaderTime },
            Calendar.getInstance().apply { timeInMillis = lastHeaderTime }
        )

        // Only a same-day `nextHeader` is retitled, which gives it the time-only title; a
        // different day leaves its title unchanged.
        if (isSameDay) {
            nextHeader?.model?.title = getHeaderTitle(nextHeaderTime, lastHeaderTime)
        }
    }
}
