/*
 * Routes incoming notifications to typed events on the core event bus, or to registration,
 * voicemail, contacts and call-history handlers. Notifications arrive either as raw JSON strings,
 * delivered by PNS or over the WebSocket channel, or as structured PushMessage objects. Strings
 * are unwrapped by their first top-level key and mapped with Gson onto a notification model. A
 * PushMessage first has its compressed body tried and dispatched by pnsType, then falls back to
 * the first NMS event's changed, notify or deleted object. The handle methods return whether they
 * consumed a message, and a false result sends the decoded body back through the string parser.
 * The event manager and voicemail repository are mutable fields on this singleton, and every path
 * shares them.
 */
package com.norlerel.digits.coresdk.notificationManager.parser

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.norlerel.digits.coresdk.CoreSdk
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.eventbus.impl.CoreEventManager
import com.norlerel.digits.coresdk.logging.LogMetadataBuilder
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.notifications.FullSyncNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.CallPushNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.ConferenceParticipantStatusNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.InboundMessageNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.ReceiverSessionStatus
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.SessionInvitationNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.SessionStatusNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.UssdSessionEventNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.VoipSessionTransferNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.ChatEventNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.ChatMessageNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.ChatMessageStatusNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.ChatParticipantStatusNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.ChatSessionDataNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.ChatSessionInvitationNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.FileTransferAcceptanceNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.FileTransferEventNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.FileTransferFileNotificationObject
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.FileTransferSessionInvitationNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.GroupChatSessionInvitationNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.MessagePushNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.MultimediaChatMessageNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.MultipartFileTransferFileNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.registration.LineGrantOrRevokedAction
import com.norlerel.digits.coresdk.notificationManager.parser.model.PushMessage
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager
import com.norlerel.digits.coresdk.registrationManager.RegistrationUtils
import com.norlerel.digits.coresdk.utils.Utils
import com.norlerel.digits.coresdk.voicemail.VoicemailRepository
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.android.sdk.vvm.pns.VoicemailSDKPayLoad
import com.valsaro.kahuna.logging.data.EventData
import com.valsaro.kahuna.logging.data.PNSLoggingEventData
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

object CommonNotificationParser {
    /**
     * Log tag built from the object's simple class name and used by every log call here. It is
     * internal so other classes in the module can reuse it.
     */
    internal val TAG = CommonNotificationParser::class.java.simpleName
    /**
     * Event bus that every parsed notification is posted to. It starts as CoreEventManager itself
     * and can be swapped through setCoreEventManagerInstance. Because this object is a
     * process-wide singleton, a swap affects all later posts from every caller.
     */
    internal var coreEventManagerInstance: CoreEventManager = CoreEventManager
    /**
     * Set once when the object is first initialized. Both voicemail branches send their payloads
     * to whatever repository this field holds at call time.
     */
    private var voicemailRepository: VoicemailRepository = VoicemailRepository.getInstance()

    /**
     * Replaces the event manager used by all parse and handle methods. Call it before the
     * notifications whose events should reach the replacement, because posts already made are not
     * redirected.
     */
    fun setCoreEventManagerInstance(coreEventManagerMock: CoreEventManager) {
        this.coreEventManagerInstance = coreEventManagerMock
    }

    /**
     * Replaces the repository that both "VM" branches send payloads to. The same ordering rule
     * applies as for the event manager setter.
     */
    fun setVoicemailRepository(voicemailRepositoryMock: VoicemailRepository) {
        this.voicemailRepository = voicemailRepositoryMock
    }

    /**
     * Parses one raw notification string and posts the matching model to the event bus. The JSON
     * form must be an object whose first key names the type and whose value is the body. For
     * example, {"chatMessageNotification":{...}} gives the type chatMessageNotification, with the
     * inner object as unwrappedNotification. receivedInPns picks the log channel (PNS or
     * WebSocket) and, for some models, is copied onto the event. Any exception, from malformed
     * JSON to a body Gson cannot map, is logged and swallowed, so callers get no failure signal.
     */
    fun parseAndSendNotificationData(notification: String, receivedInPns: Boolean) {
        SdkLog.d(TAG, "parseAndSendNotificationData() receivedInPns == $receivedInPns}")

        try {

            // Multipart file-transfer bodies are not JSON, so they are detected by this literal
            // prefix and sent to the multipart extractor before JSONObject could throw on them.
            // Nothing is posted when extraction returns null.
            if (notification.startsWith("{Content-Type: multipart/form-data; boundary=")) {

                val multipartFileTransferFileNotification =
                    parseMultipartFileTransferFileNotification(notification, receivedInPns)

                if(multipartFileTransferFileNotification != null) {
                    coreEventManagerInstance.postEvent(multipartFileTransferFileNotification)
                }

                // Returning here keeps the multipart text out of the JSON path below, whether or
                // not extraction succeeded.
                return
            }

            // One default Gson instance is built per call and shared by every branch below except
            // voicemail.
            val gson = GsonBuilder().create()

            val fullNotification = JSONObject(notification)
            val labels = fullNotification.keys()
            // Only the first key the iterator yields is used as the notification type, and any
            // further keys are ignored. An empty outer object makes next() throw, which lands in
            // the catch at the end.
            val notificationType = labels.next()
            // The body is serialized back to a string so Gson can map it directly onto the model
            // class that the type selects.
            val unwrappedNotification: String =
                fullNotification.getJSONObject(notificationType).toString()

            // The full body is printed only when Logger reports a debug build; otherwise only the
            // type is logged on the next line.
            if(Logger.isDebugBuild())
                SdkLog.d(TAG, "parseAndSendNotificationData() unwrappedNotification == $unwrappedNotification")

            SdkLog.d(TAG, "parseAndSendNotificationData() notificationType == $notificationType")

            // Most branches follow the same order. They map the body with Gson, log the model
            // through the PNS or WebSocket channel according to receivedInPns, copy receivedInPns
            // onto it for some types, then post it. A type with no branch falls through with
            // nothing posted, and only the type line above is logged.
            when (notificationType) {

                "sessionStatusNotification" -> {
                    // The hyphenated key text is rewritten to the underscore form before mapping.
                    // The replace works on plain text, so it changes every occurrence in the body,
                    // keys and values alike.
                    val sessionStatusNotification =
                        gson.fromJson(
                            unwrappedNotification.replace(
                                "notification-reference",
                                "notification_reference"
                            ),
                            SessionStatusNotification::class.java
                        )

                    if (receivedInPns) {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.Pns.logPnsData(true, sessionStatusNotification.toString()))
                    } else {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.WebSocket.logWSData(true, sessionStatusNotification.toString()))
                    }
                    coreEventManagerInstance.postEvent(sessionStatusNotification)
                }

                "sessionInvitationNotification" -> {
                    val sessionInvitationNotification =
                        gson.fromJson(
                            unwrappedNotification,
                            SessionInvitationNotification::class.java
                        )

                    if (receivedInPns) {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.Pns.logPnsData(true, sessionInvitationNotification.toString()))
                    } else {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.WebSocket.logWSData(true, sessionInvitationNotification.toString()))
                    }
                    // Session invitations are not posted here. They go to the inactive-line
                    // handling, which runs on an IO coroutine after this method has already
                    // returned.
                    manageCallPNSOnInactiveLine(sessionInvitationNotification)

                }

                "fileTransferEventNotification" -> {
                    val fileTransferEventNotification =
                        gson.fromJson(
                            unwrappedNotification,
                            FileTransferEventNotification::class.java
                        )

                    if (receivedInPns) {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.Pns.logPnsData(true, fileTransferEventNotification.toString()))
                    } else {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.WebSocket.logWSData(true, fileTransferEventNotification.toString()))
                    }
                    // The caller's flag is stamped onto the model after Gson mapping, so the
                    // posted event carries the delivery channel. This happens for the chat,
                    // message and file-transfer models. The models from the calls package (session
                    // status, inbound message, conference, receiver status, transfer, USSD) are
                    // posted without it.
                    fileTransferEventNotification.receivedInPns = receivedInPns

                    coreEventManagerInstance.postEvent(fileTransferEventNotification)
                }

                "inboundMessageNotification" -> {
                    val inboundMessageNotification =
                        gson.fromJson(
                            unwrappedNotification,
                            InboundMessageNotification::class.java
                        )

                    if (receivedInPns) {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.Pns.logPnsData(true, inboundMessageNotification.toString()))
                    } else {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.WebSocket.logWSData(true, inboundMessageNotification.toString()))
                    }
                    coreEventManagerInstance.postEvent(inboundMessageNotification)
                }

                "chatSessionInvitationNotification" -> {
                    val chatSessionInvitationNotification =
                        gson.fromJson(
                            unwrappedNotification,
                            ChatSessionInvitationNotification::class.java
                        )

                    if (receivedInPns) {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.Pns.logPnsData(true, chatSessionInvitationNotification.toString()))
                    } else {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.WebSocket.logWSData(true, chatSessionInvitationNotification.toString()))
                    }

                    chatSessionInvitationNotification.receivedInPns = receivedInPns

                    coreEventManagerInstance.postEvent(chatSessionInvitationNotification)
                }

                "conferenceParticipantStatusNotification" -> {
                    val conferenceParticipantStatusNotification =
                        gson.fromJson(
                            unwrappedNotification,
                            ConferenceParticipantStatusNotification::class.java
                        )
                    if (receivedInPns) {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.Pns.logPnsData(true, conferenceParticipantStatusNotification.toString()))
                    } else {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.WebSocket.logWSData(true, conferenceParticipantStatusNotification.toString()))
                    }
                    coreEventManagerInstance.postEvent(conferenceParticipantStatusNotification)
                }

                "VM" -> {
                    // Unlike the other branches, voicemail parses the whole original string, outer
                    // key included. It serializes it again and hands it to the repository together
                    // with receivedInPns.
                    val voicemailObject = Gson().fromJson(notification, JsonElement::class.java)
                    if (Logger.isDebugBuild())
                        SdkLog.d(TAG, "Voicemail PNS response $voicemailObject")
                    // The repository's result holds a data list that may be null. Each returned
                    // entry is logged as its own voicemail PNS event, and nothing reaches the
                    // event bus from this branch.
                    val data = voicemailRepository.handleVoicemailSDKPayload(
                        VoicemailSDKPayLoad(
                            voicemailObject.toString(),
                            receivedInPns
                        )
                    ).data
                    data?.let {
                        for (pnsObject in it) {
                            Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.VoicemailPNS.logVoicemailPNSData(true, pnsObject.toJson()))
                        }
                    }
                }

                "groupChatSessionInvitationNotification" -> {
                    val groupChatSessionInvitationNotification =
                        gson.fromJson(
                            unwrappedNotification,
                            GroupChatSessionInvitationNotification::class.java
                        )

                    if (receivedInPns) {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.Pns.logPnsData(true, groupChatSessionInvitationNotification.toString()))
                    } else {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.WebSocket.logWSData(true, groupChatSessionInvitationNotification.toString()))
                    }

                    groupChatSessionInvitationNotification.receivedInPns = receivedInPns

                    coreEventManagerInstance.postEvent(groupChatSessionInvitationNotification)

                }

                "fileTransferAcceptanceNotification" -> {
                    val fileTransferAcceptanceNotification =
                        gson.fromJson(
                            unwrappedNotification,
                            FileTransferAcceptanceNotification::class.java
                        )

                    if (receivedInPns) {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.Pns.logPnsData(true, fileTransferAcceptanceNotification.toString()))
                    } else {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.WebSocket.logWSData(true, fileTransferAcceptanceNotification.toString()))
                    }
                    fileTransferAcceptanceNotification.receivedInPns = receivedInPns

                    coreEventManagerInstance.postEvent(fileTransferAcceptanceNotification)
                }

                "chatSessionDataNotification" -> {
                    val chatSessionDataNotification =
                        gson.fromJson(
                            unwrappedNotification,
                            ChatSessionDataNotification::class.java
                        )
                    if (receivedInPns) {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.Pns.logPnsData(true, chatSessionDataNotification.toString()))
                    } else {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.WebSocket.logWSData(true, chatSessionDataNotification.toString()))
                    }
                    chatSessionDataNotification.receivedInPns = receivedInPns

                    coreEventManagerInstance.postEvent(chatSessionDataNotification)
                }

                "chatParticipantStatusNotification" -> {
                    val chatParticipantStatusNotification =
                        gson.fromJson(
                            unwrappedNotification,
                            ChatParticipantStatusNotification::class.java
                        )
                    if (receivedInPns) {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.Pns.logPnsData(true, chatParticipantStatusNotification.toString()))
                    } else {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.WebSocket.logWSData(true, chatParticipantStatusNotification.toString()))
                    }
                    chatParticipantStatusNotification.receivedInPns = receivedInPns

                    coreEventManagerInstance.postEvent(chatParticipantStatusNotification)
                }

                "chatMessageNotification" -> {
                    val chatMessageNotification =
                        gson.fromJson(
                            unwrappedNotification,
                            ChatMessageNotification::class.java
                        )

                    if (receivedInPns) {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.Pns.logPnsData(true, chatMessageNotification.toString()))
                    } else {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.WebSocket.logWSData(true, chatMessageNotification.toString()))
                    }
                    chatMessageNotification.receivedInPns = receivedInPns
                    coreEventManagerInstance.postEvent(chatMessageNotification)
                }

                "fileTransferSessionInvitationNotification" -> {
                    val fileTransferSessionInvitationNotification =
                        gson.fromJson(
                            unwrappedNotification,
                            FileTransferSessionInvitationNotification::class.java
                        )

                    if (receivedInPns) {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.Pns.logPnsData(true, fileTransferSessionInvitationNotification.toString()))
                    } else {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.WebSocket.logWSData(true, fileTransferSessionInvitationNotification.toString()))
                    }
                    fileTransferSessionInvitationNotification.receivedInPns = receivedInPns

                    coreEventManagerInstance.postEvent(fileTransferSessionInvitationNotification)
                }

                "receiverSessionStatus" -> {
                    val receiverSessionStatusNotification =
                        gson.fromJson(
                            unwrappedNotification,
                            ReceiverSessionStatus::class.java
                        )

                    if (receivedInPns) {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.Pns.logPnsData(true, receiverSessionStatusNotification.toString()))
                    } else {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.WebSocket.logWSData(true, receiverSessionStatusNotification.toString()))
                    }
                    coreEventManagerInstance.postEvent(receiverSessionStatusNotification)

                }

                "chatMessageStatusNotification" -> {
                    val chatMessageStatusNotification =
                        gson.fromJson(
                            unwrappedNotification,
                            ChatMessageStatusNotification::class.java
                        )

                    if (receivedInPns) {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.Pns.logPnsData(true, chatMessageStatusNotification.toString()))
                    } else {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.WebSocket.logWSData(true, chatMessageStatusNotification.toString()))
                    }
                    chatMessageStatusNotification.receivedInPns = receivedInPns

                    coreEventManagerInstance.postEvent(chatMessageStatusNotification)

                }

                "chatEventNotification" -> {
                    val chatEventNotification =
                        gson.fromJson(
                            unwrappedNotification,
                            ChatEventNotification::class.java
                        )

                    if (receivedInPns) {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.Pns.logPnsData(true, chatEventNotification.toString()))
                    } else {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.WebSocket.logWSData(true, chatEventNotification.toString()))
                    }

                    chatEventNotification.receivedInPns = receivedInPns

                    coreEventManagerInstance.postEvent(chatEventNotification)
                }

                "vvoipSessionTransferNotification" -> {
                    val voipSessionTransferNotification =
                        gson.fromJson(
                            unwrappedNotification,
                            VoipSessionTransferNotification::class.java
                        )

                    if (receivedInPns) {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.Pns.logPnsData(true, voipSessionTransferNotification.toString()))
                    } else {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.WebSocket.logWSData(true, voipSessionTransferNotification.toString()))
                    }
                    coreEventManagerInstance.postEvent(voipSessionTransferNotification)
                }

                "multimediaChatMessageNotification" -> {
                    val multimediaChatMessageNotification =
                        gson.fromJson(
                            unwrappedNotification,
                            MultimediaChatMessageNotification::class.java
                        )

                    if (receivedInPns) {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.Pns.logPnsData(true, multimediaChatMessageNotification.toString()))
                    } else {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.WebSocket.logWSData(true, multimediaChatMessageNotification.toString()))
                    }
                    multimediaChatMessageNotification.receivedInPns = receivedInPns

                    coreEventManagerInstance.postEvent(multimediaChatMessageNotification)
                }

                "ussdSessionEventNotification" -> {
                    val ussdSessionEventNotification =
                        gson.fromJson(
                            unwrappedNotification,
                            UssdSessionEventNotification::class.java
                        )

                    if (receivedInPns) {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.Pns.logPnsData(true, ussdSessionEventNotification.toString()))
                    } else {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.WebSocket.logWSData(true, ussdSessionEventNotification.toString()))
                    }
                    coreEventManagerInstance.postEvent(ussdSessionEventNotification)
                }
            }

        } catch (e: Exception) {
            // Every failure in the string path ends here, from JSON syntax errors to Gson mapping
            // errors or a missing body object. The notification is dropped, and only the exception
            // message is logged.
            SdkLog.e(TAG, "parseAndSendNotificationData() exception == ${e.localizedMessage}")
        }
    }

    /**
     * Pulls the JSON part out of a multipart body and wraps it in a
     * MultipartFileTransferFileNotification with the full multipart text and receivedInPns. It
     * returns null when either marker is missing or Gson fails, and the caller then posts nothing.
     */
    private fun parseMultipartFileTransferFileNotification(
        multipart: String,
        receivedInPns: Boolean
    ): MultipartFileTransferFileNotification? {

        var multipartFileTransferFileNotification: MultipartFileTransferFileNotification? = null

        try {
            val gson = GsonBuilder().create()

            // start points at the CR just before the JSON part. The end search begins there, so a
            // "}\r\n" that appears earlier in the multipart text cannot be picked up.
            val start: Int = multipart.indexOf("\r\n{\"fileTransferFileNotification")
            val ende: Int = multipart.indexOf("}\r\n", start)
            if (start != -1 && ende != -1) {
                // Example: for ...\r\n{"fileTransferFileNotification":{"x":1}}\r\n--... the first
                // "}\r\n" after start is the outer closing brace, because the inner brace is
                // followed by another brace. The substring stops just before that outer brace, so
                // one "}" is appended to close the object again.
                var jsonObject = multipart.substring(start, ende) + "}"
                // First removes any literal backslash-r-backslash-n text escaped inside the part.
                // It then trims every leading and trailing character at or below a space, which
                // strips the real CR LF that the substring starts with.
                jsonObject = jsonObject.replace("\\r\\n", "").trim { it <= ' ' }

                val fileTransferFileNotificationObject =
                    gson.fromJson(
                        jsonObject,
                        FileTransferFileNotificationObject::class.java
                    )

                // The entire multipart text is kept on the event alongside the parsed JSON object.
                multipartFileTransferFileNotification = MultipartFileTransferFileNotification(
                    multipart,

                    fileTransferFileNotificationObject,

                    receivedInPns
                )
            }

        } catch (e: Exception) {
            SdkLog.e(
                TAG,
                "parseFileTransferFileNotification() exception == ${e.localizedMessage}"
            )
        }

        return multipartFileTransferFileNotification
    }

    /**
     * Entry point for a PushMessage. vowifi pushes are dropped after logging. Otherwise the
     * message field is serialized and passed to PnsParseUtils.getUncompressedMessage. When that
     * yields text, the handler for the pnsType gets the first chance, and anything it does not
     * consume is parsed again as a string notification with receivedInPns true. With no message,
     * no uncompressed text, or an exception at any step, control falls through to the NMS event
     * list below.
     */
    suspend fun parseNotificationData(pushMessage: PushMessage) {
        // The same EventData summary is built in several methods. Missing type, subtype and time
        // become empty strings. The recipient falls back to this device's id when the recipient
        // list is absent or empty.
        val pnsData = EventData(
            type = pushMessage.pnsType ?: "",
            subType = pushMessage.pnsSubType ?: "",
            endTime = EventData.formatDate(System.currentTimeMillis()),
            orgTime = pushMessage.pnsTime ?: "",
            recipient = pushMessage.recipients?.firstOrNull()?.toString() ?: CoreSdk.getDeviceId()
        )
        // Only this summary is logged, not the message body itself.
        SdkLog.d(TAG, "parseNotificationData() == pushMessage: ${PNSLoggingEventData(pnsData).toJson()}")

        // vowifi pushes are ignored entirely: nothing is parsed, dispatched or posted for them.
        if (pushMessage.pnsType == "vowifi") return

        pushMessage.message?.let { msg ->
            try {
                val gson = Gson()
                // The message object is turned back into JSON text because getUncompressedMessage
                // takes a string.
                val message = gson.toJsonTree(msg).asJsonObject.toString()
                val decryptedMessage = PnsParseUtils.getUncompressedMessage(message)

                // Without an uncompressed message, fall back to the NMS event list below
                if (decryptedMessage != null) {
                    // The Notify, conn_mgr, ENA and IAM handlers receive the uncompressed body as
                    // a JsonObject. DAAS instead receives the whole PushMessage serialized to
                    // JSON. Any other pnsType counts as not handled.
                    val handled = when (pushMessage.pnsType) {
                        "Notify" -> handlePushTypeNotify(
                            pushMessage,
                            gson.fromJson(decryptedMessage, JsonElement::class.java).asJsonObject
                        )
                        "conn_mgr" -> handlePushTypeConnectionManager(
                            pushMessage,
                            gson.fromJson(decryptedMessage, JsonElement::class.java).asJsonObject
                        )
                        "ENA" -> handlePushTypeENA(
                            pushMessage,
                            gson.fromJson(decryptedMessage, JsonElement::class.java).asJsonObject
                        )
                        "IAM" -> handlePushTypeIAM(
                            pushMessage,
                            gson.fromJson(decryptedMessage, JsonElement::class.java).asJsonObject
                        )
                        "DAAS" -> handlePushTypeDaas(
                            pushMessage,
                            gson.fromJson(
                                gson.toJson(pushMessage),
                                JsonElement::class.java
                            ).asJsonObject
                        )
                        else -> false
                    }

                    // A false result sends the uncompressed body through the string parser, which
                    // expects a single-key wrapper object. Examples are ENA vimsi-created, an
                    // unknown IAM subtype, or a Notify push that is not FullSync.
                    if (!handled) {
                        parseAndSendNotificationData(decryptedMessage, true)
                    }
                    // This return is reached only when nothing threw. So the fallback below also
                    // runs after exceptions from the handlers, for example when a required tag is
                    // missing from the body.
                    return
                }
            } catch (e: Exception) {
                SdkLog.e(TAG, "parseNotificationData() == Exception: ${e.message}")
            }
        }

        when {
            // FullSync Notify pushes without a usable uncompressed body are read from the first
            // NMS event's notifyObject. Its "message" element goes to handlePushTypeNotify, and
            // the Boolean result is ignored here. This branch is outside the try, so a missing
            // notifyObject or message element throws out of parseNotificationData.
            pushMessage.pnsType == "Notify" && pushMessage.pnsSubType == "FullSync" -> {
                val messageObject = Gson().toJsonTree(pushMessage.nmsEventList?.nmsEvent?.get(0)?.notifyObject).asJsonObject
                messageObject?.let {
                    val jsonObject =
                        (PnsParseUtils.getJsonElementByTag(it, "message") as JsonElement).asJsonObject
                    handlePushTypeNotify(pushMessage, jsonObject)
                }
            }
            else -> parseAndSendNotificationData(pushMessage)
        }
    }

    /**
     * Parse and send Notification Data from PNS
     */
    fun parseAndSendNotificationData(notification: PushMessage) {

        val pnsData = EventData(
            type = notification.pnsType ?: "",
            subType = notification.pnsSubType ?: "",
            endTime = EventData.formatDate(System.currentTimeMillis()),
            orgTime = notification.pnsTime ?: "",
            recipient = notification.recipients?.firstOrNull()?.toString() ?: CoreSdk.getDeviceId()
        )
        SdkLog.i(TAG, "parseAndSendNotificationData ${PNSLoggingEventData(pnsData).toJson()}")

        // Only the first NMS event is read. Its changedObject wins over notifyObject, which wins
        // over deletedObject, and the chosen object is converted to a Gson tree. When all three
        // are null, the PNS is logged as invalid and the method returns without dispatching
        // anything.
        val changedObject: Any? = notification.nmsEventList?.nmsEvent?.get(0)?.changedObject
        val notifyObject: Any? = notification.nmsEventList?.nmsEvent?.get(0)?.notifyObject
        val deleteObject: Any? = notification.nmsEventList?.nmsEvent?.get(0)?.deletedObject
        val jsonObject: JsonObject? =
            changedObject?.let {
                Gson().toJsonTree(it).asJsonObject
            } ?: run {
                notifyObject?.let {
                    Gson().toJsonTree(it).asJsonObject
                } ?: run {
                    deleteObject?.let {
                        Gson().toJsonTree(it).asJsonObject
                    } ?: run {
                        SdkLog.e(TAG, "parseAndSendNotificationData. Invalid PNS.")
                        return
                    }
                }
            }

        // Call pushes become a CallPushNotification that carries the first recipient's uri and the
        // "flags" and "message" children of the chosen object. RCSSession and RCSPage become a
        // MessagePushNotification. VM goes to the voicemail repository, and any other type is only
        // logged.
        when (notification.pnsType) {

            "Call" -> {
                val callPushNotification = CallPushNotification(
                    notification.pnsType,
                    notification.pnsSubType,
                    notification.recipients?.get(0)?.uri,
                    jsonObject?.getAsJsonObject("flags"),
                    jsonObject?.getAsJsonObject("message"))
                handlePushTypeCall(callPushNotification)
            }

            "RCSSession", "RCSPage" -> {
                val messagePushNotification = MessagePushNotification(
                    notification.pnsType,
                    notification.pnsSubType,
                    notification.recipients?.get(0)?.uri,
                    jsonObject?.getAsJsonObject("message"))

                // Chat, LMM and FileTransfer subtypes, with their S, D and O variants, go through
                // inactive-line handling on an IO coroutine. GSO is dropped without any action.
                // Every other subtype is posted to the event bus as it is.
                when (notification.pnsSubType) {
                    "Chat", "ChatS", "ChatD", "ChatO" -> {
                        manageMsgPNSOnInactiveLine(messagePushNotification)
                    }

                    "GSO" -> {
                    }

                    "LMM", "LMMS", "LMMD", "LMMO" -> {
                        manageMsgPNSOnInactiveLine(messagePushNotification)
                    }

                    "FileTransfer", "FileTransferS", "FileTransferD", "FileTransferO" -> {
                        manageMsgPNSOnInactiveLine(messagePushNotification)
                    }

                    else -> {
                        coreEventManagerInstance.postEvent(messagePushNotification)
                    }
                }
            }

            "VM" -> {
                // The whole PushMessage is serialized for the voicemail repository, not just the
                // chosen NMS object. It uses the payload constructor without the receivedInPns
                // argument, unlike the string path's VM branch.
                val voiceMail = Gson().fromJson(Gson().toJson(notification), JsonElement::class.java)
                SdkLog.i(TAG, "Voicemail PNS received, sending to vvm sdk")
                val data = voicemailRepository.handleVoicemailSDKPayload(
                    VoicemailSDKPayLoad(
                        voiceMail.toString()
                    )
                ).data
                data?.let {
                    for (pnsObject in it) {
                        Logger.event(TAG, "parseAndSendNotificationData()", LogMetadataBuilder.VoicemailPNS.logVoicemailPNSData(true, pnsObject.toJson()))
                    }
                }
            }

            else -> {
                SdkLog.i(TAG, "parseAndSendNotificationData == ${notification.pnsType} is not handled yet!.")
            }
        }
    }

    /**
     * Acts only on the History and HistoryS subtypes. It reads the "status" element found in the
     * push message as a string, and any value other than "SEEN" passes the notification to
     * CallPNSParser.handleCallHistoryPNS. A missing status element makes the cast throw, and
     * nothing in this method or its PushMessage caller catches it.
     */
    fun handlePushTypeCall(callPushNotification: CallPushNotification) {
        SdkLog.d(TAG, "handlePushTypeCall")
        when (callPushNotification.pnsSubType) {
            "History", "HistoryS" -> {
                val callStatus = (PnsParseUtils.getJsonElementByTag(callPushNotification.pushMessage, "status") as JsonElement).asString
                if(callStatus != "SEEN") {
                    CallPNSParser.handleCallHistoryPNS(callPushNotification)
                }
            }
            else -> {
                SdkLog.i(
                    TAG,
                    "handlePushTypeCall == ${callPushNotification.pnsType} with ${callPushNotification.pnsSubType} is not handled yet!."
                )
            }
        }
    }

    /**
     * jsonObject is the uncompressed body. Every listed subtype returns true, including those
     * whose branches do nothing, so the caller skips the string fallback for them. Only an
     * unlisted subtype returns false.
     */
    fun handlePushTypeIAM(
        notification: PushMessage,
        jsonObject: JsonObject?
    ): Boolean {
        val pnsData = EventData(
            type = notification.pnsType ?: "",
            subType = notification.pnsSubType ?: "",
            endTime = EventData.formatDate(System.currentTimeMillis()),
            orgTime = notification.pnsTime ?: "",
            recipient = notification.recipients?.firstOrNull()?.toString() ?: CoreSdk.getDeviceId()
        )
        SdkLog.i(TAG, "handlePushTypeIAM == ${notification.pnsType} with ${notification.pnsSubType} & message: ${PNSLoggingEventData(pnsData).toJson()}")

        when (notification.pnsSubType) {
            "global-logoutPN" -> {

            }

            "password-changePN" -> {

            }

            "Permission" -> {
                // The child object is looked up under the lowercase key "permission", while the
                // subtype itself is capitalized.
                val permissionObject = jsonObject?.getAsJsonObject("Permission".lowercase())
                val changeTyp =
                    (PnsParseUtils.getJsonElementByTag(permissionObject, "change-type") as JsonElement).asString
                // GRANT posts a LineGrantOrRevokedAction with an empty number and both flags
                // false. REVOKE posts one with the formatted account number and both flags true.
                // Any other change-type is only logged but still counts as handled.
                if (changeTyp == "GRANT") {
                    SdkLog.d(TAG, "handlePushTypeIAM == Get Line.")
                    coreEventManagerInstance.postEvent(
                        LineGrantOrRevokedAction(
                            "",
                            false,
                            false
                        )
                    )
                } else if (changeTyp == "REVOKE") {
                    SdkLog.d(TAG, "handlePushTypeIAM == Revoke Line.")
                    val msisdnOrimsi =
                        (PnsParseUtils.getJsonElementByTag(permissionObject, "account") as JsonElement).asString
                    // An empty account string posts nothing, yet the method still returns true.
                    msisdnOrimsi?.let { msisdn ->
                        if(msisdn.isNotEmpty()) {
                            // The account value is normalized with
                            // Utils.get11DigitFormattedNumber. The normalized value is the one
                            // that gets masked for the log and posted in the action.
                            val msisdnNational = Utils.get11DigitFormattedNumber(msisdn)
                            SdkLog.i(TAG, "handlePushTypeIAM == Revoke Line == ${LoggingMaskUtil.maskMsisdn(msisdnNational, Logger.isDebugBuild())}")
                            coreEventManagerInstance.postEvent(
                                LineGrantOrRevokedAction(
                                    msisdnNational,
                                    true,
                                    true
                                )
                            )
                        }
                    }
                } else {
                    SdkLog.i(TAG, "handlePushTypeIAM == $changeTyp is not handled yet!.")
                }
            }

            "account-lockPN" -> {
            }

            "link-msisdnPN" -> {
                // A condition-type of "link-msisdn" posts the same empty-number, both-false action
                // as a Permission GRANT. Other values are only logged and still return true.
                val conditionType =
                    (PnsParseUtils.getJsonElementByTag(jsonObject, "condition-type") as JsonElement).asString
                if (conditionType == "link-msisdn") {
                    SdkLog.d(TAG, "handlePushTypeIAM == Get Line.")
                    coreEventManagerInstance.postEvent(
                        LineGrantOrRevokedAction(
                            "",
                            false,
                            false
                        )
                    )
                } else {
                    SdkLog.i(TAG, "handlePushTypeIAM == $conditionType is not handled yet!.")
                }
            }

            "unlink-msisdnPN" -> {

            }

            else -> {
                SdkLog.i(TAG, "handlePushTypeIAM == ${notification.pnsType} with ${notification.pnsSubType} is not handled yet!.")
                return false
            }
        }

        return true
    }

    /**
     * Reads "device-id" before checking the subtype, so a body without it throws for every
     * subtype. When called from parseNotificationData, that lands in its catch and fallback path.
     * Returns false for vimsi-created and unknown subtypes, and true for all others.
     */
    fun handlePushTypeENA(
        notification: PushMessage,
        jsonObject: JsonObject
    ): Boolean {
        val pnsData = EventData(
            type = notification.pnsType ?: "",
            subType = notification.pnsSubType ?: "",
            endTime = EventData.formatDate(System.currentTimeMillis()),
            orgTime = notification.pnsTime ?: "",
            recipient = notification.recipients?.firstOrNull()?.toString() ?: CoreSdk.getDeviceId()
        )
        SdkLog.i(TAG, "handlePushTypeENA == ${notification.pnsType} with ${notification.pnsSubType} & message: ${PNSLoggingEventData(pnsData).toJson()}")

        val deviceId = (PnsParseUtils.getJsonElementByTag(jsonObject, "device-id") as JsonElement).asString

        when (notification.pnsSubType) {

            "vimsi-removed-locally" -> {
            }

            "vimsi-removed-customer-care" -> {
                // Removal events addressed to another device are consumed without any action. For
                // this device, a non-null additional-info triggers a sign-out for this device id.
                if (deviceId != CoreSdk.getDeviceId()) return true
                val addInfo =
                    (PnsParseUtils.getJsonElementByTag(jsonObject, "additional-info") as JsonElement).asString
                if (addInfo != null) {
                    SdkLog.d(TAG, "handlePushTypeENA VIMSI_REMOVED_CUSTOMER_CARE $addInfo")
                    RegistrationManager.sendSignOutNotification(deviceId)
                }
            }

            "vimsi-created" -> {
                // A creation on another device announces that device's name through
                // sendUserLoggedInNotification. In both cases false is returned, so the body is
                // also fed to the string parser afterwards.
                if(deviceId != CoreSdk.getDeviceId()) {
                    val deviceName =
                        (PnsParseUtils.getJsonElementByTag(jsonObject, "device-name") as JsonElement).asString
                    RegistrationManager.sendUserLoggedInNotification(deviceName)
                }
                return false
            }

            "vowifi-subscription-removed-customer-care" -> {
                // Same device filter as the customer-care removal above: events for other devices
                // are consumed without any action.
                if (deviceId != CoreSdk.getDeviceId()) return true

                val additionalInfo =
                    (PnsParseUtils.getJsonElementByTag(jsonObject, "additional-info") as JsonElement).asString

                var isSignOut: Boolean? = null

                // Maps additional-info to an action. PEL_PasswordChanged and PEL_GlobalSignout
                // must match exactly and sign out. PEL_PhoneNumberUnlinked and
                // PF_REVOKE_PERMISSION must also match exactly and revoke the line. The NAP codes
                // match as substrings, so "X_NAP_CHANGE_IMSI_Y" also revokes. Any other text
                // leaves isSignOut null, so nothing happens, though true is still returned.
                additionalInfo?.let { s ->
                    when {
                        s == "PEL_PasswordChanged" || s == "PEL_GlobalSignout" ->
                            isSignOut = true
                        s == "PEL_PhoneNumberUnlinked" || s == "PF_REVOKE_PERMISSION" ->
                            isSignOut = false
                        s.contains("NAP_CANCEL_ACCOUNT") ||
                                s.contains("NAP_CHANGE_MSISDN") ||
                                s.contains("NAP_SUSPEND_ACCOUNT") ||
                                s.contains("NAP_DELETE_ACCOUNT") ||
                                s.contains("NAP_CHANGE_IMSI") ->
                            isSignOut = false
                    }

                    isSignOut?.let { flag ->
                        if (flag) {
                            SdkLog.d(TAG, "handlePushTypeENA signout")
                            RegistrationManager.sendSignOutNotification(deviceId)
                        } else {
                            // On the revoke path, the "msisdn" element is reduced with
                            // RegistrationUtils.extractNumber. A null or empty result posts
                            // nothing. Otherwise a LineGrantOrRevokedAction is posted with flags
                            // true and false, unlike the IAM revoke, which posts true and true.
                            val msisdn =
                                (PnsParseUtils.getJsonElementByTag(jsonObject, "msisdn") as JsonElement).asString
                            val revokedMsisdn = RegistrationUtils.extractNumber(msisdn)
                            SdkLog.i(TAG, "handlePushTypeENA == Revoke Line: ${LoggingMaskUtil.maskMsisdn(revokedMsisdn ?: "", Logger.isDebugBuild())}")
                            revokedMsisdn?.let { revokeMsisdn ->
                                if (revokedMsisdn.isNotEmpty()) {
                                    coreEventManagerInstance.postEvent(
                                        LineGrantOrRevokedAction(
                                            revokeMsisdn,
                                            true,
                                            false
                                        )
                                    )
                                }
                            }

                        }
                    }
                }
            }

            "vowifi-subscription-updated",
            "vowifi-subscription-created",
            "vowifi-subscription-removed" -> {
                // Do Nothing
            }

            else -> {
                SdkLog.i(TAG, "handlePushTypeENA == ${notification.pnsType} with ${notification.pnsSubType} is not handled yet!.")
                return false
            }
        }

        return true
    }

    /**
     * Acts only on FullSync. The first recipient's uri is reduced to a number with
     * PnsParseUtils.extractNumber, and the folderSyncPath element picks the sync category. Returns
     * true only when a FullSyncNotification was posted; other subtypes and unknown paths return
     * false.
     */
    fun handlePushTypeNotify(
        notification: PushMessage,
        jsonObject: JsonObject
    ): Boolean {
        val pnsData = EventData(
            type = notification.pnsType ?: "",
            subType = notification.pnsSubType ?: "",
            endTime = EventData.formatDate(System.currentTimeMillis()),
            orgTime = notification.pnsTime ?: "",
            recipient = notification.recipients?.firstOrNull()?.toString() ?: CoreSdk.getDeviceId()
        )
        SdkLog.i(TAG, "handlePushTypeNotify == ${notification.pnsType} with ${notification.pnsSubType} & message: ${PNSLoggingEventData(pnsData).toJson()}")

        if (notification.pnsSubType == "FullSync") {
            val uri = notification.recipients?.get(0)?.uri
            val uid = PnsParseUtils.extractNumber(uri)
            val folderSyncPath =
                (PnsParseUtils.getJsonElementByTag(jsonObject, "folderSyncPath") as JsonElement).asString
            folderSyncPath?.let { path ->
                when(path) {
                    "RCSMessageStore/Chat", "RCSMessageStore/FT", "RCSMessageStore" -> {
                        // All three message store paths map to "Threads"; for example,
                        // "RCSMessageStore/FT" posts FullSyncNotification(uid, "Threads"). Paths
                        // match exactly, so a deeper path such as "RCSMessageStore/Chat/x" returns
                        // false.
                        coreEventManagerInstance.postEvent(FullSyncNotification(uid, "Threads"))
                    }
                    "CallHistory" -> {
                        coreEventManagerInstance.postEvent(FullSyncNotification(uid, "callLog"))
                    }
                    "VV-Mail/Greetings" -> {
                        coreEventManagerInstance.postEvent(FullSyncNotification(uid, "greetings"))
                    }
                    "VV-Mail/Inbox" -> {
                        coreEventManagerInstance.postEvent(FullSyncNotification(uid, "voiceMail"))
                    }
                    else -> return false
                }
                return true
            }
        }
        return false
    }

    /**
     * Reads "event-type", the optional "additional-info" and "event-body" from the body, then
     * "device-id" from inside event-body. A missing required element throws before the switch.
     * delete-device and service-activated return true, and any other event type returns false.
     */
    private fun handlePushTypeConnectionManager(
        notification: PushMessage,
        jsonObject: JsonObject
    ): Boolean {
        val pnsData = EventData(
            type = notification.pnsType ?: "",
            subType = notification.pnsSubType ?: "",
            endTime = EventData.formatDate(System.currentTimeMillis()),
            orgTime = notification.pnsTime ?: "",
            recipient = notification.recipients?.firstOrNull()?.toString() ?: CoreSdk.getDeviceId()
        )
        SdkLog.i(TAG, "handlePushTypeConnectionManager == ${notification.pnsType} with ${notification.pnsSubType} & message: ${PNSLoggingEventData(pnsData).toJson()}")

        var additionalInfo = ""
        val eventType = (PnsParseUtils.getJsonElementByTag(jsonObject, "event-type") as JsonElement).asString
        // additional-info is read only when it is a direct key of the body; otherwise it stays an
        // empty string.
        if (jsonObject.has("additional-info")) {
            additionalInfo =  (PnsParseUtils.getJsonElementByTag(jsonObject, "additional-info") as JsonElement).asString
        }
        val eventBody =
            (PnsParseUtils.getJsonElementByTag(jsonObject, "event-body") as JsonElement).asJsonObject
        val deviceId = (PnsParseUtils.getJsonElementByTag(eventBody, "device-id") as JsonElement).asString
        SdkLog.d(TAG, "handlePushTypeConnectionManager additionalInfo== $additionalInfo")

        when (eventType) {
            "delete-device" -> {
                // Deletion applies only to this device. A delete event for another device does
                // nothing but still returns true.
                if (deviceId == CoreSdk.getDeviceId()) {
                    val currentMilliSecondes: Long?
                    val pnsTime = notification.pnsTime
                    // The push time is converted with DateUtils.getDateTimeInMilliSecondsFromPST.
                    // When that gives null, the age check is skipped and the sign-out goes ahead.
                    val pnsTimeInMilliSec = DateUtils.getDateTimeInMilliSecondsFromPST(pnsTime)
                    if (pnsTimeInMilliSec != null) {
                        // Example: a push stamped 10:00 and processed at 10:31 is 1,860,000 ms
                        // old, above the 1,800,000 ms limit. It is consumed without signing out;
                        // had it been processed at 10:29, the sign-out would go ahead.
                        currentMilliSecondes = pnsTimeInMilliSec.toLong()
                        SdkLog.d(TAG, "handlePushTypeConnectionManager $eventType pnsTimeInMillis $currentMilliSecondes currentTimeMillis ${System.currentTimeMillis()}")
                        // Ignore delete events older than 30 minutes
                        if ((System.currentTimeMillis() - currentMilliSecondes) > 30 * 60 * 1000) return true
                    }
                    // The flag passed to sendSignOutNotification is true only when additional-info
                    // is exactly PEL_PasswordChanged. An empty value or any other value passes
                    // false.
                    val isShowNotification = if (additionalInfo.isEmpty()) {
                        false
                    } else {
                        additionalInfo == "PEL_PasswordChanged"
                    }
                    SdkLog.d(TAG, "handlePushTypeConnectionManager isShowNotification== $isShowNotification")
                    RegistrationManager.sendSignOutNotification(deviceId, isShowNotification)
                }
            }

            "service-activated" -> {
                // Activation on this device is ignored. For another device, its "msisdn" element
                // (stored in imsi) and its device name go to sendLineActivateNotification.
                if (deviceId == CoreSdk.getDeviceId()) return true
                val imsi = (PnsParseUtils.getJsonElementByTag(eventBody, "msisdn") as JsonElement).asString
                val deviceName = (PnsParseUtils.getJsonElementByTag(eventBody, "device-name") as JsonElement).asString
                RegistrationManager.sendLineActivateNotification(deviceName, imsi)
            }

            else -> {
                SdkLog.i(TAG, "handlePushTypeConnectionManager $eventType not yet handled")
                return false
            }
        }
        return true
    }

    /**
     * jsonObject is the whole PushMessage serialized to JSON, not the uncompressed body. Contact
     * pushes are passed as text to ContactsSDK.handleContactSDKPayload, and each returned entry is
     * logged as a DAAS PNS event. Other subtypes return false and reach the string fallback.
     */
    private fun handlePushTypeDaas(
        notification: PushMessage,
        jsonObject: JsonObject
    ): Boolean {
        SdkLog.i(TAG, "handlePushTypeDaas == ${notification.pnsType} with ${notification.pnsSubType}")

        when (notification.pnsSubType) {
            "Contact" -> {
                val dataObject = jsonObject
                val data = ContactsSDK.handleContactSDKPayload(dataObject.toString()).data
                data?.let {
                    for (pnsObject in it) {
                        Logger.event(TAG, "handlePushTypeDaas()", LogMetadataBuilder.DaasPNS.logDaasPNSData(true, pnsObject.toJson()))
                    }
                }
            }

            else -> {
                SdkLog.i(TAG, "handlePushTypeDaas ${notification.pnsSubType} not yet handled")
                return false
            }
        }
        return true
    }

    /**
     * Starts the package-level function of the same name on a new IO-dispatched CoroutineScope and
     * returns at once, so the caller cannot wait for it. The full package qualification is needed
     * because an unqualified call inside this object would resolve to this member and recurse.
     */
    private fun manageMsgPNSOnInactiveLine(messagePushNotification: MessagePushNotification) {
        SdkLog.d(TAG, "managePNSOnInactiveLine()")
        CoroutineScope(Dispatchers.IO).launch {
            com.norlerel.digits.coresdk.notificationManager.parser.manageMsgPNSOnInactiveLine(messagePushNotification)
        }
    }

    /**
     * Same pattern for session invitations: the package-level call handler runs on a new IO
     * coroutine, and this method returns before it finishes.
     */
    private fun manageCallPNSOnInactiveLine(sessionInvitationNotification: SessionInvitationNotification) {
        SdkLog.d(TAG, "manageCallPNSOnInactiveLine()")
        CoroutineScope(Dispatchers.IO).launch {
            com.norlerel.digits.coresdk.notificationManager.parser.manageCallPNSOnInactiveLine(sessionInvitationNotification)
        }
    }

    /**
     * Get migrate supported PNS
     */
    fun isMigrationSupportedPNS(notification: PushMessage?): Boolean {
        val pnsData = EventData(
            type = notification?.pnsType ?: "",
            subType = notification?.pnsSubType ?: "",
            endTime = EventData.formatDate(System.currentTimeMillis()),
            orgTime = notification?.pnsTime ?: "",
            recipient = notification?.recipients?.firstOrNull()?.toString() ?: CoreSdk.getDeviceId()
        )
        SdkLog.i(TAG, "isMigrationSupportedPNS ${PNSLoggingEventData(pnsData).toJson()}")
        // True for a pnsType of RCSSession or RCSPage, or for a pnsSubType equal to "Call"
        // ignoring case, such as "call". The Call test is on the subtype, not the type. A null
        // notification, or one with null type and subtype, gives false.
        return (notification?.pnsType == "RCSSession"
                || notification?.pnsType == "RCSPage"
                || notification?.pnsSubType.equals("Call", true))
    }
}
