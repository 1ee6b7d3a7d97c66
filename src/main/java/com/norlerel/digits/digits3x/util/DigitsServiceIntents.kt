/*
 * Builds the Intents and PendingIntents that open the call screen, the migration call screen,
 * conversations, the dashboard and line settings, plus explicit broadcasts to
 * NotificationBroadcastReceiver for reject, read and reply actions. Every builder writes its
 * extras under the key constants declared in this object, so a receiving screen or receiver must
 * read them under the same keys. The ongoing-call builders read shared state from CallInteractor
 * (callDetailInfoMap, the active and held session ids, onGoingCallInfo) to pick which call a
 * notification tap reopens and which action string the call screen gets. Outgoing calls go either
 * to the platform dialer or to the in-app call screen, depending on whether the line is a device
 * line.
 */
package com.norlerel.digits.digits3x.util

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.data.CallDetailInfo
import com.norlerel.digits.digits3x.data.CallStatus
import com.norlerel.digits.digits3x.data.CallType
import com.norlerel.digits.digits3x.data.OngoingCallData
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.migration.MigrationCallActivity
import com.norlerel.digits.digits3x.ui.calling.CallActivity
import com.norlerel.digits.digits3x.ui.dashboard.DashboardActivity
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationActivity
import com.norlerel.digits.digits3x.ui.settings.DeviceLines
import com.norlerel.digits.digits3x.ui.settings.fragment.GreetingsFragment
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * Holds no state besides the two mutable action strings below, and each builder creates a fresh
 * Intent on every call.
 */
object DigitsServiceIntents {

    const val TAG = "DigitsServiceIntents"

    const val ADD_PEOPLE_CONTACT_PICKER = "add_people_contact_picker"

    const val REQUEST_APP_SETTINGS = 100
    const val REQUEST_BG_RESTRICTION = 3030
    const val REQUEST_NOTIFICATION_RESTRICTION = 3031

    const val PERMISSION_NOTIFICATION_RESTRICTION = "NOTIFICATION_RESTRICTION"
    const val IS_AWARE_OF_BG_RESTRICTION = "is_aware_of_bg_restriction"

    /**
     * Declared var, so getReplyMessageIntent reads its value at build time; reassigning it changes
     * the action of reply intents built afterwards, and the receiver's matching must follow.
     */
    var REPLY_ACTION = "com.norlerel.ucc.system.REPLY_ACTION"

    /**
     * Read at build time by getReadMessageIntent, in the same way as REPLY_ACTION.
     */
    var READ_ACTION = "com.norlerel.ucc.system.READ_ACTION"

    /** Constants used for Ongoing call */
    const val ONGOING_CALL_NOTIFICATION = "com.norlerel.ucc.android.InCallNotification"

    // Constants used for conversations
    const val KEY_NOTIFICATION_ID = "extra_notification_id"
    const val KEY_MESSAGE_ID = "extra_message_id"

    // constants used for incoming message intent action
    const val ACTION_INITIATE_IM = "InIMActions.ActionInitiateIM"

    // constants used for adding a call
    const val ADD_CALL = "com.norlerel.digits.digits3x.ui.calling.fragment.add_call"
    const val ADD_CALL_REMOTENUMBER = "add_call_remotenumber"

    /**
     * Its value is the same text as the literal key that createGreetingsIntent writes its id
     * under.
     */
    const val VOICEMAIL_ID = "extra_id"

    // Reject a call from notification
    const val REJECT_INVITATION_REQ = "InCallActions.ActionRejectInvitationReq"
    const val REJECT_SESSIONID = "rejectSessionId"

    // Key for checking if incoming call is initiated during migration
    const val IS_CALL_DURING_MIGRATION = "isCallDuringMigration"

    // constants used for the fragment to display
    const val EXTRA_DISPLAY_FRAGMENT = "extra_display_fragment"

    // constants for extras for intents
    const val EXTRA_REMOTE_URI = "extra_remote_uri"
    const val EXTRA_LINEINFO_PAF_HEADER = "extra_lineinfo_paf_header"
    const val EXTRA_DISPLAY_CNAM = "extra_display_cnam"
    const val EXTRA_SESSION_ID = "extra_session_id"
    const val EXTRA_IS_VIDEO_CALL = "extra_is_video_call"
    const val EXTRA_FROM_NOTIFICATION = "extra_from_notification"
    const val EXTRA_IS_GROUP_CHAT = "extra_is_group_chat"
    const val EXTRA_IS_GROUP_OGC = "extra_is_group_ogc"
    const val EXTRA_MSG_MESSAGE_BODY = "extra_msg_message_body"
    const val EXTRA_MSG_MESSAGE_ID = "extra_msg_message_id"
    const val EXTRA_TARGET_COMPACT_SCREEN = "extra_target_compact_screen"
    const val EXTRA_TARGET_LARGE_SCREEN = "extra_target_large_screen"
    const val EXTRA_TN_VALIDATION_PASSED = "extra_tn_validation_passed"
    const val EXTRA_DISPLAY_NAME = "extra_display_name"

    const val EXTRA_USER_DID = "extra_user_did"

    /**
     * autoAnswer only picks the action: the accept request when true, the plain incoming
     * indication otherwise. FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-activity
     * context, and FLAG_ACTIVITY_SINGLE_TOP hands it to a CallActivity already on top rather than
     * stacking a second one. Null arguments are stored as null extras.
     */
    fun getIncomingCallIntent(context: Context?,
                              uri: String?,
                              sessionId: String?,
                              isVideoCall: Boolean,
                              autoAnswer: Boolean,
                              lineId: String?,
                              tnValidationPassed: Boolean,
                              originatorName: String?): Intent {
        val intent = Intent(context, CallActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP

            action = if (autoAnswer) {
                "InCallActions.ActionIncomingCallAcceptReq"
            } else {
                "InCallActions.ActionIncomingCallInd"
            }

            putExtra(EXTRA_REMOTE_URI, uri)
            putExtra(EXTRA_SESSION_ID, sessionId)
            putExtra(EXTRA_IS_VIDEO_CALL, isVideoCall)
            putExtra(EXTRA_LINEINFO_PAF_HEADER, lineId)
            putExtra(EXTRA_TN_VALIDATION_PASSED, tnValidationPassed)
            putExtra(EXTRA_DISPLAY_CNAM, originatorName)
        }

        return intent
    }

    /**
     * Same actions, flags and extras as getIncomingCallIntent, but aimed at MigrationCallActivity,
     * so both screens can parse one shared set of keys.
     */
    fun getIncomingCallDuringMigrationIntent(
        context: Context?,
        uri: String?,
        sessionId: String?,
        isVideoCall: Boolean,
        autoAnswer: Boolean,
        lineId: String?,
        tnValidationPassed: Boolean,
        originatorName: String?
    ): Intent {
        val intent = Intent(context, MigrationCallActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP

            action = if (autoAnswer) {
                "InCallActions.ActionIncomingCallAcceptReq"
            } else {
                "InCallActions.ActionIncomingCallInd"
            }

            putExtra(EXTRA_REMOTE_URI, uri)
            putExtra(EXTRA_SESSION_ID, sessionId)
            putExtra(EXTRA_IS_VIDEO_CALL, isVideoCall)
            putExtra(EXTRA_LINEINFO_PAF_HEADER, lineId)
            putExtra(EXTRA_TN_VALIDATION_PASSED, tnValidationPassed)
            putExtra(EXTRA_DISPLAY_CNAM, originatorName)
        }

        return intent
    }

    fun getOutgoingCallIntent(
        context: Context?,
        uri: String?,
        isVideoCall: Boolean,
        lineId: String?,
        linesList: List<LinesEntity>? = null
    ): Intent {
        // Only lineId is masked in this log line; the uri is logged as given.
        AppLog.d(
            TAG, "getOutgoingCallIntent() uri=$uri, isVideoCall=$isVideoCall, " +
                    "lineId=${LoggingMaskUtil.maskMsisdn(lineId ?: "", Logger.isDebugBuild())}"
        )

        // If call target is a device line, hand off to native dialer
        return if (Utils.isDeviceLineNumber(linesList, lineId)) {
            // If uri is null, number is null and sanitizedNumber ends up empty, so the dialer
            // receives a bare tel: URI.
            val number = uri?.let { Utils.extractNumberFromUriLink(it) }
            // Each '#' is percent-encoded because an unencoded '#' in a tel URI would be parsed as
            // the start of a fragment and cut the number short. For example, *67#123 becomes
            // *67%23123.
            val sanitizedNumber = StringBuilder().apply {
                number?.forEach { char -> if (char == '#') append(Uri.encode("#")) else append(char) }
            }.toString()
            val telUri = Uri.parse("tel:$sanitizedNumber")
            AppLog.d(
                TAG, "startCallOnNativeDialer(): number: ${
                    LoggingMaskUtil.maskText(
                        sanitizedNumber, Logger.isDebugBuild()
                    )
                }, uri: $telUri"
            )
            // ACTION_CALL asks the platform to place the call directly. In this branch, context
            // and isVideoCall are not used.
            Intent(Intent.ACTION_CALL).apply {
                data = telUri
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        } else {
            // If call target is not a device line, use the in-app call screen
            Intent(context, CallActivity::class.java).apply {
                // Unlike the dialer branch, this branch adds no flags, so launch flags are up to
                // whoever starts it.
                action = "InCallActions.ActionInitiateCall"

                putExtra(EXTRA_REMOTE_URI, uri)
                putExtra(
                    EXTRA_IS_VIDEO_CALL,
                    isVideoCall
                )

                putExtra(EXTRA_LINEINFO_PAF_HEADER, lineId)
            }
        }
    }

    /**
     * Read by CallActivity launches from getOngoingCallIntent (connected conference calls) and
     * from getOngoingConferenceCallIntent.
     */
    const val EXTRA_IS_CONF_CALL = "is_conf_call"

    /**
     * Picks one call from CallInteractor's shared state, maps its status and type to an action,
     * and wraps the result in a PendingIntent keyed by notificationID. The caller's flag passes
     * through unchanged.
     */
    fun getOngoingCallIntent(
        context: Context?,
        notificationID: Int,
        flag: Int
    ): PendingIntent {
        val activityIntent = Intent(context, CallActivity::class.java).apply {
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing CallActivity to the front of its
            // task instead of creating a new one.
            this.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        }

        // Prefer a call still being set up, else the active call, else the held call
        var callDetail = CallInteractor.callDetailInfoMap.values.firstOrNull {
            // firstOrNull returns the first match in the map's iteration order, so when two calls
            // are connecting or ringing, that order decides which one the notification opens.
            !it.callEndedInBackground
                    && it.callStatus in listOf(CallStatus.CONNECTING, CallStatus.RINGING)
        }

        if (callDetail == null) {
            callDetail = CallInteractor.callDetailInfoMap[CallInteractor.mActiveCallSessionId]
            // The held call replaces the active one only when a held id is set. Otherwise
            // callDetail keeps the active entry, even if that call ended in the background, or
            // stays null. For example, if the active call ended in the background and held call B
            // is connected, the intent targets B with the connected action.
            if (callDetail == null || callDetail.callEndedInBackground) {
                if (!CallInteractor.mHeldCallSessionId.isNullOrEmpty()) {
                    callDetail =
                        CallInteractor.callDetailInfoMap[CallInteractor.mHeldCallSessionId]
                }
            }
        }

        AppLog.d(TAG, "getOngoingCallIntent() == callDetail: $callDetail")
        // Decide which action to launch with
        if (callDetail?.callStatus == CallStatus.CONNECTED) {
            activityIntent.action = "InCallActions.ActionConnectedCall"
            // The conference flag is added only for a connected call with a non-empty confCallId;
            // in every other case the extra is absent.
            if (!callDetail.confCallId.isNullOrEmpty()) {
                activityIntent.putExtra(EXTRA_IS_CONF_CALL, true)
            }
        } else if (callDetail != null && callDetail.callType == CallType.OUTGOING.ordinal) {
            activityIntent.action = "InCallActions.ActionInitiateCall"
        } else if (callDetail != null && callDetail.callType == CallType.INCOMING.ordinal) {
            activityIntent.action = "InCallActions.ActionIncomingCallInd"
        } else {
            // Reached when no call was found, or when a non-connected call has a type that is
            // neither outgoing nor incoming. With no call, every call-derived extra below is null.
            activityIntent.action = "InCallActions.ActionConnectedCall"
        }

        activityIntent.apply {
            this.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            putExtra(EXTRA_REMOTE_URI, callDetail?.strRemotePartyNumber)
            putExtra(EXTRA_LINEINFO_PAF_HEADER, callDetail?.lineId)
            putExtra(EXTRA_SESSION_ID, callDetail?.strSessionId)
            putExtra(EXTRA_DISPLAY_CNAM, callDetail?.originatorName)
            putExtra(EXTRA_IS_VIDEO_CALL, callDetail?.isVideo)
            // Always true here, so CallActivity can tell a notification tap apart from other
            // launches.
            putExtra(EXTRA_FROM_NOTIFICATION, true)
        }

        // The system matches PendingIntents by request code plus action, component and data, not
        // extras. Reusing a notificationID therefore reuses the same PendingIntent, and whether
        // its extras are replaced depends on the flag passed in.
        return PendingIntent.getActivity(
            context,
            notificationID,
            activityIntent,
            flag
        )
    }

    // Ongoing call intent built from the first ongoing call
    fun getOngoingConnectedCallIntent(context: Context?, notificationID: Int): PendingIntent {
        // Takes the action and all extras from the first ongoing call entry, but overrides the
        // action from the active session's detail when that detail exists.
        val action: String?
        var calleeNumber: String?
        var callDetail: CallDetailInfo?
        val activityIntent = Intent(context, CallActivity::class.java).setFlags(
            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        )
        val onGoingCallInfoList: List<OngoingCallData> = CallInteractor.onGoingCallInfo
        // Indexing at 0 throws if onGoingCallInfo is empty, so callers must only use this while at
        // least one ongoing call is recorded.
        val ongoingCallData = onGoingCallInfoList[0]
        // The key is the active session id turned into text; a null id becomes the text "null",
        // which misses unless such a key exists, leaving callDetail null.
        callDetail = CallInteractor.callDetailInfoMap[CallInteractor.mActiveCallSessionId.toString()]

        // Default to the ongoing call's action
        action = ongoingCallData.action
        calleeNumber = ongoingCallData.remoteUri

        // Decide which action to launch with
        if (callDetail?.callStatus == CallStatus.CONNECTED) {
            activityIntent.action = "InCallActions.ActionConnectedCall"
        } else if (callDetail != null && callDetail.callType == CallType.OUTGOING.ordinal) {
            activityIntent.action = "InCallActions.ActionInitiateCall"

        } else if (callDetail != null && callDetail.callType == CallType.INCOMING.ordinal) {
            activityIntent.action = "InCallActions.ActionIncomingCallInd"

        } else {
            activityIntent.action = action
        }
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)

        activityIntent.putExtra(EXTRA_REMOTE_URI, calleeNumber)
        activityIntent.putExtra(EXTRA_LINEINFO_PAF_HEADER, ongoingCallData.lineid)
        activityIntent.putExtra(EXTRA_SESSION_ID, ongoingCallData.incomingSessionId)
        activityIntent.putExtra(EXTRA_DISPLAY_CNAM, ongoingCallData.cName)
        activityIntent.putExtra(EXTRA_IS_VIDEO_CALL, ongoingCallData.isVideoCall)
        activityIntent.putExtra(EXTRA_FROM_NOTIFICATION, true)

        // Unlike the other ongoing builders, this one always uses FLAG_UPDATE_CURRENT, so a later
        // call with the same notificationID replaces the extras of the earlier PendingIntent.
        return PendingIntent.getActivity(
            context,
            notificationID,
            activityIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Copies call extras from aIntent, always uses the connected action whatever aIntent's action
     * was, and does not copy the conference flag. A missing video extra becomes false.
     */
    fun getOngoingCallIntent(
        context: Context?,
        notificationID: Int,
        aIntent: Intent,
        flag: Int
    ): PendingIntent {
        val intent =
            Intent(context, CallActivity::class.java).apply {
                action = "InCallActions.ActionConnectedCall"

                this.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT

                putExtra(EXTRA_REMOTE_URI,
                    aIntent.getStringExtra(EXTRA_REMOTE_URI))
                putExtra(EXTRA_LINEINFO_PAF_HEADER,
                    aIntent.getStringExtra(EXTRA_LINEINFO_PAF_HEADER))
                putExtra(EXTRA_SESSION_ID,
                    aIntent.getStringExtra(EXTRA_SESSION_ID))
                putExtra(EXTRA_DISPLAY_CNAM,
                    aIntent.getStringExtra(EXTRA_DISPLAY_CNAM))
                putExtra(EXTRA_IS_VIDEO_CALL,
                    aIntent.getBooleanExtra(EXTRA_IS_VIDEO_CALL, false))
                putExtra(EXTRA_FROM_NOTIFICATION, true)
            }

        return PendingIntent.getActivity(
            context,
            notificationID,
            intent,
            flag
        )
    }

    // Conference call ongoing notification
    fun getOngoingConferenceCallIntent(
        context: Context?,
        notificationID: Int,
        aIntent: Intent,
        mutableFlag: Int
    ): PendingIntent {
        // Same copying as the other overload, plus the conference flag. The action is fixed to
        // connected whatever the source intent carried.
        val intent = Intent(context, CallActivity::class.java)
        intent.action = "InCallActions.ActionConnectedCall"

        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)

        intent.putExtra(
            EXTRA_REMOTE_URI,
            aIntent.getStringExtra(EXTRA_REMOTE_URI)
        )
        intent.putExtra(
            EXTRA_LINEINFO_PAF_HEADER,
            aIntent.getStringExtra(EXTRA_LINEINFO_PAF_HEADER)
        )
        intent.putExtra(
            EXTRA_SESSION_ID,
            aIntent.getStringExtra(EXTRA_SESSION_ID)
        )
        intent.putExtra(
            EXTRA_DISPLAY_CNAM,
            aIntent.getStringExtra(EXTRA_DISPLAY_CNAM)
        )
        intent.putExtra(
            EXTRA_IS_VIDEO_CALL,
            aIntent.getBooleanExtra(EXTRA_IS_VIDEO_CALL, false)
        )
        intent.putExtra(
            EXTRA_FROM_NOTIFICATION,
            true
        )
        // Defaults to false when aIntent lacks the flag, so a non-conference source still produces
        // a valid intent.
        intent.putExtra(
            EXTRA_IS_CONF_CALL,
            aIntent.getBooleanExtra(EXTRA_IS_CONF_CALL, false)
        )

        return PendingIntent.getActivity(
            context,
            notificationID,
            intent,
            mutableFlag
        )
    }

    /**
     * Builds an explicit broadcast to NotificationBroadcastReceiver. The session id may be null,
     * and isCallDuringMigration defaults to false so callers outside the migration flow can omit
     * it.
     */
    fun getRejectIntent(
        context: Context?,
        strSessionId: String?,
        isCallDuringMigration: Boolean = false
    ): Intent {
        val rejectCallIntent = Intent(context, NotificationBroadcastReceiver::class.java)
        rejectCallIntent.action = REJECT_INVITATION_REQ
        rejectCallIntent.putExtra(REJECT_SESSIONID, strSessionId)
        rejectCallIntent.putExtra(IS_CALL_DURING_MIGRATION, isCallDuringMigration)

        return rejectCallIntent
    }

    fun createIncomingMessageIntent(
        context: Context,
        threadId: Int,
        strRemoteUri: String?,
        strSessionId: String?,
        strTextMsg: String?,
        strTextMsgId: String?,
        isGroup: Boolean,
        lineId: String?
    ): Intent {
        val intent = Intent(context, ConversationActivity::class.java).apply {

            // ConversationActivity recognises this launch by the action, not by a component check.
            action = ACTION_INITIATE_IM

            // Group chats carry the group flag and the fixed "NONE" OGC value; one-to-one chats
            // carry neither extra, so readers must default them.
            if (isGroup) {
                putExtra(EXTRA_IS_GROUP_OGC, "NONE")
                putExtra(EXTRA_IS_GROUP_CHAT, true)
            }

            putExtra(EXTRA_REMOTE_URI, strRemoteUri)
            // The thread id goes under a literal key rather than one of this object's constants.
            putExtra("conversation_id", threadId)
            putExtra(EXTRA_SESSION_ID, strSessionId)
            putExtra(EXTRA_MSG_MESSAGE_BODY, strTextMsg)
            putExtra(EXTRA_MSG_MESSAGE_ID, strTextMsgId)
            putExtra(EXTRA_LINEINFO_PAF_HEADER, lineId)

            // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing ConversationActivity
            // in the task, so the tap lands on that conversation screen.
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
        }

        return intent
    }

    fun getReadPendingIntent(
        context: Context,
        notificationId: Int,
        lineId: String,
        isGroup: Boolean,
        strRemoteUri: String,
        strSessionId: String,
        mutableFlag: Int
    ): PendingIntent? {
        // The message id is fixed at 12 for every read intent, so the receiver cannot tell
        // messages apart by it.
        val readMessageIntent = getReadMessageIntent(
            context,
            notificationId,
            12,
            lineId,
            isGroup,
            strRemoteUri,
            strSessionId
        )

        // notificationId serves both as the request code and as the extra inside the intent.
        return PendingIntent.getBroadcast(
            context,
            notificationId,
            readMessageIntent,
            mutableFlag
        )
    }

    fun getReplyPendingIntent(
        context: Context,
        threadId: Int,
        lineId: String?,
        isGroup: Boolean,
        strRemoteUri: String?,
        strSessionId: String?,
        mutableFlag: Int
    ): PendingIntent? {

        // threadId is passed as the notification id extra and also used as the request code below.
        // The message id is fixed at 12, as in the read path.
        val replyMessageIntent = getReplyMessageIntent(
            context,
            threadId,
            12,
            lineId,
            isGroup,
            strRemoteUri,
            strSessionId
        )

        // Read and reply broadcasts carry different actions, so they stay separate PendingIntents
        // even when threadId equals a read intent's notificationId.
        return PendingIntent.getBroadcast(
            context,
            threadId,
            replyMessageIntent,
            mutableFlag
        )
    }

    /**
     * Builds an explicit broadcast to NotificationBroadcastReceiver, with the current READ_ACTION,
     * the notification and message ids, and the conversation extras used by the reply path.
     */
    fun getReadMessageIntent(
        context: Context,
        notificationId: Int,
        messageId: Int,
        lineId: String?,
        isGroup: Boolean,
        strRemoteUri: String?,
        strSessionId: String?
    ): Intent {
        val readMessageIntent = Intent(
            context,
            NotificationBroadcastReceiver::class.java
        )
        readMessageIntent.action = READ_ACTION
        readMessageIntent.putExtra(KEY_NOTIFICATION_ID, notificationId)
        readMessageIntent.putExtra(KEY_MESSAGE_ID, messageId)
        readMessageIntent.putExtra(
            EXTRA_LINEINFO_PAF_HEADER,
            lineId
        )
        readMessageIntent.putExtra(
            EXTRA_REMOTE_URI,
            strRemoteUri
        )
        readMessageIntent.putExtra(
            EXTRA_SESSION_ID,
            strSessionId
        )
        readMessageIntent.putExtra(
            EXTRA_IS_GROUP_CHAT,
            isGroup
        )
        return readMessageIntent
    }

    /**
     * Mirror of getReadMessageIntent using REPLY_ACTION; the extra keys are the same, so one
     * receiver can parse both.
     */
    fun getReplyMessageIntent(
        context: Context,
        notificationId: Int,
        messageId: Int,
        lineId: String?,
        isGroup: Boolean,
        strRemoteUri: String?,
        strSessionId: String?
    ): Intent {
        val replyMessageIntent = Intent(
            context,
            NotificationBroadcastReceiver::class.java
        )
        replyMessageIntent.action = REPLY_ACTION
        replyMessageIntent.putExtra(KEY_NOTIFICATION_ID, notificationId)
        replyMessageIntent.putExtra(KEY_MESSAGE_ID, messageId)
        replyMessageIntent.putExtra(
            EXTRA_LINEINFO_PAF_HEADER,
            lineId
        )
        replyMessageIntent.putExtra(
            EXTRA_REMOTE_URI,
            strRemoteUri
        )
        replyMessageIntent.putExtra(
            EXTRA_SESSION_ID,
            strSessionId
        )
        replyMessageIntent.putExtra(
            EXTRA_IS_GROUP_CHAT,
            isGroup
        )

        return replyMessageIntent
    }

    fun createBundleMessageIntent(
        context: Context?,
        shouldOpenDrawer: Boolean
    ): Intent {
        val intent = Intent(
            context,
            DashboardActivity::class.java
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The drawer extra is added only when requested, so DashboardActivity must treat its
        // absence as false.
        if (shouldOpenDrawer) {
            intent.putExtra(
                "Open_Drawer_Layout",
                true
            )
        }
        return intent
    }

    fun createVMIntent(
        context: Context,
        id: Int
    ): Intent {
        val intent = Intent(
            context,
            DashboardActivity::class.java
        )
        // The fragment is named by a literal string here, whereas createGreetingsIntent uses
        // GreetingsFragment.TAG.
        intent.putExtra(
            EXTRA_DISPLAY_FRAGMENT,
            "VoicemailsFragment"
        )
        intent.putExtra(
            VOICEMAIL_ID,
            id
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    fun createGreetingsIntent(
        context: Context,
        id: Int,
        lineId: String
    ): Intent {
        // Targets DeviceLines. Its id goes under the literal key "extra_id", the same text as
        // VOICEMAIL_ID.
        val intent = Intent(
            context,
            DeviceLines::class.java
        )
        intent.putExtra(
            EXTRA_DISPLAY_FRAGMENT,
            GreetingsFragment.TAG
        )
        intent.putExtra(
            "extra_id",
            id
        )
        // The line id uses the key "EXTRA_LINE_ID", not EXTRA_LINEINFO_PAF_HEADER as the other
        // builders do, so DeviceLines must read it under this key.
        intent.putExtra(
            "EXTRA_LINE_ID",
            lineId
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }
}
