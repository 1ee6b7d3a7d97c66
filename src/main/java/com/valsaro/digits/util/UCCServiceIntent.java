/*
 * Holds the Intent action strings and extra keys used to pass call, registration, IMRN, voicemail,
 * contact, log-sync and mode-change data, along with static factory methods that build those
 * Intents. Most factories create a fresh Intent, set one action constant and put their arguments
 * under the shared extra keys declared at the top, so senders and receivers agree only through
 * these constants. Requests (Req) usually have a matching confirmation (Cnf) builder, and events
 * have indication (Ind) builders; these reuse keys such as the call session id and the
 * request-success flag. Audio device types cross the Intent boundary as ints through the two
 * conversion methods. A few builders name a concrete component class instead of relying on action
 * matching. No state is kept, and every call returns a new Intent that belongs to the caller.
 */
package com.valsaro.digits.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.norlerel.sdk.api.interfaces.IMedia;
import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.conference.models.ConferenceParticipant;
import com.valsaro.digits.gcm.PushEventMessage;
import com.valsaro.digits.services.CallService;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.activity.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * String constants that can be Intent Actions or extras for intents to transfer APPUI/UCC info.
 */
public class UCCServiceIntent {
    /**
     * The constructor is private, so the class is never instantiated. Every member is static and
     * is reached through this class or one of its nested classes.
     */
    private UCCServiceIntent() {
    }

    // UCC App Extras
    public static final String EXTRA_IS_NETWORK_INITIATED = "extra_is_network_initiated";
    /**
     * The incoming-call indications, the CM transfer, the greeting-uploaded indication and the PNS
     * fetch result put their URI under this key. Start, accept and conference-removal builders use
     * EXTRA_REMOTE_PARTY_URI instead, so reading the wrong one of the two keys returns null.
     */
    public static final String EXTRA_REMOTE_URI = "extra_remote_uri";
    public static final String EXTRA_DISPLAY_NAME = "extra_display_name";
    public static final String EXTRA_FRIENDLY_NAME = "extra_friendly_name";
    public static final String EXTRA_NATIVE_LINE_NAME = "extra_native_line_name";
    public static final String EXTRA_CWL_LINE = "extra_cwl_line";
    public static final String EXTRA_CWL_NAME = "extra_cwl_name";
    /**
     * Holds the far party's URI in accept, hold-and-accept, end-and-accept, emergency start, start
     * confirmation and conference removal. In getCMCallTransferIntent the same key holds the
     * transfer target.
     */
    public static final String EXTRA_REMOTE_PARTY_URI = "extra_remote_party_uri";
    public static final String EXTRA_MSISDN = "extra_msisdn";
    public static final String EXTRA_USER_DID = "extra_user_did";
    public static final String EXTRA_ADDRESS = "extra_address";
    public static final String EXTRA_USER_FID = "extra_user_fid";
    public static final String EXTRA_IS_VIDEO_CALL = "extra_is_video_call";
    public static final String EXTRA_SESSION_ID = "extra_session_id";
    public static final String EXTRA_LINE_ID = "extra_line_id";
    public static final String EXTRA_LINE_DEACTIVATED = "extra_line_deactivated";
    /**
     * A boolean outcome flag reused by almost every confirmation and status builder in every
     * nested class. Its meaning depends on the action it travels with, so a receiver registered
     * for several actions must check getAction before it reads this flag.
     */
    public static final String EXTRA_WAS_REQUEST_SUCCESSFUL = "extra_was_request_successful";
    public static final String EXTRA_IS_SERVICE_CALLBACK = "extra_service_callback";
    public static final String EXTRA_WRG_SERVER_FQDN = "extra_wrg_server_fqdn";
    public static final String EXTRA_WRG_AUTH_CODE = "extra_wrg_auth_code";
    /**
     * This key usually holds a single String. getDeltaFetchMessagesReqIntent stores a String
     * ArrayList under the same key, so the receiver must pick getStringExtra or
     * getStringArrayListExtra to match the action it is handling.
     */
    public static final String EXTRA_LINEINFO_PAF_HEADER = "extra_lineinfo_paf_header";
    public static final String EXTRA_REGISTER_CLIENT_ID = "extra_register_client_id";
    /**
     * The type of this value depends on the builder. getWRGErrorIndIntent stores a String and
     * getRegisterErrorIndIntent stores an int. The two use different actions, so a receiver must
     * choose the getter for each action. An int read with getStringExtra comes back as null.
     */
    public static final String EXTRA_REG_ERROR_CODE = "extra_reg_error_code";
    public static final String EXTRA_REG_RESPONSE_CODE = "extra_reg_response_code";
    public static final String EXTRA_SERVER_IP = "extra_server_ip";
    /**
     * Every builder in this file writes this key as the int returned by
     * convertWEBRTCAudioDeviceTypeToInteger, never as the enum itself. Read it with getIntExtra
     * and turn it back with convertIntegerToWEBRTCAudioDeviceTypeIMedia.
     */
    public static final String EXTRA_AUDIO_DEVICE_TYPE = "extra_audio_device_type";
    public static final String EXTRA_IS_ON_PERMISSION_GRANT = "extra_is_on_permission_grant";
    /**
     * This is the most widely shared key, and it does not always hold a session id. The call start
     * builders put the remote number here, and getAddParticipantConfCallStatusIntent puts a user
     * DID here. Read its content in the light of the action.
     */
    public static final String EXTRA_CALL_SESSION_ID = "extra_call_session_id";
    public static final String EXTRA_CALL_INSTANCE_ID = "extra_call_instance_id";
    /**
     * Marks the second session in two-session operations. Swap, hold-and-accept and consult
     * transfer use it for the other call, and the held and unheld status indications use it for
     * the only session they report.
     */
    public static final String EXTRA_HELD_CALL_SESSION_ID = "extra_held_call_session_id";
    public static final String EXTRA_CONFERENCE_CALL_SESSION_ID = "extra_conference_call_session_id";
    /**
     * The four hold flags below travel together in swap requests. EXTRA_IS_HOLDED_CALL and
     * EXTRA_IS_REMOTE_HOLD go with the session under EXTRA_CALL_SESSION_ID. The two HELD_SESSION
     * flags go with the session under EXTRA_HELD_CALL_SESSION_ID. Only the second swap
     * confirmation overload carries any of them back.
     */
    public static final String EXTRA_IS_HOLDED_CALL = "extra_is_holded_call";
    public static final String EXTRA_IS_REMOTE_HOLD = "extra_is_remote_hold";
    public static final String EXTRA_IS_HELD_SESSION_ON_HOLD = "extra_is_held_session_on_hold";
    public static final String EXTRA_IS_HELD_SESSION_REMOTE_HOLD = "extra_is_held_session_remote_hold";
    /**
     * Reject requests and the call and conference status indications write this key as an int.
     * getCallTransferStatusIntent writes a String under the same key, so the matching getter
     * depends on the action received.
     */
    public static final String EXTRA_CALL_STATUS_CODE = "extra_call_status_code";
    public static final String EXTRA_LONGITUDE = "extra_longitude";
    public static final String EXTRA_LATITUDE = "extra_latitude";
    public static final String EXTRA_CALL_TRANSFER_URI = "extra_call_transfer_uri";
    /**
     * The next two flags are written only by getCallEndAndAcceptCnfIntent. That builder reports
     * ending one call and accepting another as separate outcomes instead of one
     * EXTRA_WAS_REQUEST_SUCCESSFUL flag.
     */
    public static final String EXTRA_CALL_ACCEPT_SUCCESSFUL = "extra_call_accept_request_successful";
    public static final String EXTRA_CALL_END_SUCCESSFUL = "extra_call_end_request_successful";
    /**
     * Although the key's text ends in "successful", getHandoffStatusIndIntent stores a String
     * status under it, not a boolean. Read it with getStringExtra.
     */
    public static final String EXTRA_CALL_HANDOFF_STATUS = "extra_call_handoff_request_successful";
    public static final String EXTRA_CALL_HELD_STATUS = "extra_call_held_status";
    /**
     * A general payload key whose type varies. It holds a String in the connection, register-error
     * and ES logout builders, and an int enum ordinal in getUCCLogoutOnWrgSessionFailureReqIntent.
     */
    public static final String EXTRA_SHARE_DATA = "extra_share_data";
    public static final String EXTRA_SIGNOUT_ON_403 = "extra_signout_on_403";
    public static final String EXTRA_IS_GROUP_OGC = "extra_is_group_ogc";
    public static final String EXTRA_LAUNCH_CONVERSATION = "extras_launch_conversation";
    public static final String EXTRA_DISPLAY_CNAM = "extra_display_cnam";
    public static final String EXTRA_TN_VALIDATION_PASSED = "extra_tn_validation_passed";

    /**
     * getInitializeSDKReqIntent writes the port as an int, next to a String under EXTRA_SERVER_IP.
     */
    public static final String EXTRA_SERVER_PORT = "extra_server_port";
    public static final String EXTRA_GROUP_TYPE = "extra_group_type";
    public static final String EXTRA_IS_VIDEO_UPGRADE_REQUEST = "extra_is_video_upgrade_request";
    public static final String EXTRA_IS_ENABLE = "extra_is_enable";
    /**
     * A String ArrayList of participants for adding to a conference. The audio-conference builders
     * use EXTRA_CONF_REMOTE_URI_LIST instead, with Parcelable participant objects.
     */
    public static final String EXTRA_PARTICIPANTS = "extra_participants";
    public static final String EXTRA_CONF_REMOTE_URI_LIST = "extra_conf_remote_uri_list";
    public static final String EXTRA_SUBJECT = "extra_subject";
    public static final String VOICEMAIL_ID = "extra_id";
    public static final String EXTRA_NAVIGATE_MESSAGES = "extra_navigate_messages";
    /**
     * getVideoUiDetachAndDropIntent fills these two keys. Because they are separate, one Intent
     * can name one session to detach and a different session to drop.
     */
    public static final String EXTRA_DETACH_VIDEO_CALL_SESSION_ID = "extra_detach_video_call_session_id";
    public static final String EXTRA_DROP_VIDEO_CALL_SESSION_ID = "extra_drop_video_call_session_id";
    public static final String EXTRA_FROM_NOTIFICATION = "extra_from_notification";
    public static final String EXTRA_IS_ACTIVE = "extra_is_active";
    public static final String EXTRA_IS_DEACTIVATE = "extra_is_deactivate";
    public static final String EXTRA_USSD_CODE = "extra_ussd_code";
    public static final String EXTRA_USSD_CODE_RESPONSE = "extra_ussd_code_response";
    /**
     * Holds a char, not a String. getCallDTMFReqIntent uses the putExtra char overload, so
     * receivers need getCharExtra. getStringExtra on this key returns null.
     */
    public static final String EXTRA_CALL_DTMF_CHAR = "extra_call_dtmf_char";
    public static final String EXTRA_FORWARD_MESSAGE = "extra_forward_message";
    public static final String EXTRA_IS_CONF_CALL = "extra_is_conf_call";
    public static final String EXTRA_IS_SECOND_CALL = "extra_is_second_call";
    public static final String EXTRA_IS_EMERGENCY_CALL = "extra_is_emergency_call";
    /**
     * getEmergencyCallStartReqIntent writes this as a String, next to the display name. No other
     * builder here reads or writes it.
     */
    public static final String EXTRA_EMERGENCY_CALL_PIDFLO = "extra_emergency_call_pidflo";

    public static final String EXTRA_IS_GROUP_CHAT = "extra_is_group_chat";
    public static final String EXTRA_ICON = "extra_icon";

    public static final String EXTRA_IS_AUDIO_CONF_SUCCESS = "extra_is_audio_conf_success";
    public static final String EXTRA_IS_DM_CALL = "extra_is_dm_call";
    public static final String EXTRA_IS_DND_ERROR = "extra_is_dnd_error";
    public static final String EXTRA_IS_LOG_OUT = "extra_is_log_out";
    public static final String EXTRA_CLEAR_CALLUI = "extra_clear_callui";
    /**
     * Used by getCallEndAndAcceptCnfIntent and the matching request. This key names the call being
     * ended, while EXTRA_CALL_SESSION_ID names the call being accepted in the same Intent.
     */
    public static final String EXTRA_CALL_END_SESSION_ID = "extra_call_end_session_id";
    /**
     * Written only by getIncomingCallIndIntent, from its isCallbackNotified argument.
     */
    public static final String EXTRA_CALL_SERVICE_NOTIFIED = "extra_call_service_notified";
    public static final int FORWARD_VOICEMAIL = 5002;
    public static final int SHARE_LOCAL_DEVICE_CONTACT = 5000;
    public static final String EXTRA_POST_REQ = "extra_send_post_request";
    public static final String FETCH_CHATBOT_CONTACTS = "fetch_chatbot_contacts";
    public static final String STOP_FOREGROUND_SERVICE = "stop_foreground_service";
    /**
     * This action string does not use the shared namespace prefix. Filters and senders must use
     * this exact value, and case counts when actions are matched.
     */
    public static final String DISMISS_DIALER = "com.valsaro.digits.ui.call.dismiss_dialer";

    public static final String HANDOFF_STATUS_COMPLETED = "completed";
    public static final String HANDOFF_STATUS_FAILED = "failed";
    public static final String HANDOFF_STATUS_TRYING = "trying";

    public static final String APP_MOVE_TO_BACKGROUND = "com.valsaro.digits.android.ActionAppMoveToBackGround";
    public static final String APP_MOVE_TO_FOREGROUND = "com.valsaro.digits.android.ActionAppMoveToForeground";

    /**
     * Used with the explicit CallService Intent from Calls.stopCallService. That Intent names its
     * component, so this action is what sets a stop command apart from other commands to the same
     * service.
     */
    public static final String STOP_CALLSERVICE = "com.valsaro.digits.services.ActionStopCallService";
    /**
     * A stop action for the SDK manager service. No builder in this class sets it, so it must be
     * paired with a component by the code that uses it.
     */
    public static final String STOP_SDKMANAGERIMPL_SERVICE = "com.valsaro.digits.android.ActionStopSDKManagerImplService";

    /**
     * UCC Call Request intent action's Call attributes.
     */
    public static class Calls {
        private Calls() {
        }

        // UCC Call requests
        public static final String UCC_CALL_START_REQ = "com.valsaro.digits.android.ActionCallStartReq";
        public static final String UCC_EMERGENCY_CALL_START_REQ = "com.valsaro.digits.android.ActionEmergencyCallStartReq";
        public static final String UCC_USSD_CODE_REQ = "com.valsaro.digits.android.ActionUssdCodeReq";
        public static final String UCC_CALL_HOLD_REQ = "com.valsaro.digits.android.ActionCallHoldReq";
        public static final String UCC_CALL_UNHOLD_REQ = "com.valsaro.digits.android.ActionCallUnHoldReq";
        public static final String UCC_CALL_SWAP_REQ = "com.valsaro.digits.android.ActionCallSwapReq";
        public static final String UCC_CALL_MUTE_REQ = "com.valsaro.digits.android.ActionCallMuteReq";
        public static final String UCC_CALL_UNMUTE_REQ = "com.valsaro.digits.android.ActionCallUnMuteReq";
        public static final String UCC_CALL_ACCEPT_REQ = "com.valsaro.digits.android.ActionCallAcceptReq";
        public static final String UCC_CALL_HOLD_AND_ACCEPT_REQ = "com.valsaro.digits.android.ActionCallHoldAndAcceptReq";
        public static final String UCC_CALL_END_AND_ACCEPT_REQ = "com.valsaro.digits.android.ActionCallEndAndAcceptReq";
        /**
         * Unlike its neighbours, this action uses a short dotted name without the package-style
         * prefix. The same is true of REJECT_INVITATION_REQ. Filters must use these exact strings.
         */
        public static final String INCOMING_CALL_ACCEPT_REQ = "InCallActions.ActionIncomingCallAcceptReq";
        public static final String UCC_CALL_REJECT_REQ = "com.valsaro.digits.android.ActionCallRejectReq";
        public static final String UCC_CALL_END_REQ = "com.valsaro.digits.android.ActionCallEndReq";
        public static final String UCC_SET_AUDIO_OUTPUT_DEVICE_REQ = "com.valsaro.digits.android.ActionSetAudioOutputDeviceReq";
        public static final String UCC_VIDEO_FLIP_CAMERA_REQ = "com.valsaro.digits.android.ActionVideoFlipCameraReq";
        public static final String UCC_VIDEO_CALL_PAUSE_REQ = "com.valsaro.digits.android.ActionVideoCallPauseReq";
        public static final String UCC_VIDEO_CALL_RESUME_REQ = "com.valsaro.digits.android.ActionVideoCallResumeReq";
        public static final String UCC_CALL_ADD_VIDEO_REQ = "com.valsaro.digits.android.ActionCallAddVideoReq";
        public static final String UCC_CALL_REMOVE_VIDEO_REQ = "com.valsaro.digits.android.ActionCallRemoveVideoReq";
        public static final String UCC_CALL_TRANSFER_BLIND_REQ = "com.valsaro.digits.android.ActionCallTransferBlindReq";
        public static final String UCC_CALL_TRANSFER_CONSULT_REQ = "com.valsaro.digits.android.ActionCallTransferConsultReq";
        public static final String UCC_CALL_SWITCH_DEVICE_REQ = "com.valsaro.digits.android.ActionCallSwitchDeviceReq";
        /**
         * The add-party and remove-party actions differ in payload. Adding sends a String list
         * under EXTRA_PARTICIPANTS, and removing sends one URI under EXTRA_REMOTE_PARTY_URI. Both
         * also carry the conference session id and the PAF header.
         */
        public static final String UCC_CONF_CALL_ADD_PARTY = "com.valsaro.digits.android.ConfCallAddParty";
        public static final String UCC_CONF_CALL_REMOVE_PARTY = "com.valsaro.digits.android.ConfCallRemoveParty";
        public static final String UCC_CALL_SET_VIDEO_LISTENER = "com.valsaro.digits.android.ActionSetVideoListener";
        public static final String UCC_CM_CALL_TRANSFER = "com.valsaro.digits.android.CMCallTransfer";
        public static final String UCC_CM_CALL_TRANSFER_STATUS = "com.valsaro.digits.android.CMCallTransferStatus";
        public static final String UCC_CALL_DTMF_REQ = "com.valsaro.digits.android.ActionCallDtmfReq";
        public static final String UCC_CALL_SHOW_VIDEO_VIEW = "com.valsaro.digits.android.ActionShowVideoView";

        // New Audio Conference
        public static final String DIGITS_AUDIO_CONF_SETUP_START_REQ = "com.valsaro.digits.android.ActionAudioConfSetUpReq";
        public static final String DIGITS_AUDIO_CONF_SETUP_START_CNF = "com.valsaro.digits.android.ActionAudioConfSetUpCnf";
        public static final String DIGITS_AUDIO_CONF_CALL_UPDATE_PARTICIPANTS = "com.valsaro.digits.android.ActionConfParticipantsUpdate";
        public static final String DIGITS_MERGE_CALL_SUCCESS = "com.valsaro.digits.android.ActionConfSuccess";

        // UCC Call Request Confirmation intent action's Call attributes.
        public static final String UCC_CALL_START_CNF = "com.valsaro.digits.android.ActionCallStartCnf";
        public static final String UCC_USSD_RESPONSE_IND = "com.valsaro.digits.android.ActionUssdResponseInd";
        public static final String UCC_CALL_HOLD_CNF = "com.valsaro.digits.android.ActionCallHoldCnf";
        public static final String UCC_CALL_UNHOLD_CNF = "com.valsaro.digits.android.ActionCallUnHoldCnf";
        public static final String UCC_CALL_SWAP_CNF = "com.valsaro.digits.android.ActionCallSwapCnf";
        public static final String UCC_CALL_MUTE_CNF = "com.valsaro.digits.android.ActionCallMuteCnf";
        public static final String UCC_CALL_UNMUTE_CNF = "com.valsaro.digits.android.ActionCallUnMuteCnf";
        public static final String UCC_CALL_ACCEPT_CNF = "com.valsaro.digits.android.ActionCallAcceptCnf";
        public static final String UCC_CALL_HOLD_AND_ACCEPT_CNF = "com.valsaro.digits.android.ActionCallHoldAndAcceptCnf";
        public static final String UCC_CALL_END_AND_ACCEPT_CNF = "com.valsaro.digits.android.ActionCallEndAndAcceptCnf";
        public static final String UCC_CALL_REJECT_CNF = "com.valsaro.digits.android.ActionCallRejectCnf";
        public static final String UCC_CALL_END_CNF = "com.valsaro.digits.android.ActionCallEndCnf";
        public static final String UCC_SET_AUDIO_OUTPUT_DEVICE_CNF = "com.valsaro.digits.android.ActionSetAudioOutputDeviceCnf";
        public static final String UCC_VIDEO_FLIP_CAMERA_CNF = "com.valsaro.digits.android.ActionVideoFlipCameraCnf";
        public static final String UCC_VIDEO_CALL_PAUSE_CNF = "com.valsaro.digits.android.ActionVideoCallPauseCnf";
        public static final String UCC_VIDEO_CALL_RESUME_CNF = "com.valsaro.digits.android.ActionVideoCallResumeCnf";
        public static final String UCC_CALL_ADD_VIDEO_CNF = "com.valsaro.digits.android.ActionCallAddVideoCnf";
        public static final String UCC_CALL_REMOVE_VIDEO_CNF = "com.valsaro.digits.android.ActionCallRemoveVideoCnf";
        public static final String UCC_CALL_TRANSFER_CNF = "com.valsaro.digits.android.ActionCallTransferCnf";
        public static final String UCC_CALL_TRANSFER_STATUS = "com.valsaro.digits.android.ActionCallTransferStatus";
        public static final String UCC_CALL_SWITCH_DEVICE_CNF = "com.valsaro.digits.android.ActionCallSwitchDeviceCnf";
        public static final String UCC_DM_CALL_ADD_PARTICIPANT_CONF_CALL_STATUS = "com.valsaro.digits.android.DMAddParticipantConfCallStatus";
        public static final String UCC_CALL_JSON_DATA = "com.valsaro.digits.android.UCCCallJsonData";
        public static final String UCC_VIDEO_UI_DETACH_AND_DROP = "com.valsaro.digits.android.ActionVideoUiDetachAndDrop";

        // UCC Call Notifications intent action's Call attributes.
        public static final String INCOMING_CALL_IND = "com.valsaro.digits.android.IncomingCallInd";
        public static final String INCOMING_CALL_RCV = "com.valsaro.digits.android.IncomingCallRcv";
        public static final String INCOMING_CALL_NOTIFICATION = "com.valsaro.digits.android.IncomingCallNotification";
        public static final String CM_CALL_ENDED_IND = "com.valsaro.digits.android.CMCallEndedInd";
        public static final String CALL_STATUS_IND = "com.valsaro.digits.android.CallStatusInd";
        public static final String CALL_ACTIVE_MEDIA_IND = "com.valsaro.digits.android.CallMediaActiveInd";
        public static final String CONF_CALL_STATUS_IND = "com.valsaro.digits.android.ConfCallStatusInd";
        public static final String CALL_ACTIVE_IND = "com.valsaro.digits.android.CallActiveInd";
        public static final String CALL_ENDED_IND = "com.valsaro.digits.android.CallEndedInd";
        public static final String CALL_HELD_IND = "com.valsaro.digits.android.CallHeldInd";
        public static final String CALL_HELD_STATUS_IND = "com.valsaro.digits.android.CallHeldStatusInd";
        public static final String CALL_UNHELD_IND = "com.valsaro.digits.android.CallUnHeldInd";
        public static final String CALL_UNHELD_STATUS_IND = "com.valsaro.digits.android.CallUnHeldStatusInd";
        public static final String CALL_VIDEO_DROPPED_IND = "com.valsaro.digits.android.CallVideoDroppedInd";
        public static final String IN_CALL_NOTIFICATION = "com.valsaro.digits.android.InCallNotification";
        public static final String CALL_VIDEO_LOCAL_VIEW_IND = "com.valsaro.digits.android.CallVideoLocalViewInd";
        public static final String CALL_VIDEO_REMOTE_VIEW_IND = "com.valsaro.digits.android.CallVideoRemoteViewInd";
        public static final String PLAY_MEDIA_RINGBACK = "com.valsaro.digits.android.IncomingCallNotification";
        public static final String CALL_ADDED_IND = "com.valsaro.digits.android.CallAddedInd";
        public static final String CALL_ALLOW_VIDEO_UPGRADE = "com.valsaro.digits.android.CallAllowVideoUpgrade";
        public static final String CALL_UPDATE_AUDIO_ROUTE_TO_SDK = "com.valsaro.digits.android.updateAudioRoutetoSDK";
        public static final String HANDOFF_STATUS_IND = "com.valsaro.digits.android.HandoffStatusInd";
        public static final String REJECT_INVITATION_REQ = "InCallActions.ActionRejectInvitationReq";
        public static final String CALL_REJECTED_IND = "com.valsaro.digits.android.CallRejectedInd";
        public static final String CALL_VIDEO_UPGRADE_IND = "com.valsaro.digits.android.CallVideoUpgradeInd";

        // UCC FORCE END ALL CALLS
        public static final String FORCE_END_ALL_CALLS = "com.valsaro.digits.android.ForceEndAllCalls";

        /**
         * Builds an implicit start request. No component is set, so only receivers that match
         * UCC_CALL_START_REQ see it. The remote number goes under EXTRA_CALL_SESSION_ID, and the
         * device type is stored as its ordinal. A null audioDeviceType throws NullPointerException
         * inside the conversion, before the Intent is returned.
         */
        public static Intent getCallStartIntentReq(String remoteNumber, String remotePartyUri,
                                                   boolean isVideoCall, IMedia.AUDIO_DEVICE_TYPE audioDeviceType,
                                                   String userDid, boolean isSecondCall) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_START_REQ);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, remoteNumber);
            callIntent.putExtra(EXTRA_REMOTE_PARTY_URI, remotePartyUri);
            callIntent.putExtra(EXTRA_IS_VIDEO_CALL, isVideoCall);
            callIntent.putExtra(EXTRA_AUDIO_DEVICE_TYPE, convertWEBRTCAudioDeviceTypeToInteger(audioDeviceType));
            callIntent.putExtra(EXTRA_USER_DID, userDid);
            callIntent.putExtra(EXTRA_IS_SECOND_CALL, isSecondCall);
            return callIntent;
        }
        /**
         * Carries the same extras as getCallStartIntentReq, but the Intent is explicit. It targets
         * the class that UCCMainApp returns from getSDKManagerClass, so delivery does not depend
         * on action matching. Keep the extras of these two builders in step when adding fields.
         */
        public static Intent getCallStartServiceIntentReq(String remoteNumber, String remotePartyUri,
                                                   boolean isVideoCall, IMedia.AUDIO_DEVICE_TYPE audioDeviceType,
                                                   String userDid, boolean isSecondCall) {
            Intent callIntent = new Intent(UCCMainApp.getInstance(), UCCMainApp.getInstance().getSDKManagerClass());
            callIntent.setAction(UCC_CALL_START_REQ);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, remoteNumber);
            callIntent.putExtra(EXTRA_REMOTE_PARTY_URI, remotePartyUri);
            callIntent.putExtra(EXTRA_IS_VIDEO_CALL, isVideoCall);
            callIntent.putExtra(EXTRA_AUDIO_DEVICE_TYPE, convertWEBRTCAudioDeviceTypeToInteger(audioDeviceType));
            callIntent.putExtra(EXTRA_USER_DID, userDid);
            callIntent.putExtra(EXTRA_IS_SECOND_CALL, isSecondCall);
            return callIntent;
        }

        /**
         * The USSD reply comes back through getUssdResponseReceivedInd, which carries a call
         * session id, not the code sent here. A receiver that needs to pair them must keep the
         * pairing itself.
         */
        public static Intent getUssdCodeStartIntentReq(String ussdStrCode, String userDid) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_USSD_CODE_REQ);
            callIntent.putExtra(EXTRA_USSD_CODE, ussdStrCode);
            callIntent.putExtra(EXTRA_USER_DID, userDid);
            return callIntent;
        }

        /**
         * The response text and the session id use separate keys, so one indication can report the
         * reply for a specific USSD session.
         */
        public static Intent getUssdResponseReceivedInd(String ussdStrCodeResponse, String sessionId) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_USSD_RESPONSE_IND);
            callIntent.putExtra(EXTRA_USSD_CODE_RESPONSE, ussdStrCodeResponse);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            return callIntent;
        }

        /**
         * This confirmation returns the session id that later hold, end and transfer requests use.
         * No Cnf action exists for emergency starts, and this builder carries
         * EXTRA_IS_EMERGENCY_CALL, so receivers of UCC_CALL_START_CNF use that flag to tell an
         * emergency start from a normal one.
         */
        public static Intent getCallStartIntentCnf(String remoteUri, boolean isVideoCall,
                                                   boolean wasRequestSuccessful, String sessionId,
                                                   String pafHeader, boolean isSecondCall,
                                                   boolean isEmergencyCall) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_START_CNF);
            callIntent.putExtra(EXTRA_REMOTE_PARTY_URI, remoteUri);
            callIntent.putExtra(EXTRA_IS_VIDEO_CALL, isVideoCall);
            callIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_LINEINFO_PAF_HEADER, pafHeader);
            callIntent.putExtra(EXTRA_IS_SECOND_CALL, isSecondCall);
            callIntent.putExtra(EXTRA_IS_EMERGENCY_CALL, isEmergencyCall);
            return callIntent;
        }

        /**
         * The hold request carries the video flag, but the unhold request below carries only the
         * session id.
         */
        public static Intent getCallHoldReqIntent(String sessionId, boolean isVideoCall) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_HOLD_REQ);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_IS_VIDEO_CALL, isVideoCall);
            return callIntent;
        }

        /**
         * The hold and unhold confirmations have the same shape: a session id plus a success flag.
         * Only the action differs, so a receiver registered for both must branch on getAction.
         */
        public static Intent getCallHoldCnfIntent(String sessionId, boolean wasRequestSuccessful) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_HOLD_CNF);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            return callIntent;
        }

        public static Intent getCallUnHoldReqIntent(String sessionId) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_UNHOLD_REQ);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            return callIntent;
        }

        public static Intent getCallUnHoldCnfIntent(String sessionId, boolean wasRequestSuccessful) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_UNHOLD_CNF);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            return callIntent;
        }

        /**
         * The active session goes under EXTRA_CALL_SESSION_ID and the other session under
         * EXTRA_HELD_CALL_SESSION_ID. The four booleans record each session's local and remote
         * hold state at the moment the request is built. Every argument is a String or a boolean,
         * so passing them in the wrong order still compiles.
         */
        public static Intent getCallSwapReqIntent(String sessionId, boolean isVideoCall,
                                                  String heldCallSessionId, boolean isHoldedCall,
                                                  boolean isRemoteHold, boolean isHeldSessionOnHold,
                                                  boolean isHeldSessionRemoteHold) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_SWAP_REQ);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_IS_VIDEO_CALL, isVideoCall);
            callIntent.putExtra(EXTRA_HELD_CALL_SESSION_ID, heldCallSessionId);
            callIntent.putExtra(EXTRA_IS_HOLDED_CALL, isHoldedCall);
            callIntent.putExtra(EXTRA_IS_REMOTE_HOLD, isRemoteHold);
            callIntent.putExtra(EXTRA_IS_HELD_SESSION_ON_HOLD, isHeldSessionOnHold);
            callIntent.putExtra(EXTRA_IS_HELD_SESSION_REMOTE_HOLD, isHeldSessionRemoteHold);
            return callIntent;
        }

        /**
         * Two overloads build UCC_CALL_SWAP_CNF. This one leaves out the hold flags, so a receiver
         * that calls getBooleanExtra for EXTRA_IS_HOLDED_CALL on its result gets whatever default
         * it supplied.
         */
        public static Intent getCallSwapCnfIntent(String sessionId, String heldCallSessionId,
                                                  boolean wasRequestSuccessful) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_SWAP_CNF);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_HELD_CALL_SESSION_ID, heldCallSessionId);
            callIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            return callIntent;
        }

        /**
         * This overload adds the hold state of both sessions after the swap. Use it when the
         * receiver has to update hold indicators from the confirmation alone.
         */
        public static Intent getCallSwapCnfIntent(String sessionId, String heldCallSessionId,
                                                  boolean wasRequestSuccessful, boolean isHoldedCall,
                                                  boolean isHeldSessionOnHold) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_SWAP_CNF);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_HELD_CALL_SESSION_ID, heldCallSessionId);
            callIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            callIntent.putExtra(EXTRA_IS_HOLDED_CALL, isHoldedCall);
            callIntent.putExtra(EXTRA_IS_HELD_SESSION_ON_HOLD, isHeldSessionOnHold);
            return callIntent;
        }

        /**
         * The mute and unmute requests name a session, but their confirmations carry only the
         * outcome flag and no session id.
         */
        public static Intent getCallMuteReqIntent(String sessionId) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_MUTE_REQ);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            return callIntent;
        }

        public static Intent getCallMuteCnfIntent(boolean wasRequestSuccessful) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_MUTE_CNF);
            callIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            return callIntent;
        }

        public static Intent getCallUnMuteReqIntent(String sessionId) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_UNMUTE_REQ);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            return callIntent;
        }

        /**
         * Carries only the session id of the video call whose view should be shown. There is no
         * confirmation action for this request.
         */
        public static Intent getShowVideoViewIntent(String vtCallSessionId) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_SHOW_VIDEO_VIEW);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, vtCallSessionId);
            return callIntent;
        }

        public static Intent getCallUnMuteCnfIntent(boolean wasRequestSuccessful) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_UNMUTE_CNF);
            callIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            return callIntent;
        }

        /**
         * Unlike the start request, sessionId here goes under EXTRA_CALL_SESSION_ID as an incoming
         * session id, and the remote URI goes under EXTRA_REMOTE_PARTY_URI. getCallAcceptCnfIntent
         * uses the same session, URI and PAF header keys, so a handler can pass those values
         * through unchanged.
         */
        public static Intent getCallAcceptReqIntent(String sessionId, String remoteUri,
                                                    String pafHeader, boolean isVideoCall,
                                                    boolean isSecondCall,
                                                    IMedia.AUDIO_DEVICE_TYPE audioDeviceType) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_ACCEPT_REQ);
            callIntent.putExtra(EXTRA_REMOTE_PARTY_URI, remoteUri);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_IS_VIDEO_CALL, isVideoCall);
            callIntent.putExtra(EXTRA_IS_SECOND_CALL, isSecondCall);
            callIntent.putExtra(EXTRA_LINEINFO_PAF_HEADER, pafHeader);
            callIntent.putExtra(EXTRA_AUDIO_DEVICE_TYPE, convertWEBRTCAudioDeviceTypeToInteger(audioDeviceType));
            return callIntent;
        }

        /**
         * Leaves out the second-call flag and the audio device that the request carried. A
         * receiver that needs them must keep them from the request.
         */
        public static Intent getCallAcceptCnfIntent(String sessionId, String remoteUri,
                                                    boolean isVideoCall,
                                                    boolean wasRequestSuccessful, String pafHeader) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_ACCEPT_CNF);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_REMOTE_PARTY_URI, remoteUri);
            callIntent.putExtra(EXTRA_LINEINFO_PAF_HEADER, pafHeader);
            callIntent.putExtra(EXTRA_IS_VIDEO_CALL, isVideoCall);
            callIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            return callIntent;
        }

        /**
         * heldCallSessionId goes under EXTRA_HELD_CALL_SESSION_ID and sessionId under
         * EXTRA_CALL_SESSION_ID. Both are Strings, so swapping the first two arguments compiles
         * but swaps which call is held and which is accepted.
         */
        public static Intent getCallHoldAndAcceptReqIntent(String heldCallSessionId, String sessionId,
                                                           String remoteUri, String pafHeader,
                                                           boolean isVideoCall,
                                                           IMedia.AUDIO_DEVICE_TYPE audioDeviceType,
                                                           boolean isHoldedCall) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_HOLD_AND_ACCEPT_REQ);
            callIntent.putExtra(EXTRA_REMOTE_PARTY_URI, remoteUri);
            callIntent.putExtra(EXTRA_HELD_CALL_SESSION_ID, heldCallSessionId);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_IS_VIDEO_CALL, isVideoCall);
            callIntent.putExtra(EXTRA_LINEINFO_PAF_HEADER, pafHeader);
            callIntent.putExtra(EXTRA_AUDIO_DEVICE_TYPE, convertWEBRTCAudioDeviceTypeToInteger(audioDeviceType));
            callIntent.putExtra(EXTRA_IS_HOLDED_CALL, isHoldedCall);
            return callIntent;
        }

        /**
         * Reports hold-then-accept with one success flag, so a failure does not say which step
         * failed. The end-and-accept confirmation, by contrast, carries a separate flag for each
         * step.
         */
        public static Intent getCallHoldAndAcceptCnfIntent(String heldCallSessionId,
                                                           String sessionId, String remoteUri,
                                                           boolean isVideoCall,
                                                           boolean wasRequestSuccessful, String pafHeader) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_HOLD_AND_ACCEPT_CNF);
            callIntent.putExtra(EXTRA_HELD_CALL_SESSION_ID, heldCallSessionId);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_REMOTE_PARTY_URI, remoteUri);
            callIntent.putExtra(EXTRA_LINEINFO_PAF_HEADER, pafHeader);
            callIntent.putExtra(EXTRA_IS_VIDEO_CALL, isVideoCall);
            callIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            return callIntent;
        }

        /**
         * endSessionId goes under EXTRA_CALL_END_SESSION_ID, apart from the accepted session.
         * Unlike hold-and-accept, no hold flag is sent because the first call is ended, not held.
         */
        public static Intent getCallEndAndAcceptReqIntent(String endSessionId, String sessionId,
                                                          String remoteUri, String pafHeader,
                                                          boolean isVideoCall,
                                                          IMedia.AUDIO_DEVICE_TYPE audioDeviceType) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_END_AND_ACCEPT_REQ);
            callIntent.putExtra(EXTRA_REMOTE_PARTY_URI, remoteUri);
            callIntent.putExtra(EXTRA_CALL_END_SESSION_ID, endSessionId);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_IS_VIDEO_CALL, isVideoCall);
            callIntent.putExtra(EXTRA_LINEINFO_PAF_HEADER, pafHeader);
            callIntent.putExtra(EXTRA_AUDIO_DEVICE_TYPE, convertWEBRTCAudioDeviceTypeToInteger(audioDeviceType));
            return callIntent;
        }

        /**
         * Two flags allow partial outcomes. For example, wasCallEndSuccessful true with
         * wasCallAcceptSuccessful false means the old call ended but the new one was not accepted,
         * and the receiver has to handle that case as well.
         */
        public static Intent getCallEndAndAcceptCnfIntent(String endSessionId, String sessionId,
                                                          String remoteUri, boolean wasCallEndSuccessful,
                                                          boolean wasCallAcceptSuccessful,
                                                          String pafHeader) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_END_AND_ACCEPT_CNF);
            callIntent.putExtra(EXTRA_CALL_END_SESSION_ID, endSessionId);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_REMOTE_PARTY_URI, remoteUri);
            callIntent.putExtra(EXTRA_LINEINFO_PAF_HEADER, pafHeader);
            callIntent.putExtra(EXTRA_CALL_END_SUCCESSFUL, wasCallEndSuccessful);
            callIntent.putExtra(EXTRA_CALL_ACCEPT_SUCCESSFUL, wasCallAcceptSuccessful);
            return callIntent;
        }

        /**
         * The int status code is stored under EXTRA_CALL_STATUS_CODE. The rejection reason is
         * chosen by the caller, not by this builder.
         */
        public static Intent getCallRejectReqIntent(String sessionId, int statusCode) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_REJECT_REQ);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_CALL_STATUS_CODE, statusCode);
            return callIntent;
        }

        public static Intent getCallRejectCnfIntent(String sessionId, boolean wasRequestSuccessful) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_REJECT_CNF);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            return callIntent;
        }

        public static Intent getCallEndReqIntent(String sessionId) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_END_REQ);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            return callIntent;
        }

        public static Intent getCallEndCnfIntent(String sessionId, boolean wasRequestSuccessful) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_END_CNF);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            return callIntent;
        }

        /**
         * The only extra is the device ordinal, so the request applies to audio output in general
         * rather than to one session. A null argument throws NullPointerException in the
         * conversion.
         */
        public static Intent getSetAudioOutputDeviceReqIntent(IMedia.AUDIO_DEVICE_TYPE audioDeviceType) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_SET_AUDIO_OUTPUT_DEVICE_REQ);
            callIntent.putExtra(EXTRA_AUDIO_DEVICE_TYPE, convertWEBRTCAudioDeviceTypeToInteger(audioDeviceType));
            return callIntent;
        }

        /**
         * Returns the device type with the outcome as the same int encoding, so a receiver can
         * update its route indicator without keeping the request.
         */
        public static Intent getSetAudioOutputDeviceCnfIntent(boolean wasRequestSuccessful,
                                                              IMedia.AUDIO_DEVICE_TYPE audioDeviceType) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_SET_AUDIO_OUTPUT_DEVICE_CNF);
            callIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            callIntent.putExtra(EXTRA_AUDIO_DEVICE_TYPE, convertWEBRTCAudioDeviceTypeToInteger(audioDeviceType));
            return callIntent;
        }

        /**
         * Flip, pause, resume, add-video and remove-video requests each carry only the session id.
         * The action alone says which video operation is wanted.
         */
        public static Intent getVideoFlipCameraReqIntent(String sessionId) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_VIDEO_FLIP_CAMERA_REQ);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            return callIntent;
        }

        public static Intent getCallVideoPauseReqIntent(String sessionId) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_VIDEO_CALL_PAUSE_REQ);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            return callIntent;
        }

        public static Intent getCallVideoResumeReqIntent(String sessionId) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_VIDEO_CALL_RESUME_REQ);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            return callIntent;
        }

        public static Intent getCallADDVideoReqIntent(String sessionId) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_ADD_VIDEO_REQ);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            return callIntent;
        }

        /**
         * Add-video and remove-video confirmations put the success flag and session id under the
         * same keys. Only the action tells them apart.
         */
        public static Intent getCallADDVideoCnfIntent(String sessionId,
                                                      boolean wasRequestSuccessful) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_ADD_VIDEO_CNF);
            callIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            return callIntent;
        }

        public static Intent getCallRemoveVideoReqIntent(String sessionId) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_REMOVE_VIDEO_REQ);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            return callIntent;
        }

        public static Intent getCallRemoveVideoCnfIntent(String sessionId,
                                                         boolean wasRequestSuccessful) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_REMOVE_VIDEO_CNF);
            callIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            return callIntent;
        }

        /**
         * A blind transfer names one session and a target URI, stored under
         * EXTRA_CALL_TRANSFER_URI. The consult variant below names two sessions and no URI.
         */
        public static Intent getCallBlindTransferReqOption(String sessionId, String transferUri) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_TRANSFER_BLIND_REQ);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_CALL_TRANSFER_URI, transferUri);
            return callIntent;
        }

        /**
         * The parameters come transferee first, but transferredCallId goes under
         * EXTRA_CALL_SESSION_ID and transfereeCallId under EXTRA_HELD_CALL_SESSION_ID. A receiver
         * reads the held-call key for the transferee.
         */
        public static Intent getCallConsultTransferReqOption(String transfereeCallId,
                                                             String transferredCallId) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_TRANSFER_CONSULT_REQ);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, transferredCallId);
            callIntent.putExtra(EXTRA_HELD_CALL_SESSION_ID, transfereeCallId);
            return callIntent;
        }

        /**
         * Blind and consult transfers both confirm through UCC_CALL_TRANSFER_CNF, so the
         * confirmation itself does not say which kind was requested.
         */
        public static Intent getCallTransferCnfIntent(String sessionId,
                                                      boolean wasRequestSuccessful) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_TRANSFER_CNF);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            return callIntent;
        }

        /**
         * The status goes under EXTRA_CALL_STATUS_CODE as a String. Call status indications write
         * an int under the same key, so receivers of UCC_CALL_TRANSFER_STATUS must use
         * getStringExtra.
         */
        public static Intent getCallTransferStatusIntent(String sessionId, String callTransferStatus) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_TRANSFER_STATUS);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_CALL_STATUS_CODE, callTransferStatus);
            return callIntent;
        }

        /**
         * The fullest incoming-call event. It carries the remote URI under EXTRA_REMOTE_URI, the
         * session id, the video flag, the PAF header, the TN validation result, the caller name
         * under EXTRA_DISPLAY_CNAM and whether the call service was already notified.
         */
        public static Intent getIncomingCallIndIntent(String remoteUri, String SessionId,
                                                      boolean isVideo, String pafHeader,
                                                      boolean isTNValidationPassed, String displayName,
                                                      boolean isCallbackNotified) {
            Intent callIntent = new Intent();
            callIntent.setAction(INCOMING_CALL_IND);
            callIntent.putExtra(EXTRA_REMOTE_URI, remoteUri);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, SessionId);
            callIntent.putExtra(EXTRA_IS_VIDEO_CALL, isVideo);
            callIntent.putExtra(EXTRA_LINEINFO_PAF_HEADER, pafHeader);
            callIntent.putExtra(EXTRA_TN_VALIDATION_PASSED, isTNValidationPassed);
            callIntent.putExtra(EXTRA_DISPLAY_CNAM, displayName);
            callIntent.putExtra(EXTRA_CALL_SERVICE_NOTIFIED, isCallbackNotified);
            return callIntent;
        }

        // The reception flag is carried under the video-call extra key.
        public static Intent getIncomingCallRcvIntent(String sessionId, boolean isRcv) {
            Intent callIntent = new Intent();
            callIntent.setAction(INCOMING_CALL_RCV);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_IS_VIDEO_CALL, isRcv);
            return callIntent;
        }

        /**
         * A smaller form of the incoming indication. It keeps the URI, session, video flag, PAF
         * header and CNAM, but drops the TN validation and service-notified flags.
         */
        public static Intent getIncomingCallNotifIntent(String remoteUri, String SessionId, boolean isVideoCall,
                                                        String pafHeader, String displayCNAM) {
            Intent callIntent = new Intent();
            callIntent.setAction(INCOMING_CALL_NOTIFICATION);
            callIntent.putExtra(EXTRA_REMOTE_URI, remoteUri);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, SessionId);
            callIntent.putExtra(EXTRA_IS_VIDEO_CALL, isVideoCall);
            callIntent.putExtra(EXTRA_LINEINFO_PAF_HEADER, pafHeader);
            callIntent.putExtra(EXTRA_DISPLAY_CNAM, displayCNAM);
            return callIntent;
        }

        /**
         * The call and conference status indications share the same two extras, an int code and a
         * session id. Only the action decides whether the code belongs to a single call or to a
         * conference.
         */
        public static Intent getCallStatusCodeIndIntent(String sessionId, int statusCode) {
            Intent callIntent = new Intent();
            callIntent.setAction(CALL_STATUS_IND);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_CALL_STATUS_CODE, statusCode);
            return callIntent;
        }

        public static Intent getConfCallStatusCodeIndIntent(String sessionId, int statusCode) {
            Intent callIntent = new Intent();
            callIntent.setAction(CONF_CALL_STATUS_IND);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_CALL_STATUS_CODE, statusCode);
            return callIntent;
        }

        /**
         * Carries only the session id. The action alone signals that media became active for that
         * call.
         */
        public static Intent getCallMediaActiveIndIntent(String sessionId) {
            Intent callIntent = new Intent();
            callIntent.setAction(CALL_ACTIVE_MEDIA_IND);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            return callIntent;
        }

        /**
         * isVideoCall is a String parameter here, so EXTRA_IS_VIDEO_CALL is stored as a String for
         * this action and must be read with getStringExtra. The other builders store that key as a
         * boolean.
         */
        public static Intent getCallActiveIndIntent(String sessionid, String isVideoCall) {
            Intent callIntent = new Intent();
            callIntent.setAction(CALL_ACTIVE_IND);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionid);
            callIntent.putExtra(EXTRA_IS_VIDEO_CALL, isVideoCall);
            return callIntent;
        }

        /**
         * The ended, held, unheld and video-dropped indications each carry only the session id.
         * The event type is given by the action.
         */
        public static Intent getCallEndedIndIntent(String sessionId) {
            Intent callIntent = new Intent();
            callIntent.setAction(CALL_ENDED_IND);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            return callIntent;
        }

        public static Intent getCallHeldIndIntent(String sessionId) {
            Intent callIntent = new Intent();
            callIntent.setAction(CALL_HELD_IND);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            return callIntent;
        }

        /**
         * A convenience overload that takes the session id first. It only reorders the arguments
         * and forwards them, so both overloads build identical Intents.
         */
        public static Intent getCallHeldStatusIndIntent(String sessionId, boolean wasRequestSuccessful, String errorMessage) {
            return getCallHeldStatusIndIntent(wasRequestSuccessful, sessionId, errorMessage);
        }

        /**
         * The session id goes under EXTRA_HELD_CALL_SESSION_ID and the error text under
         * EXTRA_CALL_HELD_STATUS. It does not go under EXTRA_CALL_SESSION_ID as in
         * getCallHeldIndIntent, so the held event and the held status are read from different
         * keys.
         */
        public static Intent getCallHeldStatusIndIntent(boolean wasRequestSuccessful, String sessionId, String errorMessage) {
            Intent callIntent = new Intent();
            callIntent.setAction(CALL_HELD_STATUS_IND);
            callIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            callIntent.putExtra(EXTRA_HELD_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_CALL_HELD_STATUS, errorMessage);
            return callIntent;
        }

        public static Intent getCallUnHeldIndIntent(String sessionId) {
            Intent callIntent = new Intent();
            callIntent.setAction(CALL_UNHELD_IND);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            return callIntent;
        }

        /**
         * Like the held status, the session id goes under EXTRA_HELD_CALL_SESSION_ID. No error
         * text is carried.
         */
        public static Intent getCallUnHeldStatusIndIntent(boolean wasRequestSuccessful, String sessionId) {
            Intent callIntent = new Intent();
            callIntent.setAction(CALL_UNHELD_STATUS_IND);
            callIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            callIntent.putExtra(EXTRA_HELD_CALL_SESSION_ID, sessionId);
            return callIntent;
        }

        public static Intent getCallVideoDroppedIndIntent(String sessionId) {
            Intent callIntent = new Intent();
            callIntent.setAction(CALL_VIDEO_DROPPED_IND);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            return callIntent;
        }

        /**
         * The userDid argument is stored under EXTRA_CALL_INSTANCE_ID, not EXTRA_USER_DID, so the
         * receiver reads the target device from the instance-id key.
         */
        public static Intent getCallSwitchDeviceReqIntent(String sessionId, String userDid) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_SWITCH_DEVICE_REQ);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_CALL_INSTANCE_ID, userDid);
            return callIntent;
        }

        public static Intent getCallSwitchDeviceCnfIntent(String sessionId, boolean wasReguestSuccessful) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CALL_SWITCH_DEVICE_CNF);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasReguestSuccessful);
            return callIntent;
        }

        /**
         * Unlike a normal start, the number goes under EXTRA_REMOTE_PARTY_URI rather than the
         * session id key, no audio device is sent, and the emergency info string and display name
         * are added. Because no enum conversion happens, a null argument cannot throw here.
         */
        public static Intent getEmergencyCallStartReqIntent(String remoteNumber, boolean isVideoCall,
                                                            String userDid, boolean isSecondCall,
                                                            String pIDFemergencyCallInfo, String displayName) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_EMERGENCY_CALL_START_REQ);
            callIntent.putExtra(EXTRA_REMOTE_PARTY_URI, remoteNumber);
            callIntent.putExtra(EXTRA_IS_VIDEO_CALL, isVideoCall);
            callIntent.putExtra(EXTRA_USER_DID, userDid);
            callIntent.putExtra(EXTRA_IS_SECOND_CALL, isSecondCall);
            callIntent.putExtra(EXTRA_EMERGENCY_CALL_PIDFLO, pIDFemergencyCallInfo);
            callIntent.putExtra(EXTRA_DISPLAY_NAME, displayName);
            return callIntent;
        }

        /**
         * putExtra with a char stores a char extra. For example, '5' or '#' must be read with
         * getCharExtra, and a receiver that expects a String gets null.
         */
        public static Intent getCallDTMFReqIntent(String sessionId, char dtmfDigit) {
            Intent dtmfIntentReq = new Intent();
            dtmfIntentReq.setAction(UCC_CALL_DTMF_REQ);
            dtmfIntentReq.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            dtmfIntentReq.putExtra(EXTRA_CALL_DTMF_CHAR, dtmfDigit);
            return dtmfIntentReq;
        }

        /**
         * Names two sessions in one step, one whose video UI is detached and one that is dropped.
         * They may be the same id, since the builder does not check.
         */
        public static Intent getVideoUiDetachAndDropIntent(String sessionIdToDetach,
                                                           String sessionIdToDrop) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_VIDEO_UI_DETACH_AND_DROP);
            callIntent.putExtra(EXTRA_DETACH_VIDEO_CALL_SESSION_ID, sessionIdToDetach);
            callIntent.putExtra(EXTRA_DROP_VIDEO_CALL_SESSION_ID, sessionIdToDrop);
            return callIntent;
        }

        /**
         * The three Strings go under three different keys. mOIDPafHeader goes to the PAF header,
         * userURI to EXTRA_REMOTE_URI and transferTo to EXTRA_REMOTE_PARTY_URI. Passing them in
         * the wrong order compiles but mislabels them.
         */
        public static Intent getCMCallTransferIntent(String mOIDPafHeader, String userURI,
                                                     String transferTo) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CM_CALL_TRANSFER);
            callIntent.putExtra(EXTRA_LINEINFO_PAF_HEADER, mOIDPafHeader);
            callIntent.putExtra(EXTRA_REMOTE_URI, userURI);
            callIntent.putExtra(EXTRA_REMOTE_PARTY_URI, transferTo);
            return callIntent;
        }

        public static Intent getCMCallTransferStatusIntent(boolean wasRequestSuccessful) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_CM_CALL_TRANSFER_STATUS);
            callIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            return callIntent;
        }

        /**
         * The userDid argument is stored under EXTRA_CALL_SESSION_ID, so a receiver reads the DID
         * from the session id key for this action.
         */
        public static Intent getAddParticipantConfCallStatusIntent(boolean wasRequestSuccessful, String userDid) {
            Intent callIntent = new Intent();
            callIntent.setAction(UCC_DM_CALL_ADD_PARTICIPANT_CONF_CALL_STATUS);
            callIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, userDid);
            return callIntent;
        }

        /**
         * The one-argument Intent constructor sets the action, so this matches the setAction style
         * of the other builders.
         */
        public static Intent getCallVideoUpgradeIndIntent(String sessionId, boolean isVideoUpgradeRequest) {
            Intent callIntent = new Intent(CALL_VIDEO_UPGRADE_IND);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_IS_VIDEO_UPGRADE_REQUEST, isVideoUpgradeRequest);
            return callIntent;
        }

        /**
         * Carries a boolean under EXTRA_IS_ENABLE and the session id. The order of the arguments
         * is the reverse of the extra order and of most builders here.
         */
        public static Intent getCallAllowVideoUpgradeIntent(boolean isEnable, String sessionId) {
            Intent callIntent = new Intent(CALL_ALLOW_VIDEO_UPGRADE);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_IS_ENABLE, isEnable);
            return callIntent;
        }

        /**
         * The cast needs a java.util.ArrayList. A list from Arrays.asList or List.of is a
         * different class and throws ClassCastException here, before any extra is written.
         */
        public static Intent getConfCallAddParticipantIntent(List<String> participantToAdd,
                                                             String conferenceSessionId,
                                                             String sessionId,
                                                             String pAFHeader) {
            Intent callIntent = new Intent(UCC_CONF_CALL_ADD_PARTY);
            callIntent.putStringArrayListExtra(EXTRA_PARTICIPANTS,
                    (ArrayList<String>) participantToAdd);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_CONFERENCE_CALL_SESSION_ID, conferenceSessionId);
            callIntent.putExtra(EXTRA_LINEINFO_PAF_HEADER, pAFHeader);
            return callIntent;
        }

        /**
         * Removing takes one participant under EXTRA_REMOTE_PARTY_URI instead of a list, so
         * removing several parties takes one Intent each.
         */
        public static Intent getConfCallRemoveParticipantIntent(String participant,
                                                                String conferenceSessionId,
                                                                String sessionId, String pAFHeader) {
            Intent callIntent = new Intent(UCC_CONF_CALL_REMOVE_PARTY);
            callIntent.putExtra(EXTRA_REMOTE_PARTY_URI, participant);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_CONFERENCE_CALL_SESSION_ID, conferenceSessionId);
            callIntent.putExtra(EXTRA_LINEINFO_PAF_HEADER, pAFHeader);
            return callIntent;
        }

        /**
         * The status is a free String under EXTRA_CALL_HANDOFF_STATUS, next to the session id.
         * This builder does not check the value.
         */
        public static Intent getHandoffStatusIndIntent(String handoffStatus, String sessionId) {
            Intent callIntent = new Intent(HANDOFF_STATUS_IND);
            callIntent.putExtra(EXTRA_CALL_HANDOFF_STATUS, handoffStatus);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            return callIntent;
        }

        /**
         * Has no extras. The action alone signals that the CM-mode call ended.
         */
        public static Intent getCMModeCallEndedIndIntent() {
            Intent callIntent = new Intent(CM_CALL_ENDED_IND);
            return callIntent;
        }

        /**
         * The single boolean tells the receiver whether to clear the call UI along with ending
         * every call.
         */
        public static Intent getForceEndCallsIntent(boolean clearCallUi) {
            Intent intent = new Intent(FORCE_END_ALL_CALLS);
            intent.putExtra(EXTRA_CLEAR_CALLUI, clearCallUi);
            return intent;
        }
        /**
         * An explicit Intent for CallService with the stop action. It reaches that service through
         * its component, whatever filters exist, and UCCMainApp.getInstance() supplies the
         * Context.
         */
        public static Intent stopCallService(){
            Intent intent = new Intent(UCCMainApp.getInstance(), CallService.class);
            intent.setAction(STOP_CALLSERVICE);
            return intent;
        }

        /**
         * putParcelableArrayListExtra accepts only an ArrayList of Parcelable elements, so this
         * compiles only because ConferenceParticipant is Parcelable. The cast throws
         * ClassCastException for any other List type. A null device type throws
         * NullPointerException in the conversion.
         */
        public static Intent getAudioConfStartIntent(List<ConferenceParticipant> ucomConferencePartIdUriList, IMedia.AUDIO_DEVICE_TYPE deviceType, String sessionId, String pAFHeader) {
            Intent callIntent = new Intent();
            callIntent.setAction(DIGITS_AUDIO_CONF_SETUP_START_REQ);
            callIntent.putParcelableArrayListExtra(EXTRA_CONF_REMOTE_URI_LIST, (ArrayList<ConferenceParticipant>) ucomConferencePartIdUriList);
            callIntent.putExtra(EXTRA_LINEINFO_PAF_HEADER, pAFHeader);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_AUDIO_DEVICE_TYPE, convertWEBRTCAudioDeviceTypeToInteger(deviceType));
            return callIntent;
        }

        /**
         * Returns the participant list with the session id, the PAF header and
         * EXTRA_IS_AUDIO_CONF_SUCCESS. That flag, not EXTRA_WAS_REQUEST_SUCCESSFUL, carries the
         * outcome here.
         */
        public static Intent getUccAudioConfStartCnfIntent(List<ConferenceParticipant> ucomParticipants, String sessionId, String lineInfoHeader, boolean isSuccess) {
            Intent callIntent = new Intent();
            callIntent.setAction(DIGITS_AUDIO_CONF_SETUP_START_CNF);
            callIntent.putParcelableArrayListExtra(EXTRA_CONF_REMOTE_URI_LIST, (ArrayList<ConferenceParticipant>) ucomParticipants);
            callIntent.putExtra(EXTRA_CALL_SESSION_ID, sessionId);
            callIntent.putExtra(EXTRA_LINEINFO_PAF_HEADER, lineInfoHeader);
            callIntent.putExtra(EXTRA_IS_AUDIO_CONF_SUCCESS, isSuccess);
            return callIntent;
        }

        /**
         * Carries only the participant list, with the same ArrayList cast rule as the start
         * builders.
         */
        public static Intent getUccConfParticipantUpdateIntent(List<ConferenceParticipant> participants) {
            Intent callIntent = new Intent();
            callIntent.setAction(DIGITS_AUDIO_CONF_CALL_UPDATE_PARTICIPANTS);
            callIntent.putParcelableArrayListExtra(EXTRA_CONF_REMOTE_URI_LIST, (ArrayList<ConferenceParticipant>) participants);
            return callIntent;
        }

        /**
         * The merge-success and audio-route Intents below carry no extras. The action alone is the
         * signal.
         */
        public static Intent getMergeSuccessIntent() {
            Intent callIntent = new Intent();
            callIntent.setAction(DIGITS_MERGE_CALL_SUCCESS);
            return callIntent;
        }

        public static Intent getAudioRouteToSDKIntent() {
            Intent callIntent = new Intent();
            callIntent.setAction(UCCServiceIntent.Calls.CALL_UPDATE_AUDIO_ROUTE_TO_SDK);
            return callIntent;
        }

    }

    /**
     * Returns the enum's ordinal, its position in the declaration. That number changes if
     * constants are added or reordered in IMedia.AUDIO_DEVICE_TYPE. A null argument throws
     * NullPointerException.
     */
    public static int convertWEBRTCAudioDeviceTypeToInteger(IMedia.AUDIO_DEVICE_TYPE audioDeviceType) {
        return audioDeviceType.ordinal();
    }

    /**
     * Maps fixed numbers rather than using values()[n]. For example, 0 gives AUDIO_BLUETOOTH, 1
     * gives AUDIO_SPEAKER, 2 gives AUDIO_WIRED_HEADSET, and any other int, such as 3, 7 or -1,
     * gives AUDIO_EAR_PIECE. A round trip through both methods returns the original constant only
     * when the enum's ordinals follow this order.
     */
    public static IMedia.AUDIO_DEVICE_TYPE convertIntegerToWEBRTCAudioDeviceTypeIMedia(int audioDeviceType) {
        IMedia.AUDIO_DEVICE_TYPE audioDevice;
        switch (audioDeviceType) {
            case 0:
                audioDevice = IMedia.AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH;
                break;
            case 1:
                audioDevice = IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER;
                break;
            case 2:
                audioDevice = IMedia.AUDIO_DEVICE_TYPE.AUDIO_WIRED_HEADSET;
                break;
            // An out-of-range or missing value, including the default a caller passes to
            // getIntExtra when the key is absent, falls back to the ear piece instead of throwing.
            default:
                audioDevice = IMedia.AUDIO_DEVICE_TYPE.AUDIO_EAR_PIECE;
                break;
        }
        return audioDevice;
    }

    /**
     * UCC IMRN intent action's IMRN attributes.
     */
    public static class IMRN {
        private IMRN() {
        }

        public static final String EXTRA_IMRN_STATUS = "exra_imrn_status";
        public static final String EXTRA_IMRN_VALUE = "extra_imrn_value";

        /**
         * The IMRN request and confirmation identify the call by its calling and called parties
         * rather than a session id. Both also carry the outer EXTRA_IS_VIDEO_CALL key.
         */
        public static final String EXTRA_IMRN_CALLING_PARTY = "extra_imrn_calling_party";
        public static final String EXTRA_IMRN_CALLED_PARTY = "extra_imrn_callED_party";
        public static final String EXTRA_IMRN_CNF_STATUS = "extra_imrn_cnf_status";
        public static final String EXTRA_IMRN_NATIVELINE_INFO = "extra_imrn_nativeLine_info";
        public static final String EXTRA_IMRN_LINE = "extra_imrn_lineinfo";
        public static final String EXTRA_IMRN_LAT_INFO = "extra_imrn_lat_info";
        public static final String EXTRA_IMRN_LONG_INFO = "extra_imrn_long_info";
        public static final String EXTRA_IMRN_RADIUS_INFO = "extra_imrn_radius_info";

        // UCC IMRN requests
        public static final String UCC_IMRN_GET_REQ = "com.valsaro.digits.android.ActionIMRNGetReq";

        // UCC IMRN Request Confirmation intent action's Call attributes.
        public static final String UCC_IMRN_GET_CNF = "com.valsaro.digits.android.ActionIMRNGetcnf";

        //UCC IMRN  Received
        public static final String UCC_IMRN_RECEIVED_IND = "com.valsaro.digits.android.ActionIMRNRecvInd";

        //UCC IMRN  Received NativeLineMsgInd
        public static final String UCC_IMRN_NATIVELINE_MSG_IND = "com.valsaro.digits.android.ActionIMRNNativeMsgInd";

        /**
         * Location is passed as three Strings, latitude, longitude and radius, and is not parsed
         * or checked here. Every argument is a String except the video flag, so a wrong argument
         * order still compiles.
         */
        public static Intent getIMRNReqIntent(String callingParty, String calledParty, String lineInfo,
                                              String latInfo, String longInfo, String radiusInfo, boolean isVideoCall) {
            Intent imrnIntent = new Intent();
            imrnIntent.setAction(UCC_IMRN_GET_REQ);
            imrnIntent.putExtra(EXTRA_IMRN_CALLING_PARTY, callingParty);
            imrnIntent.putExtra(EXTRA_IMRN_CALLED_PARTY, calledParty);
            imrnIntent.putExtra(EXTRA_IMRN_LINE, lineInfo);
            imrnIntent.putExtra(EXTRA_IMRN_LAT_INFO, latInfo);
            imrnIntent.putExtra(EXTRA_IMRN_LONG_INFO, longInfo);
            imrnIntent.putExtra(EXTRA_IMRN_RADIUS_INFO, radiusInfo);
            imrnIntent.putExtra(EXTRA_IS_VIDEO_CALL, isVideoCall);
            return imrnIntent;
        }

        /**
         * Echoes both parties so a receiver can match the confirmation to its request, and stores
         * the boolean outcome under EXTRA_IMRN_CNF_STATUS rather than
         * EXTRA_WAS_REQUEST_SUCCESSFUL.
         */
        public static Intent getIMRNCnfIntent(String callingParty, String calledParty,
                                              boolean status, boolean isVideoCall) {
            Intent imrnIntent = new Intent();
            imrnIntent.setAction(UCC_IMRN_GET_CNF);
            imrnIntent.putExtra(EXTRA_IMRN_CALLING_PARTY, callingParty);
            imrnIntent.putExtra(EXTRA_IMRN_CALLED_PARTY, calledParty);
            imrnIntent.putExtra(EXTRA_IMRN_CNF_STATUS, status);
            imrnIntent.putExtra(EXTRA_IS_VIDEO_CALL, isVideoCall);
            return imrnIntent;
        }

        /**
         * invitedUri is stored under EXTRA_IMRN_VALUE, and the status is a String rather than a
         * boolean.
         */
        public static Intent getIMRNReceivedRespInd(String invitedUri, String status) {
            Intent imrnIntent = new Intent();
            imrnIntent.setAction(UCC_IMRN_RECEIVED_IND);
            imrnIntent.putExtra(EXTRA_IMRN_VALUE, invitedUri);
            imrnIntent.putExtra(EXTRA_IMRN_STATUS, status);
            return imrnIntent;
        }

        /**
         * digitsUri goes under EXTRA_IMRN_LINE, the same key that getIMRNReqIntent uses for
         * lineInfo. The key holds a line value in both actions.
         */
        public static Intent getIMRNNatvieLineMsgNotInd(String nativeUri, String digitsUri) {
            Intent imrnIntent = new Intent();
            imrnIntent.setAction(UCC_IMRN_NATIVELINE_MSG_IND);
            imrnIntent.putExtra(EXTRA_IMRN_NATIVELINE_INFO, nativeUri);
            imrnIntent.putExtra(EXTRA_IMRN_LINE, digitsUri);
            return imrnIntent;
        }
    }

    /**
     * UCC Registration intent action's Registration attributes.
     */
    public static class Registration {
        private Registration() {
        }

        // UCC Register requests
        public static final String UCC_REGISTER_REQ = "com.valsaro.digits.android.ActionUCCRegisterReq";
        public static final String UCC_REGISTER_SESSION_REQ = "com.valsaro.digits.android.ActionUCCRegisterSessionReq";
        public static final String UCC_RE_REGISTER_REQ = "com.valsaro.digits.android.ActionUCCReRegisterReq";
        public static final String UCC_UN_REGISTER_REQ = "com.valsaro.digits.android.ActionUCCUnRegisterReq";
        public static final String UCC_FINALIZE_REQ = "com.valsaro.digits.android.ActionUCCFinalizeReq";
        public static final String UCC_DEREGISTER_REQ = "com.valsaro.digits.android.ActionUCCDeRegisterReq";
        public static final String UCC_INITIALIZE_SDK_REQ = "com.valsaro.digits.android.ActionUCCInitializeSDKReq";
        public static final String UCC_INVALIDATE_WRG_CODE_REQ = "com.valsaro.digits.android.ActionUCCInvalidateWRGCodeReq";
        public static final String DIGITS_CONNECT_REQ = "com.valsaro.digits.android.ActionDIGITSConnectReq";
        public static final String UCC_DEUNREGISTER_REQ = "com.valsaro.digits.android.ActionUCCDeUnRegisterReq";
        public static final String DIGITS_REGISTER_REQ = "com.valsaro.digits.android.ActionDIGITSRegisterReq";

        // DIGITS update line to register
        public static final String DIGITS_UPDATE_LINE = "com.valsaro.digits.android.ActionDIGITUpdateLine";

        // UCC Register Request Confirmation intent action's Registration attributes.
        public static final String UCC_REGISTER_CNF = "com.valsaro.digits.android.ActionUCCRegisterCnf";
        public static final String UCC_RE_REGISTER_CNF = "com.valsaro.digits.android.ActionUCCReRegisterCnf";
        public static final String UCC_DEACTIVATE_CNF = "com.valsaro.digits.android.ActionUccDeactivateCnf";

        public static final String UCC_DEACTIVATE_REQ = "com.valsaro.digits.android.ActionUccDeactivateReq";

        public static final String ACTION_WAG_CM_FAILED = "com.valsaro.digits.android.ACTION_WAG_CM_FAILED";

        // UCC Register Notifications intent action's Registration attributes
        public static final String UCC_RECEIVED_WRG_ERROR = "com.valsaro.digits.android.Callbackwrgerror";
        public static final String UCC_RECEIVED_REGISTER_SUCCESS_IND = "com.valsaro.digits.android.CallbackReceivedRegisterSuccessInd";
        public static final String UCC_RECEIVED_RE_REGISTER_SUCCESS_IND = "com.valsaro.digits.android.CallbackReceivedReRegisterSuccessInd";
        public static final String UCC_RECEIVED_UN_REGISTER_SUCCESS_IND = "com.valsaro.digits.android.CallbackReceivedUnRegisterSuccessInd";
        public static final String UCC_RECEIVED_REGISTER_ERROR_IND = "com.valsaro.digits.android.CallbackReceivedRegisterErrorInd";
        public static final String UCC_RECEIVED_SDK_STATE_CHANGE = "com.valsaro.digits.android.CallbackReceivedSDKStateChange";
        public static final String UCC_RECEIVED_SESSION_EXPIRED_IND = "com.valsaro.digits.android.CallbackReceivedSessionExpiredInd";
        public static final String UCC_DE_RECEIVED_UN_REGISTER_SUCCESS_IND = "com.valsaro.digits.android.CallbackReceivedDeUnRegisterSuccessInd";
        public static final String UCC_RECEIVED_CONTACT_CHANGE = "com.valsaro.digits.android.callback.contactchange";

        //CallbackConnectionStatus intent action's Registration attributes.
        public static final String UCC_RECEIVED_CONNECTION_STATUS_IND = "com.valsaro.digits.android.CallbackConnectionStatusInd";
        public static final String UCC_CWL_PUSH_TOKEN_REQ = "com.valsaro.digits.android.ActionUccCWLPushTokenReq";

        // UCC Register constants
        public static final int RECOVER_REG_DEFAULT = 0;
        /**
         * Built by getConnectionCompletedInd. The FQDN, WRG code, response data and int code use
         * the Registration-local EXTRA_RESPONSE_* keys, while the outcome uses the outer
         * EXTRA_WAS_REQUEST_SUCCESSFUL key.
         */
        public static final String UCC_WRG_CONNECT_RESPONSE_STATUS = "com.valsaro.digits.android.CONNECTION_RESPONSE_STATUS";
        public static final String EXTRA_RESPONSE_FQDN = "extra_response_fqdn";
        public static final String EXTRA_RESPONSE_WRG_CODE = "extra_response_wrg_code";
        public static final String EXTRA_RESPONSE_DATA = "extra_response_data";
        public static final String EXTRA_RESPONSE_CODE = "extra_response_code";
        public static final String UCC_ACTION_LOGOUT_REQUEST = "com.valsaro.digits.android.ACTION_LOGOUT";
        public static final String UCC_ACTION_LOGOUT_ON_WRG_SESSION_FAIL_REQUEST = "com.valsaro.digits.android.ACTION_LOGOUT_ON_WRG_SESSION_FAIL";
        public static final String UCC_ACTION_ES_ERROR_LOGOUT_REQUEST = "com.valsaro.digits.android.ES_ERROR_ACTION_LOGOUT";
        public static final String UCC_ACTION_LINE_REMOVED = "com.valsaro.digits.android.ACTION_LINE_REMOVED";
        public static final String UCC_ACTION_ACCOUNT_DEACTIVATED = "com.valsaro.digits.android.ACTION_ACCOUNT_DEACTIVATED";
        public static final String UCC_LINE_ACTIVE_CALL_END = "com.valsaro.digits.android.ACTION_LINE_ACTIVE_CALL_END";
        public static final String EXTRA_REFRESH_LINES_ERROR = "extra_refresh_lines_error";
        public static final String UCC_LINE_NAME_UPDATED = "com.valsaro.digits.android.ACTION_LINE_NAME_UPDATED";
        public static final String UCC_PNS_TOKEN_RENEW_NOTIFICATION = "com.valsaro.digits.android.ACTION_PNS_TOKEN_RENEW_NOTIFICATION";

        public static final String UCC_SIM_STATE_CHANGE = "com.valsaro.digits.android.ActionSimStateChange";
        /**
         * This value is the platform's SIM state broadcast action string, not one in the app
         * namespace. UCC_SIM_STATE_CHANGE above is the app's own action, and
         * getUCCSimStateChangeIntent builds only that one.
         */
        public static final String UCC_SIM_STATE_CHANGE_SERVICE_IND = "android.intent.action.SIM_STATE_CHANGED";

        public static final String UCC_WRG_MAINTENANCE_RECOVERY_PNS = "com.valsaro.digits.android.UCC_WRG_MAINTENANCE_RECOVERY_PNS";
        public static final String UCC_WRG_REG_TERMINATED_RECOVERY_PNS = "com.valsaro.digits.android.UCC_WRG_REG_TERMINATED_RECOVERY_PNS";

        public static final String UCC_REG_SUBSCRIPTION_REMOVED = "com.valsaro.digits.android.UCC_REG_SUBSCRIPTION_REMOVED";

        public static final String UCC_WRG_SESSION_STATUS_CHECK = "com.valsaro.digits.android.UCC_WRG_SESSION_STATUS_CHECK";
        public static final String UCC_REGISTER_SUCCESS_FOR_DASHBOARD = "com.valsaro.digits.android.CallbackReceivedRegisterSuccessForDashboard";
        public static final String EXTRA_SESSION_STATUS_CHECK = "extra_session_status_check";


        public static final String UCC_DISASTER_RECOVERY_PNS = "com.valsaro.digits.android.UCC_DISASTER_RECOVERY_PNS";
        public static final String DISASTER_RECOVERY_DATA = "disaster_recovery_data";

        public static final String UCC_CALL_PNS_NOTIFICATION = "com.valsaro.digits.android.ACTION_CALL_PNS_NOTIFICATION";
        public static final String EXTRA_PNS_CONTEXT_OID = "extra_pns_context_oid";
        public static final String EXTRA_IS_REVOKE_PNS_HANDLING = "extra_is_revoke_pns_handling";
        public static final String UCC_RECEIVED_CHANNEL_CREATION_FAILURE_IND = "com.valsaro.digits.android.callbackChannelCreationFailureInd";
        /**
         * The remoteNumber argument is stored under EXTRA_LINE_ID, so receivers read the removed
         * line from the line-id key.
         */
        public static Intent getActionLineRemovedIntent(String remoteNumber) {
            Intent registrationIntent = new Intent();
            registrationIntent.setAction(UCC_ACTION_LINE_REMOVED);
            registrationIntent.putExtra(EXTRA_LINE_ID, remoteNumber);
            return registrationIntent;
        }

        /**
         * The address is a String and the port an int. A receiver using getIntExtra for the port
         * must supply a default for when the key is absent.
         */
        public static Intent getInitializeSDKReqIntent(String ipaddress, int port) {
            Intent registrationIntent = new Intent();
            registrationIntent.setAction(UCC_INITIALIZE_SDK_REQ);
            registrationIntent.putExtra(EXTRA_SERVER_IP, ipaddress);
            registrationIntent.putExtra(EXTRA_SERVER_PORT, port);
            return registrationIntent;
        }

        /**
         * Packs the whole WRG connect response: FQDN, WRG code, raw data, the success flag and the
         * int response code. A receiver can act on it without any further lookup.
         */
        public static Intent getConnectionCompletedInd(String response_fqdn, String response_wrg_code,
                                                       String response_data, boolean wasRequestSuccessful, int code) {
            Intent registrationIntent = new Intent();
            registrationIntent.setAction(UCC_WRG_CONNECT_RESPONSE_STATUS);
            registrationIntent.putExtra(EXTRA_RESPONSE_FQDN, response_fqdn);
            registrationIntent.putExtra(EXTRA_RESPONSE_WRG_CODE, response_wrg_code);
            registrationIntent.putExtra(EXTRA_RESPONSE_DATA, response_data);
            registrationIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            registrationIntent.putExtra(EXTRA_RESPONSE_CODE, code);
            return registrationIntent;
        }

        /**
         * The cwlLine argument is stored under EXTRA_CWL_NAME, and nativeLine under
         * EXTRA_NATIVE_LINE_NAME. EXTRA_CWL_LINE is not written, so receivers must read the name
         * key.
         */
        public static Intent getRegisterReqIntent(String wrg_server_fqdn, String wrg_auth_code,
                                                  String display_name, String friendly_name,
                                                  String cwlLine, String nativeLine) {
            Intent registrationIntent = new Intent();
            registrationIntent.setAction(UCC_REGISTER_REQ);
            registrationIntent.putExtra(EXTRA_WRG_SERVER_FQDN, wrg_server_fqdn);
            registrationIntent.putExtra(EXTRA_WRG_AUTH_CODE, wrg_auth_code);
            registrationIntent.putExtra(EXTRA_DISPLAY_NAME, display_name);
            registrationIntent.putExtra(EXTRA_FRIENDLY_NAME, friendly_name);
            registrationIntent.putExtra(EXTRA_CWL_NAME, cwlLine);
            registrationIntent.putExtra(EXTRA_NATIVE_LINE_NAME, nativeLine);
            return registrationIntent;
        }

        /**
         * The implicit form of the connect request. It reaches only components that match
         * DIGITS_CONNECT_REQ by action.
         */
        public static Intent getDigitsConnectIntent(String wrg_server_fqdn, String wrg_auth_code) {
            Intent registrationIntent = new Intent();
            registrationIntent.setAction(DIGITS_CONNECT_REQ);
            registrationIntent.putExtra(EXTRA_WRG_SERVER_FQDN, wrg_server_fqdn);
            registrationIntent.putExtra(EXTRA_WRG_AUTH_CODE, wrg_auth_code);
            return registrationIntent;
        }

        /**
         * Carries the same two extras but targets the SDK manager class explicitly, as
         * getCallStartServiceIntentReq does. Keep both connect builders in step when adding
         * extras.
         */
        public static Intent getDigitsConnectServiceIntent(String wrg_server_fqdn, String wrg_auth_code) {
            Intent registrationIntent = new Intent(UCCMainApp.getInstance(), UCCMainApp.getInstance().getSDKManagerClass());
            registrationIntent.setAction(DIGITS_CONNECT_REQ);
            registrationIntent.putExtra(EXTRA_WRG_SERVER_FQDN, wrg_server_fqdn);
            registrationIntent.putExtra(EXTRA_WRG_AUTH_CODE, wrg_auth_code);
            return registrationIntent;
        }

        public static Intent getDigitsRegisterReqIntent(String msisdn, String nativeLine) {
            Intent registrationIntent = new Intent();
            registrationIntent.setAction(DIGITS_REGISTER_REQ);
            registrationIntent.putExtra(EXTRA_MSISDN, msisdn);
            registrationIntent.putExtra(EXTRA_NATIVE_LINE_NAME, nativeLine);
            return registrationIntent;
        }

        /**
         * Registers with an existing session id instead of an auth code. This is the only builder
         * that writes EXTRA_REGISTER_CLIENT_ID.
         */
        public static Intent getRegisterViaSessionReqIntent(String wrg_server_fqdn, String sessionId,
                                                            String display_name, String friendly_name,
                                                            String registerClientId) {
            Intent registrationIntent = new Intent();
            registrationIntent.setAction(UCC_REGISTER_SESSION_REQ);
            registrationIntent.putExtra(EXTRA_WRG_SERVER_FQDN, wrg_server_fqdn);
            registrationIntent.putExtra(EXTRA_SESSION_ID, sessionId);
            registrationIntent.putExtra(EXTRA_DISPLAY_NAME, display_name);
            registrationIntent.putExtra(EXTRA_FRIENDLY_NAME, friendly_name);
            registrationIntent.putExtra(EXTRA_REGISTER_CLIENT_ID, registerClientId);
            return registrationIntent;
        }

        public static Intent getRegisterCnfIntent(boolean wasRequestSuccessful) {
            Intent registrationIntent = new Intent();
            registrationIntent.setAction(UCC_REGISTER_CNF);
            registrationIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            return registrationIntent;
        }

        /**
         * Re-registration sends the session id and the native line name, but no FQDN or auth code.
         */
        public static Intent getReRegisterReqIntent(String sessionId, String nativeLine) {
            Intent registrationIntent = new Intent();
            registrationIntent.setAction(UCC_RE_REGISTER_REQ);
            registrationIntent.putExtra(EXTRA_SESSION_ID, sessionId);
            registrationIntent.putExtra(EXTRA_NATIVE_LINE_NAME, nativeLine);
            return registrationIntent;
        }

        /**
         * Both flags are booleans. isDeactivate goes under EXTRA_IS_DEACTIVATE and
         * isNetworkInitiated under EXTRA_IS_NETWORK_INITIATED, so swapping the arguments compiles
         * but changes the meaning.
         */
        public static Intent getUnRegisterReqIntent(boolean isDeactivate, boolean isNetworkInitiated) {
            Intent registrationIntent = new Intent();
            registrationIntent.setAction(UCC_UN_REGISTER_REQ);
            registrationIntent.putExtra(EXTRA_IS_DEACTIVATE, isDeactivate);
            registrationIntent.putExtra(EXTRA_IS_NETWORK_INITIATED, isNetworkInitiated);
            return registrationIntent;
        }

        public static Intent getDeactivateCnfIntent(boolean wasRequestSuccessful) {
            Intent registrationIntent = new Intent();
            registrationIntent.setAction(UCC_DEACTIVATE_CNF);
            registrationIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            return registrationIntent;
        }

        /**
         * The finalize, invalidate-WRG-code and dashboard-success builders carry no extras. The
         * action alone is the message.
         */
        public static Intent getFinalizeReqIntent() {
            Intent registrationIntent = new Intent();
            registrationIntent.setAction(UCC_FINALIZE_REQ);
            return registrationIntent;
        }

        public static Intent getInvalidateWRGCodeReqIntent() {
            Intent registrationIntent = new Intent();
            registrationIntent.setAction(UCC_INVALIDATE_WRG_CODE_REQ);
            return registrationIntent;
        }

        public static Intent getRegisterSuccessForDashboard() {
            Intent registrationIntent = new Intent();
            registrationIntent.setAction(UCC_REGISTER_SUCCESS_FOR_DASHBOARD);
            return registrationIntent;
        }

        /**
         * The argument is a boxed Boolean, so Java chooses putExtra's Serializable overload and no
         * unboxing happens. A null argument is stored as null rather than throwing, and
         * getBooleanExtra then returns the caller's default.
         */
        public static Intent getConnectionStatusIndIntent(Boolean wasRequestSuccessful, String data) {
            Intent registrationIntent = new Intent();
            registrationIntent.setAction(UCC_RECEIVED_CONNECTION_STATUS_IND);
            registrationIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            registrationIntent.putExtra(EXTRA_SHARE_DATA, data);
            return registrationIntent;
        }

        /**
         * The parameter is named String, which shadows nothing at runtime. Its value goes under
         * EXTRA_REG_ERROR_CODE as a String, while getRegisterErrorIndIntent stores an int under
         * that key for a different action.
         */
        public static Intent getWRGErrorIndIntent(String String) {
            Intent registrationIntent = new Intent();
            registrationIntent.setAction(UCC_RECEIVED_WRG_ERROR);
            registrationIntent.putExtra(EXTRA_REG_ERROR_CODE, String);
            return registrationIntent;
        }

        /**
         * The response code and error code are both ints and go under different keys. Swapping the
         * first two arguments compiles without error.
         */
        public static Intent getRegisterErrorIndIntent(int regRESPONSE_code, int regERROR_code, String data) {
            Intent registrationIntent = new Intent();
            registrationIntent.setAction(UCC_RECEIVED_REGISTER_ERROR_IND);
            registrationIntent.putExtra(EXTRA_REG_RESPONSE_CODE, regRESPONSE_code);
            registrationIntent.putExtra(EXTRA_REG_ERROR_CODE, regERROR_code);
            registrationIntent.putExtra(EXTRA_SHARE_DATA, data);
            return registrationIntent;
        }

        public static Intent getSDKStateChangeIntent() {
            Intent registrationIntent = new Intent();
            registrationIntent.setAction(UCC_RECEIVED_SDK_STATE_CHANGE);
            return registrationIntent;
        }

        public static Intent getSessionExpiredIndIntent() {
            Intent registrationIntent = new Intent();
            registrationIntent.setAction(UCC_RECEIVED_SESSION_EXPIRED_IND);
            return registrationIntent;
        }

        public static Intent getDeUnRegisterSuccessIndIntent(boolean wasRequestSuccessful) {
            Intent registrationIntent = new Intent();
            registrationIntent.setAction(UCC_DE_RECEIVED_UN_REGISTER_SUCCESS_IND);
            registrationIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            return registrationIntent;
        }

        /**
         * The app's own SIM-change action with a success flag. The platform SIM action constant
         * above is not used by this builder.
         */
        public static Intent getUCCSimStateChangeIntent(boolean wasRequestSuccessful) {
            Intent registrationIntent = new Intent();
            registrationIntent.setAction(UCC_SIM_STATE_CHANGE);
            registrationIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            return registrationIntent;
        }

        /**
         * The only extra is the boolean under EXTRA_SIGNOUT_ON_403. Like all the logout builders,
         * it uses the one-argument Intent constructor to set the action.
         */
        public static Intent getUCCLogoutReqIntent(boolean signout_on_403) {
            Intent intent = new Intent(UCC_ACTION_LOGOUT_REQUEST);
            intent.putExtra(EXTRA_SIGNOUT_ON_403, signout_on_403);
            return intent;
        }

        /**
         * Stores the tag's ordinal as an int under EXTRA_SHARE_DATA. Reordering
         * PushEventMessageTag constants changes what a receiver decodes, and a null tag throws
         * NullPointerException.
         */
        public static Intent getUCCLogoutOnWrgSessionFailureReqIntent(PushEventMessage.PushEventMessageTag messageTag) {
            Intent intent = new Intent(UCC_ACTION_LOGOUT_ON_WRG_SESSION_FAIL_REQUEST);
            intent.putExtra(EXTRA_SHARE_DATA, messageTag.ordinal());
            return intent;
        }

        /**
         * wagType goes under EXTRA_SHARE_DATA as a String, the primary-logout flag under
         * EXTRA_IS_LOG_OUT and lineId under EXTRA_LINE_ID.
         */
        public static Intent getESErrorLogoutReqIntent(String wagType, boolean isPrimaryLogout, String lineId) {
            Intent intent = new Intent(UCC_ACTION_ES_ERROR_LOGOUT_REQUEST);
            intent.putExtra(EXTRA_SHARE_DATA, wagType);
            intent.putExtra(EXTRA_IS_LOG_OUT, isPrimaryLogout);
            intent.putExtra(EXTRA_LINE_ID, lineId);
            return intent;
        }

        /**
         * An explicit Intent to LoginActivity whose action and retain-data key are written as
         * literals, not constants. NEW_TASK together with CLEAR_TASK clears the existing task so
         * the login screen becomes its only activity, and NEW_TASK also allows starting it from a
         * non-activity Context.
         */
        public static Intent getLoginActivityLogoutIntent(boolean retainData,
                                                          boolean isNetworkInitiated) {
            Intent intent = new Intent(UCCMainApp.getInstance(), LoginActivity.class);
            intent.setAction("log_out_action");
            intent.putExtra("extra_retain_data", retainData);
            intent.putExtra(EXTRA_IS_NETWORK_INITIATED, isNetworkInitiated);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            return intent;
        }
    }

    /**
     * UCC Vitual Voice Mail intent action's Attributes.
     */
    public static class VVMEmailTranscript {
        private VVMEmailTranscript() {
        }

        /**
         * Voicemail settings and greeting response actions. Their builders carry a response code,
         * email addresses, a reason phrase, or for greetings a folder, log id and status.
         */
        public static final String INTENT_ACTION_VVM_EMAIL_CHANGE_NOTI = "com.valsaro.digits.android.vvme_noti";
        public static final String INTENT_ACTION_GET_VVM_EMAIL_RESP = "com.valsaro.digits.android.action_vvm_get_email_response";
        public static final String INTENT_ACTION_UPDATE_VVM_EMAIL_RESP = "com.valsaro.digits.android.action_vvm_update_email_response";
        public static final String INTENT_ACTION_DELETE_VVM_EMAIL_RESP = "com.valsaro.digits.android.action_vvm_delete_email_response";
        public static final String INTENT_ACTION_CHANGE_VVM_PASSWORD_RESP = "com.valsaro.digits.android.action_vvm_change_password_response";
        public static final String INTENT_ACTION_ACTIVATE_VVM_GREETING_RESP = "com.valsaro.digits.android.action_vvm_greeting_activate_response";
        public static final String INTENT_ACTION_DEACTIVATE_VVM_GREETING_RESP = "com.valsaro.digits.android.action_vvm_greeting_deactivate_response";
        public static final String INTENT_ACTION_UPLOAD_VVM_GREETING_RESP = "com.valsaro.digits.android.action_vvm_greeting_upload_response";
        public static final String INTENT_EXTRA_EMAIL1 = "email1";
        public static final String INTENT_EXTRA_EMAIL2 = "email2";
        public static final String INTENT_EXTRA_EMAIL = "email";
        public static final String INTENT_EXTRA_RESPONSE_CODE = "response_code";
        public static final String INTENT_EXTRA_REASON_PHRASE = "reason_phrase";

        public static final String EXTRA_REQUEST_STATUS = "extra_request_status";
        public static final String EXTRA_RESOURCE_URL = "extra_resource_url";

        /**
         * The get-email and update-email responses have the same three extras under the same keys.
         * Only the action tells a receiver which request the response answers.
         */
        public static Intent getVVMGetEmailTranscriptReqInd(int responseCode, String email1,
                                                            String email2) {
            Intent emailTranscriptIntent = new Intent();
            emailTranscriptIntent.setAction(INTENT_ACTION_GET_VVM_EMAIL_RESP);
            emailTranscriptIntent.putExtra(INTENT_EXTRA_EMAIL1, email1);
            emailTranscriptIntent.putExtra(INTENT_EXTRA_EMAIL2, email2);
            emailTranscriptIntent.putExtra(INTENT_EXTRA_RESPONSE_CODE, responseCode);
            return emailTranscriptIntent;
        }

        public static Intent getVVMUpdateEmailTranscriptReqInd(int responseCode, String email1,
                                                               String email2) {
            Intent emailTranscriptIntent = new Intent();
            emailTranscriptIntent.setAction(INTENT_ACTION_UPDATE_VVM_EMAIL_RESP);
            emailTranscriptIntent.putExtra(INTENT_EXTRA_EMAIL1, email1);
            emailTranscriptIntent.putExtra(INTENT_EXTRA_EMAIL2, email2);
            emailTranscriptIntent.putExtra(INTENT_EXTRA_RESPONSE_CODE, responseCode);
            return emailTranscriptIntent;
        }

        public static Intent getVVMDeleteEmailTranscriptReqInd(int responseCode) {
            Intent emailTranscriptIntent = new Intent();
            emailTranscriptIntent.setAction(INTENT_ACTION_DELETE_VVM_EMAIL_RESP);
            emailTranscriptIntent.putExtra(INTENT_EXTRA_RESPONSE_CODE, responseCode);
            return emailTranscriptIntent;
        }

        /**
         * Carries the int response code with a reason phrase, so a receiver can show the server's
         * text along with the code.
         */
        public static Intent getVVMUpdateTUIPinReqInd(int responseCode, String reasonPhrase) {
            Intent emailTranscriptIntent = new Intent();
            emailTranscriptIntent.setAction(INTENT_ACTION_CHANGE_VVM_PASSWORD_RESP);
            emailTranscriptIntent.putExtra(INTENT_EXTRA_RESPONSE_CODE, responseCode);
            emailTranscriptIntent.putExtra(INTENT_EXTRA_REASON_PHRASE, reasonPhrase);
            return emailTranscriptIntent;
        }

        /**
         * Uses the VVM-local EXTRA_REQUEST_STATUS and EXTRA_RESOURCE_URL keys, both Strings,
         * rather than the success flag.
         */
        public static Intent getVVMUploadReqInd(String requestStatus, String resourceUrl) {
            Intent emailTranscriptIntent = new Intent();
            emailTranscriptIntent.setAction(INTENT_ACTION_UPLOAD_VVM_GREETING_RESP);
            emailTranscriptIntent.putExtra(EXTRA_REQUEST_STATUS, requestStatus);
            emailTranscriptIntent.putExtra(EXTRA_RESOURCE_URL, resourceUrl);
            return emailTranscriptIntent;
        }

        /**
         * Borrows Logs.EXTRA_LOGS_FOLDER and Logs.EXTRA_LOGS_LOG_ID, so changing those keys in
         * Logs also changes what these greeting responses carry. The boolean status goes under
         * EXTRA_WAS_REQUEST_SUCCESSFUL.
         */
        public static Intent getVVMActivateReqInd(String folder, String logId, boolean status) {
            Intent emailTranscriptIntent = new Intent();
            emailTranscriptIntent.setAction(INTENT_ACTION_ACTIVATE_VVM_GREETING_RESP);
            emailTranscriptIntent.putExtra(Logs.EXTRA_LOGS_FOLDER, folder);
            emailTranscriptIntent.putExtra(Logs.EXTRA_LOGS_LOG_ID, logId);
            emailTranscriptIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, status);
            return emailTranscriptIntent;
        }

        /**
         * Same extras as the activate response, under a different action.
         */
        public static Intent getVVMDeActivateReqInd(String folder, String logId, boolean status) {
            Intent emailTranscriptIntent = new Intent();
            emailTranscriptIntent.setAction(INTENT_ACTION_DEACTIVATE_VVM_GREETING_RESP);
            emailTranscriptIntent.putExtra(Logs.EXTRA_LOGS_FOLDER, folder);
            emailTranscriptIntent.putExtra(Logs.EXTRA_LOGS_LOG_ID, logId);
            emailTranscriptIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, status);
            return emailTranscriptIntent;
        }

    }

    /**
     * Holds a single action for refreshing the bot contact tab, and a builder that sets only that
     * action.
     */
    public static class Contact {

        private Contact() {
        }

        public static final String INTENT_ACTION_UPDATE_BOT_CONTACT_TAB = "com.valsaro.digits.android.updatebotcontactatb";

        public static Intent getUpdateBotContactTabIntent() {
            return new Intent(INTENT_ACTION_UPDATE_BOT_CONTACT_TAB);
        }
    }

    /**
     * UCC Logs intent actions and extras for history log folder sync and log operations.
     */
    public static class Logs {
        private Logs() {
        }

        public static final String UCC_REFRESH_MSGS_IND = "com.valsaro.digits.android.ActionRefreshMsgsInd";
        public static final String UCC_MSTORE_LOGS_PNS_IND = "com.valsaro.digits.android.ActionMStoreLogsPNSInd";

        public static final String EXTRA_LOGS_LOG_URI = "extra_logs_log_uri";
        public static final String EXTRA_LOGS_LOG_ID = "extra_logs_log_id";
        public static final String EXTRA_LOGS_JSON_DATA = "extra_logs_json_data";
        public static final String EXTRA_LOGS_RESPONSE_MAP = "extra_logs_response_map";
        public static final String EXTRA_LOGS_GREETING_FILE_PATH = "extra_logs_greeting_file_path";
        public static final String EXTRA_LOGS_GREETING_TYPE = "extra_logs_greeting_type";
        public static final String EXTRA_LOGS_GREETING_NAME = "extra_logs_greeting_name";
        public static final String EXTRA_LOGS_GREETING_DURATION = "extra_logs_greeting_duration";
        public static final String EXTRA_LOGS_RESOURCE_URL = "extra_logs_resource_url";
        public static final String EXTRA_LOGS_FOLDER = "extra_logs_folder";
        public static final String EXTRA_LOGS_LINEINFO = "extra_logs_lineinfo";
        public static final String EXTRA_LOGS_DATE_TIME = "extra_logs_date_time";
        public static final String EXTRA_LOGS_CURSOR_ID = "extra_logs_cursor_id";
        public static final String EXTRA_LOGS_MESSAGE_THREAD_ID = "extra_logs_message_thread_id";
        public static final String EXTRA_MSTORE_LOGS_PNS_DATA = "extra_mstore_logs_pns_data";
        public static final String EXTRA_RES_CODE = "extra_res_code";
        public static final String EXTRA_LOGS_REFRESH_THREADS = "extra_logs_refresh_threads";
        public static final String EXTRA_LOGS_STATUS = "extra_logs_status";


        /**
         * Folder names meant for the folder argument of the Logs builders. They are plain words,
         * not actions, and are compared exactly, case included.
         */
        public static final String FOLDER_CALL_HISTORY = "CallHistory";
        public static final String FOLDER_MESSAGES = "Messages";
        public static final String FOLDER_VOICEMAIL = "VoiceMail";
        public static final String FOLDER_GREETING = "VMGreeting";
        public static final String FOLDER_MEETING_LOGS = "MeetingLogs";
        public static final String FOLDER_MEETING_RECORDING = "MeetingRecording";

        // UCC Logs requests
        public static final String UCC_LOGS_FOLDER_SYNC_REQ = "com.valsaro.digits.android.ActionLogsFolderSyncReq";
        public static final String UCC_MESSAGE_FOLDER_SYNC_REQ = "com.valsaro.digits.android.ActionMessageFolderSyncReq";
        public static final String UCC_VM_FOLDER_SYNC_REQ = "com.valsaro.digits.android.ActionVMFolderSyncReq";
        public static final String UCC_LOGS_LOG_BULK_DELETE_REQ = "com.valsaro.digits.android.ActionLogsLogBulkDeleteReq";
        public static final String UCC_MAV_LOGS_LOG_DELETE_REQ = "com.valsaro.digits.android.ActionMavLogsLogDeleteReq";
        public static final String UCC_LOGS_UPLOAD_VM_GREETING_REQ = "com.valsaro.digits.android.ActionLogsUploadVMGreetingReq";
        /**
         * These delta actions use the prefix "com.valsaro.digits.Android." with a capital A.
         * Action matching is case-sensitive, so only filters registered with these exact constants
         * receive them.
         */
        public static final String UCC_MSTORE_FETCHLOGS_DELTA_REQ = "com.valsaro.digits.Android.ActionMstoreDeltaFetchLogReq";
        public static final String UCC_MSTORE_MSG_DELTA_SYNC_REQ = "com.valsaro.digits.Android.ActionMstoreMsgDeltaReq";
        public static final String UCC_MSTORE_MSG_DELTA_SYNC_PER_LINE_REQ = "com.valsaro.digits.Android.ActionMstoreMsgDeltaPerLineReq";
        /**
         * Marks items as read in the message store. No builder in this class sets it.
         */
        public static final String UCC_MSTORE_MARK_AS_READ = "com.valsaro.digits.android.ActionMstoreMarkAsRead";

        // UCC Logs Request Confirmation intent actions
        public static final String UCC_LOGS_FOLDER_SYNC_CNF = "com.valsaro.digits.android.ActionLogsFolderSyncCnf";
        public static final String UCC_LOGS_LOG_DELETE_CNF = "com.valsaro.digits.android.ActionLogsLogDeleteCnf";
        public static final String UCC_LOGS_UPLOAD_VM_GREETING_CNF = "com.valsaro.digits.android.ActionLogsUploadVMGreetingCnf";
        /**
         * This confirmation also uses the capital-A form, while the delta indications further down
         * use the lowercase one. Filters for the request, its confirmation and its indications
         * need each exact string.
         */
        public static final String UCC_MSTORE_FETCHLOGS_DELTA_CNF = "com.valsaro.digits.Android.ActionMStoreDeltaFetchLogCnf";

        // UCC Logs Notifications
        public static final String UCC_LOGS_FOLDER_SYNC_COMPLETED_IND = "com.valsaro.digits.android.ActionLogsFolderSyncCompletedInd";
        public static final String UCC_MESSAGES_FOLDER_SYNC_COMPLETED_IND = "com.valsaro.digits.android.ActionMessagesFolderSyncCompletedInd";
        public static final String UCC_VM_FOLDER_SYNC_COMPLETED_IND = "com.valsaro.digits.android.ActionVMFolderSyncCompletedInd";
        public static final String UCC_CALLLOG_DELETED_IND = "com.valsaro.digits.android.ActionCallogDeletedInd";
        public static final String UCC_MESSAGES_DELETED_IND = "com.valsaro.digits.android.ActionMessagesDeletedInd";
        public static final String UCC_VM_DELETED_IND = "com.valsaro.digits.android.ActionVMDeletedInd";
        public static final String UCC_GREETING_DELETED_IND = "com.valsaro.digits.android.ActionGreetingDeletedInd";
        public static final String UCC_LOGS_VM_GREETING_UPLOADED_IND = "com.valsaro.digits.android.ActionVMGreetingUploadedInd";
        public static final String UCC_MSTORE_FETCHLOGS_DELTA_SYNC_IND = "com.valsaro.digits.android.ActionMstoreDeltaSyncInd";
        public static final String UCC_MSTORE_FETCHLOGS_DELTA_SYNC_COMPLETE_IND = "com.valsaro.digits.android.ActionMstoreDeltaSyncCompleteInd";
        public static final String UCC_MSTORE_FETCHLOGS_PNS_UPDATE = "com.valsaro.digits.android.pnsupdatereceived";

        public static final String UCC_MSTORE_PNS_FETCH_DONE = "com.valsaro.digits.android.ActionMstorePNSFetchDone";
        public static final String UCC_LOGS_FOLDER_SYN_STAUS = "com.valsaro.digits.android.ActionMstoreFetchStatusInd";
        public static final String UCC_MSTORE_MSG_REALTIME_SYNC_IND = "com.valsaro.digits.android.ActionMstoreMsgSyncInd";
        public static final String UCC_BULK_DELETE_MESSAGES_IND = "com.valsaro.digits.android.ActionMessagesBulkDeleteInd";
        public static final String UCC_BULK_DELETE_CALLHISTORY_IND = "com.valsaro.digits.android.ActionCallHistoryBulkDeleteInd";
        public static final String UCC_BULK_DELETE_VM_IND = "com.valsaro.digits.android.ActionVMBulkDeleteInd";

        /**
         * The logs, message and VM folder sync requests put the same three extras under the same
         * keys. Only the action routes them.
         */
        public static Intent getLogsFolderSyncReqIntent(String folder, String lineInfo, String cursorId) {
            Intent intent = new Intent();
            intent.setAction(UCC_LOGS_FOLDER_SYNC_REQ);
            intent.putExtra(EXTRA_LOGS_LINEINFO, lineInfo);
            intent.putExtra(EXTRA_LOGS_FOLDER, folder);
            intent.putExtra(EXTRA_LOGS_CURSOR_ID, cursorId);
            return intent;
        }

        public static Intent getMessageFolderSyncReqIntent(String folder, String lineInfo, String cursorId) {
            Intent intent = new Intent();
            intent.setAction(UCC_MESSAGE_FOLDER_SYNC_REQ);
            intent.putExtra(EXTRA_LOGS_LINEINFO, lineInfo);
            intent.putExtra(EXTRA_LOGS_FOLDER, folder);
            intent.putExtra(EXTRA_LOGS_CURSOR_ID, cursorId);
            return intent;
        }

        public static Intent getVMFolderSyncReqIntent(String folder, String lineInfo, String cursorId) {
            Intent intent = new Intent();
            intent.setAction(UCC_VM_FOLDER_SYNC_REQ);
            intent.putExtra(EXTRA_LOGS_LINEINFO, lineInfo);
            intent.putExtra(EXTRA_LOGS_FOLDER, folder);
            intent.putExtra(EXTRA_LOGS_CURSOR_ID, cursorId);
            return intent;
        }

        /**
         * Carries only the outcome. The matching completion indications carry the JSON data and
         * the cursor.
         */
        public static Intent getLogsFolderSyncCnfIntent(boolean wasRequestSuccessful) {
            Intent intent = new Intent();
            intent.setAction(UCC_LOGS_FOLDER_SYNC_CNF);
            intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            return intent;
        }

        /**
         * The logs, messages and VM completion indications have the same five extras, including
         * the cursor id echoed from the request, so a receiver can match them by folder and
         * cursor.
         */
        public static Intent getLogsFolderSyncCompletedInd(String jsonData, String folder, String lineInfo, boolean wasRequestSuccessful, String cursorId) {
            Intent intent = new Intent();
            intent.setAction(UCC_LOGS_FOLDER_SYNC_COMPLETED_IND);
            intent.putExtra(EXTRA_LOGS_JSON_DATA, jsonData);
            intent.putExtra(EXTRA_LOGS_FOLDER, folder);
            intent.putExtra(EXTRA_LOGS_LINEINFO, lineInfo);
            intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            intent.putExtra(EXTRA_LOGS_CURSOR_ID, cursorId);
            return intent;
        }

        public static Intent getMessagesFolderSyncCompletedInd(String jsonData, String folder, String lineInfo, boolean wasRequestSuccessful, String cursorId) {
            Intent intent = new Intent();
            intent.setAction(UCC_MESSAGES_FOLDER_SYNC_COMPLETED_IND);
            intent.putExtra(EXTRA_LOGS_JSON_DATA, jsonData);
            intent.putExtra(EXTRA_LOGS_FOLDER, folder);
            intent.putExtra(EXTRA_LOGS_LINEINFO, lineInfo);
            intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            intent.putExtra(EXTRA_LOGS_CURSOR_ID, cursorId);
            return intent;
        }

        public static Intent getVMFolderSyncCompletedInd(String jsonData, String folder, String lineInfo, boolean wasRequestSuccessful, String cursorId) {
            Intent intent = new Intent();
            intent.setAction(UCC_VM_FOLDER_SYNC_COMPLETED_IND);
            intent.putExtra(EXTRA_LOGS_JSON_DATA, jsonData);
            intent.putExtra(EXTRA_LOGS_FOLDER, folder);
            intent.putExtra(EXTRA_LOGS_LINEINFO, lineInfo);
            intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            intent.putExtra(EXTRA_LOGS_CURSOR_ID, cursorId);
            return intent;
        }

        /**
         * logUri is added only when TextUtils.isEmpty is false, meaning it is neither null nor "".
         * If it is missing, getStringExtra on EXTRA_LOGS_LOG_URI returns null.
         */
        public static Intent getLogsDeleteLogReqIntent(String folder, String logUri, String logId, String lineInfo) {
            Intent intent = new Intent();
            intent.setAction(UCC_MAV_LOGS_LOG_DELETE_REQ);
            intent.putExtra(EXTRA_LOGS_FOLDER, folder);
            intent.putExtra(EXTRA_LOGS_LOG_ID, logId);
            intent.putExtra(EXTRA_LOGS_LINEINFO, lineInfo);
            if (!TextUtils.isEmpty(logUri)) {
                intent.putExtra(EXTRA_LOGS_LOG_URI, logUri);
            }
            return intent;
        }

        /**
         * Puts a String ArrayList under EXTRA_LOGS_LOG_URI, the key that single deletes use for
         * one String. The cast throws ClassCastException for any List that is not a
         * java.util.ArrayList.
         */
        public static Intent getBulkDeleteLogsReqIntent(String folder, List<String> logUriList, String lineInfo) {
            Intent intent = new Intent();
            intent.setAction(UCC_LOGS_LOG_BULK_DELETE_REQ);
            intent.putExtra(EXTRA_LOGS_FOLDER, folder);
            intent.putExtra(EXTRA_LOGS_LINEINFO, lineInfo);
            intent.putStringArrayListExtra(EXTRA_LOGS_LOG_URI, (ArrayList<String>) logUriList);
            return intent;
        }

        /**
         * Applies the same optional-URI rule as the delete request, so a confirmation for a log
         * without a URI has no URI key at all.
         */
        public static Intent getLogsDeleteLogCnfIntent(String folder, String logId, String logUri, boolean wasRequestSuccessful) {
            Intent intent = new Intent();
            intent.setAction(UCC_LOGS_LOG_DELETE_CNF);
            intent.putExtra(EXTRA_LOGS_FOLDER, folder);
            intent.putExtra(EXTRA_LOGS_LOG_ID, logId);
            if (!TextUtils.isEmpty(logUri)) {
                intent.putExtra(EXTRA_LOGS_LOG_URI, logUri);
            }
            intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            return intent;
        }

        /**
         * The call log, message, VM and greeting deleted indications carry the log id and an int
         * result code. Only the action tells which store the log belonged to.
         */
        public static Intent getCallLogDeletedIndIntent(String logId, int resCode) {
            Intent intent = new Intent();
            intent.setAction(UCC_CALLLOG_DELETED_IND);
            intent.putExtra(EXTRA_LOGS_LOG_ID, logId);
            intent.putExtra(EXTRA_RES_CODE, resCode);
            return intent;
        }

        public static Intent getMessageDeletedIndIntent(String logId, int resCode) {
            Intent intent = new Intent();
            intent.setAction(UCC_MESSAGES_DELETED_IND);
            intent.putExtra(EXTRA_LOGS_LOG_ID, logId);
            intent.putExtra(EXTRA_RES_CODE, resCode);
            return intent;
        }

        public static Intent getVMDeletedIndIntent(String logId, int resCode) {
            Intent intent = new Intent();
            intent.setAction(UCC_VM_DELETED_IND);
            intent.putExtra(EXTRA_LOGS_LOG_ID, logId);
            intent.putExtra(EXTRA_RES_CODE, resCode);
            return intent;
        }

        public static Intent getGreetingDeletedIndIntent(String logId, int resCode) {
            Intent intent = new Intent();
            intent.setAction(UCC_GREETING_DELETED_IND);
            intent.putExtra(EXTRA_LOGS_LOG_ID, logId);
            intent.putExtra(EXTRA_RES_CODE, resCode);
            return intent;
        }

        /**
         * The duration is an int, and the other four arguments are Strings whose order differs
         * from the order of their extras. The PAF header uses the outer EXTRA_LINEINFO_PAF_HEADER
         * key rather than a Logs key.
         */
        public static Intent getLogsUploadVMGreetingReqIntent(String filePath, String type,
                                                              int duration, String pafHeader,
                                                              String name) {
            Intent intent = new Intent();
            intent.setAction(UCC_LOGS_UPLOAD_VM_GREETING_REQ);
            intent.putExtra(EXTRA_LOGS_GREETING_FILE_PATH, filePath);
            intent.putExtra(EXTRA_LOGS_GREETING_NAME, name);
            intent.putExtra(EXTRA_LOGS_GREETING_TYPE, type);
            intent.putExtra(EXTRA_LOGS_GREETING_DURATION, duration);
            intent.putExtra(EXTRA_LINEINFO_PAF_HEADER, pafHeader);
            return intent;
        }

        public static Intent getLogsUploadVMGreetingCnfIntent(String filePath,
                                                              boolean wasRequestSuccessful) {
            Intent intent = new Intent();
            intent.setAction(UCC_LOGS_UPLOAD_VM_GREETING_CNF);
            intent.putExtra(EXTRA_LOGS_GREETING_FILE_PATH, filePath);
            intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            return intent;
        }

        /**
         * The uploaded greeting's URL goes under the outer EXTRA_REMOTE_URI key, not
         * EXTRA_LOGS_RESOURCE_URL.
         */
        public static Intent getLogsVMGreetingUploadedIndIntent(boolean wasRequestSuccessful,
                                                                String url) {
            Intent intent = new Intent();
            intent.setAction(UCC_LOGS_VM_GREETING_UPLOADED_IND);
            intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            intent.putExtra(EXTRA_REMOTE_URI, url);
            return intent;
        }

        /**
         * Carries the raw PNS log payload as one String for the receiver to parse.
         */
        public static Intent getMstoreLogsPnsIndIntent(String logs) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSTORE_LOGS_PNS_IND);
            intent.putExtra(EXTRA_MSTORE_LOGS_PNS_DATA, logs);
            return intent;
        }

        /**
         * The two getRefreshMessages overloads use different actions. The no-argument form sends
         * UCC_REFRESH_MSGS_IND, and the thread form sends UCC_MSTORE_MSG_REALTIME_SYNC_IND with a
         * long thread id, so each needs its own filter.
         */
        public static Intent getRefreshMessages() {
            Intent intent = new Intent();
            intent.setAction(UCC_REFRESH_MSGS_IND);
            return intent;
        }

        public static Intent getRefreshMessages(long thread_id) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSTORE_MSG_REALTIME_SYNC_IND);
            intent.putExtra(EXTRA_LOGS_MESSAGE_THREAD_ID, thread_id);
            return intent;
        }

        /**
         * The did goes under EXTRA_REMOTE_URI and lineInfo under the PAF header key. The IMDN id,
         * body and direction use literal keys, so receivers must repeat those exact strings.
         */
        public static Intent getPNSFetchDone(long thread_id, String did, String imdn_id, String direction, String lineInfo, String messageBody) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSTORE_PNS_FETCH_DONE);
            intent.putExtra(EXTRA_LOGS_MESSAGE_THREAD_ID, thread_id);
            intent.putExtra(EXTRA_REMOTE_URI, did);
            intent.putExtra(EXTRA_LINEINFO_PAF_HEADER, lineInfo);
            intent.putExtra("extra_msg_imdn_message_id", imdn_id);
            // A body longer than 50 chars is cut to its first 50 with "..." added, so a 60-char
            // body becomes 53 chars. A body of 50 chars or fewer passes unchanged. Null or empty
            // passes through as is, because the isEmpty check comes before length.
            intent.putExtra("extra_msg_message_body", !TextUtils.isEmpty(messageBody) ? messageBody.length() > 50 ? messageBody.substring(0, 50) + "..." : messageBody : messageBody);
            intent.putExtra("extra_msg_direction", direction);
            return intent;
        }

        /**
         * The filter argument goes under EXTRA_LOGS_DATE_TIME, so a receiver reads the delta
         * filter from that key.
         */
        public static Intent getDeltaFetchLogsReq(String folder, String filter, String pafHeader, String cursorId) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSTORE_FETCHLOGS_DELTA_REQ);
            intent.putExtra(EXTRA_LOGS_FOLDER, folder);
            intent.putExtra(EXTRA_LOGS_DATE_TIME, filter);
            intent.putExtra(EXTRA_LINEINFO_PAF_HEADER, pafHeader);
            intent.putExtra(EXTRA_LOGS_CURSOR_ID, cursorId);
            return intent;
        }

        /**
         * The boolean outcome uses EXTRA_LOGS_STATUS rather than EXTRA_WAS_REQUEST_SUCCESSFUL. The
         * folder, PAF header and cursor identify which delta fetch it answers.
         */
        public static Intent getDeltaFetchLogsCnf(String folder, String pafHeader, String cursorId, boolean status) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSTORE_FETCHLOGS_DELTA_CNF);
            intent.putExtra(EXTRA_LOGS_FOLDER, folder);
            intent.putExtra(EXTRA_LINEINFO_PAF_HEADER, pafHeader);
            intent.putExtra(EXTRA_LOGS_CURSOR_ID, cursorId);
            intent.putExtra(EXTRA_LOGS_STATUS, status);
            return intent;
        }

        /**
         * Delivers one delta response body with its folder, PAF header, status and cursor. The
         * later complete indication carries only an overall success flag.
         */
        public static Intent getDeltaSyncResponse(String bodyStr, String folder, String pafHeader, boolean status, String cursorId) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSTORE_FETCHLOGS_DELTA_SYNC_IND);
            intent.putExtra(EXTRA_LOGS_JSON_DATA, bodyStr);
            intent.putExtra(EXTRA_LOGS_FOLDER, folder);
            intent.putExtra(EXTRA_LINEINFO_PAF_HEADER, pafHeader);
            intent.putExtra(EXTRA_LOGS_STATUS, status);
            intent.putExtra(EXTRA_LOGS_CURSOR_ID, cursorId);
            return intent;
        }

        public static Intent getDeltaSyncCompleteIntent(boolean wasRequestSuccessful) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSTORE_FETCHLOGS_DELTA_SYNC_COMPLETE_IND);
            intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            return intent;
        }

        public static Intent getPnsUpdateSyncCompleteIntent(boolean wasRequestSuccessful) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSTORE_FETCHLOGS_PNS_UPDATE);
            intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
            return intent;
        }

        /**
         * The parameters are folder, cursorId, pafHeader, but pafHeader is stored under
         * EXTRA_LOGS_LINEINFO. Passing arguments in the order of the extras compiles but swaps the
         * two Strings.
         */
        public static Intent getFolderSyncStatus(String folder, String cursorId, String pafHeader) {
            Intent intent = new Intent();
            intent.setAction(UCC_LOGS_FOLDER_SYN_STAUS);
            intent.putExtra(EXTRA_LOGS_FOLDER, folder);
            intent.putExtra(EXTRA_LOGS_LINEINFO, pafHeader);
            intent.putExtra(EXTRA_LOGS_CURSOR_ID, cursorId);
            return intent;
        }

        /**
         * The DID list goes under EXTRA_LINEINFO_PAF_HEADER as a String ArrayList, so receivers of
         * this action use getStringArrayListExtra. The cast throws ClassCastException for any List
         * other than java.util.ArrayList.
         */
        public static Intent getDeltaFetchMessagesReqIntent(String folder, String filter, List<String> dids, String cursorId) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSTORE_MSG_DELTA_SYNC_REQ);
            intent.putExtra(EXTRA_LOGS_FOLDER, folder);
            intent.putStringArrayListExtra(EXTRA_LINEINFO_PAF_HEADER, (ArrayList<String>) dids);
            intent.putExtra(EXTRA_LOGS_DATE_TIME, filter);
            intent.putExtra(EXTRA_LOGS_CURSOR_ID, cursorId);
            return intent;
        }

        /**
         * Casting to HashMap selects putExtra's Serializable overload. The receiver reads the map
         * with getSerializableExtra, and any other Map type, such as a TreeMap, throws
         * ClassCastException here. The messages, call history and VM bulk-delete indications
         * differ only in their action.
         */
        public static Intent getBulkDeleteMessagesInd(String folder, boolean status, Map<String, String> responseMap) {
            final Intent intent = new Intent(UCC_BULK_DELETE_MESSAGES_IND);
            intent.putExtra(EXTRA_LOGS_RESPONSE_MAP, (HashMap<String, String>) responseMap);
            intent.putExtra(EXTRA_LOGS_FOLDER, folder);
            intent.putExtra(EXTRA_LOGS_STATUS, status);
            return intent;
        }

        public static Intent getBulkDeleteCallHistoryInd(String folder, boolean status, Map<String, String> responseMap) {
            final Intent intent = new Intent(UCC_BULK_DELETE_CALLHISTORY_IND);
            intent.putExtra(EXTRA_LOGS_RESPONSE_MAP, (HashMap<String, String>) responseMap);
            intent.putExtra(EXTRA_LOGS_FOLDER, folder);
            intent.putExtra(EXTRA_LOGS_STATUS, status);
            return intent;
        }

        public static Intent getBulkDeleteVMInd(String folder, boolean status, Map<String, String> responseMap) {
            final Intent intent = new Intent(UCC_BULK_DELETE_VM_IND);
            intent.putExtra(EXTRA_LOGS_RESPONSE_MAP, (HashMap<String, String>) responseMap);
            intent.putExtra(EXTRA_LOGS_FOLDER, folder);
            intent.putExtra(EXTRA_LOGS_STATUS, status);
            return intent;
        }
    }


    /**
     * Plain constants with no builders. The actions start with "action." and the extra keys are
     * short, some with capitals, so the matching code must use these exact values.
     */
    public static class Sync {

        private Sync() {
        }

        public static final String ACTION_START_SERVICE_REQ = "IntentActions.StartServiceReq";
        public static final String ACTION_STOP_SERVICE_REQ = "IntentActions.StopServiceReq";

        public static final String ACTION_CALL_LOG_PARSE_DATA =
                "action.CALL_LOG_PARSE_DATA";
        public static final String INTENT_EXTRA_CURSOR =
                "cursor";
        public static final String INTENT_EXTRA_JSON_DATA =
                "JSON_Data";
        public static final String INTENT_EXTRA_LINEID =
                "lineid";
        public static final String ACTION_MESSAGES_PARSE_DATA =
                "action.MESSAGES_PARSE_DATA";
        public static final String INTENT_EXTRA_MANUAL_SYNC =
                "manualsync";
        public static final String INTENT_EXTRA_PNS_FETCH =
                "PNS_Fetch";

        public static final String INTENT_EXTRA_FILENAME =
                "filename";

        public static final String ACTION_VM_LOG_PARSE_DATA =
                "action.VM_LOG_PARSE_DATA";

        public static final String ACTION_GREETING_LOG_PARSE_DATA =
                "action.GREETING_LOG_PARSE_DATA";

    }

    /**
     * UCC ESIntent intent action's ES setting Attribute.
     */
    public static class ESIntent {
        /**
         * Has one action for a CM/DM mode change and the boolean-style key EXTRA_IS_MODE_CHANGE.
         * No builder here sets them.
         */
        private ESIntent() {
        }

        public static final String CDIGITS_MODE_CHANGE_CM_DM_IND = "com.valsaro.digits.android.ActionCdigitsModeChangeCMDMInd";
        public static final String EXTRA_IS_MODE_CHANGE = "extra_mode_change";
    }


    /**
     * Gets the Intent that places a call on the native dialer.
     * @param phoneUri Phone Number or Digits URI
     * @return Place Call On Native Dialer Intent
     */
    public static Intent getPlaceCallOnNativeDialerReq(String phoneUri) {
        // Parsed first as a fallback. This URI is used unchanged whenever the extracted number
        // already begins with sip: or tel:, and in that case the '#' encoding below does not reach
        // the final URI.
        Uri callUri = Uri.parse(phoneUri);
        String msisdn = MingleUtils.Number.extractNumberFromUri(phoneUri);
        StringBuilder dailingMsisdnSb = new StringBuilder();
        // In a URI an unencoded '#' starts the fragment and cuts off everything after it, so each
        // '#' becomes %23. For example, an extracted number "*86#" becomes "*86%23", while digits
        // and '*' are copied as they are.
        for (char digit : msisdn.toCharArray()) {
            if (digit == '#') {
                dailingMsisdnSb.append(Uri.encode("#"));
            } else {
                dailingMsisdnSb.append(digit);
            }
        }
        String dailingMsisdn = dailingMsisdnSb.toString();
        // A result without a scheme gets "tel:" in front. The example "*86%23" becomes the URI
        // tel:*86%23, which the platform dialer reads as *86#.
        if (!dailingMsisdn.startsWith("sip:") && !dailingMsisdn.startsWith("tel:")) {
            callUri = Uri.parse("tel:" + dailingMsisdn);
        }

        FileLogUtils.d("UccServiceIntent", "startCallOnNativeDialer(): number: "
                + dailingMsisdn + ", uri: " + callUri);
        // ACTION_CALL places the call directly rather than opening the dialer, so starting this
        // Intent needs the CALL_PHONE permission.
        Intent launchIntent = new Intent(Intent.ACTION_CALL);
        launchIntent.setData(callUri);
        // NEW_TASK lets the Intent be started from a non-activity Context, such as a service or
        // the application, without the platform rejecting it.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return launchIntent;
    }
}
