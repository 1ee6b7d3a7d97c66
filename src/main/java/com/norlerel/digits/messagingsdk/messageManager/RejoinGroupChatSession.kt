/*
 * Builds a rejoin request for a group chat session from a conversation and hands it to the
 * messaging API. It returns silently when the participants, line id or session id is missing. The
 * conversation's own line goes first in the list, followed by each other participant. The JSON
 * body is logged in masked form, then passed with MessageManager, the session id and the thread
 * id.
 */
package com.norlerel.digits.messagingsdk.messageManager

import android.text.TextUtils

import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

import java.util.UUID

internal suspend fun rejoinGroupChatSessionRequest(conversation: Conversation) {
    // Preparing participants request info
    val participantsRequestInfo: MutableList<DaasMessagingBody.ParticipantRequestInfo> = ArrayList()

    // If any of these three is null, the call ends before anything is built or sent, and the empty
    // list above is simply dropped.
    val participants = conversation.participants ?: return
    val associatedLineId = conversation.lineId ?: return
    val sessionId = conversation.sessionId ?: return

    // Adding conversation lineId with refLocalRequestId directly, no need to verify
    participantsRequestInfo.add(
        DaasMessagingBody.ParticipantRequestInfo(
            associatedLineId, "true", "", UUID.randomUUID().toString()
        )
    )

    // Adding every other participant with its own refLocalRequestId
    for (participant in participants) {
        // This skips the conversation's own line so it appears only once, as the first entry.
        // Every other participant, duplicates included, gets its own entry and a fresh UUID. For
        // participants [A, B] with lineId A, the list holds A with "true" and an empty third
        // field, then B with "false" and B.
        if (!TextUtils.equals(participant, conversation.lineId)) {
            participantsRequestInfo.add(
                DaasMessagingBody.ParticipantRequestInfo(
                    participant, "false", participant, UUID.randomUUID().toString()
                )
            )
        }
    }
    // Creating RejoinGroupChatSessionRequest server request
    val rejoinGroupChatSessionRequest =
        DaasMessagingBody.RejoinGroupChatSessionRequest(participantsRequestInfo)

    // The request list is wrapped twice, in a request and then a root object, and the root is what
    // gets serialized.
    val rejoinGroupChatSessionRequestRoot =
        DaasMessagingBody.RejoinGroupChatSessionRequestRoot(rejoinGroupChatSessionRequest)


    // The line id, session id and full JSON body are masked, with the debug-build flag passed to
    // the mask helpers; threadId is logged as it is.
    MsgSdkLog.d(
        MessageApiRepo.TAG, "rejoinGroupChatSession(), associatedLineId: ${
            LoggingMaskUtil.maskMsisdn(associatedLineId, Logger.isDebugBuild())
        }, sessionId: ${
            LoggingMaskUtil.maskText(sessionId, Logger.isDebugBuild())
        }, threadId: ${conversation.threadId}, rejoinGroupChatSessionRequestRoot: ${
            LoggingMaskUtil.maskText(MessageApiRepo.gson.toJson(rejoinGroupChatSessionRequestRoot), Logger.isDebugBuild())
        } "
    )

    // The body is serialized again here instead of reusing the string built for the log.
    DaasManager.messagingAPI.rejoinGroupChatSession(
        associatedLineId,
        sessionId,
        MessageManager,
        MessageApiRepo.gson.toJson(rejoinGroupChatSessionRequestRoot).toString(),
        conversation.threadId.toString()
    )
}
