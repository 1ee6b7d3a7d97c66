/*
 * Holds the call-handling helpers shared by the call flow. Static lookups scan CallHandler's
 * call-object map and rejected-call map. URL builders and senders talk to the gateway's session,
 * conference, IMRN, USSD and emergency endpoints, and parsers copy the gateway's JSON back into a
 * CallObject. Each sender builds its URL, assembles a JSON or multipart body, wraps it in an
 * HttpJsonObjectRequest and hands it to the VolleyController queue, so its boolean result only
 * says whether the request was built and queued. Subclasses supply the answer, end, offer and
 * merge URLs and the isConsumer and isUccas flags, which shape several bodies and the last request
 * argument.
 */
package com.norlerel.sdk.call;

import android.text.TextUtils;
import android.util.Pair;

import com.android.volley.Request;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.api.interfaces.ICall;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.call.callObject.ConfParticipant;
import com.norlerel.sdk.call.callObject.Offer;
import com.norlerel.sdk.call.callObject.RequestError;
import com.norlerel.sdk.call.callObject.SessionInvitationNotification;
import com.norlerel.sdk.call.callObject.SessionStatusNotification;
import com.norlerel.sdk.call.handlerStrategy.StrategyHandler;
import com.norlerel.sdk.call.listener.HttpConnListener;
import com.norlerel.sdk.call.req.HttpJsonObjectRequest;
import com.norlerel.sdk.conn.VolleyController;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.exception.SDKException;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.webrtc.MavPeerConnection;
import com.norlerel.sdk.webrtc.QoECallStatsReport;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.RtpTransceiver;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Static members read only their arguments and the shared CallHandler maps, so they work without
 * an instance. Instance methods depend on the subclass's URL builders and flags. The map lookups
 * return the first match in the map's iteration order, so when several calls match, which one
 * comes back depends on that order.
 */
public abstract class CallUtils {

    private static final String TAG = CallUtils.class.getSimpleName();

    /**
     * The four SDP direction attribute values. getTransceiverDirection uses them as switch case
     * labels, which is why they must stay compile-time constants.
     */
    public static final String SEND_RECV = "sendrecv";
    public static final String SEND_ONLY = "sendonly";
    public static final String RECV_ONLY = "recvonly";
    public static final String INACTIVE = "inactive";

    /**
     * One generator shared by every generateCallID call in the process. Because the field is
     * public and not final, any caller can replace it and change the suffixes for all later ids.
     */
    public static Random random = new Random();

    /**
     * Generate Unique Call ID
     *
     * @return
     *             Call ID
    **/
    public static String generateCallID(String callId) {
        // Long.toString with radix 16 writes a negative value as a minus sign followed by hex
        // digits, and removing the minus leaves only hex characters. For example, nextLong
        // returning -255 gives -ff, so generateCallID(abc) returns abc:ff. A value and its
        // negation therefore produce the same suffix.
        return callId + ":" + Long.toString(random.nextLong(), 16).replace("-", "");
    }

    /**
     * Flush all Calls
     *
     * @param account
     *                  Account
    **/
    public static void flushAllCalls(Account account) {
        Log.w(TAG, "Stale Call(s) exists ==>> Flushing all Calls");

        CallObject callObject;
        // values() is a live view of the call map, not a snapshot, and the loop walks it while the
        // FSM calls below run for each entry.
        Collection<CallObject> values = CallHandler.getCallObjectHash().values();
        Iterator<CallObject> iterator = values.iterator();
        while (iterator.hasNext()) {
            callObject = iterator.next();
            // A video call whose call context is already released, or a video conference whose
            // conference context is released, only has its video UI detached. Every other object
            // goes through endCall, including audio calls, audio conferences and unreleased video
            // calls.
            if (((callObject.getCallType().equals(ICall.CallType.VIDEO_CALL)) && (callObject.getContext().isCallReleased()))
                                                                                        || ((callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) && (callObject.getConfContext().isConfReleased()))) {
                // A new CallFSM bound to the CallHandler singleton is created per object. The
                // listener and connection listener are read from StrategyHandler's static fields
                // at the moment of the call.
                new CallFSM(CallHandler.getInstance()).DetachVideoUI(account, StrategyHandler.listener, StrategyHandler.connListener, callObject);
            } else {
                new CallFSM(CallHandler.getInstance()).endCall(account, StrategyHandler.listener, callObject);
            }
        }
    }

    /**
     * Get connecting Call Object
     *
     * @param account
     *                  Account
     * @return
     *              CallObject
    **/
    public static CallObject getConnectingCallObj(Account account) {
        CallObject callObj;
        Collection<CallObject> values = CallHandler.getCallObjectHash().values();
        Iterator<CallObject> iterator = values.iterator();
        while (iterator.hasNext()) {
            callObj = iterator.next();
            // Audio and video calls count as connecting when their call context is pre-established
            // or pre-active. Audio and video conferences count when their conference context is
            // establishing media. Other types, such as USSD, match neither branch and are skipped,
            // and null means no connecting call.
            if (((callObj.getCallType().equals(ICall.CallType.AUDIO_CALL)) || (callObj.getCallType().equals(ICall.CallType.VIDEO_CALL))) && ((callObj.getContext().isCallPreEstablished()) || (callObj.getContext().isCallPreActive()))) {
                return callObj;
            } else if (((callObj.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)) || (callObj.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))) && (callObj.getConfContext().isConfMediaEstablishing())) {
                return callObj;
            }
        }
        return null;
    }

    /**
     * Get the CallObject from call id
     *
     * @param callId
     *                  Call id
     * @return
     *               CallObject
    **/
    public synchronized static CallObject getCallObjFromHash(String callId) {
        // Declared static synchronized, so it holds the CallUtils class lock, the same lock the
        // put, remove and USSD lookup methods take; these four therefore never run at the same
        // time. An unknown callId returns null.
        CallObject callObject = CallHandler.getCallObjectHash().get(callId);
        if (callObject == null)
            return null;
        else
            return callObject;
    }

    /**
     * Get the USSD CallObject from hash
     *
     * @return
     *            CallObject
     */
    public synchronized static CallObject getUSSDCallObjFromHash() {
        // A raw Iterator over the entry set, so each entry is cast back to a String-to-CallObject
        // entry. The first USSD call found is returned, and null means no USSD call is stored.
        Iterator mapIterator = CallHandler.getCallObjectHash().entrySet().iterator();
        while (mapIterator.hasNext()) {
            Map.Entry<String, CallObject> mapEntry = (Map.Entry<String, CallObject>) mapIterator.next();
            if (mapEntry != null
                    && mapEntry.getValue().getCallType() == ICall.CallType.USSD_CALL) {
                return mapEntry.getValue();
            }
        }

        return null;
    }

    /**
     * Adds CallObject to hash
     *
     * @param callObject
     *                      CallObject
     * @param callId
     *                      Call Id
     * @return
     *                      put value
    **/
    public synchronized static boolean putCallObjIntoHash(CallObject callObject, String callId) {
        // An id that is already present is never overwritten: the method returns false and keeps
        // the existing object. The log line prints callObject.getCallId(), while the map key is
        // the callId argument, so the logged id may differ from the key.
        if(CallHandler.getCallObjectHash().get(callId) == null) {
            Log.d(TAG, "putCallObjIntoHash :: callID ==>> " + callObject.getCallId() + " CallType:" + callObject.getCallType());
            CallHandler.getCallObjectHash().put(callId, callObject);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Remove the CallObject from Hash
     *
     * @param callID
     *                  Call id
     * @return
     *              true/false
    **/
    public synchronized static boolean removeCallObjFromHash(String callID) {
        // An id that is not stored returns false without touching the map. The logged size is read
        // before the remove, so removing the only call logs size=1.
        if(CallHandler.getCallObjectHash().get(callID) == null) {
            return false;
        } else {
            Log.d(TAG, "removeCallObjFromHash :: callID ==>> " + callID + ": size=" + CallHandler.getCallObjectHash().size());
            CallHandler.getCallObjectHash().remove(callID);
            return true;
        }
    }

    /**
     * Verify whether the Call is new or not
     *
     * @param callID
     *                  Call id
     * @return
     *              true/false
    **/
    public static boolean isNewCall(String callID) {
        // A call is new only when its id is neither a key in the active call map nor equal to
        // getCallId() of any object in the rejected-calls map. The rejected map is compared by
        // each stored object's call id, not by its keys.
        if(getCallObjFromHash(callID) == null) {
            Collection<CallObject> values = CallHandler.getRejectedCallsHash().values();
            Iterator<CallObject> iterator = values.iterator();
            while (iterator.hasNext()) {
                CallObject callObject = iterator.next();
                if(callObject.getCallId().equals(callID)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Verify whether the Call is video call or not while the incoming call arrives.
     *
     * @param sessionInvitation
     *                          SessionInvitationNotification
     * @return
     *                  true/false
     */
    public static boolean isIncomingCallVideo(SessionInvitationNotification sessionInvitation) {
        // Only the offer's media indicators are examined. A missing offer or a missing indicator
        // list means audio. Any indicator whose type equals Video ignoring case, such as VIDEO,
        // makes the call a video call.
        Offer offer = sessionInvitation.getOffer();
        if (offer != null && offer.getMediaIndicator() != null) {
            for (Offer.MediaIndicator mediaIndicator : offer.getMediaIndicator()) {
                if (mediaIndicator.getType().equalsIgnoreCase("Video")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * To verify whether Both call Held or not
     *
     * @return
     *                  true/false
     */
    public static boolean isBothCallHeld() {
        int heldCallCount = 0;
        Collection<CallObject> values = CallHandler.getCallObjectHash().values();
        Iterator<CallObject> iterator = values.iterator();
        while (iterator.hasNext()) {
            CallObject callObject = iterator.next();
            // Plain calls count as held through their call context and conferences through their
            // conference context. The offer/answer state is not checked here, unlike in
            // isCallHeld.
            if (((!callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)) && (!callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) && (callObject.getContext().isCallHeld())) || (((callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)) || (callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))) && (callObject.getConfContext().isConfHeld()))) {
                heldCallCount++;
            }
        }

        // Exactly two held calls return true. One held call returns false, and so do three or
        // more.
        if(heldCallCount == 2) {
            return true;
        }

        return false;
    }

    /**
     * To get the idle call object
     *
     * @return
     *                  CallObject
     */
    public static CallObject getIdleCallObj() {
        CallObject callObject = null;
        Collection<CallObject> values = CallHandler.getCallObjectHash().values();
        Iterator<CallObject> iterator = values.iterator();
        while (iterator.hasNext()) {
            callObject = iterator.next();
            // Only audio conferences are excluded, so a video conference is tested through
            // getContext like a plain call. The first idle object wins, and null means none is
            // idle.
            if (!callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) && (callObject.getContext().isCallIdle()))
                return callObject;
        }
        return null;
    }

    /**
     * To get the call object which is in wait for media response
     *
     * @return
     *                  CallObject
     */
    public static CallObject getWaitForMediaRespCallObj() {
        CallObject callObject = null;
        Collection<CallObject> values = CallHandler.getCallObjectHash().values();
        Iterator<CallObject> iterator = values.iterator();
        while (iterator.hasNext()) {
            callObject = iterator.next();
            // As in getIdleCallObj, only audio conferences are skipped. The first call whose
            // context is waiting for a media response is returned.
            if (!callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) && (callObject.getContext().isCallWaitingForMediaResp()))
                return callObject;
        }
        return null;
    }

    /**
     * To get the call object which is in pre established mode
     *
     * @return
     *                  CallObject
     */
    public static CallObject getPreEstablishedCallObj() {
        CallObject callObject = null;
        Collection<CallObject> values = CallHandler.getCallObjectHash().values();
        Iterator<CallObject> iterator = values.iterator();
        while (iterator.hasNext()) {
            callObject = iterator.next();
            // Both conference types are excluded here, so only plain call contexts are checked for
            // the pre-established state.
            if (!callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) && (!callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) && (callObject.getContext().isCallPreEstablished()))
                return callObject;
        }
        return null;
    }

    /**
     * To get the call object which is in pre active state
     *
     * @return
     *                  CallObject
     */
    public static CallObject getPreCallActiveCallObj() {
        CallObject callObject = null;
        Collection<CallObject> values = CallHandler.getCallObjectHash().values();
        Iterator<CallObject> iterator = values.iterator();
        while (iterator.hasNext()) {
            callObject = iterator.next();
            // Both conference types are excluded, and the first plain call whose context is
            // pre-active is returned.
            if (!callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) && (!callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) && (callObject.getContext().isCallPreActive()))
                return callObject;
        }
        return null;
    }

    /**
     * To get the call object which is in call active state
     *
     * @return
     *                  CallObject
     */
    public static CallObject getActiveCallObj() {
        CallObject callObject = null;
        Collection<CallObject> values = CallHandler.getCallObjectHash().values();
        Iterator<CallObject> iterator = values.iterator();
        while (iterator.hasNext()) {
            callObject = iterator.next();
            // Plain calls match when their call context is active. Audio and video conferences
            // match when their conference context is established. The first match in iteration
            // order is returned, and a warning is logged before returning null when nothing
            // matches.
            if (((!callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)) && (!callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) && (callObject.getContext().isCallActive())) || (((callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)) || (callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))) && (callObject.getConfContext().isConfEstablished())))
                return callObject;
        }
        Log.w(TAG, "getActiveCallObj is NULL !!!");
        return null;
    }

    /**
     * To get the call object which is in call transfer state
     *
     * @return
     *                  CallObject
     */
    public static CallObject getInTransferCallObj() {
        CallObject callObject = null;
        Collection<CallObject> values = CallHandler.getCallObjectHash().values();
        Iterator<CallObject> iterator = values.iterator();
        while (iterator.hasNext()) {
            callObject = iterator.next();
            // Only audio conferences are skipped, so video conferences are tested through their
            // call context for the in-transfer state.
            if (!callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) && (callObject.getContext().isCallInTransfer()))
                return callObject;
        }
        return null;
    }

    /**
     * To get the call object which is in held state
     *
     * @return
     *                  CallObject
     */
    public static CallObject getHeldCallObj() {
        CallObject callObject = null;
        Collection<CallObject> values = CallHandler.getCallObjectHash().values();
        Iterator<CallObject> iterator = values.iterator();
        while (iterator.hasNext()) {
            callObject = iterator.next();
            // Uses the same held test as isBothCallHeld, but returns the first held object instead
            // of counting. A warning is logged when none is held.
            if (((!callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)) && (!callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) && (callObject.getContext().isCallHeld())) || (((callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)) || (callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))) && (callObject.getConfContext().isConfHeld())))
                return callObject;
        }
        Log.w(TAG, "getHeldCallObj is NULL !!!");
        return null;
    }

    /**
     * To get the call object which is in call released state
     *
     * @return
     *                  CallObject
     */
    public static CallObject getReleasedCallObj() {
        CallObject callObject = null;
        Collection<CallObject> values = CallHandler.getCallObjectHash().values();
        Iterator<CallObject> iterator = values.iterator();
        while (iterator.hasNext()) {
            callObject = iterator.next();
            // Only audio conferences are skipped. A released video conference is tested through
            // getContext, not through isConfReleased.
            if (!callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) && (callObject.getContext().isCallReleased()))
                return callObject;
        }
        return null;
    }

    /**
     * To get the call object which is in Conference state
     *
     * @return
     *                  CallObject
     */
    public static CallObject getConferenceCallObj() {
        CallObject callObject = null;
        Collection<CallObject> values = CallHandler.getCallObjectHash().values();
        Iterator<CallObject> iterator = values.iterator();
        while (iterator.hasNext()) {
            callObject = iterator.next();
            // Any audio or video conference matches whatever its state, so a released or
            // still-establishing conference can be returned.
            if ((callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)) || (callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)))
                return callObject;
        }
        return null;
    }

    /**
     * To get the Conference which is in media establishing state
     *
     * @return
     *                  CallObject
     */
    public static CallObject getMediaEstablishingConfObj() {
        CallObject callObject = null;
        Collection<CallObject> values = CallHandler.getCallObjectHash().values();
        Iterator<CallObject> iterator = values.iterator();
        while (iterator.hasNext()) {
            callObject = iterator.next();
            // Only conferences whose conference context is establishing media match; plain calls
            // are never returned.
            if (((callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)) || (callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))) && (callObject.getConfContext().isConfMediaEstablishing()))
                return callObject;
        }
        return null;
    }

    /**
     * To check whether the call is terminated or not
     *
     * @param callObject
     *                    CallObject
     * @return
     *                true/false
     */
    public static boolean isCallTerminated(CallObject callObject) {
        // A null object counts as terminated, so callers can treat a missing call and a released
        // one the same way. Conferences are judged by isConfReleased, and every other type by
        // isCallReleased.
        if ((callObject == null) || ((!callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)) && (!callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) && (callObject.getContext().isCallReleased())) || (((callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)) || (callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))) && (callObject.getConfContext().isConfReleased())))
            return true;
        else
            return false;
    }

    /**
     * To check whether the call is on held or not
     *
     * @param callObject
     *                   CallObject
     * @return
     *                true/false
    */
    public static boolean isCallHeld(CallObject callObject) {
        // Besides the held state, the offer/answer exchange must be OFFER_ANSWER_DONE. A call
        // whose hold renegotiation is still in progress reports false, and so does a null object.
        if ((callObject != null) && (((!callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)) && (!callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) && (callObject.getContext().isCallHeld())
                && (callObject.getOfferAnswer().equals(CallObject.OfferAnswer.OFFER_ANSWER_DONE)))
                                                            || (((callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)) || (callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)))
                                                                    && (callObject.getConfContext().isConfHeld()) && (callObject.getOfferAnswer().equals(CallObject.OfferAnswer.OFFER_ANSWER_DONE)))))
            return true;
        else
            return false;
    }

    /**
     * To check whether the call is active or not
     *
     * @param callObject
     *                   CallObject
     * @return
     *                 true/false
    **/
    public static boolean isCallActive(CallObject callObject) {
        // Active means an active call context or an established conference, and in both cases the
        // offer/answer exchange must be OFFER_ANSWER_DONE. A null object reports false.
        if ((callObject != null) && (((!callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)) && (!callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) && (callObject.getContext().isCallActive())
                && (callObject.getOfferAnswer().equals(CallObject.OfferAnswer.OFFER_ANSWER_DONE)))
                                                            || (((callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)) || (callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)))
                                                                    && (callObject.getConfContext().isConfEstablished()) && (callObject.getOfferAnswer().equals(CallObject.OfferAnswer.OFFER_ANSWER_DONE)))))
            return true;
        else
            return false;
    }

    /**
     * To check whether the call is on held from local or not
     *
     * @param callObject
     *                   CallObject
     * @return
     *                 true/false
     */
    public static boolean isCallHeldFromLocal(CallObject callObject) {
        // Adds the local-origin flag to the isCallHeld test, read from the call context for plain
        // calls and from the conference context for conferences.
        if ((callObject != null) && (((!callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)) && (!callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) && (callObject.getContext().isCallHeld())
                && (callObject.getOfferAnswer().equals(CallObject.OfferAnswer.OFFER_ANSWER_DONE)) && (callObject.getContext().isCallHeldFromLocal()))
                                                    || (((callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)) || (callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))) && (callObject.getConfContext().isConfHeld())
                                                            && (callObject.getOfferAnswer().equals(CallObject.OfferAnswer.OFFER_ANSWER_DONE)) && (callObject.getConfContext().isConfHeldFromLocal()))))
        return true;
        else
            return false;
    }

    /**
     * To check whether the call is on held from remote or not
     *
     * @param callObject
     *                   CallObject
     * @return
     *                 true/false
     */
    public static boolean isCallHeldByRemote(CallObject callObject) {
        // Adds the remote-origin flag to the isCallHeld test, read from the context that matches
        // the call type.
        if ((callObject != null) && (((!callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)) && (!callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) && (callObject.getContext().isCallHeld())
                && (callObject.getOfferAnswer().equals(CallObject.OfferAnswer.OFFER_ANSWER_DONE)) && (callObject.getContext().isCallHeldByRemote()))
                                                || (((callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)) || (callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))) && (callObject.getConfContext().isConfHeld())
                                                        && (callObject.getOfferAnswer().equals(CallObject.OfferAnswer.OFFER_ANSWER_DONE)) && (callObject.getConfContext().isConfHeldByRemote()))))
            return true;
        else
            return false;
    }

    /**
     * To check whether the call is muted or not
     *
     * @param callObject
     *                   CallObject
     * @return
     *                 true/false
     */
    public static boolean isCallMute(CallObject callObject) {
        // Conference types always report false, because the mute flag is read only for
        // non-conference types. A null object also reports false.
        if ((callObject != null) && (!callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)) && (!callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) && (callObject.getContext().isCallMuted()))
            return true;
        else
            return false;
    }

    /**
     * To get the call id from a URL
     *
     * @param url
     *                   url
     * @return
     *                 callId
    **/
    public static String getCallIDfromURL(String url) {
        String result = null;

        // Returns the text after the last slash; for example, a/sessions/abc gives abc. A trailing
        // slash gives an empty string. Null, empty or slash-free input gives null.
        if(!TextUtils.isEmpty(url)) {
            int lastIndexOf = url.lastIndexOf("/");
            if(lastIndexOf != -1) {
                result = url.substring(lastIndexOf + 1);
            }
        }

        return result;
    }

    /**
     * To get the IMRN id from a Location
     *
     * @param location
     *                  Location
     * @return
     *                 IMRN
     */
    public static String getIMRNfromLocation(String location) {
        String result = null;

        // Same rule as getCallIDfromURL: the part after the last slash of the location, or null
        // when the input is empty or has no slash.
        if(!TextUtils.isEmpty(location)) {
            int lastIndexOf = location.lastIndexOf("/");
            if(lastIndexOf != -1) {
                result = location.substring(lastIndexOf + 1);
            }
        }

        return result;
    }

    /**
     * To get the Participant for Address from the participant list in the callObject
     *
     * @param callObject
     *                   CallObject
     * @param address
     *                Address or resource URL
     * @return
     *                ConfParticipant
    **/
    public ConfParticipant getParticipantForAddress(CallObject callObject, String address) {
        // The argument and each participant's address both go through extractNumberFromEmail
        // before the equals check. A participant also matches when its resourceURL equals the raw
        // argument, so callers may pass either an address or a resource URL. The first match is
        // returned, null when none.
        String compareParticipant = SdkUtils.extractNumberFromEmail(address);
        Log.d(TAG, "Address or resourceURL to compare ==> " + compareParticipant);

        Iterator<ConfParticipant> iterator = callObject.getConfParticipants().iterator();
        while (iterator.hasNext()) {
            ConfParticipant confParticipant = iterator.next();
            if(SdkUtils.extractNumberFromEmail(confParticipant.address).equals(compareParticipant)
                    || confParticipant.resourceURL.equals(address)) {
                Log.d(TAG, "Matched Participants ==> " + confParticipant);
                return confParticipant;
            }
        }

        Log.d(TAG, "==> No Match Found");
        return null;
    }

    /**
     * To get the Participant for Address from the participant list in the callObject from Hash
     *
     * @param address
     *                Address
     * @return
     *                 ConfParticipant
    **/
    public ConfParticipant getParticipantForAddress(String address) {
        String compareParticipant = SdkUtils.extractNumberFromEmail(address);
        // Finds the conference in the call map itself and compares only extracted numbers, without
        // the resourceURL fallback of the other overload. Returns null when no conference exists
        // or no participant matches.
        CallObject callObject = getConferenceCallObj();
        if(callObject != null) {
            Iterator<ConfParticipant> iterator = callObject.getConfParticipants().iterator();
            while (iterator.hasNext()) {
                ConfParticipant confParticipant = iterator.next();
                if(SdkUtils.extractNumberFromEmail(confParticipant.address).equals(compareParticipant)) {
                    return confParticipant;
                }
            }
        }

        return null;
    }

    /**
     *  To remove the Participant for Address from the participant list in the callObject
     *
     * @param callObject
     *                    CallObject
     * @param address
     *              Address
     * @return
     *                  true/false
    **/
    public boolean removeParticipantFromConfURIs(CallObject callObject, String address) {
        String compareParticipant = SdkUtils.extractNumberFromEmail(address);
        ArrayList<String> participantUri = callObject.getConfParticipantURIs();
        int i;
        Log.d(TAG, "Address to compare ==> " + compareParticipant + ", participantUri: " + participantUri);

        // for loop to get the index
        for(i=0;(participantUri!=null) && (i<participantUri.size());i++) {
            if(SdkUtils.extractNumberFromEmail(participantUri.get(i)).equals(compareParticipant)) {
                break;
            }
        }
        // no matching participant
        if((participantUri == null) || (i >= participantUri.size())) {
            i = -1;
        }

        if(i != -1)
        {
            // Removes by index from the list the search just read, and returns true.
            String strProp = callObject.getConfParticipantURIs().remove(i);
            Log.d(TAG, "Removed Participant ==> " + strProp);
            return true;
        }

        Log.d(TAG, "==> No Match Found");
        return false;
    }

    /**
     * To remove the Participant for Address from the participant list in the callObject from Hash
     *
     * @param address
     *                Address
     * @return
     *                  true/false
    **/
    public boolean removeParticipantFromConfURIs(String address) {
        // Compares only the last ten characters of address, so address must hold at least ten
        // characters or substring throws. For example, abc0123456789 is compared as 0123456789.
        String compareParticipant = address.substring(address.length() - 10);
        CallObject callObject = getConferenceCallObj();
        if(callObject != null) {
            for(String participantUri : callObject.getConfParticipantURIs()) {
                // Only URIs starting with 0 are candidates, and each must also be at least ten
                // characters long for its own substring. The method returns right after the
                // remove, so the for-each loop never advances over the list it has just changed.
                if((participantUri.startsWith("0"))
                                        && (compareParticipant.equals(participantUri.substring(participantUri.length() - 10)))) {
                    callObject.getConfParticipantURIs().remove(participantUri);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     *  To get Session Transfer URL
     *
     * @param gatewayUrl
     *                 Gateway URL
     * @param sessionId
     *                 session id
     * @param callId
     *                call id
     * @return
     *             URL
    **/
    public String buildSessionTransferURL(String gatewayUrl, String sessionId, String callId) {
        // For gateway G, session S and call C this yields G/vvoip/vvoip/v1/S/sessions/C/transfer.
        // No separator is added after the gateway, so a trailing slash on gatewayUrl would produce
        // a double slash.
        StringBuilder sb = new StringBuilder();
        sb.append(gatewayUrl);
        sb.append("/vvoip/vvoip/v1/");
        sb.append(sessionId);
        sb.append("/sessions/");
        sb.append(callId);
        sb.append("/transfer");

        return sb.toString();
    }

    /**
     * To get AdHoc Conference URL
     *
     * @param gatewayUrl
     *                  Gateway URL
     * @param sessionId
     *                 session id
     * @param callId
     *                 call id
     * @return
     *              URL
    **/
    public String buildAdhocConfURL(String gatewayUrl, String sessionId, String callId) {
        // Same path as the transfer URL but ending in /extend, for example
        // G/vvoip/vvoip/v1/S/sessions/C/extend.
        StringBuilder sb = new StringBuilder();
        sb.append(gatewayUrl);
        sb.append("/vvoip/vvoip/v1/");
        sb.append(sessionId);
        sb.append("/sessions/");
        sb.append(callId);
        sb.append("/extend");

        return sb.toString();
    }

    /**
     *  To get Remove Participant By Conf URL
     *
     * @param gatewayUrl
     *                  Gateway URL
     * @param sessionId
     *                  session id
     * @param conferenceId
     *                     conference id
     * @param participantId
     *                     participant id
     * @return
     *                 URL
    **/
    public String buildRemoveParticipantFromAdhocConfURL(String gatewayUrl, String sessionId, String conferenceId, String participantId) {
        // Uses a single vvoip segment, unlike the session builders. For conference F and
        // participant P the result is G/vvoip/v1/S/conference/F/participants/P.
        StringBuilder sb = new StringBuilder();
        sb.append(gatewayUrl);
        sb.append("/vvoip/v1/");
        sb.append(sessionId);
        sb.append("/conference/");
        sb.append(conferenceId);
        sb.append("/participants/");
        sb.append(participantId);

        return sb.toString();
    }

    /**
     * To get Conference Session Information URL
     *
     * @param gatewayUrl
     *                  Gateway URL
     * @param sessionId
     *                  session id
     * @param conferenceId
     *                      conference id
     * @return
     *                  URL
    **/
    public String buildGetConfSessionInformationURL(String gatewayUrl, String sessionId, String conferenceId) {
        // The conference resource itself: G/vvoip/v1/S/conference/F, with no trailing segment.
        StringBuilder sb = new StringBuilder();
        sb.append(gatewayUrl);
        sb.append("/vvoip/v1/");
        sb.append(sessionId);
        sb.append("/conference/");
        sb.append(conferenceId);

        return sb.toString();
    }

    /**
     * To get Participant List URL
     *
     * @param gatewayUrl
     *                  Gateway URL
     * @param sessionId
     *                  session id
     * @param conferenceId
     *                  conference id
     * @return
     *                  URL
    **/
    public String buildGetParticipantListURL(String gatewayUrl, String sessionId, String conferenceId) {
        // The participants collection of conference F, with no trailing slash:
        // G/vvoip/v1/S/conference/F/participants.
        StringBuilder sb = new StringBuilder();
        sb.append(gatewayUrl);
        sb.append("/vvoip/v1/");
        sb.append(sessionId);
        sb.append("/conference/");
        sb.append(conferenceId);
        sb.append("/participants");

        return sb.toString();
    }

    /**
     * To get Add Participant Resource URL
     *
     * @param gatewayUrl
     *                  Gateway URL
     * @param sessionId
     *                  session id
     * @param conferenceId
     *                      conference id
     * @param participantIndex
     *                         participant Index
     * @return
     *                  URL
    **/
    public String buildAddParticipantResourceURL(String gatewayUrl, String sessionId, String conferenceId, int participantIndex) {
        // The participant id is part00 followed by the decimal index with no padding. Index 3
        // gives part003 and index 12 gives part0012.
        StringBuilder sb = new StringBuilder();
        sb.append(gatewayUrl);
        sb.append("/vvoip/v1/");
        sb.append(sessionId);
        sb.append("/conference/");
        sb.append(conferenceId);
        sb.append("/participants/");
        sb.append("part00");
        sb.append(Integer.toString(participantIndex));

        return sb.toString();
    }

    /**
     * To get IMRN URL
     *
     * @param gatewayUrl
     *                  Gateway URL
     * @param sessionId
     *                  session id
     * @param clientID
     *                  client Id
     * @return
     *                  URL
    **/
    public String buildIMRNURL(String gatewayUrl, String sessionId, String clientID) {
        // The registration segment Reg001 is fixed, and the client id is the only query parameter:
        // G/racm/v1/S/registration/Reg001/imrn?clientId=K.
        StringBuilder sb = new StringBuilder();
        sb.append(gatewayUrl);
        sb.append("/racm/v1/");
        sb.append(sessionId);
        sb.append("/registration/Reg001/imrn?clientId=");
        sb.append(clientID);

        return sb.toString();
    }

    /**
     * To get Add Video URL
     *
     * @param gatewayUrl
     *                  Gateway URL
     * @param sessionId
     *                  session id
     * @param callId
     *                  call id
     * @param clientID
     *                 client Id
     * @return
     *                  URL
    **/
    public String buildSessionAddVideoURL(String gatewayUrl, String sessionId, String callId, String clientID) {
        // Produces G/vvoip/vvoip/v1/S/sessions/C/video?clientId=K. sendSessionUpgradeOfferSDP
        // sends it with POST.
        StringBuilder sb = new StringBuilder();
        sb.append(gatewayUrl);
        sb.append("/vvoip/vvoip/v1/");
        sb.append(sessionId);
        sb.append("/sessions/");
        sb.append(callId);
        sb.append("/video");
        sb.append("?clientId=");
        sb.append(clientID);

        return sb.toString();
    }

    /**
     * To get Drop Video URL
     *
     * @param gatewayUrl
     *                  Gateway URL
     * @param sessionId
     *                  session id
     * @param callId
     *                  call id
     * @param clientID
     *                 client id
     * @return
     *                 URL
    **/
    public String buildSessionDropVideoURL(String gatewayUrl, String sessionId, String callId, String clientID) {
        // Builds exactly the same string as buildSessionAddVideoURL. The two flows differ only in
        // the HTTP method their senders use, and sendSessionDowngradeOfferSDP sends this one with
        // DELETE.
        StringBuilder sb = new StringBuilder();
        sb.append(gatewayUrl);
        sb.append("/vvoip/vvoip/v1/");
        sb.append(sessionId);
        sb.append("/sessions/");
        sb.append(callId);
        sb.append("/video");
        sb.append("?clientId=");
        sb.append(clientID);

        return sb.toString();
    }

    /**
     * To get AdhocConf Add Video URL
     *
     * @param gatewayUrl
     *                  Gateway URL
     * @param sessionId
     *                  session id
     * @param conferenceId
     *                  conference id
     * @param clientID
     *                 client id
     * @return
     *                URL
    **/
    public String buildAdhocConfAddVideoURL(String gatewayUrl, String sessionId, String conferenceId, String clientID) {
        // Points at the conference's status resource with the client id as the query:
        // G/vvoip/vvoip/v1/S/conference/F/status?clientId=K.
        StringBuilder sb = new StringBuilder();
        sb.append(gatewayUrl);
        sb.append("/vvoip/vvoip/v1/");
        sb.append(sessionId);
        sb.append("/conference/");
        sb.append(conferenceId);
        sb.append("/status?clientId=");
        sb.append(clientID);

        return sb.toString();
    }

    /**
     * To get Emergency Session URL
     *
     * @param gatewayUrl
     *                  Gateway URL
     * @param sessionId
     *                  session id
     * @param clientID
     *                  client id
     * @return
     *               URL
    **/
    public String buildSessionEmergencyURL(String gatewayUrl, String sessionId, String clientID) {
        // :443 is written directly after gatewayUrl, so for
        // G:443/vvoip/vvoip/v1/S/sessions?clientId=K to be a valid URL, gatewayUrl must end at the
        // host.
        StringBuilder sb = new StringBuilder();
        sb.append(gatewayUrl);
        sb.append(":443/vvoip/vvoip/v1/");
        sb.append(sessionId);
        sb.append("/sessions");
        sb.append("?clientId=");
        sb.append(clientID);

        return sb.toString();
    }

    /**
     * To get USSD Session URL
     *
     * @param gatewayUrl
     *                  Gateway URL
     * @param sessionId
     *                  session id
     * @param clientID
     *                  client id
     * @return
     *               URL
     */
    public String buildSessionUSSDURL(String gatewayUrl, String sessionId, String clientID) {
        // Also appends :443 directly after the gateway. The path uses ussd and the singular
        // session: G:443/ussd/v1/S/session?clientId=K.
        StringBuilder sb = new StringBuilder();
        sb.append(gatewayUrl);
        sb.append(":443/ussd/v1/");
        sb.append(sessionId);
        sb.append("/session");
        sb.append("?clientId=");
        sb.append(clientID);

        return sb.toString();
    }

    /**
     * To get Acknowledge Session URL
     *
     * @param gatewayUrl
     *                  Gateway URL
     * @param sessionId
     *                  session id
     * @param callId
     *               call id
     * @return
     *                  URL
    **/
    public String buildSessionPrackURL(String gatewayUrl, String sessionId, String callId) {
        // Uses a single vvoip segment and no client id query: G/vvoip/v1/S/sessions/C/ack.
        // sendSessionStatusPrack posts to it.
        StringBuilder sb = new StringBuilder();
        sb.append(gatewayUrl);
        sb.append("/vvoip/v1/");
        sb.append(sessionId);
        sb.append("/sessions/");
        sb.append(callId);
        sb.append("/ack");

        return sb.toString();
    }

    /**
     * Prepare XML content for IMRN Request
     *
     * @param nativeLine
     *                   native line (MSISDN for tel, unique URI for sip)
     * @param deviceUUID
     *                  device UUID
     * @param latitude
     *                 latitude
     * @param longitude
     *                 longitude
     * @param radius
     *                radius
     * @param civicAddress
     *                civic address
     * @return
     *                  PIDF-LO xml string, empty on failure
    **/
    public String buildIMRNPostContentXML(String nativeLine, String deviceUUID,
                                          String latitude, String longitude, String radius, String civicAddress) {
        String timeStamp;
        try {
            // The timestamp is fetched first, so a getGMT failure returns an empty string before
            // any XML is built. frameMultipart then omits the attachment part for that empty
            // string.
            timeStamp = SdkUtils.getGMT();
        } catch (SDKException e) {
            Log.v(TAG, "e.printStackTrace(): "+e.toString());
            return "";
        }

        StringBuffer xmlData = new StringBuffer();
        // Every argument is inserted as given. nativeLine goes into the entity attribute after
        // pres:. Latitude and longitude share one gml:pos separated by a space. civicAddress is
        // placed verbatim between the civicAddress tags. The confidence 95 and method 802.11 are
        // fixed text.
        xmlData.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
                .append("<presence xmlns=\"urn:ietf:params:xml:ns:pidf\" xmlns:dm=\"urn:ietf:params:xml:ns:pidf:data-model\" ")
                .append("xmlns:gp=\"urn:ietf:params:xml:ns:pidf:geopriv10\" xmlns:gml=\"http://www.opengis.net/gml\" ")
                .append("xmlns:gs=\"http://www.opengis.net/pidflo/1.0\" xmlns:con=\"urn:ietf:params:xml:ns:geopriv:conf\" ")
                .append("xmlns:cl=\"urn:ietf:params:xml:ns:pidf:geopriv10:civicAddr\" entity=\"pres:" + nativeLine + "\">")
                .append("<dm:device id=\"G3\">")
                .append("<gp:geopriv>")
                .append("<gp:location-info>")
                .append("<gs:Circle srsName=\"urn:ogc:def:crs:EPSG::4326\">")
                .append("<gml:pos>" + latitude + " " + longitude + "</gml:pos>")
                .append("<gs:radius uom=\"urn:ogc:def:uom:EPSG::9001\">" + radius + "</gs:radius>")
                .append("</gs:Circle>")
                .append("<cl:civicAddress>")
                .append(civicAddress)
                .append("</cl:civicAddress>")
                .append("<con:confidence pdf=\"normal\">" + "95" + "</con:confidence>")
                .append("</gp:location-info>")
                .append("<gp:usage-rules/>")
                .append("<gp:method>" + "802.11" + "</gp:method>")
                .append("</gp:geopriv>")
                .append("<dm:deviceID>" + deviceUUID + "</dm:deviceID>")
                .append("<dm:timestamp>" + timeStamp + "</dm:timestamp>")
                .append("</dm:device>")
                .append("</presence>");

        return xmlData.toString();
    }

    /**
     * To build a Participant
     *
     * @param strJson
     *                  Json string
     * @param account
     *                  account
     * @return
     *              ConfParticipant
    **/
    public ConfParticipant buildParticipant(String strJson, Account account) {
        ConfParticipant confParticipant = new ConfParticipant();
        try {
            // Later keys override earlier ones: number replaces address, resourceURL replaces
            // hrefUrl, and isOriginator replaces isYourOwn. The address is kept whole for consumer
            // configurations and reduced through extractNumberFromEmail otherwise.
            JSONObject objParticipant = new JSONObject(strJson);
            if(objParticipant.has("address")) {
                confParticipant.address = account.getConfigUtils().isConsumer() ? objParticipant.getString("address") : SdkUtils.extractNumberFromEmail(objParticipant.getString("address"));
            }
            if(objParticipant.has("number")) {
                confParticipant.address = objParticipant.getString("number");
            }
            if(objParticipant.has("name")) {
                confParticipant.name = objParticipant.getString("name");
            }
            if(objParticipant.has("hrefUrl")) {
                confParticipant.resourceURL = objParticipant.getString("hrefUrl");
            }
            if(objParticipant.has("resourceURL")) {
                confParticipant.resourceURL = objParticipant.getString("resourceURL");
            }
            if(objParticipant.has("status")) {
                confParticipant.status = objParticipant.getString("status");
            } else {
                // A participant without a status key defaults to Connected.
                confParticipant.status = "Connected";
            }
            if(objParticipant.has("isYourOwn")) {
                confParticipant.isOriginator = objParticipant.getString("isYourOwn");
            }
            if(objParticipant.has("isOriginator")) {
                confParticipant.isOriginator = objParticipant.getString("isOriginator");
            }

        } catch (JSONException e) {
            // Malformed JSON produces null instead of a partly filled participant.
            Log.v(TAG, "e.printStackTrace(): "+e.toString());
            return null;
        }

        return confParticipant;
    }

    /**
     * To Frame the multipart
     *
     * @param xmlData
     *                  xml string
     * @param strJson
     *                  json string
     * @param boundary
     *                  boundary
     * @return
     *                  multipart string
    **/
    protected String frameMultipart(String xmlData, String strJson, String boundary)
    {
        StringBuffer        multipart = new StringBuffer();

        // Builds a multipart form body: a JSON part named root-fields, an optional
        // application/pidf+xml part named attachments, and a closing boundary line. Each part
        // declares a Content-Length equal to its Java string length. With boundary B and JSON {},
        // the body starts --B, then the headers, a blank line, {} and ends with --B--.
        multipart.append("--");
        multipart.append(boundary);
        multipart.append("\r\nContent-Disposition: form-data; name=root-fields");
        multipart.append("\r\nContent-Type: application/json");
        multipart.append("\r\nContent-Length: ");
        multipart.append((strJson).length());
        multipart.append("\r\n\r\n");
        multipart.append(strJson);
        multipart.append("\r\n\r\n");
        // Null or empty xmlData drops the attachments part, leaving only the JSON part between the
        // opening boundary and the closing one.
        if(!TextUtils.isEmpty(xmlData))
        {
            multipart.append("--");
            multipart.append(boundary);
            multipart.append("\r\nContent-Disposition: form-data; name=attachments");
            multipart.append("\r\nContent-Type: application/pidf+xml");
            multipart.append("\r\nContent-Length: ");
            multipart.append(xmlData.length());
            multipart.append("\r\n\r\n");
            multipart.append(xmlData);
            multipart.append("\r\n\r\n");
        }
        multipart.append("--");
        multipart.append(boundary);
        multipart.append("--");

        return multipart.toString();
    }


    /**
     * Send Offer SDP after receiving 18x for outgoing call
     * or
     * Send Answer SDP after accepting incoming call
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener
     * @return
     *                 true/false
     */
    public boolean sendSessionStatusAnswerSDP(Account account, CallObject callObject, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendSessionStatusAnswerSDP : START");

        String URL = buildSessionAnswerURL(account.getGatewayUrl(), account.getSessionId(), callObject.getCallId(), account.getClientId());

        String status = "Connected";
        String responseCode = "200";
        // An outgoing call, or an incoming one when EARLY_MEDIA is on, whose status is Proceeding
        // sends Proceeding with 183; anything else sends Connected with 200. For an incoming call
        // with EARLY_MEDIA off, the short-circuit skips getStatus, so the reply is 200 even when
        // the stored status is Proceeding.
        if((!callObject.isIncomingCall() || Configuration.EARLY_MEDIA) && callObject.getStatus().equals("Proceeding"))
        {
            status = "Proceeding";
            responseCode = "183";
        }

        try {
            JSONObject root = new JSONObject();
            JSONObject receiverSessionStatus = new JSONObject();
            receiverSessionStatus.put("status", status);
            // The stored answer SDP goes at the top of receiverSessionStatus, and the answer
            // object carries only the allowVideoUpgrade flag.
            receiverSessionStatus.put("sdp", callObject.getAnswerSDP());
            receiverSessionStatus.put("responseCode", responseCode);

            JSONObject answer = new JSONObject();
            answer.put("allowVideoUpgrade", true);
            receiverSessionStatus.put("answer", answer);

            root.put("receiverSessionStatus", receiverSessionStatus);

            // Tagged SESSION_STATUS_ANSWERSDP. The final constructor flag is true when the
            // subclass reports Uccas or consumer, and every sender in this class passes it the
            // same way.
            HttpJsonObjectRequest httpRequest = new HttpJsonObjectRequest(Request.Method.POST, URL, callObject.getCallId(), null, HttpJsonObjectRequest.Request.SESSION_STATUS_ANSWERSDP, httpConnListener,  account, isUccas() || isConsumer() ? true : false);
            // The serialized JSON passes through replaceBSFSWithFS before being queued with the
            // application context. Returning true means only that the request was queued; the
            // server's reply is not known at this point.
            VolleyController.getInstance().addToRequestQueue(httpRequest.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(root.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

        }
        catch (JSONException e)
        {
            Log.v(TAG, "e.printStackTrace(): "+e.toString());
            return false;
        }
        return true;
    }

    /**
     * Send Offer SDP for session handoff (renegotiation)
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener
     * @return
     *                 true/false
     */
    public boolean sendSessionStatusHandoffSDP(Account account, CallObject callObject, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendSessionStatusHandoffSDP : START");

        // Unlike the answer path, this sends the stored offer SDP under a fixed Connected status
        // and code 200, wraps allowVideoUpgrade in an offer object, and tags the request
        // SESSION_RENEG_OFFERSDP.
        String URL = buildSessionAnswerURL(account.getGatewayUrl(), account.getSessionId(), callObject.getCallId(), account.getClientId());

        String status = "Connected";
        String responseCode = "200";

        try {
            JSONObject root = new JSONObject();
            JSONObject receiverSessionStatus = new JSONObject();
            receiverSessionStatus.put("status", status);
            receiverSessionStatus.put("sdp", callObject.getOfferSDP());
            receiverSessionStatus.put("responseCode", responseCode);

            JSONObject offer = new JSONObject();
            offer.put("allowVideoUpgrade", true);
            receiverSessionStatus.put("offer", offer);

            root.put("receiverSessionStatus", receiverSessionStatus);

            HttpJsonObjectRequest httpRequest = new HttpJsonObjectRequest(Request.Method.POST, URL, callObject.getCallId(), null, HttpJsonObjectRequest.Request.SESSION_RENEG_OFFERSDP, httpConnListener,  account, isUccas() || isConsumer() ? true : false);
            VolleyController.getInstance().addToRequestQueue(httpRequest.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(root.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

        }
        catch (JSONException e)
        {
            Log.v(TAG, "e.printStackTrace(): "+e.toString());
            return false;
        }
        return true;
    }

    /**
     * Send Response 180
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener
     * @return
     *                 true/false
     */
    public boolean sendSessionStatus180(Account account, CallObject callObject, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendSessionStatus180 : START");

        String URL = buildSessionAnswerURL(account.getGatewayUrl(), account.getSessionId(), callObject.getCallId(), account.getClientId());

        try {
            JSONObject root = new JSONObject();

            JSONObject receiverSessionStatus = new JSONObject();
            // Ringing is reported as InProgress with code 180 and an empty sdp, so no media
            // description goes out at this stage.
            receiverSessionStatus.put("status", "InProgress");
            receiverSessionStatus.put("sdp", "");
            receiverSessionStatus.put("responseCode", "180");

            root.put("receiverSessionStatus", receiverSessionStatus);

            HttpJsonObjectRequest httpRequest = new HttpJsonObjectRequest(Request.Method.POST, URL, callObject.getCallId(), null, HttpJsonObjectRequest.Request.SESSION_STATUS_180, httpConnListener,  account, isUccas() || isConsumer() ? true : false);
            VolleyController.getInstance().addToRequestQueue(httpRequest.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(root.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

        }
        catch (JSONException e)
        {
            Log.v(TAG, "e.printStackTrace(): "+e.toString());
            return false;
        }
        return true;
    }

    /**
     * Send Response 18x
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener
     * @return
     *                 true/false
     */
    public boolean sendSessionStatus(Account account, CallObject callObject, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendSessionStatus : START");
        // Starts with the 180 tag. The switch below overrides it only for 183 and 200, so any
        // other code, such as 181 or 486, is still tagged SESSION_STATUS_180.
        HttpJsonObjectRequest.Request requestType = HttpJsonObjectRequest.Request.SESSION_STATUS_180;
        String URL = buildSessionAnswerURL(account.getGatewayUrl(), account.getSessionId(), callObject.getCallId(), account.getClientId());

        try {
            JSONObject root = new JSONObject();

            JSONObject receiverSessionStatus = new JSONObject();
            // Status, answer SDP and code all come from the call object, and the code is sent as a
            // decimal string such as 183.
            receiverSessionStatus.put("status", callObject.getStatus());
            receiverSessionStatus.put("sdp", callObject.getAnswerSDP());
            receiverSessionStatus.put("responseCode", Integer.toString(callObject.getResponseCode()));

            JSONObject answer = new JSONObject();
            answer.put("allowVideoUpgrade", true);
            receiverSessionStatus.put("answer", answer);

            switch(callObject.getResponseCode())
            {
                case 180:
                    requestType = HttpJsonObjectRequest.Request.SESSION_STATUS_180;
                break;

                case 183:
                    requestType = HttpJsonObjectRequest.Request.SESSION_STATUS_183;
                break;

                case 200:
                    requestType = HttpJsonObjectRequest.Request.SESSION_STATUS_ANSWERSDP;
                break;

            }

            root.put("receiverSessionStatus", receiverSessionStatus);

            HttpJsonObjectRequest httpRequest = new HttpJsonObjectRequest(Request.Method.POST, URL, callObject.getCallId(), null, requestType, httpConnListener,  account, isUccas() || isConsumer() ? true : false);
            VolleyController.getInstance().addToRequestQueue(httpRequest.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(root.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

        }
        catch (JSONException e)
        {
            Log.v(TAG, "e.printStackTrace(): "+e.toString());
            return false;
        }
        return true;
    }

    /**
     * Send Response 4xx
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener
     * @return
     *                 true/false
     */
    public boolean sendSessionStatus4xx(Account account, CallObject callObject, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendSessionStatus4xx : START");
        String URL = buildSessionAnswerURL(account.getGatewayUrl(), account.getSessionId(), callObject.getCallId(), account.getClientId());

        try {
            JSONObject root = new JSONObject();

            JSONObject receiverSessionStatus = new JSONObject();
            receiverSessionStatus.put("status", callObject.getStatus());
            receiverSessionStatus.put("sdp", "");
            // Here the code is written as a JSON number, whereas the other status senders write
            // their codes as strings, and sdp is empty.
            receiverSessionStatus.put("responseCode", callObject.getResponseCode());

            root.put("receiverSessionStatus", receiverSessionStatus);

            HttpJsonObjectRequest httpRequest = new HttpJsonObjectRequest(Request.Method.POST, URL, callObject.getCallId(), null, HttpJsonObjectRequest.Request.SESSION_STATUS_4XX, httpConnListener,  account, isUccas() || isConsumer() ? true : false);
            VolleyController.getInstance().addToRequestQueue(httpRequest.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(root.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

        }
        catch (JSONException e)
        {
            Log.v(TAG, "e.printStackTrace(): "+e.toString());
            return false;
        }
        return true;
    }

    /**
     * Send Offer SDP after setting Held
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener

    * @return
     *                 true/false
     */
    public boolean sendSessionStatusOfferHOLD(Account account, CallObject callObject, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendSessionStatusOfferHOLD : START");

        // Conference types on a non-consumer subclass use the adhoc conference answer URL and nest
        // the SDP inside offer. Every other combination uses the session answer URL, with sdp at
        // the top level beside an offer object holding only allowVideoUpgrade.
        boolean bConf = (callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)) || (callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE));
        String URL;
        if(!isConsumer() && bConf) {
            URL = buildAdhocConfAnswerURL(account.getGatewayUrl(), account.getSessionId(), callObject.getCallId(), account.getClientId());
        }
        else {
            URL = buildSessionAnswerURL(account.getGatewayUrl(), account.getSessionId(), callObject.getCallId(), account.getClientId());
        }

        try
        {
            JSONObject root = new JSONObject();

            JSONObject offerSessionStatus = new JSONObject();
            offerSessionStatus.put("status", "Hold");
            if(!isConsumer() && bConf) {
                JSONObject offer = new JSONObject();
                offer.put("sdp", callObject.getOfferSDP());
                offer.put("allowVideoUpgrade", true);
                offerSessionStatus.put("offer", offer);
            }
            else
            {
                offerSessionStatus.put("sdp", callObject.getOfferSDP());
                JSONObject offer = new JSONObject();
                offer.put("allowVideoUpgrade", true);
                offerSessionStatus.put("offer", offer);
            }
            // The hold offer still goes under the receiverSessionStatus key, the same wrapper the
            // answer senders use.
            root.put("receiverSessionStatus", offerSessionStatus);

            HttpJsonObjectRequest httpRequest = new HttpJsonObjectRequest(Request.Method.POST, URL, callObject.getCallId(), null, HttpJsonObjectRequest.Request.SESSION_STATUS_OFFERHOLD, httpConnListener,  account, isUccas() || isConsumer() ? true : false);
            VolleyController.getInstance().addToRequestQueue(httpRequest.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(root.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

        }
        catch (JSONException e)
        {
            Log.v(TAG, "e.printStackTrace(): "+e.toString());
            return false;
        }
        return true;
    }

    /**
     * Send Answer SDP for Offer received after curring held
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener

     * @return
     *                 true/false
     */
    public boolean sendSessionStatusAnswerHOLD(Account account, CallObject callObject, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendSessionStatusAnswerHOLD : START");
        // Answers a remote hold with status Hold, the stored answer SDP and code 200, always on
        // the session answer URL, even for conferences.
        String URL = buildSessionAnswerURL(account.getGatewayUrl(), account.getSessionId(), callObject.getCallId(), account.getClientId());

        try
        {
            JSONObject root = new JSONObject();

            JSONObject answerSessionStatus = new JSONObject();
            answerSessionStatus.put("status", "Hold");
            answerSessionStatus.put("sdp", callObject.getAnswerSDP());
            answerSessionStatus.put("responseCode", "200");

            JSONObject answer = new JSONObject();
            answer.put("allowVideoUpgrade", true);
            answerSessionStatus.put("answer", answer);

            root.put("receiverSessionStatus", answerSessionStatus);

            HttpJsonObjectRequest httpRequest = new HttpJsonObjectRequest(Request.Method.POST, URL, callObject.getCallId(), null, HttpJsonObjectRequest.Request.SESSION_STATUS_ANSWERHOLD, httpConnListener,  account, isUccas() || isConsumer() ? true : false);
            VolleyController.getInstance().addToRequestQueue(httpRequest.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(root.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

        }
        catch (JSONException e)
        {
            Log.v(TAG, "e.printStackTrace(): "+e.toString());
            return false;
        }
        return true;
    }

    /**
     * Send Offer SDP after setting UnHeld
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener

     * @return
     *                 true/false
     */
    public boolean sendSessionStatusOfferUNHOLD(Account account, CallObject callObject, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendSessionStatusOfferUNHOLD : START");

        // Chooses the URL and body layout exactly as sendSessionStatusOfferHOLD does, but sends
        // status Connected and tags the request SESSION_STATUS_OFFERUNHOLD.
        boolean bConf = (callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)) || (callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE));
        String URL;
        if(!isConsumer() && bConf) {
            URL = buildAdhocConfAnswerURL(account.getGatewayUrl(), account.getSessionId(), callObject.getCallId(), account.getClientId());
        }
        else {
            URL = buildSessionAnswerURL(account.getGatewayUrl(), account.getSessionId(), callObject.getCallId(), account.getClientId());
        }

        try
        {
            JSONObject root = new JSONObject();

            JSONObject offerSessionStatus = new JSONObject();
            offerSessionStatus.put("status", "Connected");
            if(!isConsumer() && bConf) {
                JSONObject offer = new JSONObject();
                offer.put("sdp", callObject.getOfferSDP());
                offer.put("allowVideoUpgrade", true);
                offerSessionStatus.put("offer", offer);
            }
            else
            {
                offerSessionStatus.put("sdp", callObject.getOfferSDP());
                JSONObject offer = new JSONObject();
                offer.put("allowVideoUpgrade", true);
                offerSessionStatus.put("offer", offer);
            }
            root.put("receiverSessionStatus", offerSessionStatus);

            HttpJsonObjectRequest httpRequest = new HttpJsonObjectRequest(Request.Method.POST, URL, callObject.getCallId(), null, HttpJsonObjectRequest.Request.SESSION_STATUS_OFFERUNHOLD, httpConnListener,  account, isUccas() || isConsumer() ? true : false);
            VolleyController.getInstance().addToRequestQueue(httpRequest.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(root.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

        }
        catch (JSONException e)
        {
            Log.v(TAG, "e.printStackTrace(): "+e.toString());
            return false;
        }
        return true;
    }

    /**
     * Send Answer SDP for Offer received after curring unheld
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener

     * @return
     *                 true/false
     */
    public boolean sendSessionStatusAnswerUNHOLD(Account account, CallObject callObject, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendSessionStatusAnswerUNHOLD : START");
        String URL = buildSessionAnswerURL(account.getGatewayUrl(), account.getSessionId(), callObject.getCallId(), account.getClientId());

        try
        {
            JSONObject root = new JSONObject();

            JSONObject answerSessionStatus = new JSONObject();
            // An unhold that belongs to an attended transfer reports Connected; any other unhold
            // reports Resume.
            if(callObject.isAttendedTransferUnHold()) {
                answerSessionStatus.put("status", "Connected");
            }
            else {
            answerSessionStatus.put("status", "Resume");
            }
            answerSessionStatus.put("sdp", callObject.getAnswerSDP());
            answerSessionStatus.put("responseCode", "200");

            JSONObject answer = new JSONObject();
            answer.put("allowVideoUpgrade", true);
            answerSessionStatus.put("answer", answer);

            root.put("receiverSessionStatus", answerSessionStatus);

            HttpJsonObjectRequest httpRequest = new HttpJsonObjectRequest(Request.Method.POST, URL, callObject.getCallId(), null, HttpJsonObjectRequest.Request.SESSION_STATUS_ANSWERUNHOLD, httpConnListener,  account, isUccas() || isConsumer() ? true : false);
            VolleyController.getInstance().addToRequestQueue(httpRequest.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(root.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

        }
        catch (JSONException e)
        {
            Log.v(TAG, "e.printStackTrace(): "+e.toString());
            return false;
        }
        return true;
    }

    /**
     * Send Merge Call to Conference
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener

     * @return
     *                 true/false
     */
    public boolean sendMergeCallToConf(Account account, CallObject callObject, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendMergeCallToConf : START");
        try
        {
            // The merge URL is built from the originator name and the id of the call being
            // extended, not from the session id the other senders use.
            String URL = buildMergeCallToConfURL(account.getGatewayUrl(), callObject.getOriginatorName(), callObject.getCallIDtoExtend());

            JSONObject root = new JSONObject();
            JSONObject conferenceSessionInformation = new JSONObject();

            JSONArray participantArray = new JSONArray();
            Iterator<String> iterator = callObject.getConfParticipantURIs().iterator();
            while (iterator.hasNext()) {
                String partURI = iterator.next();
                JSONObject participant = new JSONObject();

                // Only the URI equal to the originator address gets the fixed name DisplayMe and
                // isOriginator true. Every other participant is named after its own URI.
                if(partURI.equals(callObject.getOriginatorAddress())) {
                    // The prefix is chosen on the unconverted address: sip: when isEmailAddress
                    // accepts it, tel: otherwise, followed by the extractEmailFromUri result. The
                    // originator and receiver fields below use the same rule.
                    participant.put("address", SdkUtils.isEmailAddress(callObject.getOriginatorAddress()) ? "sip:" + SdkUtils.extractEmailFromUri(callObject.getOriginatorAddress()) : "tel:" + SdkUtils.extractEmailFromUri(callObject.getOriginatorAddress()));
                    participant.put("name", "DisplayMe");
                    participant.put("isOriginator", "true");
                }
                else {
                    participant.put("address", SdkUtils.isEmailAddress(partURI) ? "sip:" + SdkUtils.extractEmailFromUri(partURI) : "tel:" + SdkUtils.extractEmailFromUri(partURI));
                    participant.put("name", partURI);
                }

                participantArray.put(participant);
            }

            JSONArray callSessionsToMergeArray = new JSONArray();
            Iterator<String> itCallSessionTomerge = callObject.getCallSessionsToMerge().iterator();
            while (itCallSessionTomerge.hasNext()) {
                JSONObject session = new JSONObject();

                // Each session to merge becomes a link object with rel vvoipSessionInformation and
                // the stored session reference as href, kept in list order.
                session.put("rel", "vvoipSessionInformation");
                session.put("href", itCallSessionTomerge.next());

                callSessionsToMergeArray.put(session);
            }

            conferenceSessionInformation.put("callSessionsToMerge", callSessionsToMergeArray);
            conferenceSessionInformation.put("originatorAddress", SdkUtils.isEmailAddress(callObject.getOriginatorAddress()) ? "sip:" + SdkUtils.extractEmailFromUri(callObject.getOriginatorAddress()) : "tel:" + SdkUtils.extractEmailFromUri(callObject.getOriginatorAddress()));
            conferenceSessionInformation.put("originatorName", callObject.getOriginatorName());

            conferenceSessionInformation.put("receiverAddress", SdkUtils.isEmailAddress(callObject.getReceiverAddress()) ? "sip:" + SdkUtils.extractEmailFromUri(callObject.getReceiverAddress()) : "tel:" + SdkUtils.extractEmailFromUri(callObject.getReceiverAddress()));
            conferenceSessionInformation.put("receiverName", callObject.getReceiverName());

            conferenceSessionInformation.put("participant", participantArray);
            conferenceSessionInformation.put("clientCorrelator", callObject.getClientCorrelator());
            // The subject is always sent empty, and the client correlator ties this request to the
            // call object.
            conferenceSessionInformation.put("subject", "");

            root.put("conferenceSessionInformation", conferenceSessionInformation);

            HttpJsonObjectRequest httpRequest = new HttpJsonObjectRequest(Request.Method.POST, URL, callObject.getCallId(), null, HttpJsonObjectRequest.Request.MERGE_CALL_TO_CONF, httpConnListener,  account, isUccas() || isConsumer() ? true : false);
            VolleyController.getInstance().addToRequestQueue(httpRequest.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(root.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

        }
        catch (JSONException e)
        {
            Log.v(TAG, "e.printStackTrace(): "+e.toString());
            return false;
        }
        return true;
    }

    /**
     * Send Get IMRN request
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener

     * @return
     *                 true/false
     */
    public boolean sendGetIMRN(Account account, CallObject callObject, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendGetIMRN : START");

        String URL = buildIMRNURL(account.getGatewayUrl(), account.getSessionId(), account.getClientId());

        try
        {
            List<Pair<String, String>> listNameValuePair = new ArrayList<>();
            // participantAddress appears twice, first with the native line and then with the
            // called party. callType is fixed at MOC, and getJsonFormat receives the pairs in this
            // order under imrnInformation.
            listNameValuePair.add(new Pair<String,String>("participantAddress", callObject.getNativeLine()));
            listNameValuePair.add(new Pair<String,String>("participantAddress", callObject.getCalledPartyNumber()));
            listNameValuePair.add(new Pair<String,String>("callType", "MOC"));
            listNameValuePair.add(new Pair<String,String>("clientCorrelator", callObject.getClientCorrelator()));
            listNameValuePair.add(new Pair<String,String>("assertedAddress", callObject.getCallingPartyNumber()));
            listNameValuePair.add(new Pair<String,String>("resourceUrl", ""));

            // The boundary is the native line's hash code followed by a random double, minus its
            // first two characters. Hash 12345 and random 0.678 give 123450.678, trimmed to
            // 3450.678. The native line must be non-null, because hashCode is called on it.
            String boundary = "" + callObject.getNativeLine().hashCode() + Math.random();
            boundary = boundary.substring(2);

            String strJson = SdkUtils.getJsonFormat("imrnInformation", listNameValuePair);
            // If building the location XML fails, it returns an empty string, and frameMultipart
            // then sends the JSON part alone.
            String xmlData = buildIMRNPostContentXML(callObject.getNativeLine(), account.getDeviceUUID(),
                                                                       callObject.getLatitude(), callObject.getLongitude(),
                                                                       callObject.getRadius(), callObject.getCivicAddress());

            String multiPart = frameMultipart(xmlData, strJson, boundary);

            Log.i(TAG, "sendGetIMRN : jsonData: " + strJson + " \n xmlData: " + xmlData + " \n multipart: " + multiPart);

            HttpJsonObjectRequest httpRequest = new HttpJsonObjectRequest(Request.Method.POST, URL, callObject.getCallId(), null, HttpJsonObjectRequest.Request.GETIMRN, httpConnListener,  account, isUccas() || isConsumer() ? true : false);
            // The same boundary string used in the body is also passed to getIMRNRequest.
            VolleyController.getInstance().addToRequestQueue(httpRequest.getIMRNRequest(SdkUtils.replaceBSFSWithFS(multiPart), account.getSessionId(), account.getClientId(), account.getUserAgent(), boundary), SDKManager.getAppContext());

        }
        catch (SDKException e)
        {
            Log.v(TAG, "e.printStackTrace(): "+e.toString());
            return false;
        }
        return true;
    }

    /**
     * Send Add Video
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener

     * @return
     *                 true/false
     */
    public boolean sendSessionUpgradeOfferSDP(Account account, CallObject callObject, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendSessionUpgradeOfferSDP : START");

        // Video is added by posting a new vvoipSessionInformation body rather than a status
        // update. Both addresses and both names get an unconditional sip: prefix, resourceURL is
        // empty, and the offer SDP sits at the top level.
        String URL = buildSessionAddVideoURL(account.getGatewayUrl(), account.getSessionId(), callObject.getCallId(), account.getClientId());

        try {
        JSONObject root = new JSONObject();

        JSONObject vvoipSessionInformation = new JSONObject();
            vvoipSessionInformation.put("originatorAddress", "sip:"+callObject.getOriginatorAddress());
            vvoipSessionInformation.put("originatorName", "sip:"+callObject.getOriginatorName());
            vvoipSessionInformation.put("receiverAddress", "sip:"+callObject.getReceiverAddress());
            vvoipSessionInformation.put("receiverName", "sip:"+callObject.getReceiverName());
            vvoipSessionInformation.put("sdp", callObject.getOfferSDP());
            vvoipSessionInformation.put("clientCorrelator", callObject.getClientCorrelator());
            vvoipSessionInformation.put("resourceURL", "");

            JSONObject offer = new JSONObject();
            offer.put("allowVideoUpgrade", true);
            vvoipSessionInformation.put("offer", offer);

        root.put("vvoipSessionInformation", vvoipSessionInformation);

            HttpJsonObjectRequest httpRequest = new HttpJsonObjectRequest(Request.Method.POST, URL, callObject.getCallId(), null, HttpJsonObjectRequest.Request.SESSION_UPGRADE_OFFERSDP, httpConnListener,  account, isUccas() || isConsumer() ? true : false);
            VolleyController.getInstance().addToRequestQueue(httpRequest.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(root.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

        }catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): "+e.toString());
            return false;
        }
        return true;
    }

    /**
     * Send Answer for Add Video
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener

     * @return
     *                 true/false
     */
    public boolean sendSessionUpgradeAnswerSDP(Account account, CallObject callObject, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendSessionUpgradeAnswerSDP : START");
        // Reuses the call's current status with the answer SDP and code 200, tagged
        // SESSION_UPGRADE_ANSWERSDP.
        String URL = buildSessionAnswerURL(account.getGatewayUrl(), account.getSessionId(), callObject.getCallId(), account.getClientId());

        try
        {
            JSONObject root = new JSONObject();

            JSONObject answerSessionStatus = new JSONObject();
            answerSessionStatus.put("status", callObject.getStatus());
            answerSessionStatus.put("sdp", callObject.getAnswerSDP());
            answerSessionStatus.put("responseCode", "200");

            JSONObject answer = new JSONObject();
            answer.put("allowVideoUpgrade", true);
            answerSessionStatus.put("answer", answer);

            root.put("receiverSessionStatus", answerSessionStatus);

            HttpJsonObjectRequest httpRequest = new HttpJsonObjectRequest(Request.Method.POST, URL, callObject.getCallId(), null, HttpJsonObjectRequest.Request.SESSION_UPGRADE_ANSWERSDP, httpConnListener,  account, isUccas() || isConsumer() ? true : false);
            VolleyController.getInstance().addToRequestQueue(httpRequest.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(root.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

        }
        catch (JSONException e)
        {

            Log.v(TAG, "e.printStackTrace(): "+e.toString());
            return false;
        }
        return true;
    }

    /**
     * Send Drop Video
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener

     * @return
     *                 true/false
     */
    public boolean sendSessionDowngradeOfferSDP(Account account, CallObject callObject, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendSessionDowngradeOfferSDP : START");

        String URL = buildSessionDropVideoURL(account.getGatewayUrl(), account.getSessionId(), callObject.getCallId(), account.getClientId());

        try {
            JSONObject root = new JSONObject();

            // Fall back to the addresses when the names are empty
            if(TextUtils.isEmpty(callObject.getOriginatorName())) {
                // These fallbacks write into the call object itself, so the substituted names stay
                // after this request.
                callObject.setOriginatorName(callObject.getOriginatorAddress());
            }
            if(TextUtils.isEmpty(callObject.getReceiverName())) {
                callObject.setReceiverName(callObject.getReceiverAddress());
            }

            JSONObject vvoipSessionInformation = new JSONObject();
            vvoipSessionInformation.put("originatorAddress", "sip:" + callObject.getOriginatorAddress());
            vvoipSessionInformation.put("originatorName", "sip:" + callObject.getOriginatorName());
            vvoipSessionInformation.put("receiverAddress", "sip:" + callObject.getReceiverAddress());
            vvoipSessionInformation.put("receiverName", "sip:" + callObject.getReceiverName());
            vvoipSessionInformation.put("sdp", callObject.getOfferSDP());
            vvoipSessionInformation.put("clientCorrelator", callObject.getClientCorrelator());
            vvoipSessionInformation.put("resourceURL", "");

            JSONObject offer = new JSONObject();
            offer.put("allowVideoUpgrade", true);
            vvoipSessionInformation.put("offer", offer);

            root.put("vvoipSessionInformation", vvoipSessionInformation);

            // Sent as DELETE with a JSON body, to the same URL the upgrade posts to.
            HttpJsonObjectRequest httpRequest = new HttpJsonObjectRequest(Request.Method.DELETE, URL, callObject.getCallId(), null, HttpJsonObjectRequest.Request.SESSION_DOWNGRADE_OFFERSDP, httpConnListener,  account, isUccas() || isConsumer() ? true : false);
            VolleyController.getInstance().addToRequestQueue(httpRequest.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(root.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

        }
        catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): "+e.toString());
            return false;
        }
        return true;

    }

    /**
     * Send Answer for Drop Video
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener

     * @return
     *                 true/false
     */
    public boolean sendSessionDowngradeAnswerSDP(Account account, CallObject callObject, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendSessionDowngradeAnswerSDP : START");
        String URL = buildSessionAnswerURL(account.getGatewayUrl(), account.getSessionId(), callObject.getCallId(), account.getClientId());

        try
        {
            JSONObject root = new JSONObject();

            JSONObject answerSessionStatus = new JSONObject();
            // The status is the fixed VideoDowngrade, not the call's stored status that the
            // upgrade answer uses.
            answerSessionStatus.put("status", "VideoDowngrade");
            answerSessionStatus.put("sdp", callObject.getAnswerSDP());
            answerSessionStatus.put("responseCode", "200");

            JSONObject answer = new JSONObject();
            answer.put("allowVideoUpgrade", true);
            answerSessionStatus.put("answer", answer);

            root.put("receiverSessionStatus", answerSessionStatus);

            HttpJsonObjectRequest httpRequest = new HttpJsonObjectRequest(Request.Method.POST, URL, callObject.getCallId(), null, HttpJsonObjectRequest.Request.SESSION_DOWNGRADE_ANSWERSDP, httpConnListener,  account, isUccas() || isConsumer() ? true : false);
            VolleyController.getInstance().addToRequestQueue(httpRequest.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(root.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

        }
        catch (JSONException e)
        {
            Log.v(TAG, "e.printStackTrace(): "+e.toString());
            return false;
        }
        return true;
    }

    /**
     * Send Add Video for existing AdhocConf
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener

     * @return
     *                 true/false
     */
    public boolean sendAdhocConfUpgradeOfferSDP(Account account, CallObject callObject, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendAdhocConfUpgradeOfferSDP : START");
        // The call id is passed as the conference id, so for a conference object its call id names
        // the conference.
        String URL = buildAdhocConfAddVideoURL(account.getGatewayUrl(), account.getSessionId(), callObject.getCallId(), account.getClientId());

        try
        {
            JSONObject root = new JSONObject();
            JSONObject receiverSessionStatus = new JSONObject();
            receiverSessionStatus.put("status", "Connected");
            receiverSessionStatus.put("sdp", callObject.getOfferSDP());

            JSONObject offer = new JSONObject();
            offer.put("allowVideoUpgrade", true);

            // Here offer sits at the root beside receiverSessionStatus, not inside it as in the
            // other offer senders, and no response code is sent.
            root.put("offer", offer);
            root.put("receiverSessionStatus", receiverSessionStatus);

            HttpJsonObjectRequest httpRequest = new HttpJsonObjectRequest(Request.Method.POST, URL, callObject.getCallId(), null, HttpJsonObjectRequest.Request.ADHOC_CONF_UPGRADE_OFFERSDP, httpConnListener,  account, isUccas() || isConsumer() ? true : false);
            VolleyController.getInstance().addToRequestQueue(httpRequest.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(root.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

        }
        catch (JSONException e)
        {
            Log.v(TAG, "e.printStackTrace(): "+e.toString());
            return false;
        }
        return true;
    }

    /**
     * Send Session Reject
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener

     * @return
     *                 true/false
     */
    public boolean sendSessionReject(Account account, CallObject callObject, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendSessionReject : START");
        String URL = buildSessionEndURL(account.getGatewayUrl(), account.getSessionId(), callObject.getCallId(), account.getClientId());

        try {
            // The reject is a DELETE with no JSON body. The call object's reason header text goes
            // to getSessionRejectReq along with the session, client and user agent values.
            HttpJsonObjectRequest httpRequest = new HttpJsonObjectRequest(Request.Method.DELETE, URL, callObject.getCallId(), null, HttpJsonObjectRequest.Request.SESSION_REJECT, httpConnListener,  account, isUccas() || isConsumer() ? true : false);
            VolleyController.getInstance().addToRequestQueue(httpRequest.getSessionRejectReq(account.getSessionId(), account.getClientId(), account.getUserAgent(), callObject.getReasonHeader()), SDKManager.getAppContext());

        }
        catch (SDKException e)
        {
            Log.v(TAG, "e.printStackTrace(): "+e.toString());
            return false;
        }
        return true;
    }

    /**
     * Send Emergency Session Offer
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener

     * @return
     *                 true/false
     */
    public boolean sendSessionEmergencyOfferSDP(Account account, CallObject callObject, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendSessionEmergencyOfferSDP : START");

        // The emergency URL comes from the subclass's buildSessionOfferURL, keyed by the
        // originator name.
        String URL = buildSessionOfferURL(account.getGatewayUrl(), callObject.getOriginatorName(), account.getClientId());

        try
        {
            // Prepare API Call Data Begin /////////////////////////////////
            List<Pair<String, String>> listNameValuePair = new ArrayList<>();
            listNameValuePair.add(new Pair<String,String>("originatorAddress", callObject.getOriginatorAddress()));
            listNameValuePair.add(new Pair<String,String>("originatorName", callObject.getOriginatorName()));
            listNameValuePair.add(new Pair<String,String>("receiverAddress", callObject.getReceiverAddress()));
            listNameValuePair.add(new Pair<String,String>("receiverName", callObject.getReceiverName()));
            listNameValuePair.add(new Pair<String,String>("sdp", callObject.getOfferSDP()));
            listNameValuePair.add(new Pair<String,String>("clientCorrelator", callObject.getClientCorrelator()));
            listNameValuePair.add(new Pair<String,String>("resourceUrl", ""));

            // Same boundary rule as sendGetIMRN: the native line's hash code plus a random double,
            // with the first two characters removed.
            String boundary = "" + callObject.getNativeLine().hashCode() + Math.random();
            boundary = boundary.substring(2);

            String strJson = SdkUtils.getJsonFormat("vvoipSessionInformation", listNameValuePair);
            // The stored PIDF-LO XML is attached as the second part. When it is empty, only the
            // JSON part is sent.
            String multiPart = frameMultipart(callObject.getXmlPidflo(), strJson, boundary);
            // Prepare API Call Data End /////////////////////////////////

            HttpJsonObjectRequest httpRequest = new HttpJsonObjectRequest(Request.Method.POST, URL, callObject.getCallId(), null, HttpJsonObjectRequest.Request.SESSION_EMERGENCY_OFFERSDP, httpConnListener,  account, isUccas() || isConsumer() ? true : false);
            VolleyController.getInstance().addToRequestQueue(httpRequest.getSessionEmergencyRequest(SdkUtils.replaceBSFSWithFS(multiPart), account.getSessionId(), account.getClientId(), account.getUserAgent(), boundary), SDKManager.getAppContext());

        }
        catch (SDKException e)
        {
            Log.v(TAG, "e.printStackTrace(): "+e.toString());
            return false;
        }
        return true;
    }

    /**
     * Send USSD Session Offer
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener

     * @return
     *                 true/false
     */
    public boolean sendSessionUSSDOfferSDP(Account account, CallObject callObject, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendSessionUSSDOfferSDP : START");

        String URL = buildSessionUSSDURL(account.getGatewayUrl(), account.getSessionId(), account.getClientId());

        try
        {
            // Prepare API Call Data Begin /////////////////////////////////
            JSONObject root = new JSONObject();

            JSONObject vvoipSessionInformation = new JSONObject();
            vvoipSessionInformation.put("originatorAddress", callObject.getOriginatorAddress());
            vvoipSessionInformation.put("originatorName", callObject.getOriginatorName());
            // USSD bodies use destinationAddress and destinationName for the receiver and carry
            // the USSD code as ussdBlob. parseUSSDSessionInformation reads these same keys back.
            vvoipSessionInformation.put("destinationAddress", callObject.getReceiverAddress());
            vvoipSessionInformation.put("destinationName", callObject.getReceiverName());
            vvoipSessionInformation.put("sdp", callObject.getOfferSDP());
            vvoipSessionInformation.put("clientCorrelator", callObject.getClientCorrelator());
            vvoipSessionInformation.put("resourceURL", "");
            vvoipSessionInformation.put("ussdBlob", callObject.getUssdCode());

            // The allowVideoUpgrade offer is added only for non-consumer configurations, judged
            // through account.getCallUtils() rather than this instance.
            if (!account.getCallUtils().isConsumer()) {
                JSONObject offer = new JSONObject();
                offer.put("allowVideoUpgrade", true);
                root.put("offer", offer);
            }
            // The body goes under ussdSessionInformation even though the local variable is named
            // vvoipSessionInformation.
            root.put("ussdSessionInformation", vvoipSessionInformation);
            // Prepare API Call Data End /////////////////////////////////

            HttpJsonObjectRequest httpRequest = new HttpJsonObjectRequest(Request.Method.POST, URL, callObject.getCallId(), null, HttpJsonObjectRequest.Request.SESSION_USSD_OFFERSDP, httpConnListener,  account, isUccas() || isConsumer() ? true : false);
            VolleyController.getInstance().addToRequestQueue(httpRequest.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(root.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

        }
        catch (JSONException e)
        {
            Log.v(TAG, "e.printStackTrace(): "+e.toString());
            return false;
        }
        return true;
    }

    /**
     * Send Redirect Request
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener

     * @return
     *                 true/false
     */
    public boolean sendSessionRedirectReq(Account account, CallObject callObject, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendSessionRedirectReq : START");

        // Follows the resource URL stored on the call, which parse303Response fills from a
        // location field, with a GET tagged ADHOC_CONF_OFFERSDP. An SDKException returns false
        // without logging anything.
        String URL = SdkUtils.replaceBSFSWithFS(callObject.getResourceURL());
        try {
            HttpJsonObjectRequest httpRequest = new HttpJsonObjectRequest(Request.Method.GET, URL, callObject.getCallId(), null, HttpJsonObjectRequest.Request.ADHOC_CONF_OFFERSDP, httpConnListener,  account, isUccas() || isConsumer() ? true : false);
            VolleyController.getInstance().addToRequestQueue(httpRequest.redirectRequest(account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

        }
        catch (SDKException e)
        {
            return false;
        }
        return true;
    }

    /**
     * Send Session Status PRACK (Acknowledge)
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener

     * @return
     *                 true/false
     */
    public boolean sendSessionStatusPrack(Account account, CallObject callObject, HttpConnListener httpConnListener, SessionStatusNotification sessionStatusNotification) {
        Log.i(TAG, "sendSessionStatusPrack : START");
        String URL = buildSessionPrackURL(account.getGatewayUrl(), account.getSessionId(), callObject.getCallId());

        try {
            JSONObject root = new JSONObject();

            JSONObject receiverSessionAck = new JSONObject();
            // The acknowledgement echoes the notification's CSeq and epoch time as decimal
            // strings. It also sends the id and version fields of the notification SDP's origin
            // line; an SDP without an o= line gives empty strings for both.
            receiverSessionAck.put("sequenceNumber", Long.toString(sessionStatusNotification.getCSeq()));
            receiverSessionAck.put("epochTime", Long.toString(sessionStatusNotification.getEpochTime()));

            JSONObject sdpAckInfo = new JSONObject();
            sdpAckInfo.put("sdpSessionId", getSdpID(sessionStatusNotification.getSdp()));
            sdpAckInfo.put("sdpSessionVersion", getSdpVersion(sessionStatusNotification.getSdp()));

            receiverSessionAck.put("sdpAckInfo", sdpAckInfo);
            root.put("receiverSessionAck", receiverSessionAck);

            // Unlike the other senders, the JSON object is also passed to the request constructor,
            // besides the serialized string given to getSessionStatusPrack.
            HttpJsonObjectRequest httpRequest = new HttpJsonObjectRequest(Request.Method.POST, URL, callObject.getCallId(), root, HttpJsonObjectRequest.Request.SESSION_STATUS_PRACK, httpConnListener,  account, isUccas() || isConsumer() ? true : false);
            VolleyController.getInstance().addToRequestQueue(httpRequest.getSessionStatusPrack(SdkUtils.replaceBSFSWithFS(root.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

        }
        catch (JSONException e)
        {
            Log.v(TAG, "e.printStackTrace(): "+e.toString());
            return false;
        }
        return true;
    }

    /**
     * Parse VvoipSessionInformation json data
     *
     * @param strJson
     *                   json string
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object

     * @throws JSONException
     */
    public void parseVvoipSessionInformation(String strJson, Account account, CallObject callObject) throws JSONException {
        Log.i(TAG, "parseVvoipSessionInformation : START");

        JSONObject root = new JSONObject(strJson);
        // getJSONObject throws JSONException when vvoipSessionInformation is missing, and the
        // caller receives it. The optional keys below are copied only when present.
        JSONObject vvoipSessionInformation = root.getJSONObject("vvoipSessionInformation");

        if(vvoipSessionInformation.has("originatorName")) {
            callObject.setOriginatorName(vvoipSessionInformation.getString("originatorName"));
        }
        if(vvoipSessionInformation.has("receiverName")) {
            callObject.setReceiverName(vvoipSessionInformation.getString("receiverName"));
        }
        if(vvoipSessionInformation.has("Record")) {
            callObject.setRecord(vvoipSessionInformation.getString("Record"));
        }
        if(vvoipSessionInformation.has("clientCorrelator")) {
            callObject.setClientCorrelator(vvoipSessionInformation.getString("clientCorrelator"));
        }
        if(vvoipSessionInformation.has("resourceURL")) {
            // The resource URL is stored only while the call is pre-established, so values
            // arriving later leave the stored URL unchanged.
            if(callObject.getContext().isCallPreEstablished())
                callObject.setResourceURL(vvoipSessionInformation.getString("resourceURL"));
        }
        if(vvoipSessionInformation.has("status")) {
            callObject.setStatus(vvoipSessionInformation.getString("status"));
        }
        if(vvoipSessionInformation.has("sdp")) {
            // Whatever sdp arrives is stored as the answer SDP, replacing any earlier one.
            callObject.setAnswerSDP(vvoipSessionInformation.getString("sdp"));
        }
    }

    /**
     * Parse ReceiverSessionStatus json data
     *
     * @param strJson
     *                   json string
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object

     * @throws JSONException
    **/
    public void parseReceiverSessionStatus(String strJson, Account account, CallObject callObject) throws JSONException {
        Log.i(TAG, "parseReceiverSessionStatus : START");

        JSONObject root = new JSONObject(strJson);
        // A body without receiverSessionStatus changes nothing and throws nothing, unlike the
        // other parsers, whose root key is required.
        if(root.has("receiverSessionStatus")) {
            JSONObject receiverSessionStatus = root.getJSONObject("receiverSessionStatus");
            if (receiverSessionStatus.has("status")) {
                callObject.setStatus(receiverSessionStatus.getString("status"));
            }
            // A top-level sdp takes precedence. answer.sdp is read only when no top-level sdp key
            // exists, and a body with neither leaves the stored answer SDP untouched.
            if (receiverSessionStatus.has("sdp")) {
                callObject.setAnswerSDP(receiverSessionStatus.getString("sdp"));
            } else if (receiverSessionStatus.has("answer")) {
                JSONObject answer = receiverSessionStatus.getJSONObject("answer");
                if (answer.has("sdp")) {
                    callObject.setAnswerSDP(answer.getString("sdp"));
                }
            }
            if (receiverSessionStatus.has("responseCode")) {
                // org.json's getInt also accepts a numeric string, so both the number 200 and the
                // string 200 set code 200.
                callObject.setResponseCode(receiverSessionStatus.getInt("responseCode"));
            }
        }
    }

    /**
     * Parse ResourceReference json data
     *
     * @param strJson
     *                   json string
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object

     * @throws JSONException
    **/
    public void parseResourceReference(String strJson, Account account, CallObject callObject) throws JSONException {
        Log.i(TAG, "parseResourceReference : START");

        JSONObject root = new JSONObject(strJson);
        JSONObject resourceReference = root.getJSONObject("resourceReference");

        // Both resourceReference and its resourceURL are required; if either is missing,
        // JSONException is thrown before anything is stored.
        callObject.setResourceURL(resourceReference.getString("resourceURL"));
    }

    /**
     * Parse ConferenceParticipantList json data
     *
     * @param strJson
     *                   json string
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object

     * @throws JSONException
    **/
    public void parseConferenceParticipantList(String strJson, Account account, CallObject callObject) throws JSONException {
        Log.i(TAG, "parseConferenceParticipantList : START");

        JSONObject root = new JSONObject(strJson);
        JSONObject confParticipantList = root.getJSONObject("conferenceParticipantList");

        JSONArray participantArray = confParticipantList.getJSONArray("participant");

        // Entries without resourceURL are skipped, and the rest are appended to the call's
        // existing participant list. Nothing here clears that list or checks it for duplicates.
        for(int i=0;i<participantArray.length();i++)
        {
            JSONObject objParticipant = participantArray.getJSONObject(i);
            if(objParticipant.has("resourceURL")) {
                callObject.getConfParticipants().add(buildParticipant(objParticipant.toString(), account));
            }
        }
    }

    /**
     * Parse ConferenceSessionInformation json data
     *
     * @param strJson
     *                   json string
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object

     * @throws JSONException
    **/
    public void parseConferenceSessionInformation(String strJson, Account account, CallObject callObject) throws JSONException {
        Log.i(TAG, "parseConferenceSessionInformation : START");

        JSONObject root = new JSONObject(strJson);
        JSONObject confParticipantList = root.getJSONObject("conferenceSessionInformation");

        JSONArray participantArray = confParticipantList.getJSONArray("participant");

        // Same rule as parseConferenceParticipantList, reading the participant array under
        // conferenceSessionInformation instead.
        for(int i=0;i<participantArray.length();i++)
        {
            JSONObject objParticipant = participantArray.getJSONObject(i);
            if(objParticipant.has("resourceURL")) {
                callObject.getConfParticipants().add(buildParticipant(objParticipant.toString(), account));
            }
        }
    }

    /**
     * Parse ConferenceParticipantInformation json data
     *
     * @param strJson
     *                   json string
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object

     * @throws JSONException
    **/
    public void parseConferenceParticipantInformation(String strJson, Account account, CallObject callObject) throws JSONException {
        Log.i(TAG, "parseConferenceParticipantInformation : START");

        JSONObject root = new JSONObject(strJson);
        JSONObject confParticipantList = root.getJSONObject("confParticipant");

        // The single confParticipant object is appended without the resourceURL check that the
        // list parsers apply.
        callObject.getConfParticipants().add(buildParticipant(confParticipantList.toString(), account));
    }

    /**
     * Parse GetIMRNResponseHeaders json data
     *
     * @param strJson
     *                   json string
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object

     * @throws JSONException
    **/
    public void parseGetIMRNResponseHeaders(String strJson, Account account, CallObject callObject) throws JSONException {
        Log.i(TAG, "parseGetIMRNResponseHeaders : START");

        JSONObject root = new JSONObject(strJson);

        // The location value is stored as is. getIMRNfromLocation takes the text after the last
        // slash of such a value.
        if(root.has("location")) {
            callObject.setLocation(root.getString("location"));
        }
    }


    /**
     * Parse USSDSessionInformation json data
     *
     * @param strJson
     *                   json string
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object

     * @throws JSONException
     */
    public void parseUSSDSessionInformation(String strJson, Account account, CallObject callObject) throws JSONException {
        Log.i(TAG, "parseUSSDSessionInformation : START");

        JSONObject root = new JSONObject(strJson);
        // ussdSessionInformation is required; each inner key is copied only when present, and
        // destination fields map to the receiver setters.
        JSONObject vvoipSessionInformation = root.getJSONObject("ussdSessionInformation");

        if(vvoipSessionInformation.has("originatorAddress")) {
            callObject.setOriginatorAddress(vvoipSessionInformation.getString("originatorAddress"));
        }
        if(vvoipSessionInformation.has("originatorName")) {
            callObject.setOriginatorName(vvoipSessionInformation.getString("originatorName"));
        }
        if(vvoipSessionInformation.has("destinationAddress")) {
            callObject.setReceiverAddress(vvoipSessionInformation.getString("destinationAddress"));
        }
        if(vvoipSessionInformation.has("destinationName")) {
            callObject.setReceiverName(vvoipSessionInformation.getString("destinationName"));
        }
        if(vvoipSessionInformation.has("Record")) {
            callObject.setRecord(vvoipSessionInformation.getString("Record"));
        }
        if(vvoipSessionInformation.has("clientCorrelator")) {
            callObject.setClientCorrelator(vvoipSessionInformation.getString("clientCorrelator"));
        }
        if(vvoipSessionInformation.has("ussdBlob")) {
            callObject.setUssdBlob(vvoipSessionInformation.getString("ussdBlob"));
        }
        if(vvoipSessionInformation.has("resourceURL")) {
            // Unlike parseVvoipSessionInformation, the resource URL is stored here whatever state
            // the call is in.
            callObject.setResourceURL(vvoipSessionInformation.getString("resourceURL"));
        }
        if(vvoipSessionInformation.has("status")) {
            callObject.setStatus(vvoipSessionInformation.getString("status"));
        }
        if(vvoipSessionInformation.has("sdp")) {
            callObject.setAnswerSDP(vvoipSessionInformation.getString("sdp"));
        }
    }


    /**
     * Parse RequestError json data
     *
     * @param strJson
     *                   json string
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object

     * @throws JSONException
    **/
    public RequestError parseRequestError(String strJson, Account account, CallObject callObject) throws JSONException {
        Log.i(TAG, "parseRequestError : START");

        JSONObject root = new JSONObject(strJson);
        // RequestError object declaration
        RequestError requestError = new RequestError();
        // ServiceException, PolicyException and Link are inner classes, so each is created through
        // the RequestError instance. Each is attached only when its key is present in
        // requestError.
        RequestError.ServiceException serviceException = requestError.new ServiceException();
        RequestError.PolicyException policyException = requestError.new PolicyException();
        RequestError.Link link = requestError.new Link();

        // requestError itself is required, and a body without it throws JSONException before any
        // part is filled.
        JSONObject requestErrorObj = root.getJSONObject("requestError");
        // RequestError serviceException out
        if(requestErrorObj.has("serviceException")) {
            JSONObject serviceExceptionObj = requestErrorObj.getJSONObject("serviceException");
            if(serviceExceptionObj.has("messageId")) {
                serviceException.setMessageId(serviceExceptionObj.getString("messageId"));
            }
            if(serviceExceptionObj.has("text")) {
                serviceException.setText(serviceExceptionObj.getString("text"));
            }
            if(serviceExceptionObj.has("variable")) {
                serviceException.setVariable(serviceExceptionObj.getString("variable"));
            }
             requestError.setServiceException(serviceException);
        }
        // RequestError policyException out
        if(requestErrorObj.has("policyException")) {
            JSONObject policyExceptionObj = requestErrorObj.getJSONObject("policyException");
            if(policyExceptionObj.has("messageId")) {
                policyException.setMessageId(policyExceptionObj.getString("messageId"));
            }
            if(policyExceptionObj.has("text")) {
                policyException.setText(policyExceptionObj.getString("text"));
            }
            if(policyExceptionObj.has("variable")) {
                policyException.setVariable(policyExceptionObj.getString("variable"));
            }
            requestError.setPolicyException(policyException);
        }
        // RequestError link out
        if(requestErrorObj.has("link")) {
            JSONObject linkObj = requestErrorObj.getJSONObject("link");
            if(linkObj.has("href")) {
                link.setHref(linkObj.getString("href"));
            }
            if(linkObj.has("rel")) {
                link.setRel(linkObj.getString("rel"));
            }
            requestError.setLink(link);
        }

        Log.i(TAG, "parseRequestError : requestError "+requestError.toString());
        return requestError;
    }


    /**
     * Parse 303 response json data
     *
     * @param strJson
     *                   json string
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object

     * @throws JSONException
    **/
    public static void parse303Response(String strJson, Account account, CallObject callObject) throws JSONException {
        Log.i(TAG, "parse303Response : START");

        try {
            // Parse errors are caught and logged here, so a malformed body leaves the resource URL
            // unchanged. An empty location string is ignored as well.
            JSONObject root = new JSONObject(strJson);

            if(root.has("location")) {
                String locationURL = root.getString("location");
                if(!TextUtils.isEmpty(locationURL)) {
                    callObject.setResourceURL(locationURL);
                }
            }
        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): "+e.toString());
        }
    }


    /**
     * Form Reason Header
     *
     * @param requestError
     *                   RequestError
     * @return
     *                  reason header text
    **/
    public static String formReasonHeader(RequestError requestError) {
        if(requestError != null)
        {
            // A policy exception takes precedence over a service exception. Message id POL3000
            // returns the id itself, and any other policy id returns its text. With neither
            // exception, or a null requestError, the header is the empty string.
            if(requestError.getPolicyException() != null) {
                if((requestError.getPolicyException().getMessageId().equals("POL3000"))) {
                    return requestError.getPolicyException().getMessageId();
                }
                return requestError.getPolicyException().getText();
            }
            else if(requestError.getServiceException() != null) {
                return requestError.getServiceException().getText();
            }
        }
        return "";
    }


    /**
     * Find out the sdpversion out of the sdp
     *
     * @param sdp
     *                   sdp
     *
     * @return
     *          sdp version
    **/
    public static String getSdpVersion(String sdp) {
        String sdpVersion = "";
        try {
            if(!TextUtils.isEmpty(sdp)) {
                // The SDP is split on CRLF, and findOriginLine locates the o= line. Its
                // space-separated fields put the version at index 2, so o=- 4611 2 IN IP4 gives
                // version 2. Any failure, including a missing o= line, is logged and returns the
                // empty string.
                String[] lineArr = sdp.split("\r\n");
                int originLinePos = MavPeerConnection.findOriginLine(lineArr);
                if(originLinePos != -1)
                {
                    for(int i=originLinePos;i<lineArr.length;i++) {
                        String[] arr = lineArr[originLinePos].split(" ");
                        if(!TextUtils.isEmpty(arr[2])) {
                            sdpVersion = arr[2];
                            break;
                        }
                    }
                }
                else
                {
                    throw  new Exception("o line not present in sdp");
                }
            }
        } catch(Exception e) {
            Log.e(TAG, "getSdpVersion :: Something went wrong ==>> "+e);
        }
        return sdpVersion;
    }

    /**
     * find out the sdp id out of the sdp
     *
     * @param sdp
     *                   sdp
     *
     * @return
     *          sdp id
     */
    public static String getSdpID(String sdp) {
        String sdpId = "";
        try {
            if(!TextUtils.isEmpty(sdp)) {
                // Reads index 1 of the same origin line, so o=- 4611 2 IN IP4 gives id 4611. Empty
                // input, a missing o= line, or too few fields all give the empty string.
                String[] lineArr = sdp.split("\r\n");
                int originLinePos = MavPeerConnection.findOriginLine(lineArr);
                if(originLinePos != -1)
                {
                    for(int i=originLinePos;i<lineArr.length;i++) {
                        String[] arr = lineArr[originLinePos].split(" ");
                        if(!TextUtils.isEmpty(arr[1])) {
                            sdpId = arr[1];
                            break;
                        }
                    }
                }
                else
                {
                    throw  new Exception("o line not present in sdp");
                }
            }
        } catch(Exception e) {
            Log.e(TAG, "getSdpID :: Something went wrong ==>> "+e);
        }
        return sdpId;
    }

    /**
     * Parse ReceiverSessionAck json data
     *
     * @param strJson
     *                   json string
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object

     * @throws JSONException
    **/
    public void parseReceiverSessionAck(String strJson, Account account, CallObject callObject) throws JSONException {
        Log.i(TAG, "parseReceiverSessionAck : START");

        JSONObject root = new JSONObject(strJson);
        JSONObject receiverSessionAck = root.getJSONObject("receiverSessionAck");

        if(receiverSessionAck.has("sequenceNumber")) {
            // The stored CSeq only ever grows. With 5 stored, a received 7 sets 7, while a
            // received 3 keeps 5. A non-numeric sequenceNumber throws NumberFormatException.
            if(callObject.getCSeq() < Long.parseLong(receiverSessionAck.getString("sequenceNumber"))) {
                callObject.setCSeq(Long.parseLong(receiverSessionAck.getString("sequenceNumber")));
            }
        }
    }


    /**
     * Prepare Call Stats json
     *
     * @param account
     *                   account
     * @param callObject
     *                   callObject
     * @param qoECallStatsReport
     *                   qoECallStatsReport
     * @return
     *                  Json string
     */
    public static String composeFinalCallStatisticsReport(Account account, CallObject callObject, QoECallStatsReport qoECallStatsReport) {
        JSONObject root = new JSONObject();

        try {

            JSONObject subroot = new JSONObject();

            JSONObject callInfo = new JSONObject();
            // callType, codecId, targetBitrate, droppedFrames, bytesDiscardedOnSend and both audio
            // level fields are fixed values, whatever call or report is passed.
            callInfo.put("callType", "Audio Call");
            if(callObject != null) {
                // The server correlator is preferred as networkCallId, and the local call id is
                // used when the correlator is empty. A null call object leaves these fields out.
                if (!TextUtils.isEmpty(callObject.getServerCorrelator())) {
                    callInfo.put("networkCallId", callObject.getServerCorrelator());
                } else {
                    callInfo.put("networkCallId", callObject.getCallId());
                }
                callInfo.put("originatorAddress", callObject.getOriginatorAddress());
                callInfo.put("originatorName", callObject.getOriginatorName());
                callInfo.put("receiverAddress", callObject.getReceiverAddress());
                callInfo.put("callObjectRef", callObject.getResourceURL());
            }
            if(account != null) {
                callInfo.put("userAgent", account.getUserAgent());
            }
            subroot.put("callInfo", callInfo);

            JSONArray rtcs = new JSONArray();

            JSONObject rtc = new JSONObject();
            // With a report, the counters are written as strings built by concatenation. Without
            // one, the same keys hold numeric zeros, empty ids, and the failure reason
            // dtlsFailure.
            if(qoECallStatsReport != null) {
                rtc.put("ssrc", qoECallStatsReport.mSSRC);
                rtc.put("mediaType", "audio");
                rtc.put("trackId", qoECallStatsReport.mTxTrackId);
                rtc.put("transportId", qoECallStatsReport.mTransportId);
                rtc.put("codecId", "OPUS");
                rtc.put("packetsReceived", "" + qoECallStatsReport.mPacketsReceived);
                rtc.put("packetsLost", "" + qoECallStatsReport.mPacketsLost);
                rtc.put("jitter", "" + qoECallStatsReport.mRxJitterMicroSec);
                rtc.put("bytesReceived", "" + qoECallStatsReport.mBytestReceived);
                rtc.put("packetsSent", "" + qoECallStatsReport.mPacketsSent);
                rtc.put("bytesSent", "" + qoECallStatsReport.mBytesSent);
                rtc.put("bytesDiscardedOnSend", "0");
                rtc.put("targetBitrate", "25000");
                rtc.put("droppedFrames", "0");
                rtc.put("roundTripTime", "" + qoECallStatsReport.mRoundTripTimeMilliSec);
                rtc.put("samplingTime", "" + qoECallStatsReport.mSamplingTimeSec);
                rtc.put("audioLevel", "100");
                rtc.put("totalAudioEnergy", "100");
                rtc.put("callFailureReason", qoECallStatsReport.mCallFailureReason);
            }
            else
            {
                rtc.put("ssrc", "");
                rtc.put("mediaType", "audio");
                rtc.put("trackId", "");
                rtc.put("transportId", "");
                rtc.put("codecId", "OPUS");
                rtc.put("packetsReceived", 0);
                rtc.put("packetsLost", 0);
                rtc.put("jitter", 0);
                rtc.put("bytesReceived", 0);
                rtc.put("packetsSent", 0);
                rtc.put("bytesSent", 0);
                rtc.put("bytesDiscardedOnSend", "0");
                rtc.put("targetBitrate", "25000");
                rtc.put("droppedFrames", "0");
                rtc.put("roundTripTime", 0);
                rtc.put("samplingTime", 0);
                rtc.put("audioLevel", "100");
                rtc.put("totalAudioEnergy", "100");
                rtc.put("callFailureReason", "dtlsFailure");
            }


            rtcs.put(rtc);

            subroot.put("rtc", rtcs);

            root.put("callStatsData", subroot);


        } catch (Exception e) {
            // Any exception is logged, and the output keeps whatever root holds. root receives its
            // only key at the end, so an early failure yields an empty JSON object.
            Log.e(TAG, "composeFinalCallStatisticsReport :: Something went wrong ==>> "+e);
        }

        return SdkUtils.replaceBSFSWithFS(root.toString());
    }

    /**
     * generate api error json
     *
     * @param apiName
     *                   apiName
     * @param account
     *                   account
     * @param responseCode
     *                   responseCode
     * @param description
     *                   description
     * @return
     *                  json string
     */
    public static String generateAPIErrorJson(String apiName, Account account, int responseCode, String description) {
        String result = "";

        JSONObject root = new JSONObject();
        try {
            root.put("SDKAPI", apiName);
            // TenantID is empty when there is no account or no profile info, so the JSON always
            // carries the key.
            if(account != null && account.getProfileInfo() != null) {
                root.put("TenantID", account.getProfileInfo().getTenantId());
            } else {
                root.put("TenantID", "");
            }
            root.put("Date", SdkUtils.getGMT());
            root.put("ResponseCode", responseCode);
            // A null description becomes an empty string so ResponseDescription is always present.
            root.put("ResponseDescription", description == null ? "" : description);

            result = root.toString();
        } catch (Exception e) {
            // On failure, the result is this fixed text, not JSON.
            result = "generateAPIErrorJson FAILED!";
        }

        return result;
    }

    /**
     * Replace the Video Port as 0 in case of Call is Audio only
     *
     * @param sdp
     *                 sdp
     * @return
     *               changed sdp
     */
    public static String setVideoPortToZero(String sdp) {
        if(TextUtils.isEmpty(sdp))
            return sdp;

        Log.i(TAG, "setVideoPortToZero ");

        String keYWord = "m=video ";
        // indexOf finds only the first m=video line. Position 0 counts as absent, so an SDP that
        // begins with that line is returned unchanged.
        int videoPos = sdp.indexOf(keYWord);
        Log.i(TAG, "setVideoPortToZero videoPos: "+videoPos);
        if(videoPos > 0 && videoPos < sdp.length()) {
            int portStart = videoPos + keYWord.length();
            int portEnd = sdp.indexOf(" ", portStart);
            Log.i(TAG, "setVideoPortToZero portEnd: "+portEnd);
            if(portEnd > portStart && portEnd < sdp.length()) {
                String videoPort = sdp.substring(portStart, portEnd);
                Log.i(TAG, "setVideoPortToZero videoPort: "+videoPort);
                // Only ports longer than three characters are replaced: m=video 50000 becomes
                // m=video 0, while m=video 9 stays as it is.
                if(!TextUtils.isEmpty(videoPort) && (videoPort.length() > 3)) // Some safe check
                {
                    String partToReplace = keYWord + videoPort;
                    Log.i(TAG, "setVideoPortToZero partToReplace: "+partToReplace);
                    // String.replace rewrites every occurrence of that exact m=video and port
                    // text, not only the first one found.
                    sdp = sdp.replace(keYWord + videoPort, "m=video 0");
                }
            }
        }

        return sdp;
    }

    /**
     * Insert At
     *
     * @param index
     *                 index
     * @param value
     *               value
     * @param origArray
     *               origArray
     * @return
     *              JSONArray
     */
    protected JSONArray insertAt(int index, JSONObject value, JSONArray origArray) {
        // An index equal to the length appends value to origArray itself and returns it. Any
        // smaller index returns a new array with value at that position and later entries shifted,
        // leaving origArray as it was; inserting X at 1 into [A, B] gives [A, X, B].
        if (origArray == null)
            throw (new NullPointerException("origArray"));
        if (index < 0 || index > origArray.length())
            throw (new ArrayIndexOutOfBoundsException("origArray"));

        if (index == origArray.length())
            return (origArray.put(value));

        JSONArray newArray = new JSONArray();
        try {
            for (int i = 0; i < index; ++i) newArray.put(origArray.get(i));
            newArray.put(value);
            for (; index < origArray.length(); ++index)
                newArray.put(origArray.get(index));
        } catch (JSONException e)
        {
            Log.v(TAG, "e.printStackTrace(): "+e.toString());
        }

        return (newArray);
    }

    /**
     * Parse incoming ussd xml and get the response srtring
     *
     * @param ussdXml
     *                 xml
     * @return
     *              response string
     */
    protected static String getUssdResponseString(String ussdXml) {
        String ussdResponse = "";
        try {
            if (TextUtils.isEmpty(ussdXml))
                return ussdResponse;

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespace awareness on, getName returns the local name, so the ussd-string end
            // tag matches whatever prefix it carries.
            factory.setNamespaceAware(true);

            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(ussdXml));

            String text = "";
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.TEXT:
                        // text keeps the most recent text event, so when the ussd-string end tag
                        // arrives it holds that element's content.
                        text = parser.getText();
                        break;

                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("ussd-string")) {
                            ussdResponse = text;
                            return ussdResponse;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            Log.e(TAG, "getUssdResponseString Exception:" + e.getMessage());
        }

        // Null or empty input, no ussd-string element, or a parse error all return the empty
        // string.
        return ussdResponse;
    }

    /**
     * Extract the wrg media ip from the offer/answer
     *
     * @param account
     *                   account
     * @param callObject
     *                   callObject
     * @return
     *                 media ip
    **/
    public static String extractWRGMediaIP(Account account, CallObject callObject) {
        String wrgMeidaIP = "";

        if(callObject != null) {
            String strSearchPart1 = "IN IP4 ";
            String strSearchPart2 = "IN IP6 ";
            boolean bIsIPv6 = false;

            int posStart = -1, posEnd = -1;
            String strWRGMediaIP = "";
            // An incoming call searches its offer SDP, and an outgoing call searches its answer
            // SDP.
            String sdp = (callObject.isIncomingCall() ? callObject.getOfferSDP() : callObject.getAnswerSDP());

            if (!TextUtils.isEmpty(sdp)) {
                posStart = sdp.indexOf(strSearchPart1);
                // IPv4 is searched first, and IPv6 only when no IPv4 marker is found. A match at
                // position 0 counts as not found, and no match at all returns the empty string.
                if (posStart <= 0 || posStart >= sdp.length()) {
                    posStart = sdp.indexOf(strSearchPart2);
                    if (posStart <= 0 || posStart >= sdp.length()) {
                        return wrgMeidaIP;
                    }

                    bIsIPv6 = true;
                }

                // The address runs from just after the IN IP4 or IN IP6 marker up to the next
                // CRLF. If no CRLF follows the marker, the result stays empty.
                posEnd = sdp.indexOf("\r\n", posStart);
                if (posEnd > posStart && posEnd < sdp.length()) {
                    if (bIsIPv6) {
                        posStart += strSearchPart2.length();
                        strWRGMediaIP = sdp.substring(posStart, posEnd);
                        wrgMeidaIP = strWRGMediaIP;
                    } else {
                        posStart += strSearchPart1.length();
                        strWRGMediaIP = sdp.substring(posStart, posEnd);
                        wrgMeidaIP = strWRGMediaIP;
                    }
                }
            }
        }

        return wrgMeidaIP;
    }

    /**
     * Map an sdp direction attribute to the transceiver direction
     *
     * @param direction
     *                  sdp direction
     * @return
     *              transceiver direction, INACTIVE for unknown values
     */
    public static RtpTransceiver.RtpTransceiverDirection getTransceiverDirection(String direction) {
        // Switching on a null direction throws NullPointerException. inactive and any unrecognised
        // value both map to INACTIVE.
        switch (direction) {
            case SEND_ONLY:
                return RtpTransceiver.RtpTransceiverDirection.SEND_ONLY;

            case SEND_RECV:
                return RtpTransceiver.RtpTransceiverDirection.SEND_RECV;

            case RECV_ONLY:
                return RtpTransceiver.RtpTransceiverDirection.RECV_ONLY;

            case INACTIVE:
            default:
                return RtpTransceiver.RtpTransceiverDirection.INACTIVE;
        }
    }

    /**
     * To get the number of calls in the hash
     *
     * @return
     *              call count
     */
    public static int getCallCount() {
        // Counts every stored call object of any type, including conferences and USSD calls.
        return CallHandler.getCallObjectHash().size();
    }

    /**
     * To normalise the number
     *
     * @param number
     *                  number
     * @return
     *              number
    **/
    public abstract String normalizeNumber(String number);

    /**
     * Send Offer SDP to initiate outgoing call
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener
     * @return
     *                 true/false
     */
    public abstract boolean sendSessionStatusOfferSDP(Account account, CallObject callObject, HttpConnListener httpConnListener);

    /**
     * Send Offer SDP for AdhocConf
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener
     * @return
     *                 true/false
     */
    public abstract boolean sendAdhocConfOfferSDP(Account account, CallObject callObject, HttpConnListener httpConnListener);

    /**
     * Send Add Participant to AdhocConf
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener
     * @return
     *                 true/false
     */
    public abstract boolean sendAddParticipantToAdhocConf(Account account, CallObject callObject, HttpConnListener httpConnListener);

    /**
     * Remove Participant Fromw AdhocConf
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener
     * @return
     *                 true/false
     */
    public abstract boolean sendRemoveParticipantFromAdhocConf(Account account, CallObject callObject, HttpConnListener httpConnListener);

    /**
     * Get Conference Session Information
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener
     * @return
     *                 true/false
     */
    public abstract boolean sendGetConfSessionInformation(Account account, CallObject callObject, HttpConnListener httpConnListener);

    /**
     * Get Participant List For Conference
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener
     * @return
     *                 true/false
     */
    public abstract boolean sendGetParticipantListForConf(Account account, CallObject callObject, HttpConnListener httpConnListener);

    /**
     * Send Blind Transfer
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener
     * @return
     *                 true/false
     */
    public abstract boolean sendSessionTransferBlind(Account account, CallObject callObject, HttpConnListener httpConnListener);

    /**
     * Send Attended Transfer
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener
     * @return
     *                 true/false
     */
    public abstract boolean sendSessionTransferAttended(Account account, CallObject callObject, HttpConnListener httpConnListener);

    /**
     * Send CM SessionTransferBlind
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener
     * @return
     *                 true/false
     */
    public abstract boolean sendCMSessionTransferBlind(Account account, CallObject callObject, HttpConnListener httpConnListener);

    /**
     * Send CM Session Transfer Switch
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener
     * @return
     *                 true/false
     */
    public abstract boolean sendCMSessionTransferSwitch(Account account, CallObject callObject, HttpConnListener httpConnListener);

    /**
     * Send Transfer Switch
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener
     * @return
     *                 true/false
     */
    public abstract boolean sendSessionTransferSwitch(Account account, CallObject callObject, HttpConnListener httpConnListener);

    /**
     * Send DTMF
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener
     * @return
     *                 true/false
     */
    public abstract boolean sendSessionDTMF(Account account, CallObject callObject, HttpConnListener httpConnListener);

    /**
     * Send DTMF Sequence
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener
     * @return
     *                 true/false
     */
    public abstract boolean sendSessionDTMFSequence(Account account, CallObject callObject, HttpConnListener httpConnListener);

    /**
     * Send Session End
     *
     * @param account
     *                   Account
     * @param callObject
     *                   Call Object
     * @param httpConnListener
     *                    HttpConnListener
     * @return
     *                 true/false
     */
    public abstract boolean sendSessionEnd(Account account, CallObject callObject, HttpConnListener httpConnListener, boolean bSendReason);

    /**
     * Check whether it is consumer or not
     *
     * @return
     *                 true/false
     */
    public abstract boolean isConsumer();

    /**
     * Check whether it is multiId or not
     *
     * @return
     *                 true/false
     */
    public abstract boolean isMultiId();

    /**
     * Check whether it is Uccas or not
     *
     * @return
     *                 true/false
     */
    public abstract boolean isUccas();

    /**
     * provide Offer Answer URL
     *
     * @param gatewayUrl
     *                  Gateway URL
     * @param sessionId
     *                  session Id
     * @param callId
     *                  call Id
     * @param clientID
     *                  client Id
     * @return
     *                 URL
    **/
    public abstract String buildSessionAnswerURL(String gatewayUrl, String sessionId, String callId, String clientID);

    /**
     * provide Adhoc Conf Offer Answer URL
     *
     * @param gatewayUrl
     *                  Gateway URL
     * @param sessionId
     *                  session Id
     * @param conferenceId
     *                  conference Id
     * @param clientID
     *                 client Id
     * @return
     *                URL
    **/
    public abstract String buildAdhocConfAnswerURL(String gatewayUrl, String sessionId, String conferenceId, String clientID);

    /**
     * provide Session End URL
     *
     * @param gatewayUrl
     *                  gatewayUrl
     * @param sessionId
     *                  sessionId
     * @param callId
     *                    callId
     * @param clientID
     *                 clientID
     * @return
     *                  URL
    **/
    public abstract String buildSessionEndURL(String gatewayUrl, String sessionId, String callId, String clientID);

    /**
     * provide Session Offer URL
     *
     * @param gatewayUrl
     *                  gatewayUrl
     * @param originatorName
     *                   originatorName
     * @param clientID
     *                 clientID
     * @return
     *                 URL
    **/
    public abstract String buildSessionOfferURL(String gatewayUrl, String originatorName, String clientID);

    /**
     * provide Session DTMF URL
     *
     * @param gatewayUrl
     *                  gatewayUrl
     * @param sessionId
     *                   sessionId
     * @return
     *                  URL
    **/
    public abstract String buildSessionDTMFURL(String gatewayUrl, String sessionId);

    /**
     * provide Merge Call To Conf URL
     *
     * @param gatewayUrl
     *                  gatewayUrl
     * @param originatorName
     *                   originatorName
     * @param callIDtoExtend
     *                   callIDtoExtend
     * @return
     *                 URL
    **/
    public abstract String buildMergeCallToConfURL(String gatewayUrl, String originatorName, String callIDtoExtend);

    /**
     * provide Add Participant To Adhoc Conf URL
     *
     * @param gatewayUrl
     *                  gatewayUrl
     * @param sessionId
     *                    sessionId
     * @param conferenceId
     *                   conferenceId
     * @return
     *                 URL
    **/
    public abstract String buildAddParticipantToAdhocConfURL(String gatewayUrl, String sessionId, String conferenceId);

}
