package com.norlerel.digits.messagingsdk.messageManager

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.attachment.model.Attachment
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.logging.LogMetadataBuilder
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.message.msgObjects.TextMessage
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.Utils
import java.util.Objects
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MessageHandler(
    loop: Looper,
) : Handler(loop) {

    private val TAG = MessageHandler::class.java.simpleName

    /**
     * Fails construction with a NullPointerException if no UiEventManager instance exists yet, so
     * this handler must be created after it.
     */
    private var uiEventManagerInstance = Objects.requireNonNull(UiEventManager.getInstance())

    /**
     * Shared by all calls on this handler instance only; it does not serialize callers in other
     * instances.
     */
    private var mutex = Mutex()

    /**
     * Logs nothing when conversation is null.
     */
    private fun sendEventToLogger(conversation: Conversation?, imdnId: String?) {
        // Log Event
        conversation?.let { it ->
            if (it.isGroup) {
                Logger.event(
                    tag = TAG,
                    method = "SendGroupMessage()",
                    metadata = LogMetadataBuilder.MessageOutgoing.sendGroupMessage(
                        logAspect = "Messaging-Incoming",
                        isGroup = true,
                        isClosed = it.isClosedGC,
                        imdnId = imdnId
                    )
                )
            } else Logger.event(
                tag = TAG,
                method = "SendOneToOneMessage()",
                metadata = LogMetadataBuilder.MessageOutgoing.sendOneToOneMessage(
                    logAspect = "Messaging-Incoming",
                    isGroup = true,
                    imdnId = imdnId
                )
            )
        }
    }

    /**
     * Only messages with messageType 2 ever produce a UI event. Geo content that yields no usable
     * location posts nothing and leaves the message unchanged.
     */
    suspend fun checkAndProcessLocationContent(messageContent: String?, originatorName: String, message: Message, conversation: Conversation, receivedInPNS: Boolean) {
        MsgSdkLog.d(TAG, "checkAndProcessLocationContent(), messageContent: $messageContent, originatorName: $originatorName, message.id:${message.id}")
        val isGeoLocation = MsgUtils.isGeoLocation(messageContent)
        val isMultiUrl = MsgUtils.isMultiUrls(messageContent)
        MsgSdkLog.d(TAG, "checkAndProcessLocationContent(), isGeoLocation: $isGeoLocation, isMultiUrls:$isMultiUrl")
        // Content with several URLs takes the plain chat path even when it also parses as a
        // location.
        if (isGeoLocation && !isMultiUrl) {
            val geoLocation = MsgUtils.getGeoLocationInfo(messageContent)
            MsgSdkLog.d(TAG, "checkAndProcessLocationContent(), geoLocation: $geoLocation")
            if (geoLocation != null) {
                // && binds tighter than ||, so either both coordinates or a label alone is enough.
                // A label with empty coordinates still gets an attachment.
                if (!TextUtils.isEmpty(geoLocation.latitude) && !TextUtils.isEmpty(geoLocation.longitude) || !TextUtils.isEmpty(geoLocation.label)) {
                    val attachment = Attachment(message.id, 2)
                    attachment.latitude = geoLocation.latitude
                    attachment.longitude = geoLocation.longitude
                    attachment.label = geoLocation.label
                    // The lookup and save must stay under one lock. Otherwise two concurrent calls
                    // for the same message could both miss the lookup and save two attachments.
                    mutex.withLock {
                        val existingAttachment = MessageHelper.getAttachment(message.id)
                        if (existingAttachment != null) {
                            // A repeat call for the same message reuses the stored attachment id
                            // instead of saving another row.
                            attachment.id = existingAttachment.id
                        } else {
                            attachment.messageId = message.id
                            val attachmentId = MessageHelper.saveAttachment(attachment)
                            // The saved id is narrowed from Long to Int.
                            attachment.id = attachmentId.toInt()
                            MsgSdkLog.d(TAG, "checkAndProcessLocationContent(), save attachment: $attachment, attachmentId: ${attachment.id}")
                        }
                    }

                    // Throws ClassCastException if a non-text message reaches this branch. The
                    // stored content is replaced with a marker, so the raw location text is not
                    // kept on the message.
                    val textMessage = message as TextMessage
                    textMessage.messageContent = "GeoLocation"
                    val messageEntity = MsgUtils.fromTextMessage(textMessage)
                    val messageUpdatedStatus = MessageHelper.updateMessage(messageEntity)
                    MsgSdkLog.d(TAG, "checkAndProcessLocationContent(), messageUpdatedStatus: $messageUpdatedStatus")

                    // A non-positive attachment id means the save did not yield an id, so no
                    // location event is posted.
                    if (attachment.id > 0) {
                        // check message type
                        if (message.messageType == 2) {
                            MsgSdkLog.i(TAG, "checkAndProcessLocationContent(), Telling UI ==>> onLocationReceived MessageId ${message.id}, IMDN ID ${message.imdnId}, attachmentId: ${attachment.id}")
                            // Null session, IMDN and location fields are sent as empty strings.
                            val onLocationReceived = MessagingUIEvents.OnLocationReceived(
                                conversation.sessionId ?: "",
                                conversation.threadId,
                                message.sender,
                                message.lineId,
                                message.id,
                                message.imdnId ?: "",
                                geoLocation.latitude ?: "",
                                geoLocation.longitude ?: "",
                                geoLocation.label ?: "",
                                message.messageTime.toString(),
                                originatorName,
                                message.resourceUrl ?: "",
                                Utils.getNotificationType(receivedInPNS),
                                Utils.getConversationThreadType(conversation.threadType),
                                message.lineId,
                                conversation.participants
                            )
                            uiEventManagerInstance.postEvent(onLocationReceived)
                        }
                    }
                }
            }
        } else {
            if (message.messageType == 2) {
                MsgSdkLog.i(TAG, "checkAndProcessLocationContent(), Telling UI ==>> onChatMessageReceived MessageId ${message.id}, IMDN ID ${message.imdnId}")
                uiEventManagerInstance.postEvent(
                    MessagingUIEvents.OnChatMessageReceived(
                        conversation.sessionId ?: "",
                        conversation.threadId,
                        message.sender,
                        message.lineId,
                        message.id,
                        message.imdnId ?: "",
                        messageContent,
                        message.messageTime.toString(),
                        originatorName,
                        message.resourceUrl ?: "",
                        Utils.getNotificationType(receivedInPNS),
                        Utils.getConversationThreadType(conversation.threadType),
                        message.lineId,
                        conversation.participants
                    )
                )
            }
        }
    }
}
