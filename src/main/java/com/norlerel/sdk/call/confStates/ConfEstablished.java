/*
 * Drives a conference call while it is established: user actions (merge, add or remove
 * participant, hold, mute, DTMF, video upgrade, end), media engine results, HTTP replies and
 * server notifications all land here and update the shared CallObject. Requests go out through the
 * account's CallUtils, and their outcomes come back into onHttpQuerySuccess or onHttpQueryError
 * keyed by request type, which tell the app through HandlerListener. Many handlers move the
 * ConfStateContext to ConfMediaEstablishing, some first saving this instance (or a ConfHeld for
 * hold) as the state to return to. Timers started here are keyed by call id and timer type, and
 * participant notifications stop the participant timer that merge and remove replies start.
 */
package com.norlerel.sdk.call.confStates;

import android.os.Bundle;
import android.text.TextUtils;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.api.TimerManager;
import com.norlerel.sdk.api.interfaces.ICall;
import com.norlerel.sdk.api.interfaces.ITimer;
import com.norlerel.sdk.call.CallHandler;
import com.norlerel.sdk.call.CallUtils;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.call.callObject.ConfParticipant;
import com.norlerel.sdk.call.callObject.ConferenceParticipantStatusNotification;
import com.norlerel.sdk.call.callObject.SessionStatusNotification;
import com.norlerel.sdk.call.listener.HandlerListener;
import com.norlerel.sdk.call.listener.HttpConnListener;
import com.norlerel.sdk.call.media.MediaManager;
import com.norlerel.sdk.call.req.HttpJsonObjectRequest;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.exception.SDKException;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.webrtc.QoECallStatsReport;

import java.util.UUID;

import org.json.JSONException;

/**
 * This class defines all the methods for the Conference Established state
 **/

class ConfEstablished extends ConfStates {
    /**
     * Log tag shared by every entry this state writes.
     */
    private final String TAG = ConfEstablished.class.getSimpleName();
    /**
     * Handler thread used only by RemoveVideoUI to post a message to the app module.
     */
    private SDKHandler mHandler;

    /**
     * Each transition back into this state builds a new instance, so the handler is looked up from
     * the SDKManager singleton again each time.
     */
    ConfEstablished() {
        mHandler = SDKManager.getInstance().getHandlerThread();
    }

    /**
     * Copies the other call's peer into the conference as the new receiver, adds it to the
     * participant URIs, and lists the resource URLs of every other known call as sessions to
     * merge. Example: the call table holds conference C and calls A and B with URLs uA and uB, so
     * the merge list becomes uA and uB in table iteration order. Returns true even when sending
     * fails; the reply is handled under MERGE_CALL_TO_CONF.
     */
    @Override
    public boolean mergeCall(Account ID, ConfStateContext context, HandlerListener handlerListener,
                              HttpConnListener httpConnListener, CallObject confCallObject, CallObject callObject, String mediaSessionID) {
        Log.d(TAG, "mergeCall :: confcallID ==>> " + confCallObject.getCallId() + ":: callIDtoExtend ==>> " + callObject.getCallId());
        // For a merge the call to extend is the conference itself, while addParticipantToAdhocConf
        // uses the other call's id.
        confCallObject.setCallIDtoExtend(confCallObject.getCallId());
        // An incoming call's peer is its originator and an outgoing call's peer is its receiver,
        // so the address is read from the matching side.
        if (callObject.isIncomingCall()) {
            confCallObject.setReceiverAddress(callObject.getOriginatorAddress());
            confCallObject.setReceiverName(callObject.getOriginatorName());
            confCallObject.getConfParticipantURIs().add(callObject.getOriginatorAddress());
        } else {
            confCallObject.setReceiverAddress(callObject.getReceiverAddress());
            confCallObject.setReceiverName(callObject.getReceiverAddress());
            confCallObject.getConfParticipantURIs().add(callObject.getReceiverAddress());
        }
        // A fresh random correlator is generated for every merge request.
        confCallObject.setClientCorrelator(UUID.randomUUID().toString());
        confCallObject.setOriginatorName(confCallObject.getOriginatorAddress());
        // Cleared first so the list reflects only the current call table and carries no URLs left
        // from an earlier merge.
        confCallObject.getCallSessionsToMerge().clear();
        for (CallObject callObject1 : CallHandler.getCallObjectHash().values()) {
            // Skips the conference's own entry by case-insensitive id match; the contains check
            // keeps a URL from being listed twice.
            if (callObject1.getCallId().equalsIgnoreCase(confCallObject.getCallId()))
                continue;
            if (!confCallObject.getCallSessionsToMerge().contains(callObject1.getResourceURL()))
                confCallObject.getCallSessionsToMerge().add(callObject1.getResourceURL());
        }
        Log.d(TAG, "Adding Participant " + confCallObject.getReceiverAddress() + " to Conference on ==>> " + confCallObject.getCallId());
        // The state is only replaced, with a fresh established instance, when the request was
        // sent; either way the conference stays established.
        if(ID.getCallUtils().sendMergeCallToConf(ID, confCallObject, httpConnListener)) {
            context.setState(new ConfEstablished());
        }
        return true;
    }

    /**
     * Records the address as receiver and adds it to the participant URIs before the request is
     * sent; on a consumer account a failed reply removes it again in onHttpQueryError or in the
     * ADD_PARTICIPANT_TO_ADHOC_CONF parse-failure path. Always returns true.
     */
    @Override
    public boolean addParticipantToAdhocConf(Account ID, ConfStateContext context, HandlerListener handlerListener,
                              HttpConnListener httpConnListener, CallObject confCallObject, CallObject callObject, String Address) {
        Log.d(TAG, "addParticipantToAdhocConf :: confcallID ==>> " + confCallObject.getCallId()  + " :: participant ==>> " + Address);
        confCallObject.setReceiverAddress(Address);
        confCallObject.setReceiverName(Address);
        // Unlike mergeCall, the call to extend here is the other call's id.
        confCallObject.setCallIDtoExtend(callObject.getCallId());
        confCallObject.getConfParticipantURIs().add(Address);
        Log.d(TAG, "Conference Participants after add == " +confCallObject.getConfParticipantURIs().toString() + " to Conference on ==>> " + confCallObject.getCallId());
        if(ID.getCallUtils().sendAddParticipantToAdhocConf(ID, confCallObject, httpConnListener)) {
            context.setState(new ConfEstablished());
        }
        return true;
    }

    /**
     * Fills in the participant ID and receiver, drops the address from local lists, then sends the
     * removal request. Consumer accounts look the participant up on the conference object and
     * return false without sending anything when there is no match. Other accounts look up by
     * address alone and still send even when nothing matches.
     */
    @Override
    boolean removeParticipantFromAdhocConf(Account ID, ConfStateContext context, HandlerListener handlerListener,
                              HttpConnListener httpConnListener, CallObject confCallObject, String Address) {
        Log.d(TAG, "removeParticipantFromAdhocConf :: confcallID ==>> " + confCallObject.getCallId()  + " :: participant ==>> " + Address);
        if(ID.getCallUtils().isConsumer()) {
            ConfParticipant participant = ID.getCallUtils().getParticipantForAddress(confCallObject, Address);
            Log.d(TAG, "Conference Participants to be removed ==> " + participant);
            if (participant == null) {
                return false;
            }
            // Consumer participant ID comes from the address passed in, while the receiver is the
            // stored participant's address, which may be formatted differently.
            confCallObject.setParticipantID(SdkUtils.extractNumberFromEmail(Address));
            confCallObject.setReceiverAddress(participant.address);
            confCallObject.setReceiverName(participant.address);
            ID.getCallUtils().removeParticipantFromConfURIs(confCallObject,participant.address);
            Log.d(TAG, "removeParticipantFromAdhocConf :: participantID ==> " + confCallObject.getParticipantID()+ ", Participant URIs :: " + confCallObject.getConfParticipantURIs());
        } else {
            // Participant ID is only set when a match exists; otherwise the value already on the
            // call object is left in place.
            ConfParticipant participant = ID.getCallUtils().getParticipantForAddress(Address);
            if (participant != null){
                confCallObject.setParticipantID(SdkUtils.getSubStringlastIndexOfFS(participant.resourceURL));
            }
            confCallObject.setReceiverAddress(Address);
            confCallObject.setReceiverName(Address);
            // When the direct removal finds nothing, the fallback
            // removeParticipantFromConfURIs(Address) runs while building the warning text, so it
            // executes only on that mismatch.
            if (!confCallObject.getConfParticipantURIs().remove(Address)) {
                Log.w(TAG, "Address mismatch between ConfParticipantURIs and conferenceParticipantStatusNotification" +
                        ID.getCallUtils().removeParticipantFromConfURIs(Address));
            }
            confCallObject.getConfParticipants().remove(participant);
            Log.d(TAG, "Conference Participants after remove ==> " + confCallObject.getConfParticipantURIs().toString() + " :: participantID ==>> " + confCallObject.getParticipantID());
        }
        // A consumer error reply re-adds the receiver address in onHttpQueryError; success starts
        // the participant status timer.
        if(ID.getCallUtils().sendRemoveParticipantFromAdhocConf(ID, confCallObject, httpConnListener)) {
            context.setState(new ConfEstablished());
        }
        return true;
    }

    /**
     * Handles results from the media engine for this conference; responses not listed are ignored
     * and the method always returns true.
     */
    @Override
    boolean respFromMediaReceived(Account ID, ConfStateContext context, HandlerListener handlerListener,
                                  HttpConnListener httpConnListener, CallObject confCallObject,
                                  String mediaSessionID, String description, MediaManager.MediaResponse mediaResponse) {
        Log.d(TAG, "respFromMediaReceived :: callID ==>> " + confCallObject.getCallId());
        switch (mediaResponse) {
            case onSetRemoteSDPAnswerSuccess:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() +  " :: offerAnswer == " + confCallObject.getOfferAnswer().toString());
                break;
            // ICE connected is the point where the app is told the conference is connected, with
            // the video or audio callback chosen by call type.
            case onIceConnected:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() +  " :: offerAnswer == " + confCallObject.getOfferAnswer().toString());
                confCallObject.setMediaSessionID(mediaSessionID);
                if (confCallObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) {
                    handlerListener.onVideoCallConnected(confCallObject.getCallId(), ID);
                } else {
                    handlerListener.onCallConnected(confCallObject.getCallId(), ID);
                }
                break;
            // A new local offer is sent as a conference upgrade offer; only a successful send
            // moves the state to ConfMediaEstablishing.
            case onLocalSdpOffer:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() +  " :: offerSDP ==>> " + description);
                confCallObject.setMediaSessionID(mediaSessionID);
                confCallObject.setOfferSDP(description);
                if (ID.getCallUtils().sendAdhocConfUpgradeOfferSDP(ID,confCallObject, httpConnListener)) {
                    context.setState(new ConfMediaEstablishing());
                }
                break;
            case onLocalUnHoldSetRemoteSDPAnswerSuccess:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() +  " :: Media sessionID = " + mediaSessionID);
                confCallObject.setMediaSessionID(mediaSessionID);
                handlerListener.onUnHoldStatusChanged(confCallObject.getCallId(), "ok", confCallObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE), ID);
                break;
            // A failed unhold puts the conference back into ConfHeld before reporting "Not ok" to
            // the app.
            case onLocalUnHoldSetRemoteSDPAnswerFailure:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString());
                context.setState(new ConfHeld());
                handlerListener.onUnHoldStatusChanged(confCallObject.getCallId(), "Not ok", confCallObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE), ID);
                break;
            case onMediaFailure:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() +  " :: Media sessionID = " + mediaSessionID + " :: error == " + description);
                confCallObject.setMediaSessionID(mediaSessionID);
                // Exact, case-sensitive text match; any other error text ends the media session
                // and moves to ConfMediaEstablishing instead of retrying.
                if (description.equals("ICE connection failed.")) {
                    // The bundle carries the session id and onMediaFailure, the only response
                    // respFromMediaTimeout acts on.
                    Bundle bundle = new Bundle();
                    bundle.putString("mediaSessionID", confCallObject.getMediaSessionID());
                    bundle.putSerializable("mediaResponse", MediaManager.MediaResponse.onMediaFailure);
                    TimerManager timerManager = new TimerManager();
                    // The configured time is multiplied by 1000L, so the product is computed in
                    // long arithmetic.
                    timerManager.startTimer(ID, Configuration.ICE_RENEG_TIME * 1000L, 0, confCallObject.getCallId(), ITimer.TYPE.MEDIA_REQUEST, bundle, SDKHandler.Module.CALL);
                } else {
                    MediaManager.getInstance().endMediaSession(ID, confCallObject.getMediaSessionID());
                    context.setState(new ConfMediaEstablishing());
                }
                break;
        }
        return true;
    }

    /**
     * Passes the statistics report straight to the app; no state change.
     */
    @Override
    boolean callStatisticsReceived(Account ID, ConfStateContext context, HandlerListener handlerListener,
                                   HttpConnListener httpConnListener, CallObject confCallObject, QoECallStatsReport qoECallStatsReport) {
        Log.d(TAG, "callStatisticsReceived :: callID ==>> " + confCallObject.getCallId());
        handlerListener.onCallStatistics(confCallObject.getCallId(), ID, qoECallStatsReport);
        return true;
    }
    /**
     * Only onMediaFailure is handled: a fresh local offer is requested using the stored answer
     * SDP, and this state is saved before switching so the context keeps the established instance
     * to return to.
     */
    @Override
    boolean respFromMediaTimeout(Account ID, ConfStateContext context, HandlerListener handlerListener,
                                 HttpConnListener httpConnListener, CallObject confCallObject, String mediaSessionID,
                                 String description, MediaManager.MediaResponse mediaResponse) {
        Log.d(TAG, "respFromMediaTimeout :: callID ==>> " + confCallObject.getCallId() + " :: mediaResponse ==>> " + mediaResponse.toString());
        switch (mediaResponse) {
            case onMediaFailure:
                MediaManager.getInstance().getLocalUpdatedOffer(ID, confCallObject.getMediaSessionID(), confCallObject.getAnswerSDP());
                context.saveState(this);
                context.setState(new ConfMediaEstablishing());
                break;
        }
        return true;
    }

    /**
     * Saves this state, then waits in ConfMediaEstablishing flagged as waiting for registration;
     * handled the same way as a network disconnect.
     */
    @Override
    boolean onNetworkConnect(Account ID, ConfStateContext context, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject confCallObject) {
        context.saveState(this);
        ConfMediaEstablishing confMediaEstablishing = new ConfMediaEstablishing();
        confMediaEstablishing.IsWaitingForRegister(true);
        context.setState(confMediaEstablishing);
        return true;
    }

    /**
     * Same steps as onNetworkConnect: save this state and wait for registration in
     * ConfMediaEstablishing.
     */
    @Override
    boolean onNetworkDisconnect(Account ID, ConfStateContext context,
                                HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject confCallObject) {
        context.saveState(this);
        ConfMediaEstablishing confMediaEstablishing = new ConfMediaEstablishing();
        confMediaEstablishing.IsWaitingForRegister(true);
        context.setState(confMediaEstablishing);
        return true;
    }

    /**
     * Ends only the local media session and moves to ConfMediaEstablishing; no HTTP request or app
     * callback is made here.
     */
    @Override
    public boolean endCall(Account ID, ConfStateContext context, HandlerListener handlerListener, CallObject confCallObject) {
        Log.d(TAG, "endCall :: callID ==>> " + confCallObject.getCallId());
        MediaManager.getInstance().endMediaSession(ID, confCallObject.getMediaSessionID());
        context.setState(new ConfMediaEstablishing());
        return true;
    }

    /**
     * Stores the digit on the call object for the request builder; unlike most handlers the result
     * is the send result, and the state does not change.
     */
    @Override
    boolean dialDTMF(Account ID, ConfStateContext context, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject confCallObject, char digit) {
        Log.d(TAG, "dialDTMF :: callID ==>> " + confCallObject.getCallId());
        confCallObject.setDtmfDigit(digit);
        return ID.getCallUtils().sendSessionDTMF(ID, confCallObject, httpConnListener);
    }

    /**
     * The whole sequence is stored and sent in one request; returns the send result with no state
     * change.
     */
    @Override
    boolean dialDTMFSequence(Account ID, ConfStateContext context, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject confCallObject, String digitSeq) {
        Log.d(TAG, "dialDTMFSequence :: callID ==>> " + confCallObject.getCallId());
        confCallObject.setDtmfDigitsSequence(digitSeq);
        return ID.getCallUtils().sendSessionDTMFSequence(ID, confCallObject, httpConnListener);
    }

    /**
     * Rebuilds the participant list from the server notification and reports it to the app. The
     * pending participant status timer is stopped first so its timeout does not also fetch the
     * list. If an SDKException is thrown, the partly rebuilt list is kept and the app is not
     * notified.
     */
    @Override
    boolean onConferenceParticipantStatusNotification(Account ID, ConfStateContext context, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject confCallObject, ConferenceParticipantStatusNotification conferenceParticipantStatusNotification) {
        Log.d(TAG, "onConferenceParticipantStatusNotification ==>> START");
        TimerManager timerManager = new TimerManager();
        timerManager.stopTimer(ID, confCallObject.getCallId(), ITimer.TYPE.CONFERENCE_PARTICIPANT_STATUS_NOTIFICATION);
        // Cleared up front, so a notification without participants reports an empty list.
        confCallObject.getConfParticipants().clear();
        try {
            if(conferenceParticipantStatusNotification.getParticipant() != null) {
                for (ConferenceParticipantStatusNotification.Participant participant : conferenceParticipantStatusNotification.getParticipant()) {
                    ConfParticipant confParticipant = new ConfParticipant();
                    // Multi-ID accounts get "+" plus the extracted number, consumer accounts keep
                    // the raw address, and others get the extracted number alone. Example: on a
                    // multi-ID account where extraction yields 15551234567 the stored address is
                    // "+15551234567".
                    confParticipant.address = ID.getConfigUtils().isMultiId()?
                            ("+" + SdkUtils.extractNumberFromEmail(participant.getAddress())) : ID.getConfigUtils().isConsumer()?
                            participant.getAddress() : SdkUtils.extractNumberFromEmail(participant.getAddress());
                    confParticipant.resourceURL = participant.getLink().getHref();
                    confParticipant.status = participant.getStatus();
                    confParticipant.isOriginator = participant.getYourown();
                    confCallObject.getConfParticipants().add(confParticipant);
                    // Disconnected participants (status matched case-insensitively) stay in the
                    // reported participant list but are dropped from the participant URIs.
                    if (!TextUtils.isEmpty(confParticipant.status) && confParticipant.status.equalsIgnoreCase("Disconnected")) {
                        ID.getCallUtils().removeParticipantFromConfURIs(confCallObject,confParticipant.address);
                    }
                }
            }
            handlerListener.onConferenceParticipantInfo(confCallObject.getCallId(), confCallObject.getConfParticipants(), ID);
        } catch (SDKException e) {
            Log.v(TAG, "e.printStackTrace(): "+e.toString());
        }
        return true;
    }

    /**
     * No participant notification arrived in time, so the list is fetched directly; its reply is
     * handled under GET_PARTICIPANT_LIST_FOR_CONF, and its error falls back to a session
     * information request.
     */
    @Override
    boolean onConferenceParticipantStatusNotificationTimeout(Account ID, ConfStateContext context, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject confCallObject, ITimer.TYPE timerType) {
        Log.d(TAG, "onConferenceParticipantStatusNotificationTimeout ==>> START");
        if(ID.getCallUtils().sendGetParticipantListForConf(ID, confCallObject, httpConnListener)) {
            context.setState(new ConfEstablished());
        }
        return true;
    }

    /**
     * Always reports established for this state.
     */
    @Override
    boolean isConfEstablished() {
        Log.d(TAG, "This Conference IS Established");
        return true;
    }

    /**
     * Saves ConfHeld on the conference's own context (taken from the call object, not the context
     * argument) as the state to land in, starts local hold, and waits in ConfMediaEstablishing
     * meanwhile.
     */
    @Override
    boolean holdCall(Account ID, ConfStateContext context, HandlerListener handlerListener, CallObject confCallObject) {
        Log.d(TAG, "holdCall :: callID ==>> " + confCallObject.getCallId());
        confCallObject.getConfContext().saveState(new ConfHeld());
        MediaManager.getInstance().localHold(ID, confCallObject.getMediaSessionID());
        context.setState(new ConfMediaEstablishing());
        return true;
    }

    /**
     * Mutes only the "audio" track; no state change and always true.
     */
    @Override
    boolean muteCall(Account ID, ConfStateContext context, HandlerListener handlerListener, CallObject confCallObject) {
        Log.d(TAG, "muteCall :: callID ==>> " + confCallObject.getCallId());
        MediaManager.getInstance().mute(ID, confCallObject.getMediaSessionID(), "audio");
        return true;
    }

    /**
     * Unmutes only the "audio" track; no state change and always true.
     */
    @Override
    boolean unMuteCall(Account ID, ConfStateContext context, HandlerListener handlerListener, CallObject confCallObject) {
        Log.d(TAG, "unMuteCall :: callID ==>> " + confCallObject.getCallId());
        MediaManager.getInstance().unMute(ID, confCallObject.getMediaSessionID(), "audio");
        return true;
    }

    /**
     * Handles a successful reply by request type. Returns false only when parsing fails for the
     * unhold, participant list, merge, add or session information requests; other requests, and an
     * upgrade offer whose parse fails, return true.
     */
    @Override
    boolean onHttpQuerySuccess(Account ID, ConfStateContext context, HttpJsonObjectRequest.Request request, String response, int statusCode, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject confCallObject) {
    	Log.d(TAG, "onHttpQuerySuccess :: callID ==>> " + confCallObject.getCallId());
    	switch (request) {
        	case ADHOC_CONF_OFFERSDP:
        		// The state moves to ConfMediaEstablishing before parsing, so it changes even when
        		// the reply cannot be parsed.
        		context.setState(new ConfMediaEstablishing());
        		try {
        			ID.getCallUtils().parseConferenceSessionInformation(response, ID, confCallObject);
        			TimerManager timerManager = new TimerManager();
        			// Starts the connected status timer for this call, then reports status 100
        			// with the video flag taken from the call type.
        			timerManager.startTimer(ID, 32000L, 0, confCallObject.getCallId(), ITimer.TYPE.CONNECTED_STATUS_NOTIFICATION, null, SDKHandler.Module.CALL);
        			handlerListener.onConfStatusChanged(confCallObject.getCallId(), 100, confCallObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE), ID);
        		} catch (JSONException e) {
        			Log.v(TAG, "e.printStackTrace(): "+e.toString());
        		}
        		break;
        	case SESSION_STATUS_OFFERUNHOLD:
        		try {
        			ID.getCallUtils().parseReceiverSessionStatus(response, ID, confCallObject);
        			// The parsed answer SDP is handed to the media manager to complete the local
        			// unhold.
        			MediaManager.getInstance().localUnholdSetAnswerFromPeer(ID, confCallObject.getMediaSessionID(), confCallObject.getAnswerSDP());
        		} catch (JSONException e) {
        			Log.e(TAG, "parseReceiverSessionStatus FAILED !!! ", e);
        			return false;
        		}
        		break;
        	case GET_PARTICIPANT_LIST_FOR_CONF:
        		try {
        			// Cleared before parsing so the parser fills a fresh participant list.
        			confCallObject.getConfParticipants().clear();
        			ID.getCallUtils().parseConferenceSessionInformation(response, ID, confCallObject);
        			handlerListener.onConferenceParticipantInfo(confCallObject.getCallId(), confCallObject.getConfParticipants(), ID);
        		} catch (JSONException e) {
        			Log.e(TAG, "parseConferenceSessionInformation FAILED !!! ", e);
        			return false;
        		}
        		break;
        	case MERGE_CALL_TO_CONF:
				try {
					ID.getCallUtils().parseConferenceSessionInformation(response, ID, confCallObject);
					TimerManager timerManager = new TimerManager();
					// Starts the participant status timer that
					// onConferenceParticipantStatusNotification stops when the server's list
					// arrives.
					timerManager.startTimer(ID, 2500L, 0, confCallObject.getCallId(), ITimer.TYPE.CONFERENCE_PARTICIPANT_STATUS_NOTIFICATION, null, SDKHandler.Module.CALL);
					handlerListener.onMergeCallConfirmed(confCallObject.getCallId(), confCallObject.getConfParticipantURIs(), confCallObject.getReceiverAddress(), true, ID);
				} catch (JSONException e) {
					Log.e(TAG, "parseConferenceSessionInformation FAILED !!! ", e);
					Log.v(TAG, "e.printStackTrace(): "+e.toString());
					// A reply that cannot be parsed is reported to the app as a failed merge.
					handlerListener.onMergeCallConfirmed(confCallObject.getCallId(), confCallObject.getConfParticipantURIs(), confCallObject.getReceiverAddress(), false, ID);
					return false;
				}
				break;
        	case ADD_PARTICIPANT_TO_ADHOC_CONF:
        		try {
        			ID.getCallUtils().parseConferenceParticipantInformation(response, ID, confCallObject);
        			handlerListener.onAddParticipantToAdhocConfCnf(confCallObject.getCallId(), confCallObject.getConfParticipantURIs(), confCallObject.getReceiverAddress(), true, ID);
        		} catch (JSONException e) {
        			Log.e(TAG, "parseConferenceParticipantInformation FAILED !!! ", e);
        			Log.v(TAG, "e.printStackTrace(): "+e.toString());
        			// On a consumer account the address optimistically added by
        			// addParticipantToAdhocConf is taken back out before reporting failure.
        			if(ID.getCallUtils().isConsumer()) {
        				confCallObject.getConfParticipantURIs().remove(confCallObject.getReceiverAddress());
        			}
        			handlerListener.onAddParticipantToAdhocConfCnf(confCallObject.getCallId(), confCallObject.getConfParticipantURIs(), confCallObject.getReceiverAddress(), false, ID);
					return false;
        		}
        		break;
        	case REMOVE_PARTICIPANT_FROM_ADHOC_CONF:
        		// Removal replies are not parsed; the participant status timer is started and
        		// success is reported straight away.
        		TimerManager timerManager = new TimerManager();
				timerManager.startTimer(ID, 2500, 0, confCallObject.getCallId(), ITimer.TYPE.CONFERENCE_PARTICIPANT_STATUS_NOTIFICATION, null, SDKHandler.Module.CALL);
        		handlerListener.onRemoveParticipantFromAdhocConfCnf(confCallObject.getCallId(), confCallObject.getConfParticipantURIs(), confCallObject.getReceiverAddress(), true, ID);
        		break;
        	// Reached after the participant list request failed; only updates the call object and
        	// notifies nobody.
        	case GET_CONF_SESSION_INFORMATION:
        		try {
					ID.getCallUtils().parseConferenceSessionInformation(response, ID, confCallObject);
				} catch (JSONException e) {
					Log.e(TAG, "parseConferenceSessionInformation FAILED !!! ", e);
					Log.v(TAG, "e.printStackTrace(): "+e.toString());
					return false;
				}
        		break;
        	default:
        		break;
        }
        return true;
    }

    /**
     * Returns true only for a video conference; logging aside it has no side effects.
     */
    @Override
    boolean ReAttachVideoUI(Account ID, ConfStateContext context, HandlerListener handlerListener,
                            HttpConnListener httpConnListener, CallObject confCallObject) {
        Log.d(TAG, "ReAttachVideoUI :: mediaSessionID ==>> " + confCallObject.getMediaSessionID() + " :: callType == "+ confCallObject.getCallType().toString());
        return confCallObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE);
    }

    /**
     * Handles a failed request by type, undoing local changes where they were made up front; other
     * request types are ignored, and the method always returns true.
     */
    @Override
    boolean onHttpQueryError(Account ID, ConfStateContext context, HttpJsonObjectRequest.Request request, String errorMsg, int statusCode,
                             HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject confCallObject) {
        Log.d(TAG, "onHttpQueryError :: callID ==>> " + confCallObject.getCallId());
        switch (request) {
        // A failed unhold ends the media session, waits in ConfMediaEstablishing, and reports "Not
        // ok".
        case SESSION_STATUS_OFFERUNHOLD:
            MediaManager.getInstance().endMediaSession(ID, confCallObject.getMediaSessionID());
            context.setState(new ConfMediaEstablishing());
            handlerListener.onUnHoldStatusChanged(confCallObject.getCallId(), "Not ok", confCallObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE), ID);
            break;
        case GET_PARTICIPANT_LIST_FOR_CONF:
            // Falls back to fetching session information; its reply arrives under
            // GET_CONF_SESSION_INFORMATION.
            ID.getCallUtils().sendGetConfSessionInformation(ID, confCallObject, httpConnListener);
            break;
		case MERGE_CALL_TO_CONF:
			handlerListener.onMergeCallConfirmed(confCallObject.getCallId(), confCallObject.getConfParticipantURIs(), confCallObject.getReceiverAddress(), false, ID);
			break;
		case ADD_PARTICIPANT_TO_ADHOC_CONF:
            // On a consumer account the address added before sending is removed again.
            if(ID.getCallUtils().isConsumer()) {
                confCallObject.getConfParticipantURIs().remove(confCallObject.getReceiverAddress());
                Log.d(TAG, "Failed To Add Conference Participant ==> " + confCallObject.getReceiverAddress() + ", Participant URIs :: " + confCallObject.getConfParticipantURIs());
            }
			handlerListener.onAddParticipantToAdhocConfCnf(confCallObject.getCallId(), confCallObject.getConfParticipantURIs(), confCallObject.getReceiverAddress(), false, ID);
			break;
		case REMOVE_PARTICIPANT_FROM_ADHOC_CONF:
            // On a consumer account the address removed before sending is put back.
            if(ID.getCallUtils().isConsumer()) {
                confCallObject.getConfParticipantURIs().add(confCallObject.getReceiverAddress());
                Log.d(TAG, "Failed To Remove Conference Participant ==> " + confCallObject.getReceiverAddress() + ", Participant URIs :: " + confCallObject.getConfParticipantURIs());
            }
			handlerListener.onRemoveParticipantFromAdhocConfCnf(confCallObject.getCallId(), confCallObject.getConfParticipantURIs(), confCallObject.getReceiverAddress(), false, ID);
			break;
        }
        return true;
    }

	/**
	 * Records the failure status and reason, preferring a reason built from the request error when
	 * one is present, ends the media session, and releases the conference.
	 */
	@Override
	boolean resp3xxto6xxReceived(Account ID, ConfStateContext context, HandlerListener handlerListener,
			CallObject confCallObject, SessionStatusNotification sessionStatus) {
		Log.d(TAG, "resp3xxto6xxReceived :: callID ==>> " + confCallObject.getCallId());
		confCallObject.setStatus(sessionStatus.getStatus());
		confCallObject.setReasonHeader(sessionStatus.getRequestError() != null ? CallUtils.formReasonHeader(sessionStatus.getRequestError()) : sessionStatus.getReason());
		MediaManager.getInstance().endMediaSession(ID, confCallObject.getMediaSessionID());
		context.setState(new ConfReleased());
        return true;
	}

	/**
	 * Only an audio conference can be upgraded; any other call type returns false and nothing is
	 * changed.
	 */
	@Override
	boolean upgradeToVideo(Account ID, ConfStateContext context, HandlerListener handlerListener,
			HttpConnListener httpConnListener, CallObject confCallObject) {
		Log.d(TAG, "upgradeToVideo :: callID ==>> " + confCallObject.getCallId());
		if (confCallObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)) {
			confCallObject.setStatus("VideoUpgrade");
			// The type is switched before updateCallID so the media manager receives the video
			// type.
			confCallObject.setCallType(ICall.CallType.VIDEO_CONFERENCE);
			MediaManager.getInstance().updateCallID(ID, confCallObject.getCallId(), confCallObject.getMediaSessionID(), confCallObject.getCallType());
			context.setState(new ConfMediaEstablishing());
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Saves this state, waits in ConfMediaEstablishing for the camera response, and posts a
	 * "RemoveVideoUI" message carrying the call id from the media module to the app module. The
	 * state is switched before the message is posted, so any reply finds the conference already
	 * waiting.
	 */
	@Override
	boolean RemoveVideoUI(Account ID, ConfStateContext context, HandlerListener handlerListener,
			HttpConnListener httpConnListener, CallObject confCallObject) {
		Log.d(TAG, "RemoveVideoUI :: mediaSessionID ==>> " + confCallObject.getMediaSessionID() + " :: callID == "+ confCallObject.getCallId());
		context.setSavedState(this);
		ConfMediaEstablishing confMediaEstablishing = new ConfMediaEstablishing();
		confMediaEstablishing.IsWaitingForCameraResp(true);
		context.setState(confMediaEstablishing);
		Bundle bundle = new Bundle();
		bundle.putString("callID", confCallObject.getCallId());
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.APP, "RemoveVideoUI", bundle, ID);
		return true;
	}

}
