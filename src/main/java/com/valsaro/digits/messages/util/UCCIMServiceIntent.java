/*
 * Builds the Android Intents that carry instant messaging, group chat, capability queries,
 * emergency sessions, page-mode messages, e-mail and file transfer between parts of the app. Each
 * static factory creates a new Intent, sets one action string declared beside it and fills extras
 * under EXTRA_ keys or a few literal key strings. Sender and receiver must therefore agree on
 * three things: the exact action, each key, and the value type stored under it. No state is kept
 * between calls. Only two factories add flags, and none sets a component or package, so the caller
 * decides where each Intent goes.
 */
package com.valsaro.digits.messages.util;

import android.content.Intent;

import com.valsaro.digits.messages.messages.GroupChatParticipant;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Has no fields or methods of its own. It only groups the IMIntent and FTIntent namespaces, whose
 * static members are used without creating an instance.
 */
public class UCCIMServiceIntent {
    /**
     * Chat-side namespace with action strings, extra keys and factories. The factories read only
     * constants, and each call returns a fresh Intent that the caller owns and may change before
     * sending it. Null arguments are not checked anywhere in this class; they are stored as given.
     */
    public static class IMIntent {
        /**
         * Most actions come in families that share a stem and end in Req, Cnf or Ind, for example
         * UCC_MSG_SETUP_CHAT_REQ, UCC_MSG_SETUP_CHAT_CNF and MSG_SETUP_CHAT_IND. Intent filters
         * match these values as exact strings, so editing one value breaks every receiver
         * registered for the old text.
         */
        public static final String UCC_MSG_SEND_CHAT_REQ = "com.valsaro.digits.android.ActionSendChatReq";
        public static final String UCC_MSG_SEND_CHAT_ADHOC_REQ = "com.valsaro.digits.android.ActionSendChatAdhocReq";
        public static final String UCC_MSG_SEND_LOC_REQ = "com.valsaro.digits.android.ActionSendLocReq";
        public static final String UCC_MSG_SEND_PAGER_MODE_REQ = "com.valsaro.digits.android.ActionSendChatPagerModeReq";
        public static final String UCC_MSG_SEND_LARGE_MODE_REQ = "com.valsaro.digits.android.ActionSendChatLargeModeReq";
        public static final String UCC_MSG_SEND_CHAT_CNF = "com.valsaro.digits.android.ActionSendChatCnf";
        /**
         * Standard, in-app and adhoc sends each have their own delivery-report action and factory
         * below. A receiver filtering on one of these three actions does not see intents built
         * with the other two.
         */
        public static final String MSG_SENDCHAT_NOT_IND = "com.valsaro.digits.android.SendChatNotInd";
        public static final String MSG_APPIM_SENDCHAT_NOT_IND = "com.valsaro.digits.android.InAppSendChatNotInd";
        public static final String MSG_ADHOC_SENDCHAT_NOT_IND = "com.valsaro.digits.android.InAppAdhocSendChatNotInd";
        public static final String INCOMING_IM_TXT_IND = "com.valsaro.digits.android.IncomingIMTxtInd";
        public static final String INCOMING_IM_RECV_NOT_IND = "com.valsaro.digits.android.IncomingIMNotInd";
        public static final String INCOMING_APPIM_TXT_IND = "com.valsaro.digits.android.IncomingAppIMTxtInd";
        public static final String INCOMING_CHAT_BOT_RESPONSE_IND = "com.valsaro.digits.android.IncomingChatbotResponseInd";
        public static final String INCOMING_APPIM_RECV_NOT_IND = "com.valsaro.digits.android.IncomingAppIMNotInd";
        public static final String INCOMING_APPIM_TXT_CMPOSING_IND = "com.valsaro.digits.android.IncomingAppIMTxtCmposingInd";
        /**
         * This action and several others below use a different dotted prefix from their
         * neighbours. Receivers must match the full string exactly as written here, not a common
         * prefix.
         */
        public static final String MSG_APP_SETUP_CHAT_IND = "com.manenir.ucc.android.InAppSetUpChatInd";
        public static final String MSG_SETUP_CHAT_GROUP_IND = "com.manenir.ucc.android.SetUpChatGroupInd";
        public static final String UCC_MSG_GET_CAPABILITY_REQ = "com.valsaro.digits.android.ActionGetCapabilityReq";
        public static final String UCC_MSG_GET_CAPABILITIES_REQ = "com.valsaro.digits.android.ActionGetCapabilitiesReq";
        public static final String MSG_GET_CAPABILITIES_IND = "com.manenir.ucc.android.GetCapabilitiesInd";
        public static final String MSG_INCOMING_PAGE_MODE_IND = "com.valsaro.digits.android.ImMsgPageModeNotInd";
        public static final String MSG_INCOMING_PAGE_MODE_APP_IND = "com.valsaro.digits.android.ImMsgPageModeNotInAppInd";
        public static final String MSG_INCOMING_PAGE_MODE_ACK_REQ = "com.valsaro.digits.android.ImMsgPageModeAckReq";
        public static final String MSG_ON_CHANGE_SESSION_ID_IND = "com.manenir.ucc.android.OnChangeSessionIdInd";
        public static final String MSG_UPDATE_NEW_SESSION_ID_IND = "com.valsaro.digits.android.UpdateNewSessionIdInd";
        public static final String MSG_UPDATE_SESSION_ID_IND = "com.valsaro.digits.android.UpdateSessionIdInd";
        public static final String UCC_MSG_ISCOMPOSING_IND = "com.valsaro.digits.android.isComposing";
        public static final String MSG_SETUP_CHAT_IND = "com.manenir.ucc.android.SetUpChatInd";
        public static final String MSG_ACCEPTCHAT_IND = "com.valsaro.digits.android.AcceptChatInd";
        /**
         * MSG_ENDCHAT_IND and MSG_INAPP_ENDCHAT_IND hold the same string. A receiver filtering on
         * either one gets the intents from both getMsgEndChatNotIndIntent and
         * getInAppMsgEndChatNotIndIntent, and cannot tell them apart by action.
         */
        public static final String MSG_ENDCHAT_IND = "com.valsaro.digits.android.EndChatInd";
        public static final String MSG_INAPP_ENDCHAT_IND = "com.valsaro.digits.android.EndChatInd";
        public static final String GROUP_CHAT_RECEIVED_IND = "com.valsaro.digits.android.GroupChatReceivedInd";
        public static final String GROUP_INAPP_CHAT_RECEIVED_IND = "com.valsaro.digits.android.GroupChatInAppReceivedInd";
        public static final String OPEN_GROUP_CHAT_RECEIVED_IND = "com.valsaro.digits.android.OpenGroupChatReceivedInd";
        public static final String OPEN_GROUP_INAPP_CHAT_RECEIVED_IND = "com.valsaro.digits.android.OpenGroupChatInAppReceivedInd";
        public static final String GROUP_CHAT_NOTIFICATION_IND = "com.valsaro.digits.android.GroupChatNotificationInd";
        public static final String OPEN_GROUP_INAPP_CHAT_NOTIFICATION_IND = "com.valsaro.digits.android.OpenGroupChatInAppNotificationInd";
        public static final String UCC_EMERGENCY_MSG_SETUP_CHAT_REQ = "com.valsaro.digits.android.ActionSetupEmergencyChatReq";
        public static final String UCC_MSG_ADD_PARTICIPANTS_TO_CHAT_REQ = "com.valsaro.digits.android.ActionAddparticipantsToChatReq";
        public static final String UCC_MSG_ADD_PARTICIPANTS_TO_CHAT_CNF = "com.valsaro.digits.android.ActionAddparticipantsToChatCnf";
        public static final String UCC_MSG_REMOVE_PARTICIPANTS_TO_CHAT_REQ = "com.valsaro.digits.android.ActionRemoveparticipantsToChatReq";
        public static final String UCC_MSG_LEAVE_FROM_CHAT_SESSION_REQ = "com.valsaro.digits.android.ActionLeaveFromChatSessionReq";
        public static final String MSG_EXTEND_TO_OGC_IND = "com.manenir.ucc.android.ExtendToOGCInd";
        public static final String MSG_REJOIN_OGC_IND = "com.manenir.ucc.android.RejoinOGCInd";
        public static final String MSG_REJOIN_CGC_IND = "com.manenir.ucc.android.RejoinCGCInd";
        public static final String MSG_START_OPEN_GROUP_CHAT_IND = "com.manenir.ucc.android.StartOpenGroupChatInd";
        public static final String UCC_EMERGENCY_SESSION_GET_REQ = "com.valsaro.digits.android.EmergencySessionGet";
        public static final String UCC_EMERGENCY_SESSION_GET_CNF = "com.valsaro.digits.android.EmergencySessionGetCnf";
        public static final String UCC_EMERGENCY_SESSION_GET_IND = "com.valsaro.digits.android.EmergencySessionGetInd";
        public static final String UCC_MSG_REMOVE_PARTICIPANTS_TO_CHAT_CNF = "com.valsaro.digits.android.ActionRemoveparticipantsToChatCnf";
        public static final String UCC_MSG_LEAVE_FROM_CHAT_SESSION_CNF = "com.valsaro.digits.android.ActionLeaveFromChatSessionCnf";

        public static final String UCC_MSG_REMOVE_PARTICIPANTS_TO_CHAT_IND = "com.valsaro.digits.android.ActionRemoveparticipantsToChatInd";
        public static final String UCC_MSG_LEAVE_FROM_CHAT_SESSION_IND = "com.valsaro.digits.android.ActionLeaveFromChatSessionInd";

        public static final String MSG_START_GROUP_CHAT_IND = "com.manenir.ucc.android.StartGroupChatInd";
        public static final String UCC_MSG_START_GROUP_CHAT_REQ = "com.valsaro.digits.android.ActionStartGroupChatReq";
        public static final String UCC_MSG_START_GROUP_CHAT_CNF = "com.valsaro.digits.android.ActionStartGroupChatCnf";
        public static final String UCC_MSG_START_OPEN_GROUP_CHAT_REQ = "com.valsaro.digits.android.ActionStartOpenGroupChatReq";
        public static final String UCC_MSG_START_OPEN_GROUP_CHAT_CNF = "com.valsaro.digits.android.ActionStartOpenGroupChatCnf";

        public static final String UCC_MSG_UPDATE_OPEN_GROUP_SUBJECT_REQ = "com.valsaro.digits.android.ActionUpdateOpenGroupSubjectReq";
        public static final String UCC_MSG_UPDATE_OPEN_GROUP_SUBJECT_CNF = "com.valsaro.digits.android.ActionUpdateOpenGroupSubjectCnf";
        public static final String UCC_MSG_UPDATE_OPEN_GROUP_SUBJECT_IND = "com.valsaro.digits.android.ActionUpdateOpenGroupSubjectInd";
        public static final String UCC_MSG_GROUP_SUBJECT_UPDATED_IND = "com.valsaro.digits.android.ActionGroupSubjectUpdatedInd";

        public static final String UCC_MSG_UPDATE_OPEN_GROUP_ICON_REQ = "com.valsaro.digits.android.ActionUpdateOpenGroupIconReq";
        public static final String UCC_MSG_UPDATE_OPEN_GROUP_ICON_CNF = "com.valsaro.digits.android.ActionUpdateOpenGroupIconCnf";
        public static final String UCC_MSG_UPDATE_OPEN_GROUP_ICON_IND = "com.valsaro.digits.android.ActionUpdateOpenGroupIconInd";
        public static final String UCC_MSG_GROUP_ICON_UPDATED_IND = "com.valsaro.digits.android.ActionGroupIconUpdatedInd";

        public static final String UCC_MSG_REMOVE_OPEN_GROUP_ICON_REQ = "com.valsaro.digits.android.ActionRemoveOpenGroupIconReq";
        public static final String UCC_MSG_REMOVE_OPEN_GROUP_ICON_CNF = "com.valsaro.digits.android.ActionRemoveOpenGroupIconCnf";
        public static final String UCC_MSG_REMOVE_OPEN_GROUP_ICON_IND = "com.valsaro.digits.android.ActionRemoveOpenGroupIconInd";
        public static final String UCC_MSG_GROUP_ICON_REMOVED_IND = "com.valsaro.digits.android.ActionGroupIconRemovedInd";

        public static final String UCC_MSG_SETUP_CHAT_REQ = "com.valsaro.digits.android.ActionSetupChatReq";
        public static final String UCC_MSG_SETUP_CHAT_CNF = "com.valsaro.digits.android.ActionSetupChatCnf";
        public static final String UCC_MSG_END_CHAT_REQ = "com.valsaro.digits.android.ActionEndChatReq";
        public static final String UCC_MSG_END_CHAT_CNF = "com.valsaro.digits.android.ActionEndChatCnf";

        public static final String UCC_MSG_ADD_PARTICIPANTS_TO_CHAT_IND = "com.valsaro.digits.android.ActionAddparticipantsToChatInd";
        public static final String UCC_MSG_EXTEND_TO_OGC_REQ = "com.valsaro.digits.android.ActionExtendToOGCReq";
        public static final String UCC_MSG_EXTEND_TO_OGC_CNF = "com.valsaro.digits.android.ActionExtendToOGCCnf";
        public static final String UCC_MSG_REJOIN_OGC_REQ = "com.valsaro.digits.android.ActionRejoinOGCReq";
        public static final String UCC_MSG_REJOIN_OGC_CNF = "com.valsaro.digits.android.ActionRejoinOGCCnf";
        public static final String UCC_MSG_REJOIN_CGC_REQ = "com.valsaro.digits.android.ActionRejoinCGCReq";
        public static final String UCC_MSG_REJOIN_CGC_CNF = "com.valsaro.digits.android.ActionRejoinCGCCnf";
        public static final String UCC_MSG_SET_CHAT_ADMIN_REQ = "com.valsaro.digits.android.ActionSetChatAdminReq";
        public static final String UCC_MSG_SET_CHAT_ADMIN_CNF = "com.valsaro.digits.android.ActionSetChatAdminCnf";
        public static final String UCC_MSG_SET_CHAT_ADMIN_IND = "com.valsaro.digits.android.ActionSetChatAdminInd";
        public static final String UCC_MSG_ADMIN_UPDATED_IND = "com.valsaro.digits.android.ActionAdminUpdatedInd";
        public static final String UCC_UPDATE_ERR_MSG_BADGE = "com.valsaro.digits.android.UpdateErrMsgBadge";
        public final static String UCC_MSG_SEND_EMAIL_REQ = "com.valsaro.digits.android.ActionSendEmailReq";
        public final static String UCC_MSG_SEND_EMAIL_CNF = "com.valsaro.digits.android.ActionSendEmailCnf";
        /**
         * ACTION_SHARE_CONTACT, ACTION_FORWARD_MESSAGE and the two error-message keys below are
         * not final. They are therefore not compile-time constants: they cannot be used as switch
         * case labels, and any code can reassign them at runtime.
         */
        public static String ACTION_SHARE_CONTACT = "com.valsaro.digits.android.actionShareContact";
        public static String ACTION_FORWARD_MESSAGE = "com.valsaro.digits.android.actionForwardMessage";
        /**
         * EXTRA_SESSION_ID and EXTRA_MSG_SESSION_ID are different keys. Some factories use the
         * first: incoming IM text, chatbot, rejoin indications as the old id, group chat start,
         * open group requests and is-composing. A receiver must read whichever key its action's
         * factory writes, or it gets null.
         */
        public static final String EXTRA_SESSION_ID = "extra_session_id";
        public static final String EXTRA_GROUP_CHAT_REMOTE_URI_LIST = "extra_group_chat_remote_uri_list";
        public static final String EXTRA_MSG_SESSION_ID = "extra_msg_session_id";
        /**
         * Several factories store the remote party under the literal key "extra_remote_uri"
         * instead of this constant's "extra_msg_remote_uri". The two keys never alias, so check
         * which one the factory for a given action uses.
         */
        public static final String EXTRA_MSG_REMOTE_URI = "extra_msg_remote_uri";
        public static final String EXTRA_MSG_MESSAGE_ID = "extra_msg_message_id";
        /**
         * This key holds a boolean in every Cnf factory and in some Ind factories. It holds a
         * String in the setup-chat, extend, rejoin, start-group, capabilities, emergency and
         * send-notification indications. Reading it with the wrong Bundle getter returns that
         * getter's default, not the stored value.
         */
        public static final String EXTRA_MSG_TRANSACTION_STATUS = "extra_msg_trs_status";
        /**
         * EXTRA_RESPONSE_CODE is written only by getMsgRejoinCGCIndIntent. The setup-chat,
         * send-notification and emergency indications write their int code under
         * EXTRA_MSG_RES_CODE instead, and the file-transfer notifications use
         * "extra_reg_response_code", so the three keys never overlap.
         */
        public static final String EXTRA_RESPONSE_CODE = "extra_res_code";
        public static final String EXTRA_MSG_RES_CODE = "extra_msg_res_code";
        /**
         * The send-chat notification factories fill this key from their resData argument.
         */
        public static final String EXTRA_MSG_IMDN_MESSAGE_ID = "extra_msg_imdn_message_id";
        public static final String EXTRA_MSG_MESSAGE_BODY = "extra_msg_message_body";
        public static final String EXTRA_MSG_DIRECTION = "extra_msg_direction";
        public static final String EXTRA_MSG_IS_GROUP = "extra_msg_is_group";
        /**
         * The key text starts with "ext_" rather than "extra_". Most factories store a long here.
         * getEmergencyMsgSetupChatReqIntent stores a String instead, so getLongExtra on that
         * intent returns its default.
         */
        public static final String EXTRA_MSG_THREAD_ID = "ext_msg_thread_id";
        public static final String EXTRA_MSG_COMPOSING_STATE = "extra_msg_composing_state";
        public static final String EXTRA_MSG_COMPOSING_REFRESH_TIME = "extra_msg_composing_refresh_time";
        public static final String EXTRA_MSG_BULK_READ_STATUS = "extra_msg_bulk_read_status";
        public static final String EXTRA_MSG_UPDATED_SESSION_ID = "extra_msg_updated_session_id";
        public static final String EXTRA_MSG_RESOURCE_URL = "extra_msg_resource_url";
        public static final String EXTRA_MSG_TRANSACTION_ID = "extra_msg_trs_id";
        public static final String EXTRA_MSG_PARTICIPANT = "extra_msg_participant";
        public static final String EXTRA_MSG_ADMIN_NUMBER = "extra_msg_admin_number";
        public static final String EXTRA_MSG_SUBJECT = "extra_msg_subject";
        public static final String EXTRA_MSG_ICON = "extra_msg_icon";
        public static final String EXTRA_MSG_LOCATION = "extra_msg_location";
        public static final String EXTRA_MSG_ACTION = "extra_msg_action";
        public static final String EXTRA_MSG_CAPABILITIES = "extra_msg_capabilities";
        public static final String EXTRA_IS_CONFERENCE = "extra_is_conference";
        public static final String EXTRA_EMERGENCY_MSG_PIDFLO = "extra_emergency_msg_pidflo";
        public static final String EXTRA_MSG_ORIGINATOR_NAME = "extra_msg_originator_name";
        public static final String EXTRA_MSG_ORIGINATOR_URI = "extra_msg_originator_uri";
        public static final String IM_MSG_SETUP_INITIATED = "ActionIM.Setup.Initiated";
        public static final String IM_MSG_SETUP_UPDATED = "ActionIM.Setup.Updated";
        public final static String EXTRA_MSG_SUGGESTION_LIST = "extra_msg_suggestion_list";
        public static final String EXTRA_MSG_DATE_TIME = "extra_date_time";
        public static final String EXTRA_MSG_TIMESTAMP = "extra_msg_timestamp";
        public static String EXTRA_ERROR_MESSAGE_TIMESTAMP = "extra_err_msg_timestamp";
        public static String EXTRA_SHOW_ERROR_MESSAGE = "extra_show_err_msg";
        public static final String EXTRA_MSG_JSON_DATA = "extra_msg_json_data";

        public static final String EXTRA_VOICEMAIL_STORAGE = "extra_voicemail_storage_type";

        /**
         * Three extras, read back as follows: the id from EXTRA_MSG_SESSION_ID, the remote party
         * from the literal "extra_remote_uri", and the header from "extra_lineinfo_paf_header".
         * Other factories write that same header key, so receivers can share code to read it.
         */
        public static Intent getIncomingAppIMNotificationIndIntent(String messageId, String remoteUri, String hdrPAF) {
            Intent intent = new Intent();
            intent.setAction(INCOMING_APPIM_RECV_NOT_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, messageId);
            intent.putExtra("extra_remote_uri", remoteUri);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            return intent;
        }

        /**
         * Compare getIncomingIMTxtIndIntent. This in-app variant stores the id under
         * EXTRA_MSG_SESSION_ID rather than EXTRA_SESSION_ID, and it carries no
         * EXTRA_MSG_DATE_TIME, so code that parses one action cannot be reused unchanged for the
         * other. The resourceURL argument is stored under EXTRA_MSG_MESSAGE_ID.
         */
        public static Intent getIncomingAppIMTxtIndIntent(String remoteUri, String messageId, String resourceURL, String messageBody, String hdrPAF, String updatedSessionId) {
            Intent intent = new Intent();
            intent.setAction(INCOMING_APPIM_TXT_IND);
            intent.putExtra("extra_remote_uri", remoteUri);
            intent.putExtra(EXTRA_MSG_SESSION_ID, messageId);
            intent.putExtra(EXTRA_MSG_UPDATED_SESSION_ID, updatedSessionId);
            intent.putExtra(EXTRA_MSG_MESSAGE_BODY, messageBody);
            intent.putExtra(EXTRA_MSG_MESSAGE_ID, resourceURL);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            return intent;
        }

        /**
         * Both the refresh time and the composing state are stored as Strings, so receivers must
         * do any numeric parsing themselves. No header extra is added, unlike the other in-app
         * indications.
         */
        public static Intent getIncomingAppIMTxtCmposingIndIntent(String remoteUri, String messageId, String refreshTime, String composingState) {
            Intent intent = new Intent();
            intent.setAction(INCOMING_APPIM_TXT_CMPOSING_IND);
            intent.putExtra("extra_remote_uri", remoteUri);
            intent.putExtra(EXTRA_MSG_SESSION_ID, messageId);
            intent.putExtra(EXTRA_MSG_COMPOSING_REFRESH_TIME, refreshTime);
            intent.putExtra(EXTRA_MSG_COMPOSING_STATE, composingState);
            return intent;
        }

        /**
         * Non-app counterpart of getIncomingAppIMNotificationIndIntent. It writes the same two id
         * and remote-party extras but no header extra.
         */
        public static Intent getIncomingIMNotificationIndIntent(String messageId, String remoteUri) {
            Intent intent = new Intent();
            intent.setAction(INCOMING_IM_RECV_NOT_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, messageId);
            intent.putExtra("extra_remote_uri", remoteUri);
            return intent;
        }

        /**
         * The session id goes under EXTRA_SESSION_ID, the resourceURL argument under
         * EXTRA_MSG_MESSAGE_ID, and the date-time as an unparsed String. Both the current and the
         * updated session id are sent, so a receiver can move a thread from one id to the other.
         */
        public static Intent getIncomingIMTxtIndIntent(String remoteUri, String sessionId, String resourceURL, String messageBody, String hdrPAF, String updatedSessionId, String dateTime) {
            Intent intent = new Intent();
            intent.setAction(INCOMING_IM_TXT_IND);
            intent.putExtra("extra_remote_uri", remoteUri);
            intent.putExtra(EXTRA_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_MESSAGE_BODY, messageBody);
            intent.putExtra(EXTRA_MSG_UPDATED_SESSION_ID, updatedSessionId);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra(EXTRA_MSG_MESSAGE_ID, resourceURL);
            intent.putExtra(EXTRA_MSG_DATE_TIME, dateTime);
            return intent;
        }

        /**
         * Writes exactly the extras of getIncomingIMTxtIndIntent plus EXTRA_MSG_SUGGESTION_LIST as
         * a single String, under its own action. A receiver can reuse the plain-text parsing and
         * then read the suggestion string on top.
         */
        public static Intent getIncomingChatBotSuggestionTxtIndIntent(String remoteUri, String sessionId, String resourceURL, String messageBody, String hdrPAF, String updatedSessionId, String suggestionList, String dateTime) {
            Intent intent = new Intent();
            intent.setAction(INCOMING_CHAT_BOT_RESPONSE_IND);
            intent.putExtra("extra_remote_uri", remoteUri);
            intent.putExtra(EXTRA_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_MESSAGE_BODY, messageBody);
            intent.putExtra(EXTRA_MSG_SUGGESTION_LIST, suggestionList);
            intent.putExtra(EXTRA_MSG_UPDATED_SESSION_ID, updatedSessionId);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra(EXTRA_MSG_MESSAGE_ID, resourceURL);
            intent.putExtra(EXTRA_MSG_DATE_TIME, dateTime);
            return intent;
        }


        /**
         * Request to extend a session. The remote party goes under EXTRA_MSG_REMOTE_URI and the
         * resource URL under EXTRA_MSG_RESOURCE_URL.
         */
        public static Intent getMsgExtendToOGCReqIntent(String sessionId, String hdrPAF, String remoteUri, String resourceUrl) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_EXTEND_TO_OGC_REQ);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra(EXTRA_MSG_REMOTE_URI, remoteUri);
            intent.putExtra(EXTRA_MSG_RESOURCE_URL, resourceUrl);
            return intent;
        }

        /**
         * Confirmation built from the session id and a boolean status. Read the status with
         * getBooleanExtra.
         */
        public static Intent getMsgExtendToOGCCnfIntent(String sessionId, boolean status) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_EXTEND_TO_OGC_CNF);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, status);
            return intent;
        }

        /**
         * Receivers find the old session id under EXTRA_MSG_UPDATED_SESSION_ID and the status as a
         * String. The matching Cnf stores a boolean status instead.
         */
        public static Intent getMsgExtendToOGCIndIntent(String sessionId, String sessionIdOld, String newStatus, String hdrPAF) {
            Intent intent = new Intent();
            intent.setAction(MSG_EXTEND_TO_OGC_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_UPDATED_SESSION_ID, sessionIdOld);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, newStatus);
            intent.putExtra(EXTRA_MSG_MESSAGE_BODY, hdrPAF);
            return intent;
        }

        /**
         * Same extras as the extend request, with one difference: the remote party goes under the
         * literal "extra_remote_uri", not EXTRA_MSG_REMOTE_URI.
         */
        public static Intent getMsgRejoinOGCReqIntent(String sessionId, String resourceURL, String hdrPAF, String remoteUri) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_REJOIN_OGC_REQ);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_RESOURCE_URL, resourceURL);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra("extra_remote_uri", remoteUri);
            return intent;
        }

        /**
         * Confirmation with a boolean status under EXTRA_MSG_TRANSACTION_STATUS.
         */
        public static Intent getMsgRejoinOGCCnfIntent(String sessionId, boolean status) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_REJOIN_OGC_CNF);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, status);
            return intent;
        }

        /**
         * The old session id goes under EXTRA_SESSION_ID here, whereas the extend indication uses
         * EXTRA_MSG_UPDATED_SESSION_ID. The status is a String, and resData is stored as the
         * resource URL.
         */
        public static Intent getMsgRejoinOGCIndIntent(String sessionId, String sessionIdOld, String resData, String trnStatus, String hdrPAF) {
            Intent intent = new Intent();
            intent.setAction(MSG_REJOIN_OGC_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, trnStatus);
            intent.putExtra(EXTRA_SESSION_ID, sessionIdOld);
            intent.putExtra(EXTRA_MSG_RESOURCE_URL, resData);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            return intent;
        }

        /**
         * Writes the same extras under the same keys as getMsgRejoinOGCReqIntent. Receivers can
         * tell the two apart only by action.
         */
        public static Intent getMsgRejoinCGCReqIntent(String sessionId, String resourceURL, String hdrPAF, String remoteUri) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_REJOIN_CGC_REQ);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_RESOURCE_URL, resourceURL);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra("extra_remote_uri", remoteUri);
            return intent;
        }

        /**
         * Confirmation with a boolean status, mirroring getMsgRejoinOGCCnfIntent.
         */
        public static Intent getMsgRejoinCGCCnfIntent(String sessionId, boolean status) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_REJOIN_CGC_CNF);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, status);
            return intent;
        }

        /**
         * Writes the same extras as getMsgRejoinOGCIndIntent plus an int under
         * EXTRA_RESPONSE_CODE. This is the only factory that uses that key.
         */
        public static Intent getMsgRejoinCGCIndIntent(String sessionId, String sessionIdOld, String resourecUrl, String trnStatus, String hdrPAF, int responseCode) {
            Intent intent = new Intent();
            intent.setAction(MSG_REJOIN_CGC_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, trnStatus);
            intent.putExtra(EXTRA_SESSION_ID, sessionIdOld);
            intent.putExtra(EXTRA_MSG_RESOURCE_URL, resourecUrl);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra(EXTRA_RESPONSE_CODE, responseCode);

            return intent;
        }

        /**
         * Five-argument overload. It writes the resource URL and the transaction id, and stores
         * the role under EXTRA_MSG_ACTION. Java picks this overload or the four-argument one by
         * argument count alone, since every parameter is a String.
         */
        public static Intent getMsgSetChatAdminReqIntent(String sessionId, String resourceUrl, String hdrPAF, String role, String transactionId) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_SET_CHAT_ADMIN_REQ);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_RESOURCE_URL, resourceUrl);
            intent.putExtra(EXTRA_MSG_TRANSACTION_ID, transactionId);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra(EXTRA_MSG_ACTION, role);
            return intent;
        }

        /**
         * Four-argument overload with the same action. It carries a remote party under
         * EXTRA_MSG_REMOTE_URI instead of a resource URL and has no transaction id. Receivers must
         * check which extras are present to tell the two forms apart.
         */
        public static Intent getMsgSetChatAdminReqIntent(String sessionId, String hdrPAF, String remoteUri, String role) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_SET_CHAT_ADMIN_REQ);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra(EXTRA_MSG_REMOTE_URI, remoteUri);
            intent.putExtra(EXTRA_MSG_ACTION, role);
            return intent;
        }

        /**
         * Confirmation with a boolean status.
         */
        public static Intent getMsgSetChatAdminCnfIntent(String sessionId, boolean status) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_SET_CHAT_ADMIN_CNF);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, status);
            return intent;
        }

        /**
         * Carries the transaction id, so a receiver can match this indication to a request built
         * by the five-argument overload. The status here is a boolean.
         */
        public static Intent getMsgSetChatAdminIndIntent(String sessionId, String transactionId, String resourceUrl, boolean status, String hdrPAF) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_SET_CHAT_ADMIN_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, status);
            intent.putExtra(EXTRA_MSG_RESOURCE_URL, resourceUrl);
            intent.putExtra(EXTRA_MSG_TRANSACTION_ID, transactionId);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            return intent;
        }

        /**
         * Single-target capability query made of three extras: a transaction id, the remote party
         * under EXTRA_MSG_REMOTE_URI, and the header.
         */
        public static Intent getMsgGetCapabilityReqIntent(String transequipmentactionation_id, String remoteUri, String hdrPAF) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_GET_CAPABILITY_REQ);
            intent.putExtra(EXTRA_MSG_TRANSACTION_ID, transequipmentactionation_id);
            intent.putExtra(EXTRA_MSG_REMOTE_URI, remoteUri);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            return intent;
        }

        /**
         * Participants are written as a String ArrayList under EXTRA_MSG_PARTICIPANT and must be
         * read with getStringArrayListExtra. getMsgAddParticipantsToChatReqIntent writes a single
         * String under that same key, so the value type depends on the action.
         */
        public static Intent getMsgGetCapabilitiesReqIntent(String sessionId, String transactionID, ArrayList<String> imParticipantList, String hdrPAF) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_GET_CAPABILITIES_REQ);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_TRANSACTION_ID, transactionID);
            intent.putStringArrayListExtra(EXTRA_MSG_PARTICIPANT, imParticipantList);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            return intent;
        }

        /**
         * Capabilities arrive as one String and the status as a String. The transaction id lets a
         * receiver match this indication to the request that carried the same id.
         */
        public static Intent getMsgGetCapabilitiesIndIntent(String transactionID, String trStatus, String capabiltites) {
            Intent intent = new Intent();
            intent.setAction(MSG_GET_CAPABILITIES_IND);
            intent.putExtra(EXTRA_MSG_TRANSACTION_ID, transactionID);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, trStatus);
            intent.putExtra(EXTRA_MSG_CAPABILITIES, capabiltites);
            return intent;
        }

        /**
         * Writes the same two keys as the two-argument getUpdateSessionIdIndIntent but uses a
         * different action. The sessionIdOld argument goes under EXTRA_MSG_UPDATED_SESSION_ID.
         */
        public static Intent getMsgOnChangeSessionIdIndIntent(String sessionId, String sessionIdOld) {
            Intent intent = new Intent();
            intent.setAction(MSG_ON_CHANGE_SESSION_ID_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_UPDATED_SESSION_ID, sessionIdOld);
            return intent;
        }

        /**
         * Adds a single party. remoteUri is stored as a plain String under EXTRA_MSG_PARTICIPANT,
         * so a receiver must use getStringExtra here, not getStringArrayListExtra.
         */
        public static Intent getMsgAddParticipantsToChatReqIntent(String sessionId, String hdrPAF, String remoteUri) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_ADD_PARTICIPANTS_TO_CHAT_REQ);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra(EXTRA_MSG_PARTICIPANT, remoteUri);
            return intent;
        }

        /**
         * Echoes the participant as a String beside the boolean status, which lets a receiver tell
         * which party the result concerns.
         */
        public static Intent getMsgAddParticipantsToChatCnfIntent(String sessionId, String remoteUri, boolean status) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_ADD_PARTICIPANTS_TO_CHAT_CNF);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_PARTICIPANT, remoteUri);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, status);

            return intent;
        }

        /**
         * Removal request. The party goes under EXTRA_MSG_REMOTE_URI, whereas the add request uses
         * EXTRA_MSG_PARTICIPANT.
         */
        public static Intent getMsgRemoveParticipantsFromChatReqIntent(String sessionId, String hdrplocationPAF, String uri) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_REMOVE_PARTICIPANTS_TO_CHAT_REQ);
            intent.putExtra(EXTRA_MSG_REMOTE_URI, uri);
            intent.putExtra("extra_lineinfo_paf_header", hdrplocationPAF);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            return intent;
        }

        /**
         * The removed party is stored under EXTRA_MSG_RESOURCE_URL and the status as a boolean.
         */
        public static Intent getMsgRemoveParticipantsFromChatCnfIntent(String sessionId, String remoteUri, boolean status) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_REMOVE_PARTICIPANTS_TO_CHAT_CNF);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_RESOURCE_URL, remoteUri);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, status);

            return intent;
        }

        /**
         * The message argument goes under EXTRA_MSG_RESOURCE_URL and the status is a boolean.
         * There is no participant extra.
         */
        public static Intent getMsgRemoveParticipantIndIntent(String sessionId, String hdrPAF, boolean status, String message) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_REMOVE_PARTICIPANTS_TO_CHAT_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, status);
            intent.putExtra(EXTRA_MSG_RESOURCE_URL, message);

            return intent;
        }

        /**
         * The remoteUri argument is stored under EXTRA_MSG_RESOURCE_URL, not a remote-URI key.
         */
        public static Intent getMsgLeaveFromChatSessionReqIntent(String sessionId, String remoteUri, String hdrPAF) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_LEAVE_FROM_CHAT_SESSION_REQ);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_RESOURCE_URL, remoteUri);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            return intent;
        }

        /**
         * Confirmation with a boolean status.
         */
        public static Intent getMsgLeaveFromChatSessionCnfIntent(String sessionId, boolean status) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_LEAVE_FROM_CHAT_SESSION_CNF);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, status);
            return intent;
        }

        /**
         * Writes the same two extras as the leave confirmation. Only the action distinguishes the
         * two intents.
         */
        public static Intent getMsgLeaveFromChatSessionIndIntent(String sessionId, boolean status) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_LEAVE_FROM_CHAT_SESSION_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, status);
            return intent;
        }

        /**
         * The did value goes under the literal "extra_user_did". No header extra is added.
         */
        public static Intent getMsgSetupChatReqIntent(String remoteUri, String did, String sessionId) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_SETUP_CHAT_REQ);
            intent.putExtra(EXTRA_MSG_REMOTE_URI, remoteUri);
            intent.putExtra("extra_user_did", did);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            return intent;
        }

        /**
         * Echoes the remote party and session beside a boolean status.
         */
        public static Intent getMsgSetupChatCnfIntent(String remoteUri, String sessionId, boolean status) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_SETUP_CHAT_CNF);
            intent.putExtra(EXTRA_MSG_REMOTE_URI, remoteUri);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, status);
            return intent;
        }


        /**
         * In-app setup indication made of the session id and a String status.
         */
        public static Intent getMsgAppSetupChatIndIntent(String sessionId, String trnStatus) {
            Intent intent = new Intent();
            intent.setAction(MSG_APP_SETUP_CHAT_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, trnStatus);
            return intent;
        }

        /**
         * Longer overload: it adds an int response code under EXTRA_MSG_RES_CODE. An intent built
         * by the four-argument overload lacks that key, so reading it returns whatever default the
         * receiver passes to getIntExtra.
         */
        public static Intent getMsgSetupChatIndIntent(String sessionId, String trnStatus, String trnId, String resData, int responseCode) {
            Intent intent = new Intent();
            intent.setAction(MSG_SETUP_CHAT_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, trnStatus);
            intent.putExtra(EXTRA_MSG_TRANSACTION_ID, trnId);
            intent.putExtra(EXTRA_MSG_RESOURCE_URL, resData);
            intent.putExtra(EXTRA_MSG_RES_CODE, responseCode);
            return intent;
        }

        /**
         * Writes the same action and the first four extras as the five-argument overload, but no
         * response code.
         */
        public static Intent getMsgSetupChatIndIntent(String sessionId, String trnStatus, String trnId, String resData) {
            Intent intent = new Intent();
            intent.setAction(MSG_SETUP_CHAT_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, trnStatus);
            intent.putExtra(EXTRA_MSG_TRANSACTION_ID, trnId);
            intent.putExtra(EXTRA_MSG_RESOURCE_URL, resData);
            return intent;
        }

        /**
         * Group variant that uses MSG_SETUP_CHAT_GROUP_IND. The thread id is a long.
         */
        public static Intent getMsgSetupChatIndGroupIntent(String sessionId, String trnStatus, long threadId) {
            Intent intent = new Intent();
            intent.setAction(MSG_SETUP_CHAT_GROUP_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, trnStatus);
            intent.putExtra(EXTRA_MSG_THREAD_ID, threadId);
            return intent;
        }

        /**
         * This three-argument overload sends MSG_UPDATE_SESSION_ID_IND with a resource URL and a
         * long thread id. The two-argument overload sends a different action entirely, so removing
         * the thread id argument changes which receivers fire.
         */
        public static Intent getUpdateSessionIdIndIntent(String messageId, long threadId, String resourceUrl) {
            Intent intent = new Intent();
            intent.setAction(MSG_UPDATE_SESSION_ID_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, messageId);
            intent.putExtra(EXTRA_MSG_RESOURCE_URL, resourceUrl);
            intent.putExtra(EXTRA_MSG_THREAD_ID, threadId);
            return intent;
        }

        /**
         * Sends MSG_UPDATE_NEW_SESSION_ID_IND. The second argument goes under
         * EXTRA_MSG_UPDATED_SESSION_ID, so receivers read the new id from there.
         */
        public static Intent getUpdateSessionIdIndIntent(String messageId, String resourceUrl) {
            Intent intent = new Intent();
            intent.setAction(MSG_UPDATE_NEW_SESSION_ID_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, messageId);
            intent.putExtra(EXTRA_MSG_UPDATED_SESSION_ID, resourceUrl);
            return intent;
        }


        /**
         * The thread id is a String here, unlike the long used by the group factories under the
         * same key. The originator URI goes under EXTRA_MSG_REMOTE_URI, and the pidflo text is
         * passed through unparsed.
         */
        public static Intent getEmergencyMsgSetupChatReqIntent(String sessionId, String pidflo, String originatorName, String threadID, String originatorUri, String hdrPAF) {
            Intent intent = new Intent();
            intent.setAction(UCC_EMERGENCY_MSG_SETUP_CHAT_REQ);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_EMERGENCY_MSG_PIDFLO, pidflo);
            intent.putExtra(EXTRA_MSG_ORIGINATOR_NAME, originatorName);
            intent.putExtra(EXTRA_MSG_REMOTE_URI, originatorUri);
            intent.putExtra(EXTRA_MSG_THREAD_ID, threadID);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            return intent;
        }

        /**
         * Participants go as a String ArrayList, the session id under EXTRA_SESSION_ID, and the
         * thread id as a long.
         */
        public static Intent getMsgStartGroupChatReqIntent(ArrayList<String> participants, String hdrPAF, String sessionId, long threadId) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_START_GROUP_CHAT_REQ);
            intent.putStringArrayListExtra(EXTRA_MSG_PARTICIPANT, participants);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra(EXTRA_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_THREAD_ID, threadId);
            return intent;
        }

        /**
         * Uses EXTRA_MSG_SESSION_ID, although the matching request writes EXTRA_SESSION_ID, so
         * code that reads both intents must look up different keys.
         */
        public static Intent getMsgStartGroupChatCnfIntent(String sessionId, boolean status) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_START_GROUP_CHAT_CNF);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, status);
            return intent;
        }

        /**
         * The status is a String and the thread id a long, matching the types in
         * getMsgSetupChatIndGroupIntent.
         */
        public static Intent getMsgStartGroupChatIndIntent(String sessionId, String trnStatus, long threadId ) {
            Intent intent = new Intent();
            intent.setAction(MSG_START_GROUP_CHAT_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, trnStatus);
            intent.putExtra(EXTRA_MSG_THREAD_ID, threadId);
            return intent;
        }

        /**
         * Participants travel as one String under the literal "extra_participants", and the
         * subject under the literal "extra_subject" rather than EXTRA_MSG_SUBJECT. Any splitting
         * of the participant string is left to the receiver.
         */
        public static Intent getMsgStartOpenGroupChatReqIntent(String sessionId, String participants, String subject, String hdrPAF) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_START_OPEN_GROUP_CHAT_REQ);
            intent.putExtra(EXTRA_SESSION_ID, sessionId);
            intent.putExtra("extra_participants", participants);
            intent.putExtra("extra_subject", subject);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            return intent;
        }

        /**
         * Confirmation with a boolean status.
         */
        public static Intent getMsgStartOpenGroupChatCnfIntent(String sessionId, boolean status) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_START_OPEN_GROUP_CHAT_CNF);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, status);
            return intent;
        }

        /**
         * The participant list is written with putParcelableArrayListExtra, which compiles only
         * because GroupChatParticipant is Parcelable. Receivers read it back with
         * getParcelableArrayListExtra. The old session id goes under EXTRA_MSG_UPDATED_SESSION_ID.
         */
        public static Intent getMsgStartOpenGroupChatIndIntent(String sessionId, String sessionIdOld, String trnStatus, ArrayList<GroupChatParticipant> list, String resData, String hdrPAF) {
            Intent intent = new Intent();
            intent.setAction(MSG_START_OPEN_GROUP_CHAT_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_UPDATED_SESSION_ID, sessionIdOld);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, trnStatus);
            intent.putExtra(EXTRA_MSG_RESOURCE_URL, resData);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putParcelableArrayListExtra(EXTRA_GROUP_CHAT_REMOTE_URI_LIST, list);
            return intent;
        }

        /**
         * The subject goes under the literal "extra_subject". The transaction id is what the later
         * Cnf and Ind carry, so a receiver can pair them with this request.
         */
        public static Intent getMsgUpdateOpenGroupSubjectReqIntent(String transactionID, String sessionId, String subject, String hdrPAF) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_UPDATE_OPEN_GROUP_SUBJECT_REQ);
            intent.putExtra(EXTRA_MSG_TRANSACTION_ID, transactionID);
            intent.putExtra(EXTRA_SESSION_ID, sessionId);
            intent.putExtra("extra_subject", subject);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            return intent;
        }

        /**
         * Carries the transaction id, the session, the header and a boolean status, enough to pair
         * it with the request built by getMsgUpdateOpenGroupSubjectReqIntent.
         */
        public static Intent getMsgUpdateOpenGroupSubjectCnfIntent(String sessionId, String transactionID, String hdrPAF, boolean status) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_UPDATE_OPEN_GROUP_SUBJECT_CNF);
            intent.putExtra(EXTRA_MSG_TRANSACTION_ID, transactionID);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, status);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            return intent;
        }

        /**
         * Writes the Cnf's extras plus the resource URL.
         */
        public static Intent getMsgUpdateOpenGroupSubjectIndIntent(String sessionId, String transactionID, String hdrPAF, boolean status, String resourceURL) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_UPDATE_OPEN_GROUP_SUBJECT_IND);
            intent.putExtra(EXTRA_MSG_TRANSACTION_ID, transactionID);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, status);
            intent.putExtra(EXTRA_MSG_RESOURCE_URL, resourceURL);
            return intent;
        }

        /**
         * The icon value goes under the literal "extra_icon", not EXTRA_MSG_ICON, which the
         * icon-updated indication uses.
         */
        public static Intent getMsgUpdateOpenGroupIconReqIntent(String transactionID, String sessionId, String icon, String hdrPAF) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_UPDATE_OPEN_GROUP_ICON_REQ);
            intent.putExtra(EXTRA_MSG_TRANSACTION_ID, transactionID);
            intent.putExtra(EXTRA_SESSION_ID, sessionId);
            intent.putExtra("extra_icon", icon);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            return intent;
        }

        /**
         * Same layout as the subject confirmation, under the icon action.
         */
        public static Intent getMsgUpdateOpenGroupIconCnfIntent(String sessionId, String transactionID, String hdrPAF, boolean status) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_UPDATE_OPEN_GROUP_ICON_CNF);
            intent.putExtra(EXTRA_MSG_TRANSACTION_ID, transactionID);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, status);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            return intent;
        }

        /**
         * Same layout as the subject indication, with a resource URL.
         */
        public static Intent getMsgUpdateOpenGroupIconIndIntent(String sessionId, String transactionID, String hdrPAF, boolean status, String resourceURL) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_UPDATE_OPEN_GROUP_ICON_IND);
            intent.putExtra(EXTRA_MSG_TRANSACTION_ID, transactionID);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, status);
            intent.putExtra(EXTRA_MSG_RESOURCE_URL, resourceURL);
            return intent;
        }

        /**
         * Carries no icon value, only the transaction id, the session under EXTRA_SESSION_ID and
         * the header.
         */
        public static Intent getMsgRemoveOpenGroupIconReqIntent(String transactionID, String sessionId, String hdrPAF) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_REMOVE_OPEN_GROUP_ICON_REQ);
            intent.putExtra(EXTRA_MSG_TRANSACTION_ID, transactionID);
            intent.putExtra(EXTRA_SESSION_ID, sessionId);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            return intent;
        }

        /**
         * Confirmation mirroring the update-icon one, keyed by the same transaction id.
         */
        public static Intent getMsgRemoveOpenGroupIconCnfIntent(String sessionId, String transactionID, String hdrPAF, boolean status) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_REMOVE_OPEN_GROUP_ICON_CNF);
            intent.putExtra(EXTRA_MSG_TRANSACTION_ID, transactionID);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, status);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            return intent;
        }

        /**
         * Indication that repeats the confirmation's extras and adds the resource URL.
         */
        public static Intent getMsgRemoveOpenGroupIconIndIntent(String sessionId, String transactionID, String hdrPAF, boolean status, String resourceURL) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_REMOVE_OPEN_GROUP_ICON_IND);
            intent.putExtra(EXTRA_MSG_TRANSACTION_ID, transactionID);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, status);
            intent.putExtra(EXTRA_MSG_RESOURCE_URL, resourceURL);
            return intent;
        }

        /**
         * Holds no participant extra, only the session, the header and a boolean status.
         */
        public static Intent getMsgAddParticipantIndIntent(String sessionId, String hdrPAF, boolean status) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_ADD_PARTICIPANTS_TO_CHAT_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, status);
            return intent;
        }

        /**
         * Uses EXTRA_MSG_SUBJECT, whereas the subject requests write "extra_subject". The
         * timestamp is a String, and the remote party goes under the literal "extra_remote_uri".
         */
        public static Intent getMsgGroupSubjectUpdatedIndIntent(String sessionId, String remoteUri, String subject, String resourceURL, String hdrPAF, String timestamp) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_GROUP_SUBJECT_UPDATED_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra("extra_remote_uri", remoteUri);
            intent.putExtra(EXTRA_MSG_RESOURCE_URL, resourceURL);
            intent.putExtra(EXTRA_MSG_SUBJECT, subject);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra(EXTRA_MSG_TIMESTAMP, timestamp);
            return intent;
        }

        /**
         * Same layout as the subject-updated indication, with the icon under EXTRA_MSG_ICON.
         */
        public static Intent getMsgGroupIconUpdatedIndIntent(String sessionId, String remoteUri, String icon, String resourceURL, String hdrPAF, String timestamp) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_GROUP_ICON_UPDATED_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra("extra_remote_uri", remoteUri);
            intent.putExtra(EXTRA_MSG_RESOURCE_URL, resourceURL);
            intent.putExtra(EXTRA_MSG_ICON, icon);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra(EXTRA_MSG_TIMESTAMP, timestamp);
            return intent;
        }

        /**
         * The originator argument goes under EXTRA_MSG_ADMIN_NUMBER. Everything else matches the
         * subject-updated layout.
         */
        public static Intent getMsgGroupAdminStatusUpdatedIndIntent(String sessionId, String remoteUri, String originator, String resourceURL, String hdrPAF, String timestamp) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_ADMIN_UPDATED_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra("extra_remote_uri", remoteUri);
            intent.putExtra(EXTRA_MSG_RESOURCE_URL, resourceURL);
            intent.putExtra(EXTRA_MSG_ADMIN_NUMBER, originator);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra(EXTRA_MSG_TIMESTAMP, timestamp);
            return intent;
        }

        /**
         * Like the icon-updated indication, but with no timestamp extra.
         */
        public static Intent getMsgGroupIconRemovedIndIntent(String sessionId, String remoteUri, String icon, String resourceURL, String hdrPAF) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_GROUP_ICON_REMOVED_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra("extra_remote_uri", remoteUri);
            intent.putExtra(EXTRA_MSG_RESOURCE_URL, resourceURL);
            intent.putExtra(EXTRA_MSG_ICON, icon);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            return intent;
        }

        /**
         * The second argument is stored under EXTRA_MSG_SESSION_ID and the third under
         * EXTRA_MSG_MESSAGE_ID, and the send-chat notification factories place their ids the same
         * way. The RESULT_NO argument goes under EXTRA_MSG_RESOURCE_URL.
         */
        public static Intent getMsgSendChatReqIntent(String remoteUri, String messageId, String sessionId, String messageBody, String hdrPAF, String RESULT_NO) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_SEND_CHAT_REQ);
            intent.putExtra(EXTRA_MSG_REMOTE_URI, remoteUri);
            intent.putExtra(EXTRA_MSG_SESSION_ID, messageId);
            intent.putExtra(EXTRA_MSG_MESSAGE_ID, sessionId);
            intent.putExtra(EXTRA_MSG_MESSAGE_BODY, messageBody);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra(EXTRA_MSG_RESOURCE_URL, RESULT_NO);
            return intent;
        }

        /**
         * Same layout as getMsgSendChatReqIntent, except the body is a String array under
         * EXTRA_MSG_LOCATION, which must be read with getStringArrayExtra.
         */
        public static Intent getMsgSendLocReqIntent(String remoteUri, String messageId, String sessionId, String[] messageBody, String hdrPAF, String RESULT_NO) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_SEND_LOC_REQ);
            intent.putExtra(EXTRA_MSG_REMOTE_URI, remoteUri);
            intent.putExtra(EXTRA_MSG_SESSION_ID, messageId);
            intent.putExtra(EXTRA_MSG_MESSAGE_ID, sessionId);
            intent.putExtra(EXTRA_MSG_LOCATION, messageBody);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra(EXTRA_MSG_RESOURCE_URL, RESULT_NO);
            return intent;
        }

        /**
         * Adhoc send. It has the same id and body keys as getMsgSendChatReqIntent, but RESULT_NO
         * goes under the header key and no resource URL is written.
         */
        public static Intent getMsgSendChatAdhocReqIntent(String remoteUri, String messageId, String sessionId, String messageBody, String RESULT_NO) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_SEND_CHAT_ADHOC_REQ);
            intent.putExtra(EXTRA_MSG_REMOTE_URI, remoteUri);
            intent.putExtra(EXTRA_MSG_SESSION_ID, messageId);
            intent.putExtra(EXTRA_MSG_MESSAGE_ID, sessionId);
            intent.putExtra(EXTRA_MSG_MESSAGE_BODY, messageBody);
            intent.putExtra("extra_lineinfo_paf_header", RESULT_NO);
            return intent;
        }

        /**
         * Builds exactly the extras of the adhoc request, under the pager-mode action.
         */
        public static Intent getMsgSendPagerModeReqIntent(String remoteUri, String messageId, String sessionId, String messageBody, String RESULT_NO) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_SEND_PAGER_MODE_REQ);
            intent.putExtra(EXTRA_MSG_REMOTE_URI, remoteUri);
            intent.putExtra(EXTRA_MSG_SESSION_ID, messageId);
            intent.putExtra(EXTRA_MSG_MESSAGE_ID, sessionId);
            intent.putExtra(EXTRA_MSG_MESSAGE_BODY, messageBody);
            intent.putExtra("extra_lineinfo_paf_header", RESULT_NO);
            return intent;
        }

        /**
         * Builds exactly the extras of the adhoc request, under the large-mode action.
         */
        public static Intent getMsgSendLargeModeReqIntent(String remoteUri, String messageId, String sessionId, String messageBody, String RESULT_NO) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_SEND_LARGE_MODE_REQ);
            intent.putExtra(EXTRA_MSG_REMOTE_URI, remoteUri);
            intent.putExtra(EXTRA_MSG_SESSION_ID, messageId);
            intent.putExtra(EXTRA_MSG_MESSAGE_ID, sessionId);
            intent.putExtra(EXTRA_MSG_MESSAGE_BODY, messageBody);
            intent.putExtra("extra_lineinfo_paf_header", RESULT_NO);
            return intent;
        }

        /**
         * Echoes the remote party, session and message id beside a boolean status.
         */
        public static Intent getMsgSendChatCnfIntent(String remoteUri, String sessionId, String messageId, boolean status) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_SEND_CHAT_CNF);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_MESSAGE_ID, messageId);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, status);
            intent.putExtra(EXTRA_MSG_REMOTE_URI, remoteUri);
            return intent;
        }

        /**
         * Query for an emergency session, made of the remote party, session, header and resource
         * URL.
         */
        public static Intent getCheckEmergencySessionIntent(String remoteUri, String sessionId, String hdrPAF, String resourceUrl) {
            Intent intent = new Intent();
            intent.setAction(UCC_EMERGENCY_SESSION_GET_REQ);
            intent.putExtra(EXTRA_MSG_REMOTE_URI, remoteUri);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra(EXTRA_MSG_RESOURCE_URL, resourceUrl);
            return intent;
        }

        /**
         * Repeats every request extra and adds a boolean status, so a receiver has the full
         * context without keeping the request.
         */
        public static Intent checkEmergencySessionCnfIntent(String remoteUri, String sessionId, String hdrPAF, String resourceUrl, boolean status) {
            Intent intent = new Intent();
            intent.setAction(UCC_EMERGENCY_SESSION_GET_CNF);
            intent.putExtra(EXTRA_MSG_REMOTE_URI, remoteUri);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra(EXTRA_MSG_RESOURCE_URL, resourceUrl);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, status);
            return intent;
        }

        /**
         * The status here is a String, and an int code goes under EXTRA_MSG_RES_CODE.
         */
        public static Intent checkEmergencySessionIndIntent(String remoteUri, String sessionId, String hdrPAF, String resourceUrl, String transactionStatus, int responseCode) {
            Intent intent = new Intent();
            intent.setAction(UCC_EMERGENCY_SESSION_GET_IND);
            intent.putExtra(EXTRA_MSG_REMOTE_URI, remoteUri);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra(EXTRA_MSG_RESOURCE_URL, resourceUrl);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, transactionStatus);
            intent.putExtra(EXTRA_MSG_RES_CODE, responseCode);
            return intent;
        }


        /**
         * Reuses chat keys: the recipient goes under EXTRA_MSG_REMOTE_URI and the subject under
         * EXTRA_MSG_MESSAGE_ID. The file location goes under the file-transfer key
         * FTIntent.EXTRA_FT_FILE_URL.
         */
        public static Intent getMsgSendEmailReqIntent(String to, String subject, String body, String fileUrl, String hdrPAF) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_SEND_EMAIL_REQ);
            intent.putExtra(EXTRA_MSG_REMOTE_URI, to);
            intent.putExtra(EXTRA_MSG_MESSAGE_ID, subject);
            intent.putExtra(EXTRA_MSG_MESSAGE_BODY, body);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra(UCCIMServiceIntent.FTIntent.EXTRA_FT_FILE_URL, fileUrl);
            return intent;
        }


        /**
         * Confirmation with the recipient, the message id and a boolean status.
         */
        public static Intent getMsgSendEmailCnfIntent(String to, String messageId, boolean status) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_SEND_EMAIL_CNF);
            intent.putExtra(EXTRA_MSG_REMOTE_URI, to);
            intent.putExtra(EXTRA_MSG_MESSAGE_ID, messageId);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, status);

            return intent;
        }


        /**
         * The trId argument goes under the status key as a String, and resData under
         * EXTRA_MSG_IMDN_MESSAGE_ID. FLAG_ACTIVITY_NEW_TASK matters only if the intent starts an
         * activity, which Android requires when starting from a context that is not an Activity.
         */
        public static Intent getAdhocMsgSendChatNotificationIndIntent(String sessionId, String hdrPAF, String remoteUri, String trId, String resData, int responseCode, String messageId) {
            Intent intent = new Intent();
            intent.setAction(MSG_ADHOC_SENDCHAT_NOT_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra(EXTRA_MSG_MESSAGE_ID, messageId);
            intent.putExtra(EXTRA_MSG_REMOTE_URI, remoteUri);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, trId);
            intent.putExtra(EXTRA_MSG_IMDN_MESSAGE_ID, resData);
            intent.putExtra(EXTRA_MSG_RES_CODE, responseCode);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        /**
         * Builds exactly the extras and flag of the adhoc notification, under the in-app action.
         */
        public static Intent getInAppMsgSendChatNotificationIndIntent(String sessionId, String hdrPAF, String remoteUri, String trId, String resData, int responseCode, String messageId) {
            Intent intent = new Intent();
            intent.setAction(MSG_APPIM_SENDCHAT_NOT_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra(EXTRA_MSG_MESSAGE_ID, messageId);
            intent.putExtra(EXTRA_MSG_REMOTE_URI, remoteUri);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, trId);
            intent.putExtra(EXTRA_MSG_IMDN_MESSAGE_ID, resData);
            intent.putExtra(EXTRA_MSG_RES_CODE, responseCode);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        /**
         * Same keys as the other send notifications, but with no header extra and no flag. The
         * first two arguments land under EXTRA_MSG_SESSION_ID and EXTRA_MSG_MESSAGE_ID in that
         * order.
         */
        public static Intent getMsgSendChatNotificationIndIntent(String messageId, String sessionId, String remoteUri, String trId, String resData, int responseCode) {
            Intent intent = new Intent();
            intent.setAction(MSG_SENDCHAT_NOT_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, messageId);
            intent.putExtra(EXTRA_MSG_MESSAGE_ID, sessionId);
            intent.putExtra(EXTRA_MSG_REMOTE_URI, remoteUri);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, trId);
            intent.putExtra(EXTRA_MSG_IMDN_MESSAGE_ID, resData);
            intent.putExtra(EXTRA_MSG_RES_CODE, responseCode);
            return intent;
        }

        /**
         * Carries only the session id.
         */
        public static Intent getMsgEndChatReqIntent(String sessionId) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_END_CHAT_REQ);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            return intent;
        }

        /**
         * Confirmation with a boolean status.
         */
        public static Intent getMsgEndChatCnfIntent(String sessionId, boolean status) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_END_CHAT_CNF);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, status);
            return intent;
        }

        /**
         * Carries only the session id, under MSG_ENDCHAT_IND.
         */
        public static Intent getMsgEndChatNotIndIntent(String sessionId) {
            Intent intent = new Intent();
            intent.setAction(MSG_ENDCHAT_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            return intent;
        }

        /**
         * Session id plus header.
         */
        public static Intent getMsgAcceptChatNotIndIntent(String sessionId, String hdrPAF) {
            Intent intent = new Intent();
            intent.setAction(MSG_ACCEPTCHAT_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            return intent;
        }

        /**
         * The session goes under EXTRA_SESSION_ID and the group flag as a String under
         * EXTRA_IS_CONFERENCE. The active state is a boolean under the literal "extra_is_active".
         */
        public static Intent getMsgIsComposingIndIntent(String sessionId, String remoteUri, String isGroupFt, String hdrPAF, boolean isActive) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_ISCOMPOSING_IND);
            intent.putExtra(EXTRA_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_REMOTE_URI, remoteUri);
            intent.putExtra(EXTRA_IS_CONFERENCE, isGroupFt);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra("extra_is_active", isActive);
            return intent;

        }
        /**
         * Produces the same action and extra as getMsgEndChatNotIndIntent, because both action
         * constants hold the same string.
         */
        public static Intent getInAppMsgEndChatNotIndIntent(String sessionId) {
            Intent intent = new Intent();
            intent.setAction(MSG_INAPP_ENDCHAT_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            return intent;
        }

        /**
         * Participants go as a String ArrayList, and the subject argument is stored under
         * EXTRA_MSG_RESOURCE_URL.
         */
        public static Intent getGroupChatReceivedIndIntent(String sessionId, ArrayList<String> list, String hdrPAF, String subject) {
            Intent intent = new Intent();
            intent.setAction(GROUP_CHAT_RECEIVED_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putStringArrayListExtra(EXTRA_MSG_PARTICIPANT, list);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra(EXTRA_MSG_RESOURCE_URL, subject);
            return intent;
        }

        /**
         * In-app form with only the session id and the participant list, with no header and no
         * subject.
         */
        public static Intent getInAppGroupChatReceivedIndIntent(String sessionId, ArrayList<String> list) {
            Intent intent = new Intent();
            intent.setAction(GROUP_INAPP_CHAT_RECEIVED_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putStringArrayListExtra(EXTRA_MSG_PARTICIPANT, list);
            return intent;
        }

        /**
         * The originator goes under EXTRA_MSG_REMOTE_URI, and participants as a Parcelable list
         * under EXTRA_GROUP_CHAT_REMOTE_URI_LIST.
         */
        public static Intent getOpenGroupChatReceivedIndIntent(String sessionId, ArrayList<GroupChatParticipant> imParticipantList, String resURL, String strPAF, String originator) {
            Intent intent = new Intent();
            intent.setAction(OPEN_GROUP_CHAT_RECEIVED_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_RESOURCE_URL, resURL);
            intent.putExtra("extra_lineinfo_paf_header", strPAF);
            intent.putExtra(EXTRA_MSG_REMOTE_URI, originator);
            intent.putParcelableArrayListExtra(EXTRA_GROUP_CHAT_REMOTE_URI_LIST, imParticipantList);
            return intent;
        }

        /**
         * Instead of a participant list, the in-app form carries a single JSON string that the
         * receiver must parse.
         */
        public static Intent getInAppOpenGroupChatReceivedIndIntent(String sessionId, String jsonData) {
            Intent intent = new Intent();
            intent.setAction(OPEN_GROUP_INAPP_CHAT_RECEIVED_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_JSON_DATA, jsonData);
            return intent;
        }

        /**
         * strPAF is stored under EXTRA_MSG_RESOURCE_URL and str under the header key, with the
         * Parcelable participant list added.
         */
        public static Intent getGroupChatNotificationIndIntent(String sessionId, ArrayList<GroupChatParticipant> imParticipantList, String strPAF, String str) {
            Intent intent = new Intent();
            intent.setAction(GROUP_CHAT_NOTIFICATION_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_RESOURCE_URL, strPAF);
            intent.putExtra("extra_lineinfo_paf_header", str);
            intent.putParcelableArrayListExtra(EXTRA_GROUP_CHAT_REMOTE_URI_LIST, imParticipantList);
            return intent;
        }

        /**
         * In-app form holding the session id and a JSON string.
         */
        public static Intent getInAppOpenGroupChatNotificationIndIntent(String sessionId, String jsonData) {
            Intent intent = new Intent();
            intent.setAction(OPEN_GROUP_INAPP_CHAT_NOTIFICATION_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_JSON_DATA, jsonData);
            return intent;
        }

        /**
         * The did argument goes under the literal "extra_remote_uri". No session id is included,
         * so receivers key page-mode messages by message id.
         */
        public static Intent getReceivedPageModeInAppIndIntent(String messageId, String messageBody, String did) {
            Intent intent = new Intent();
            intent.setAction(MSG_INCOMING_PAGE_MODE_APP_IND);
            intent.putExtra(EXTRA_MSG_MESSAGE_ID, messageId);
            intent.putExtra(EXTRA_MSG_MESSAGE_BODY, messageBody);
            intent.putExtra("extra_remote_uri", did);
            return intent;
        }

        /**
         * Same extras as the in-app page-mode indication, under a different action.
         */
        public static Intent getReceivedPageModeIndIntent(String messageId, String messageBody, String did) {
            Intent intent = new Intent();
            intent.setAction(MSG_INCOMING_PAGE_MODE_IND);
            intent.putExtra(EXTRA_MSG_MESSAGE_ID, messageId);
            intent.putExtra(EXTRA_MSG_MESSAGE_BODY, messageBody);
            intent.putExtra("extra_remote_uri", did);
            return intent;
        }

        /**
         * Acknowledgement built from the message id alone.
         */
        public static Intent getSendPageModeAckReqIntent(String messageId) {
            Intent intent = new Intent();
            intent.setAction(MSG_INCOMING_PAGE_MODE_ACK_REQ);
            intent.putExtra(EXTRA_MSG_MESSAGE_ID, messageId);
            return intent;
        }


        /**
         * The thread id is written as a long.
         */
        public static Intent getUpdateErrMsgBadgeReqIntent(long threadId) {
            Intent intent = new Intent();
            intent.setAction(UCC_UPDATE_ERR_MSG_BADGE);
            intent.putExtra(EXTRA_MSG_THREAD_ID, threadId);
            return intent;
        }

        /**
         * Seven string values sharing one prefix. Code that compares against them matches whole
         * strings, so changing a value changes what that code matches.
         */
        public static final class InMessageAction {
            public static final String ACTION_NONE = "InIMActions.ActionNone";
            public static final String ACTION_OPEN_IM = "InIMActions.ActionOpenIM";
            public static final String ACTION_SEND_CONTACT = "InIMActions.ActionSendContact";
            public static final String ACTION_SHARE_LOCATION = "InIMActions.ActionShareLocation";
            public static final String ACTION_FORWARD_FILE = "InIMActions.ActionForwardFile";
            public static final String ACTION_INCOMING_IM_TXT_IND = "InIMActions.ActionIncomingIMTxtInd";
            public static final String ACTION_INITIATE_IM = "InIMActions.ActionInitiateIM";
        }
    }


    /**
     * File-transfer namespace holding its own actions, keys and factories.
     */
    public static class FTIntent {
        /**
         * File-transfer actions, matched by receivers as exact strings.
         */
        public static final String UCC_FT_SEND_SESSION_REQ = "com.valsaro.digits.android.ActionFTSendSessionReq";
        public static final String UCC_FT_SEND_REQ = "com.valsaro.digits.android.ActionFTSendReq";
        public static final String UCC_FT_SEND_LARGE_MODE_REQ = "com.valsaro.digits.android.ActionFTSendLargeModeReq";
        public static final String UCC_FT_SEND_CNF = "com.valsaro.digits.android.ActionFTSendCnf";
        public static final String UCC_FT_SEND_NOT_IND = "com.valsaro.digits.android.ActionFTSendNotificationInd";
        public static final String UCC_MSRP_FT_SEND_NOT_IND = "com.valsaro.digits.android.ActionMSRPFTSendNotificationInd";
        public static final String UCC_FT_NEW_RECVDATA_NOT_IND = "com.valsaro.digits.android.ActionFTNewRecvDataInd";
        public static final String UCC_HTTPFT_NEW_RECVDATA_NOT_IND = "com.valsaro.digits.android.ActionHTTPFTNewRecvDataInd";
        public static final String UCC_FILE_IN_GROUP_CHAT_SEND_CNF = "com.valsaro.digits.android.ActionFileInGroupChatSendCnf";
        /**
         * EXTRA_FT_FILESIZE and EXTRA_FT_FILE_SIZE are distinct keys with different text. The send
         * factories write EXTRA_FT_FILE_SIZE.
         */
        public static final String EXTRA_FT_SENDER_URI = "extra_ft_sender_uri";
        public static final String EXTRA_FT_THREAD_ID = "extra_ft_thread_id";
        public static final String EXTRA_FT_SESSION_ID = "extra_ft_session_id";
        public static final String EXTRA_FT_OLD_SESSION_ID = "extra_ft_old_Session_id";
        public static final String EXTRA_FT_ASSOSIATED_SESION_ID = "extra_ft_assosiated_session_id";
        public static final String EXTRA_FT_IND_STATUS = "extra_ft_ind_status";
        public static final String EXTRA_FT_IMDN_MESSAGE_ID = "extra_ft_imdn_msg_id";
        public static final String EXTRA_FT_REQUEST_STATUS = "extra_ft_request_status";
        public static final String EXTRA_FT_FILE_URL = "extra_ft_file_url";
        public static final String EXTRA_FT_UNIQUE_ID = "extra_ft_unique_id";
        public static final String EXTRA_FT_FILENAME = "extra_ft_filename";
        public static final String EXTRA_FT_FILESIZE = "extra_ft_filesize";
        public static final String EXTRA_FT_THUMBNAIL_URL = "extra_ft_thumbnail_url";
        public static final String EXTRA_FT_THUMBNAIL_TYPE = "extra_ft_thumbnail_type";
        public static final String EXTRA_FT_THUMBNAIL_VALIDITY = "extra_ft_thumbnail_validity";
        public static final String EXTRA_FT_THUMBNAIL_SIZE = "extra_ft_thumbnail_size";
        public static final String EXTRA_FT_THUMBNAIL_NAME = "extra_ft_thumbnail_name";
        /**
         * These two keys hold the same text as the IMIntent constants of the same names, so either
         * constant reads the same extra.
         */
        public static final String EXTRA_MSG_IS_GROUP = "extra_msg_is_group";
        public static final String EXTRA_MSG_PARTICIPANT = "extra_msg_participant";
        public static final String EXTRA_IS_GROUP_FT = "extra_is_group_ft";
        public static final String EXTRA_LINE_ID = "extra_line_id";
        public static final String EXTRA_FT_FILE_SIZE = "extra_ft_request_file_size";
        public static final String EXTRA_FT_FILE_TYPE = "extra_ft_request_file_type";
        public static final String EXTRA_FT_FILE_VALIDITY = "extra_ft_request_file_validity";

        /**
         * Fifteen of the sixteen parameters are Strings, so the compiler cannot catch arguments
         * passed in the wrong order. Receivers must read each value from the exact key this method
         * writes it under. isGroupFt is stored as a boolean, and msrpFileTransferId goes under
         * IMIntent.EXTRA_MSG_RESOURCE_URL.
         */
        public static Intent getFTSendReqIntent(String sessionId, String uniqueId, String fileUrl, String filename, String filesize, String thumbnailName, String thumbnailUrl,
                                                String thumbnailSize, String thumbnailType, String fileValidity, String thumbnailValidity, String fileSize, String fileType, String fileTransferId, boolean isGroupFt, String
                                                        msrpFileTransferId) {
            Intent intent = new Intent();
            intent.setAction(UCC_FT_SEND_REQ);
            intent.putExtra("extra_remote_uri", sessionId);
            intent.putExtra(FTIntent.EXTRA_FT_SESSION_ID, uniqueId);
            intent.putExtra(FTIntent.EXTRA_FT_UNIQUE_ID, fileUrl);
            intent.putExtra(FTIntent.EXTRA_FT_FILENAME, filename);
            intent.putExtra(FTIntent.EXTRA_FT_FILE_URL, filesize);
            intent.putExtra(FTIntent.EXTRA_FT_FILE_SIZE, thumbnailName);
            intent.putExtra(FTIntent.EXTRA_FT_FILE_TYPE, thumbnailUrl);
            intent.putExtra(FTIntent.EXTRA_FT_FILE_VALIDITY, thumbnailSize);
            intent.putExtra(FTIntent.EXTRA_FT_THUMBNAIL_NAME, thumbnailType);
            intent.putExtra(FTIntent.EXTRA_FT_THUMBNAIL_URL, fileValidity);
            intent.putExtra(FTIntent.EXTRA_FT_THUMBNAIL_SIZE, thumbnailValidity);
            intent.putExtra(FTIntent.EXTRA_FT_THUMBNAIL_TYPE, fileSize);
            intent.putExtra(FTIntent.EXTRA_FT_THUMBNAIL_VALIDITY, fileType);
            intent.putExtra("extra_user_did", fileTransferId);
            intent.putExtra(FTIntent.EXTRA_IS_GROUP_FT, isGroupFt);
            intent.putExtra(IMIntent.EXTRA_MSG_RESOURCE_URL, msrpFileTransferId);
            return intent;
        }

        /**
         * All fourteen parameters are Strings, including isGroupFt, which getFTSendReqIntent
         * stores as a boolean under the same key; reading it with getBooleanExtra here returns the
         * default. The thread id goes under EXTRA_FT_THREAD_ID as a String, and no validity extras
         * are set.
         */
        public static Intent getFTSessionSendReqIntent(String remoteUri, String sessionId, String uniqueId, String fileName, String fileUrl, String fileSize, String fileType,
                                                       String thumbnailName, String thumbnailUrl, String thumbnailSize, String thumbnailType, String userDid, String isGroupFt,
                                                       String threadId) {
            Intent intent = new Intent();
            intent.setAction(UCC_FT_SEND_SESSION_REQ);
            intent.putExtra("extra_remote_uri", remoteUri);
            intent.putExtra(FTIntent.EXTRA_FT_SESSION_ID, sessionId);
            intent.putExtra(FTIntent.EXTRA_FT_UNIQUE_ID, uniqueId);
            intent.putExtra(FTIntent.EXTRA_FT_FILENAME, fileName);
            intent.putExtra(FTIntent.EXTRA_FT_FILE_URL, fileUrl);
            intent.putExtra(FTIntent.EXTRA_FT_FILE_SIZE, fileSize);
            intent.putExtra(FTIntent.EXTRA_FT_FILE_TYPE, fileType);
            intent.putExtra(FTIntent.EXTRA_FT_THUMBNAIL_NAME, thumbnailName);
            intent.putExtra(FTIntent.EXTRA_FT_THUMBNAIL_URL, thumbnailUrl);
            intent.putExtra(FTIntent.EXTRA_FT_THUMBNAIL_SIZE, thumbnailSize);
            intent.putExtra(FTIntent.EXTRA_FT_THUMBNAIL_TYPE, thumbnailType);
            intent.putExtra("extra_user_did", userDid);
            intent.putExtra(FTIntent.EXTRA_IS_GROUP_FT, isGroupFt);
            intent.putExtra(FTIntent.EXTRA_FT_THREAD_ID, threadId);
            return intent;
        }

        /**
         * Holds the remote party, unique id, header and file URL.
         */
        public static Intent getFileSendLargeModeReqIntent(String remoteUri, String uniqueId, String fileUrl, String hdrPAF) {
            Intent intent = new Intent();
            intent.setAction(UCC_FT_SEND_LARGE_MODE_REQ);
            intent.putExtra("extra_remote_uri", remoteUri);
            intent.putExtra(FTIntent.EXTRA_FT_UNIQUE_ID, uniqueId);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra(FTIntent.EXTRA_FT_FILE_URL, fileUrl);
            return intent;
        }

        /**
         * The sessionId argument goes under EXTRA_FT_UNIQUE_ID. The status is a boolean under
         * EXTRA_FT_REQUEST_STATUS, not the chat status key.
         */
        public static Intent getFileInGroupChatSendCnfIntent(String sessionFtId, String sessionId, boolean status) {
            Intent intent = new Intent();
            intent.setAction(UCC_FILE_IN_GROUP_CHAT_SEND_CNF);
            intent.putExtra(FTIntent.EXTRA_FT_SESSION_ID, sessionFtId);
            intent.putExtra(FTIntent.EXTRA_FT_UNIQUE_ID, sessionId);
            intent.putExtra(FTIntent.EXTRA_FT_REQUEST_STATUS, status);
            return intent;
        }

        /**
         * The status is a String under EXTRA_FT_IND_STATUS. The int code goes under the literal
         * "extra_reg_response_code", not either IMIntent response key, and the old session id lets
         * a receiver re-key a transfer.
         */
        public static Intent getFTSendNotIndIntent(String sessionId, String uniqueId, String status, String hdrPAF, String imdnMessageId, String oldSessionId, int responseCode) {
            Intent intent = new Intent();
            intent.setAction(UCC_FT_SEND_NOT_IND);
            intent.putExtra(FTIntent.EXTRA_FT_SESSION_ID, sessionId);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra(FTIntent.EXTRA_FT_UNIQUE_ID, uniqueId);
            intent.putExtra(FTIntent.EXTRA_FT_IND_STATUS, status);
            intent.putExtra(FTIntent.EXTRA_FT_IMDN_MESSAGE_ID, imdnMessageId);
            intent.putExtra(FTIntent.EXTRA_FT_OLD_SESSION_ID, oldSessionId);
            intent.putExtra("extra_reg_response_code", responseCode);
            return intent;
        }

        /**
         * Same extras and keys as getFTSendNotIndIntent. Only the action differs.
         */
        public static Intent getMSRPFTSendNotIndIntent(String sessionId, String uniqueId, String status, String hdrPAF, String imdnMessageId, String oldSessionId, int responseCode) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSRP_FT_SEND_NOT_IND);
            intent.putExtra(FTIntent.EXTRA_FT_SESSION_ID, sessionId);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra(FTIntent.EXTRA_FT_UNIQUE_ID, uniqueId);
            intent.putExtra(FTIntent.EXTRA_FT_IND_STATUS, status);
            intent.putExtra(FTIntent.EXTRA_FT_IMDN_MESSAGE_ID, imdnMessageId);
            intent.putExtra(FTIntent.EXTRA_FT_OLD_SESSION_ID, oldSessionId);
            intent.putExtra("extra_reg_response_code", responseCode);
            return intent;
        }

        /**
         * Only a null uniqueId triggers the fallback; any other value, blank included, is kept.
         * Each call draws a new random UUID, so two intents built from the same null input carry
         * different ids and cannot be matched to each other by that key.
         */
        public static Intent getFTRecvDataNotIndIntent(String remoteUri, String sessionId, String uniqueId, String fileName, String thumbnailUrl, String fileUrl, String imdnMessageId,
                                                       String associatedSessionId, String hdrPAF) {
            Intent intent = new Intent();
            intent.setAction(UCC_FT_NEW_RECVDATA_NOT_IND);
            intent.putExtra("extra_remote_uri", remoteUri);
            intent.putExtra(FTIntent.EXTRA_FT_SESSION_ID, sessionId);
            // Generate a unique id when none was supplied
            intent.putExtra(FTIntent.EXTRA_FT_UNIQUE_ID, uniqueId == null ? UUID.randomUUID().toString() : uniqueId);
            intent.putExtra(FTIntent.EXTRA_FT_FILENAME, fileName);
            intent.putExtra(FTIntent.EXTRA_FT_THUMBNAIL_URL, thumbnailUrl);
            intent.putExtra(FTIntent.EXTRA_FT_FILE_URL, fileUrl);
            intent.putExtra(FTIntent.EXTRA_FT_IMDN_MESSAGE_ID, imdnMessageId);
            intent.putExtra(FTIntent.EXTRA_FT_ASSOSIATED_SESION_ID, associatedSessionId);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            return intent;
        }

        /**
         * Writes the extras of getFTRecvDataNotIndIntent, with the same per-call UUID fallback,
         * plus a boolean isGroup under EXTRA_IS_GROUP_FT, under the HTTP receive action.
         */
        public static Intent getHTTPFTRecvDataNotIndIntent(String remoteUri, String sessionId, String uniqueId, String fileName, String thumbnailUrl, String fileUrl, String imdnMessageId,
                                                           String associatedSessionId, String hdrPAF, boolean isGroup) {
            Intent intent = new Intent();
            intent.setAction(UCC_HTTPFT_NEW_RECVDATA_NOT_IND);
            intent.putExtra("extra_remote_uri", remoteUri);
            intent.putExtra(FTIntent.EXTRA_FT_SESSION_ID, sessionId);
            // Generate a unique id when none was supplied
            intent.putExtra(FTIntent.EXTRA_FT_UNIQUE_ID, uniqueId == null ? UUID.randomUUID().toString() : uniqueId);
            intent.putExtra(FTIntent.EXTRA_FT_FILENAME, fileName);
            intent.putExtra(FTIntent.EXTRA_FT_THUMBNAIL_URL, thumbnailUrl);
            intent.putExtra(FTIntent.EXTRA_FT_FILE_URL, fileUrl);
            intent.putExtra(FTIntent.EXTRA_FT_IMDN_MESSAGE_ID, imdnMessageId);
            intent.putExtra(FTIntent.EXTRA_FT_ASSOSIATED_SESION_ID, associatedSessionId);
            intent.putExtra("extra_lineinfo_paf_header", hdrPAF);
            intent.putExtra(FTIntent.EXTRA_IS_GROUP_FT, isGroup);
            return intent;
        }
    }
}
