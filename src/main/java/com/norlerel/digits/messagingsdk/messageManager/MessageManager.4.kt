package com.norlerel.digits.messagingsdk.messageManager

import android.text.TextUtils
import com.norlerel.digits.coresdk.daasManager.DaasMessagingResult
import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.coresdk.database.daoEntity.ReadReceiptsEntity
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.attachment.model.Attachment
import com.norlerel.digits.messagingsdk.capability.CapabilityManager
import com.norlerel.digits.messagingsdk.capability.CapabilityModel
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.convStates.Active
import com.norlerel.digits.messagingsdk.conversation.convStates.Idle
import com.norlerel.digits.messagingsdk.conversation.convStates.SessionAvailable
import com.norlerel.digits.messagingsdk.conversation.convStates.SessionSetUpStarted
import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper
import com.norlerel.digits.messagingsdk.conversation.utils.ConvUtils
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.msgFSM.MsgFSM
import com.norlerel.digits.messagingsdk.message.msgFSM.TextMsgFSM
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.message.msgObjects.TextMessage
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.ConversationThreadType
import com.norlerel.digits.messagingsdk.util.Utils

/**
 * Singleton. uiEventManagerInstance, msgFSM and textMsgFSM must be assigned before the first call,
 * because reading an unassigned lateinit property throws UninitializedPropertyAccessException.
 */
object MessageManager : DaasMessagingResult {
    private val TAG = MessageManager::class.java.simpleName

    private lateinit var uiEventManagerInstance: UiEventManager

    private lateinit var msgFSM: MsgFSM
    private lateinit var textMsgFSM: TextMsgFSM

    /**
     * Finds or creates the conversation, stores the message, notifies the UI, then sends it
     * according to capability and conversation state. The message is a location only when both
     * latitude and longitude are non-null; otherwise it is text and label is ignored.
     */
    suspend fun processTextOrLocationMessage(
        messageIMDNId: String,
        threadId: Int,
        originatorLine: String,
        recipients: ArrayList<String>,
        textMsg: String?,
        latitude: String?,
        longitude: String?,
        label: String?,
        dateTime: Long,
        retry: Boolean,
        isGroup: Boolean
    ) {
        if (Logger.isDebugBuild) {
            MsgSdkLog.d(
                TAG,
                "processTextOrLocationMessage(), messageIMDNId : $messageIMDNId" +
                        ", threadId:$threadId, originatorLine:$originatorLine, recipients:$recipients" +
                        ", textMsg:$textMsg, latitude:$latitude, longitude:$longitude" +
                        ", dateTime:$dateTime, retry:$retry"
            )
        }
        // A zero threadId with no recipients leaves nothing to find or create a conversation from.
        if (threadId == 0 && recipients.isEmpty()) {
            MsgSdkLog.d(
                TAG,
                "processTextOrLocationMessage(), " + "ignoring the request since both threadId" +
                        " and recipients are not valid!"
            )
            return
        }
        // Check if the conversation (1-1 or Group) object exists, if not => create
        val receipientsWithCC = Utils.formatListOfNumbersWithCountryCode(recipients)
        val originatorLineWithCC = Utils.formatNumberWithCountryCode(originatorLine)
        val isEmailparticipant = Utils.isEmailParticipantPresent(receipientsWithCC)
        // The thread type depends only on isGroup and on whether any formatted recipient is an
        // email participant.
        val threadType: ConversationThreadType?
        if (isGroup) {
            if (isEmailparticipant)
                threadType =
                    ConversationThreadType.THREAD_TYPE_CLOSED_GC_WITH_EMAIL
            else
                threadType = ConversationThreadType.THREAD_TYPE_CLOSED_GC
        } else {
            threadType = ConversationThreadType.THREAD_TYPE_ONE_TO_ONE
        }
        val conversation: Conversation = ConversationHelper.getOrCreateConversation(
            threadId,
            receipientsWithCC,
            originatorLineWithCC,
            dateTime,
            threadType
        )
        // Email conversations are forced to Active so the routing below sends them by email.
        // Without this they would fall into chat-session setup.
        if (conversation.isClosedGCWithEmail || conversation.isOneToOneEmailThread) {
            conversation.convStateContext.mStateContext = Active()
        }
        conversation.composingLastSentTime = 0L
        ConversationCache.update(conversation)
        if (Logger.isDebugBuild) {
            MsgSdkLog.d(
                MessageManager.TAG,
                "processTextOrLocationMessage(), conversation : $conversation"
            )
        }
        MsgSdkLog.d(
            MessageManager.TAG,
            "processTextOrLocationMessage(), posting OnConversationConfirmed" + " success event to UI"
        )
        // One-to-one confirmations carry the IMDN id. Group confirmations do not, and are posted
        // only after the conversation row is updated.
        if (!isGroup) {
            uiEventManagerInstance.postEvent(
                MessagingUIEvents.OnConversationConfirmed(
                    messageIMDNId,
                    conversation.threadId,
                    originatorLine,
                    recipients,
                    null,
                    true,
                )
            )
        } else {
            // Stored as the enum ordinal, so reordering ConversationThreadType changes the value
            // written for existing conversations.
            conversation.threadType =
                if (isEmailparticipant) ConversationThreadType.THREAD_TYPE_CLOSED_GC_WITH_EMAIL.ordinal
                else ConversationThreadType.THREAD_TYPE_CLOSED_GC.ordinal
            val conv: ConversationEntity = ConvUtils.fromConversation(conversation)

            messagesRepository.updateConversation(conv)

            uiEventManagerInstance.postEvent(
                MessagingUIEvents.OnGroupConversationConfirmed(
                    conversation.threadId,
                    originatorLine,
                    recipients,
                    null,
                    true
                )
            )
        }
        val textMessage: TextMessage =
            MsgUtils.buildTextMessage(
                messageIMDNId,
                conversation.threadId,
                originatorLineWithCC,
                originatorLineWithCC,
                textMsg,
                1,
                dateTime
            )
        textMessage.messageStatus = 19
        var message: Message = MessageHelper.getOrCreateTextMessage(textMessage)
        // The status checked is the one on the object returned by getOrCreateTextMessage, not on
        // textMessage.
        if (retry) {
            // a retry for a message that is still being sent is ignored
            if (message.messageStatus == 1) {
                MsgSdkLog.d(
                    MessageManager.TAG,
                    "processTextOrLocationMessage(), messageId:" + message.id +
                            " sending in progress, so ignoring this duplicate request"
                )
                return
            }
        }
        // Add Read Receipt entry for all recipients.
        if (conversation.isGroup) {
            val participants: ArrayList<String> = ArrayList<String>()
            participants.addAll(conversation.participants)
            for (participant: String? in participants) {
                // The sender gets no read receipt. The match is on the country-code form, so
                // participants must be stored in that same form to be excluded.
                if (!TextUtils.equals(participant, originatorLineWithCC)) {
                    val readReceipt: ReadReceiptsEntity? =
                        MessageHelper.getOrCreateReadReceipt(message.id, participant)
                    MsgSdkLog.d(
                        MessageManager.TAG,
                        "processTextOrLocationMessage(), readReceipt : $readReceipt"
                    )
                }
            }
        }
        if (Logger.isDebugBuild) {
            MsgSdkLog.d(
                MessageManager.TAG,
                "processTextOrLocationMessage(), message : $message"
            )
        }
        // If only one coordinate is present, the request takes the text path.
        if (latitude != null && longitude != null) {
            var attachmentId: Int = message.attachmentId
            var attachment: Attachment? = null
            // check if attachment data exist, if not => create
            if (message.attachmentId > 0) {
                attachment = MessageHelper.getAttachmentById(message.attachmentId)
            }
            if (attachment == null) {
                attachment =
                    Attachment(message.id, 2)
                attachment.latitude = latitude
                attachment.longitude = longitude
                attachment.label = label
                // A non-positive id from saveAttachment leaves the message unlinked, and the
                // location event then reports failure through attachmentId > 0.
                attachmentId = MessageHelper.saveAttachment(attachment).toInt()
            }

            MsgSdkLog.d(
                MessageManager.TAG,
                "processTextOrLocationMessage(), messageId: $messageIMDNId" +
                        ", attachmentId:$attachmentId"
            )

            // set attachment id, latitude, longitude and label in message content
            if (attachmentId > 0 && message is TextMessage) {
                // Content type 2 set here is what later routes this message to the location
                // senders instead of the text senders.
                message.attachmentId = attachmentId
                message.contentType = 2
                (message as TextMessage).latitude = latitude
                message.longitude = longitude
                message.label = label
                message.messageContent = "GeoLocation"

                //update attachment info in  message
                val textMessage1: TextMessage = message

                val msg: MessagesEntity =
                    MsgUtils.fromTextMessage(textMessage1)
                val messageUpdatedStatus: Int = MessageHelper.updateMessage(msg)
                MsgSdkLog.d(
                    MessageManager.TAG,
                    "processTextOrLocationMessage(), messageUpdatedStatus: $messageUpdatedStatus"
                )
            }

            // confirm the location send to UI
            if (!retry) {
                // Retries post no confirmation event. The event is also skipped when the
                // conversation has no lineId.
                MsgSdkLog.d(
                    MessageManager.TAG,
                    "processTextOrLocationMessage(), posting OnSendLocationConfirmed SUCCESS/Failure event to UI"
                )
                val lineId = conversation.lineId
                if (lineId != null) {
                    val onSendLocationConfirmedEvent: MessagingUIEvents.OnSendLocationConfirmed =
                        MessagingUIEvents.OnSendLocationConfirmed(
                            message.id,
                            messageIMDNId,
                            conversation.threadId,
                            attachmentId,
                            attachmentId > 0,
                            lineId,
                            Utils.getParticipantStringFromNumbers(conversation.participants)
                        )

                    uiEventManagerInstance.postEvent(onSendLocationConfirmedEvent);
                }
            }
        } else {
            // TEXT CASE
            if (!retry) {
                // As with location, the confirmation is posted only for first attempts and only
                // when lineId is non-null.
                MsgSdkLog.d(
                    MessageManager.TAG,
                    "processTextOrLocationMessage(), posting OnSendTextMessageConfirmed SUCCESS event to UI"
                )

                // set Status to UI
                val lineId = conversation.lineId
                if (lineId != null) {
                    val onSendTextMessageConfirmed: MessagingUIEvents.OnSendTextMessageConfirmed =
                        MessagingUIEvents.OnSendTextMessageConfirmed(
                            message.id,
                            messageIMDNId,
                            conversation.threadId,
                            true,
                            lineId,
                            Utils.getParticipantStringFromNumbers(conversation.participants)
                        )
                    uiEventManagerInstance.postEvent(onSendTextMessageConfirmed);
                }
            }
        }

        // The message from getOrCreateTextMessage may carry a stored status. It is reset to the
        // value given to textMessage before caching.
        message.messageStatus = 19
        // Cached and added to the conversation before any send or capability fetch starts, so
        // later steps can find it by id.
        MsgUtils.putMsgObjIntoHash(message, message.id)
        conversation.addMessage(message)
        ConversationCache.update(conversation)

        MsgSdkLog.d(
            MessageManager.TAG,
            "processTextOrLocationMessage(), conversation.convStateContext.mStateContext" +
                    " : " + conversation.convStateContext.mStateContext
        )
        // Only non-email one-to-one conversations check capability. participants[0] requires at
        // least one participant, or it throws IndexOutOfBoundsException.
        if (!conversation.isGroup &&
            !conversation.isOneToOneEmailThread
        ) {
            val participant: String = conversation.participants.get(0)
            //Check Capability
            if (CapabilityManager.needCapability(participant)) {
                val capabilityModel: CapabilityModel? =
                    ConversationHelper.getCapabilityModel(participant)
                // With no capability known, the message stays stored but is not sent here. The
                // early return skips the state-based routing below.
                if (capabilityModel == null) {
                    // set the state of the conversation to IDLE
                    conversation.convStateContext.setState(Idle())
                    // Use the conversation entity to get the capabilities
                    conversation.convStateContext.getCapabilities(conversation)
                    ConversationCache.update(conversation)
                    return
                } else {
                    // A valid capability sends right away through textMsgFSM and bypasses the
                    // conversation-state routing.
                    val capabilityValid: Boolean =
                        ConversationHelper.isCapabilityValid(capabilityModel)
                    if (capabilityValid) {
                        CapabilityManager.addCapabilityModel(capabilityModel)
                        textMsgFSM.sendMessageBasedOnCapability(
                            capabilityModel,
                            message,
                            conversation
                        )
                        return
                    } else {
                        // An invalid capability is removed from both stores before a fresh fetch,
                        // so the stale model is not reused.
                        ConversationHelper.clearCapability(capabilityModel)
                        CapabilityManager.removeCapabilityModel(capabilityModel)
                        // set the state of the conversation to IDLE
                        conversation.convStateContext.setState(Idle())
                        // Use the conversation entity to get the capabilities
                        conversation.convStateContext.getCapabilities(conversation)
                        ConversationCache.update(conversation)
                        return
                    }
                }
            }
        }
        if (conversation.convStateContext.mStateContext is Active) {
            // For a non-group, non-emergency conversation, the first participant's address alone
            // decides whether it is an email conversation.
            val isEmailConv: Boolean = (!(conversation.isGroup ||
                    conversation.isEmergencyThread))
                    && MsgUtils.isEmailAddress(
                conversation.participants[0]
            )
            if (isEmailConv ||
                conversation.isClosedGCWithEmail ||
                conversation.isOneToOneEmailThread
            ) {
                // Content type 2 is the value this method gives location messages. Email
                // conversations send locations with sendLocationLinkSLM.
                if (message.contentType == 2) {
                    textMsgFSM.sendLocationLinkSLM(message, conversation)
                } else {
                    textMsgFSM.sendTextMessageToEmail(message, conversation)
                }
            } else {
                if (message.contentType == 2) {
                    textMsgFSM.sendLocationMessage(message, conversation)
                } else {
                    textMsgFSM.sendTextMessage(message, conversation)
                }
            }
        } else {
            //Check if the group conversation has a usable session
            if (conversation.isGroup &&
                !TextUtils.isEmpty(
                    conversation.sessionId
                ) && ((!conversation.isClosedGC) ||
                        Utils.isSessionIdContainsFocusURI(
                            conversation.sessionId
                        ))
            ) {
                //Set the State to Session Available
                if ((conversation.convStateContext.mStateContext !is SessionAvailable)) {
                    // A group session is usable when sessionId is non-empty and the conversation
                    // is either not a closed group or its sessionId contains a focus URI. The
                    // state is changed only when not already SessionAvailable, so repeated
                    // messages do not re-trigger checkChatSessionAvailability.
                    conversation.convStateContext.setState(SessionAvailable())
                    ConversationCache.update(conversation)
                    msgFSM.checkChatSessionAvailability(conversation)
                }
            } else {
                // Setup is not started again while one is already in progress. Emergency threads
                // use their own setup call.
                if ((conversation.convStateContext.mStateContext !is SessionSetUpStarted)) {
                    if (conversation.isEmergencyThread) {
                        msgFSM.setUpEmergencyChatSession(conversation)
                    } else {
                        msgFSM.setUpChatSession(conversation)
                    }
                }
            }
        }
    }
}
