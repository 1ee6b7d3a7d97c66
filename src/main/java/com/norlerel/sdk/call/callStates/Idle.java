/*
 * Handles the start of a call's life. It turns an outgoing request, an incoming invitation, a
 * transfer or device switch, an IMRN request or a reject into first setup on the CallObject plus
 * the next state. Outgoing and incoming calls both set names and a fresh client correlator, ask
 * MediaManager for a media session and wait in WaitingForMediaResp. The transfer paths save this
 * state through saveState before sending, and move to CallInTransfer only if the send succeeds.
 * getIMRN goes to PreCallActive on success, and rejectCall registers the call for timed removal
 * before releasing it.
 */
package com.norlerel.sdk.call.callStates;

import android.text.TextUtils;
import android.util.Base64;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.TimerManager;
import com.norlerel.sdk.api.interfaces.ITimer;
import com.norlerel.sdk.call.CallHandler;
import com.norlerel.sdk.call.CallUtils;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.call.callObject.SessionInvitationNotification;
import com.norlerel.sdk.call.listener.HandlerListener;
import com.norlerel.sdk.call.listener.HttpConnListener;
import com.norlerel.sdk.call.media.MediaManager;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;

import java.util.UUID;

//Idle = State where call is ready to be initiated or be received
class Idle extends CallStates {
    private final String TAG = Idle.class.getSimpleName();

    @Override
    public boolean makeCall(Account account, StateContext context, HandlerListener listener, CallObject callObject, String additionalInfo) {
        Log.d(TAG, "makeCall :: callID ==>> " + callObject.getCallId());
        switch (callObject.getCallType())
        {
            case EMERGENCY_CALL:
                callObject.setXmlPidflo(TextUtils.isEmpty(additionalInfo) ? "" : additionalInfo);
                break;
            case USSD_CALL:
                // The literal \\\" yields the two characters \" in the blob, so the XML
                // declaration's quotes are already backslash-escaped in the stored string.
                String ussdBlob = "<?xml version=\\\"1.0\\\" encoding=\\\"UTF-8\\\"?>" +
                        "<ussd-data>" +
                        "<language>en</language>" +
                        "<ussd-string>" +
                        callObject.getReceiverAddress() +
                        "</ussd-string></ussd-data>";
                callObject.setUssdCode(additionalInfo);
                callObject.setUssdBlob(ussdBlob);
                break;
        }
        // A new random UUID correlator is made per call, and both names default to the raw
        // addresses.
        callObject.setClientCorrelator(UUID.randomUUID().toString());
        callObject.setOriginatorName(callObject.getOriginatorAddress());
        callObject.setReceiverName(callObject.getReceiverAddress());
        // The media session is keyed by call ID, and the state moves to WaitingForMediaResp for
        // the media result.
        MediaManager.getInstance().createMediaSession(account, callObject.getCallId(), callObject.getCallType());
        context.setState(new WaitingForMediaResp());
        return true;
    }

    @Override
    boolean onSessionInvitationNotification(Account account, StateContext context,
                                            HandlerListener listener, CallObject callObject, SessionInvitationNotification sessionInvitationNotification) {
        Log.d(TAG, "onSessionInvitationNotification :: callID ==>> " + callObject.getCallId()
                + " :: sdp  == " + sessionInvitationNotification.getSdp());
        // Marks the call as incoming and copies the offer SDP only when it is non-empty. An
        // invitation without SDP leaves any existing offer in place. Boolean.parseBoolean turns
        // anything other than "true" (ignoring case), including null, into false.
        callObject.setIncomingCall(true);
        if (sessionInvitationNotification.getSdp() != null && !sessionInvitationNotification.getSdp().equals(""))
        {
            callObject.setOfferSDP(sessionInvitationNotification.getSdp());
        }
        if (sessionInvitationNotification.getOffer() != null) {
            callObject.setAllowVideoUpgrade(Boolean.parseBoolean(sessionInvitationNotification.getOffer().getAllowVideoUpgrade()));
        }
        callObject.setClientCorrelator(UUID.randomUUID().toString());
        String originName = sessionInvitationNotification.getOriginatorName();
        // With CLI hiding on, the network prefix is removed if present and the rest is
        // Base64-decoded. If decoding throws, it is logged as a break-in call and the original
        // unstripped name is kept.
        if (Configuration.ENABLE_CLI_HIDING){
            //Strip off Network Prefix and Apply Base64 decode
            if (originName.startsWith(Configuration.NETWORK_PREFIX))
                originName = originName.substring(Configuration.NETWORK_PREFIX.length());
            try {
                originName = new String(Base64.decode(originName, Base64.NO_WRAP));
            } catch (Exception e) {
                Log.w(TAG, "onSessionInvitationNotification :: Break-in call received ==>> ", e);
                originName = sessionInvitationNotification.getOriginatorName();
            }
        }
        callObject.setOriginatorName(originName);
        callObject.setReceiverName(sessionInvitationNotification.getReceiverName());
        callObject.setResourceURL(sessionInvitationNotification.getCallObjectRef());
        MediaManager.getInstance().createMediaSession(account, callObject.getCallId(), callObject.getCallType());
        context.setState(new WaitingForMediaResp());
        return true;
    }

    @Override
    public boolean blindCallTransferCM(Account account, StateContext context, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, String transferAddress) {
        Log.d(TAG , "blindCallTransferCM :: callID ==>> " + callObject.getCallId());
        callObject.setClientCorrelator(UUID.randomUUID().toString());
        callObject.setTransferAddress(transferAddress);
        callObject.setTransferType("Unattended");
        // Idle is saved through saveState before sending. The state becomes CallInTransfer only if
        // the request was sent, but true is returned either way.
        callObject.getContext().saveState(this);
        if (account.getCallUtils().sendCMSessionTransferBlind(account, callObject, httpConnListener)) {
            context.setState(new CallInTransfer());
        }
        return true;
    }

    @Override
    boolean switchDeviceCM(Account account, StateContext context, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, String instanceId) {
        Log.d(TAG , "switchDeviceCM :: callID ==>> " + callObject.getCallId());
        callObject.setClientCorrelator(UUID.randomUUID().toString());
        callObject.setInstanceID(instanceId);
        callObject.setTransferType("Push");
        // Same flow as the blind transfer, but with transfer type "Push" and the target instance
        // ID.
        callObject.getContext().saveState(this);
        if (account.getCallUtils().sendCMSessionTransferSwitch(account, callObject, httpConnListener)) {
            context.setState(new CallInTransfer());
        }
        return true;
    }

    @Override
    boolean getIMRN(Account account, StateContext context, HandlerListener listener
            , HttpConnListener httpConnListener, CallObject callObject, String... params) {
        // params must hold at least seven values in this order: calling party, called party,
        // native line, latitude, longitude, radius, civic address. Fewer values throw
        // ArrayIndexOutOfBoundsException at this log line.
        Log.d(TAG , "getIMRN " + ": START " + ":: callingPartyNumber ==>> " + params[0] + ":: calledPartyNumber == "
                + params[1] + " :: nativeLine == " + params[2] + " :: latitude == " + params[3] + " :: longitude == " + params[4] + " :: radius == " + params[5] + " :: civicAddress == " + params[6]);
        callObject.setCallingPartyNumber(params[0]);
        callObject.setCalledPartyNumber(params[1]);
        callObject.setNativeLine(params[2]);
        callObject.setLatitude(params[3]);
        callObject.setLongitude(params[4]);
        callObject.setRadius(params[5]);
        callObject.setCivicAddress(params[6]);
        callObject.setClientCorrelator(UUID.randomUUID().toString());
        // An empty or null native line falls back to the calling party number.
        if (TextUtils.isEmpty(callObject.getNativeLine())) {
            callObject.setNativeLine(params[0]);
        }
        // Unlike the transfers, a failed send returns false and leaves the state unchanged. On
        // success the state is set on callObject.getContext(), not on the context argument.
        if (account.getCallUtils().sendGetIMRN(account, callObject, httpConnListener)) {
            callObject.getContext().setState(new PreCallActive());
            return true;
        }
        return false;
    }

    @Override
    boolean rejectCall(Account account, StateContext context, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, int reasonCode) {
        Log.d(TAG , "rejectCall :: callID ==>> " + callObject.getCallId() + " :: reasonCode == " + reasonCode);
        try {
            // The reason header depends on the account kind and the code. Consumer accounts map
            // 480, 409 and 486; other accounts map 480, 603 and 486. Any other code leaves the
            // header as it was. For example, a non-consumer reject with 603 sets
            // "SIP;cause=603;text='Declined'".
            if (account.getConfigUtils().isConsumer()) {
                if (reasonCode == 480) {
                    callObject.setReasonHeader("mav.IPVoiceCall;cause=CC_WRC_SIMULTANEOUS_CALL;text=Temporary Disconnection");
                } else if (reasonCode == 409) {
                    callObject.setReasonHeader("mav.IPVoiceCall;cause=CC_WRC_DND_ENABLED;text=PNS turned off by user");
                } else if (reasonCode == 486) {
                    callObject.setReasonHeader("mav.IPVoiceCall;cause=CC_WRC_NORMAL_USER_REJECT;text=Normal User Rejection of the call");
                }
            } else {
                if (reasonCode == 480) {
                    callObject.setReasonHeader("SIP;cause=480;text=\'Temporary Disconnection\'");
                } else if (reasonCode == 603) {
                    callObject.setReasonHeader("SIP;cause=603;text=\'Declined\'");
                } else if (reasonCode == 486) {
                    callObject.setReasonHeader("SIP;cause=486;text=\'Busy\'");
                }
            }
            // The call goes into the rejected-calls map and a 32000 ms timer of type
            // REMOVE_REJECTED_CALL starts for its ID. Both happen before the send, so they take
            // effect even if sending fails.
            CallHandler.getRejectedCallsHash().put(callObject.getCallId(), callObject);
            TimerManager timerManager = new TimerManager();
            timerManager.startTimer(account, 32000L, 0, callObject.getCallId(), ITimer.TYPE.REMOVE_REJECTED_CALL, null, SDKHandler.Module.CALL); // Trigger after 32Secs
            // A successful send releases the call, removes it through removeCallObjFromHash and
            // confirms the reject to the listener. A failed send returns true with the state
            // unchanged and no callback, while any exception returns false.
            if (account.getCallUtils().sendSessionReject(account, callObject, httpConnListener)) {
                context.setState(new CallReleased());
                CallUtils.removeCallObjFromHash(callObject.getCallId());
                listener.onCallRejectConfirmed(callObject.getCallId(), true, account);
            }
        } catch (Exception e) {
            Log.e(TAG, " SDKException !!! ", e);
            return false;
        }
        return true;
    }

    @Override
    boolean isCallIdle() {
        Log.d(TAG , "This Call IS Idle");
        return true;
    }
}
