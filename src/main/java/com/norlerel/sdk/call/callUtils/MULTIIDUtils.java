/*
 * Builds the gateway REST URLs and JSON request bodies for call signalling in the multi-ID mode,
 * and queues the resulting requests on the shared Volley queue. Each send method follows the same
 * path: build a URL with one of the build*URL methods, assemble a nested JSONObject, wrap it in an
 * HttpJsonObjectRequest tagged with a request kind, and hand it to VolleyController with the
 * application context. The boolean each send method returns only says whether the request was
 * built and queued; the HTTP outcome goes to the HttpConnListener passed in. Many overrides simply
 * delegate to CallUtils, while the URL builders, normalizeNumber, the outgoing offer, transfer,
 * conference, DTMF and end-session methods are specific to this mode. The class holds no state of
 * its own beyond the log tag, so its methods can be called in any order.
 */
package com.norlerel.sdk.call.callUtils;

import com.android.volley.Request;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.call.CallUtils;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.call.listener.HttpConnListener;
import com.norlerel.sdk.call.req.HttpJsonObjectRequest;
import com.norlerel.sdk.conn.VolleyController;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.exception.SDKException;
import com.norlerel.sdk.logger.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CallUtils variant whose three mode flags answer multi-ID only: isMultiId returns true while
 * isConsumer and isUccas return false.
 */
public class MULTIIDUtils extends CallUtils {
    /**
     * Log tag shared by every method; several methods declare a local String also named TAG, which
     * shadows this field, so inside those methods this.TAG is the log tag and the local TAG is
     * only a message prefix.
     */
    private static final String TAG = MULTIIDUtils.class.getSimpleName();

    @Override
    public boolean isConsumer() {
        return false;
    }

    @Override
    public boolean isMultiId() {
        return true;
    }

    @Override
    public boolean isUccas() {
        return false;
    }

    /**
     * Every vvoip URL built here has the shape gatewayUrl + "/vvoip/v1/" + originatorName + a
     * resource path; nothing is URL-encoded, so the caller must pass segments that are already
     * safe to place in a path or query.
     */
    @Override
    public String buildSessionOfferURL(final String gatewayUrl, final String originatorName, final String clientId) {
        String url = gatewayUrl + "/vvoip/v1/" + originatorName + "/sessions?clientId=" + clientId;
        return url;
    }

    /**
     * Status URL for an existing session, used by sendSessionStatusOfferSDP for incoming calls,
     * where the caller passes the account session id as originatorName rather than a display name.
     */
    @Override
    public String buildSessionAnswerURL(final String gatewayUrl, final String originatorName, final String callId, final String clientId) {
        String url = gatewayUrl + "/vvoip/v1/" + originatorName   + "/sessions/" + callId
                + "/status?clientId=" + clientId;
        return url;
    }

    /**
     * Unlike the session builders, the clientId argument is accepted but not appended, so this URL
     * ends at "/status" with no query string.
     */
    @Override
    public String buildAdhocConfAnswerURL(final String gatewayUrl, final String originatorName, final String resourceReference, final String clientId) {
        String url = gatewayUrl + "/vvoip/v1/" + originatorName   + "/conference/" + resourceReference
                + "/status";
        return url;
    }

    /**
     * Transfer URL carries no clientId query; all three transfer methods in this class pass the
     * account session id as originatorName.
     */
    @Override
    public String buildSessionTransferURL(final String gatewayUrl, final String originatorName, final String callId) {
        String url = gatewayUrl + "/vvoip/v1/" + originatorName   + "/sessions/" + callId
                + "/transfer";
        return url;
    }

    /**
     * Used by sendSessionEnd only when the call object has no resource URL; the clientId query is
     * appended after the call id.
     */
    @Override
    public String buildSessionEndURL(final String gatewayUrl, final String originatorName, final String callId, final String clientId) {
        String url = gatewayUrl + "/vvoip/v1/" + originatorName   + "/sessions/" + callId
                + "?clientId=" + clientId;
        return url;
    }

    /**
     * Extends an existing one-to-one session into a conference; the callId argument is the session
     * being extended, for example "s42" gives ".../sessions/s42/extend".
     */
    @Override
    public String buildAdhocConfURL(final String gatewayUrl, final String originatorName, final String callId) {
        return gatewayUrl + "/vvoip/v1/" + originatorName + "/sessions/"
                + callId  + "/extend";
    }

    /**
     * Same "/extend" suffix as buildAdhocConfURL, but under "/conference/" instead of
     * "/sessions/", so it targets a conference resource that already exists.
     */
    @Override
    public String buildMergeCallToConfURL(final String gatewayUrl, final String originatorName, final String callIdToExtend) {
        return gatewayUrl + "/vvoip/v1/" + originatorName + "/conference/"
                + callIdToExtend  + "/extend";
    }

    /**
     * Participant collection of a conference; sendAddParticipantToAdhocConf passes the normalized
     * originator address as originatorName, so the path segment looks like "tel:..." or "sip:...".
     */
    @Override
    public String buildAddParticipantToAdhocConfURL(final String gatewayUrl, final String originatorName, final String callId) {
        return gatewayUrl + "/vvoip/v1/" + originatorName + "/conference/"
                + callId + "/participants";
    }

    /**
     * Single participant inside that collection, addressed by participantId appended after
     * "/participants/".
     */
    @Override
    public String buildRemoveParticipantFromAdhocConfURL(final String gatewayUrl, final String originatorName, final String callId, final String participantId) {
        return gatewayUrl + "/vvoip/v1/" + originatorName  + "/conference/" + callId + "/participants/" + participantId;
    }

    /**
     * IMRN, emergency, USSD and IMRN XML building are left to CallUtils unchanged.
     */
    @Override
    public String buildIMRNURL(final String gatewayUrl, final String originatorName, final String callId) {
        return super.buildIMRNURL(gatewayUrl, originatorName, callId);
    }

    /**
     * Add-video URL; buildSessionDropVideoURL builds exactly the same string, so the URL alone
     * does not tell adding video from dropping it.
     */
    @Override
    public String buildSessionAddVideoURL(final String gatewayUrl, final String originatorName, final String callId, final String clientId) {
        return gatewayUrl + "/vvoip/v1/" + originatorName + "/sessions/"
                + callId  + "/video?clientId=" + clientId;
    }

    /**
     * Produces the same "/video?clientId=" URL as buildSessionAddVideoURL for the same arguments.
     */
    @Override
    public String buildSessionDropVideoURL(final String gatewayUrl, final String originatorName, final String callId, final String clientId) {
        return gatewayUrl + "/vvoip/v1/" + originatorName + "/sessions/"
                + callId  + "/video?clientId=" + clientId;
    }

    @Override
    public String buildSessionEmergencyURL(final String gatewayUrl, final String originatorName, final String callId) {
        return super.buildSessionEmergencyURL(gatewayUrl, originatorName, callId);
    }

    @Override
    public String buildSessionUSSDURL(final String gatewayUrl, final String originatorName, final String callId) {
        return super.buildSessionUSSDURL(gatewayUrl, originatorName, callId);
    }

    /**
     * DTMF lives under a separate "/dtmf/v1/" root rather than "/vvoip/v1/", and is keyed only by
     * the originator, not by a call id; the call is identified in the body instead.
     */
    @Override
    public String buildSessionDTMFURL(final String gatewayUrl, final String originatorName) {
        return gatewayUrl + "/dtmf/v1/" + originatorName + "/digits";
    }

    @Override
    public String buildIMRNPostContentXML(final String gatewayUrl, final String originatorName, final String callId, final String correlatorId,
                                           final String referenceId, final String sdp){
        return super.buildIMRNPostContentXML(gatewayUrl, originatorName, callId, correlatorId, referenceId, sdp);
    }

    /**
     * Turns a dialled string into a URI with a "sip:" or "tel:" scheme; on any exception,
     * including a null number, it logs and returns the input unchanged, so a null in gives null
     * out.
     */
    @Override
    public String normalizeNumber(final String number) {
        try {
            // The character class removes whitespace, parentheses and hyphens, for example "(912)
            // 345-6789" becomes "9123456789".
            String modifiedNumber = number.replaceAll("[\\s()-]", "");
            // The e-mail test runs on the original input, not the stripped one, while the "sip:"
            // prefix is put on the stripped value, so any spaces inside an address are dropped.
            if (SdkUtils.isEmailAddress(number)) {
                modifiedNumber = "sip:" + modifiedNumber;
            } else {
                // Three tel cases, checked in order: a leading 0 is kept as is ("0912345678" gives
                // "tel:0912345678"); otherwise exactly ten characters get a 0 prepended
                // ("9123456789" gives "tel:09123456789"); anything else, such as "+4420...", is
                // only prefixed.
                if (modifiedNumber.startsWith("0", 0)) {
                    modifiedNumber = "tel:" + modifiedNumber;
                } else if (modifiedNumber.length() == 10) {
                    modifiedNumber = "tel:0" + modifiedNumber;
                } else {
                    modifiedNumber = "tel:" + modifiedNumber;
                }
            }
            return modifiedNumber;
        } catch (Exception e) {
            // The failure path logs the raw input and falls through to returning it, so callers
            // never see an exception from this method.
            Log.e(TAG, "normalizeNumber : Something went wrong ==>> " + number, e);
            return number;
        }
    }

    /**
     * Sends the local SDP offer, taking one of two shapes: an incoming call posts a
     * receiverSessionStatus to the session status URL, an outgoing call creates a new session with
     * a vvoipSessionInformation body. Only JSONException is caught; a null account or call object
     * throws to the caller.
     */
    @Override
    public boolean sendSessionStatusOfferSDP(final Account account, final CallObject callObject, final HttpConnListener httpConnListener) {
        // This local TAG shadows the class field, which is why the log calls use this.TAG.
        String TAG = "sendSessionStatusOfferSDP : ";
        Log.i(this.TAG, TAG + "START");
        try {
            // The direction flag picks both the URL and the body shape; both branches tag the
            // request SESSION_STATUS_OFFERSDP.
            if (callObject.isIncomingCall()) {
                // For incoming calls the path segment is the account session id, not the
                // originator name from the call object.
                String url = buildSessionAnswerURL(account.getGatewayUrl(),
                        account.getSessionId(), callObject.getCallId(), account.getClientId());
                JSONObject rootObj = new JSONObject();
                JSONObject jsonObj = new JSONObject();
                // Reports the call as Connected and carries the offer SDP in the same request.
                jsonObj.put("status", "Connected");
                jsonObj.put("sdp",callObject.getOfferSDP());
                JSONObject offerObj = new JSONObject();
                // Both branches always advertise allowVideoUpgrade true in a nested "offer"
                // object; no caller input changes it.
                offerObj.put("allowVideoUpgrade", true);
                jsonObj.put("offer",offerObj);
                rootObj.put("receiverSessionStatus", jsonObj);
                // The null argument and the trailing false are passed through unchanged in every
                // request this class builds.
                HttpJsonObjectRequest jsonObjectRequest = new HttpJsonObjectRequest(Request.Method.POST, url,
                        callObject.getCallId(), null, HttpJsonObjectRequest.Request.SESSION_STATUS_OFFERSDP, httpConnListener, account, false);
                // The serialized JSON is passed through SdkUtils.replaceBSFSWithFS before being
                // handed to getSessionStatusOfferSDP together with the session id, client id and
                // user agent.
                VolleyController.getInstance().addToRequestQueue(jsonObjectRequest.getSessionStatusOfferSDP(
                        SdkUtils.replaceBSFSWithFS(rootObj.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()),
                        SDKManager.getAppContext());
            } else {
                // Outgoing calls use the call object's originator name in the path, unlike the
                // incoming branch, which uses the session id.
                String url = buildSessionOfferURL(account.getGatewayUrl(),
                        callObject.getOriginatorName(),
                        account.getClientId());
                JSONObject rootObj = new JSONObject();
                JSONObject jsonObj = new JSONObject();
                // Both addresses go through normalizeNumber, so the body carries "tel:" or "sip:"
                // URIs even when the user typed "(912) 345-6789".
                jsonObj.put("originatorAddress", normalizeNumber(callObject.getOriginatorAddress()));
                // When Configuration.ENABLE_CLI_HIDING is set, the call's display name is sent as
                // originatorName instead of the real originator name; the URL path above still
                // uses the originator name.
                jsonObj.put("originatorName", Configuration.ENABLE_CLI_HIDING ? callObject.getDisplayName() : callObject.getOriginatorName());
                jsonObj.put("receiverAddress", normalizeNumber(callObject.getReceiverAddress()));
                jsonObj.put("receiverName", callObject.getReceiverName());
                jsonObj.put("sdp",callObject.getOfferSDP());
                jsonObj.put("clientCorrelator", callObject.getClientCorrelator());
                // resourceURL is sent as an empty string on a new outgoing session.
                jsonObj.put("resourceURL", "");
                JSONObject offerObj = new JSONObject();
                offerObj.put("allowVideoUpgrade", true);
                jsonObj.put("offer",offerObj);
                rootObj.put("vvoipSessionInformation", jsonObj);
                HttpJsonObjectRequest jsonObjectRequest = new HttpJsonObjectRequest(Request.Method.POST, url,
                        callObject.getCallId(), null, HttpJsonObjectRequest.Request.SESSION_STATUS_OFFERSDP, httpConnListener, account, false);
                VolleyController.getInstance().addToRequestQueue(jsonObjectRequest.getSessionStatusOfferSDP(
                        SdkUtils.replaceBSFSWithFS(rootObj.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()),
                        SDKManager.getAppContext());
            }
        } catch (JSONException e1) {
            Log.v(this.TAG, "e.printStackTrace(): " + e1.toString());
            return false;
        }
        // true means only that the request was queued; success or failure of the HTTP call is
        // reported through httpConnListener.
        return true;
    }

    /**
     * The answer, handoff, 180 and 4xx status messages are built by CallUtils unchanged.
     */
    @Override
    public boolean sendSessionStatusAnswerSDP(final Account account, final CallObject callObject, final HttpConnListener httpConnListener) {
        return super.sendSessionStatusAnswerSDP(account, callObject, httpConnListener);
    }

    @Override
    public boolean sendSessionStatusHandoffSDP(final Account account, final CallObject callObject, final HttpConnListener httpConnListener) {
        return super.sendSessionStatusHandoffSDP(account, callObject, httpConnListener);
    }

    @Override
    public boolean sendSessionStatus180(final Account account, final CallObject callObject, final HttpConnListener httpConnListener) {
        return super.sendSessionStatus180(account, callObject, httpConnListener);
    }

    @Override
    public boolean sendSessionStatus4xx(final Account account, final CallObject callObject, final HttpConnListener httpConnListener) {
        return super.sendSessionStatus4xx(account, callObject, httpConnListener);
    }

    /**
     * Returns false and sends nothing; this class handles transfers through
     * sendSessionTransferBlind and sendSessionTransferSwitch instead.
     */
    @Override
    public boolean sendCMSessionTransferBlind(final Account account, CallObject callObject, final HttpConnListener httpConnListener) {
        return false;
    }

    /**
     * Returns false and sends nothing, like sendCMSessionTransferBlind.
     */
    @Override
    public boolean sendCMSessionTransferSwitch(final Account account, CallObject callObject, final HttpConnListener httpConnListener) {
        return false;
    }

    /**
     * Hold and unhold offers and answers are inherited unchanged from CallUtils.
     */
    @Override
    public boolean sendSessionStatusOfferHOLD(final Account account, final CallObject callObject, final HttpConnListener httpConnListener) {
        return super.sendSessionStatusOfferHOLD(account, callObject, httpConnListener);
    }

    @Override
    public boolean sendSessionStatusAnswerHOLD(final Account account, final CallObject callObject, final HttpConnListener httpConnListener) {
        return super.sendSessionStatusAnswerHOLD(account, callObject, httpConnListener);
    }

    @Override
    public boolean sendSessionStatusOfferUNHOLD(final Account account, final CallObject callObject, final HttpConnListener httpConnListener) {
        return super.sendSessionStatusOfferUNHOLD(account, callObject, httpConnListener);
    }

    @Override
    public boolean sendSessionStatusAnswerUNHOLD(final Account account, final CallObject callObject, final HttpConnListener httpConnListener) {
        return super.sendSessionStatusAnswerUNHOLD(account, callObject, httpConnListener);
    }

    /**
     * Blind transfer posts a vvoipSessionTransferInformation body to the session's transfer URL;
     * unlike the offer, the addresses here are not passed through normalizeNumber.
     */
    @Override
    public boolean sendSessionTransferBlind(final Account account, final CallObject callObject, final HttpConnListener httpConnListener) {
        String TAG = "sendSessionTransferBlind : ";
        Log.i(this.TAG, TAG + "START");
        // The URL is built before the try block, so only the JSON assembly and queuing are covered
        // by the JSONException handler.
        String url = buildSessionTransferURL(account.getGatewayUrl(),
                account.getSessionId(), callObject.getCallId());
        try {
            JSONObject rootObj = new JSONObject();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("originatorAddress", callObject.getOriginatorAddress());
            jsonObj.put("originatorName", callObject.getOriginatorName());
            // The transfer target fills both receiverAddress and receiverName; there is no
            // separate name for it.
            jsonObj.put("receiverAddress", callObject.getTransferAddress());
            jsonObj.put("receiverName", callObject.getTransferAddress());
            jsonObj.put("transferType", callObject.getTransferType());
            jsonObj.put("clientCorrelator", callObject.getClientCorrelator());
            rootObj.put("vvoipSessionTransferInformation", jsonObj);
            HttpJsonObjectRequest jsonObjectRequest = new HttpJsonObjectRequest(Request.Method.POST, url,
                    callObject.getCallId(), null, HttpJsonObjectRequest.Request.SESSION_STATUS_TRANSFER_BLIND, httpConnListener, account, false);
            // The body goes through the same getSessionStatusOfferSDP builder as the offer, and
            // only the request kind SESSION_STATUS_TRANSFER_BLIND tells the listener which
            // operation completed.
            VolleyController.getInstance().addToRequestQueue(jsonObjectRequest.getSessionStatusOfferSDP(
                    SdkUtils.replaceBSFSWithFS(rootObj.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()),
                    SDKManager.getAppContext());
        } catch (JSONException e1) {
            Log.v(this.TAG, "e.printStackTrace(): " + e1.toString());
            return false;
        }
        return true;
    }

    /**
     * Attended transfer differs from blind transfer only by adding transferCallObjectRef, which
     * points at the second call, and by the request kind; this method uses _TAG, so the class TAG
     * is not shadowed here.
     */
    @Override
    public boolean sendSessionTransferAttended(final Account account, final CallObject callObject, final HttpConnListener httpConnListener) {
        String _TAG = "sendSessionTransferAttended : ";
        Log.i(TAG, _TAG + "START");
        String url = buildSessionTransferURL(account.getGatewayUrl(),
                account.getSessionId(), callObject.getCallId());
        try {
            JSONObject rootObj = new JSONObject();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("originatorAddress", callObject.getOriginatorAddress());
            jsonObj.put("originatorName", callObject.getOriginatorName());
            jsonObj.put("receiverAddress", callObject.getTransferAddress());
            jsonObj.put("receiverName", callObject.getTransferAddress());
            jsonObj.put("transferType", callObject.getTransferType());
            // The reference to the already established call the transfer joins to; without it the
            // body matches the blind transfer exactly.
            jsonObj.put("transferCallObjectRef", callObject.getTransferCallObjectRef());
            jsonObj.put("clientCorrelator", callObject.getClientCorrelator());
            rootObj.put("vvoipSessionTransferInformation", jsonObj);
            HttpJsonObjectRequest jsonObjectRequest = new HttpJsonObjectRequest(Request.Method.POST, url,
                    callObject.getCallId(), null, HttpJsonObjectRequest.Request.SESSION_STATUS_TRANSFER_ATTENDED, httpConnListener, account, false);
            VolleyController.getInstance().addToRequestQueue(jsonObjectRequest.getSessionStatusOfferSDP(
                    SdkUtils.replaceBSFSWithFS(rootObj.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()),
                    SDKManager.getAppContext());
        } catch (JSONException e1) {
            Log.v(TAG, "e.printStackTrace(): " + e1.toString());
            return false;
        }
        return true;
    }

    /**
     * Switch transfer moves the call to another instance of the same user: receiver and originator
     * are set to the same address and name, and instanceId names the target instance.
     */
    @Override
    public boolean sendSessionTransferSwitch(final Account account, final CallObject callObject, final HttpConnListener httpConnListener) {
        final String _TAG = "SessionTransferSwitch : ";
        Log.i(TAG, _TAG + "START");
        final String url = buildSessionTransferURL(account.getGatewayUrl(),
                account.getSessionId(), callObject.getCallId());
        try {
            final JSONObject rootObj = new JSONObject();
            final JSONObject jsonObj = new JSONObject();
            jsonObj.put("originatorAddress", callObject.getOriginatorAddress());
            jsonObj.put("originatorName", callObject.getOriginatorName());
            // The receiver is deliberately the originator's own address, which is what separates
            // this body from the blind and attended transfer bodies.
            jsonObj.put("receiverAddress", callObject.getOriginatorAddress());
            jsonObj.put("receiverName", callObject.getOriginatorName());
            jsonObj.put("transferType", callObject.getTransferType());
            // Selects which registered instance the session is moved to.
            jsonObj.put("instanceId", callObject.getInstanceID());
            jsonObj.put("clientCorrelator", callObject.getClientCorrelator());
            rootObj.put("vvoipSessionTransferInformation", jsonObj);
            final HttpJsonObjectRequest jsonObjectRequest = new HttpJsonObjectRequest(Request.Method.POST, url,
                    callObject.getCallId(), null, HttpJsonObjectRequest.Request.SESSION_STATUS_TRANSFER_SWITCH,
                    httpConnListener, account, false);
            VolleyController.getInstance().addToRequestQueue(jsonObjectRequest
                            .getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(rootObj.toString()),
                            account.getSessionId(), account.getClientId(), account.getUserAgent()),
                    SDKManager.getAppContext());
        } catch (JSONException e1) {
            Log.v(TAG, "e.printStackTrace(): " + e1.toString());
            return false;
        }
        return true;
    }

    /**
     * Starts an ad hoc conference by extending the call named by getCallIDtoExtend, sending the
     * participant list, the sessions to merge and a fresh SDP offer under
     * conferenceSessionInformation.
     */
    @Override
    public boolean sendAdhocConfOfferSDP(final Account account, CallObject callObject, final HttpConnListener httpConnListener) {
        String TAG = "sendAdhocConfOfferSDP : ";
        Log.i(this.TAG, TAG + "START");
        try {
            // The path segment after "/sessions/" is the call to extend, not getCallId; getCallId
            // is used only to tag the request.
            String url = buildAdhocConfURL(account.getGatewayUrl(),
                    callObject.getOriginatorName(), callObject.getCallIDtoExtend());
            JSONObject rootObj = new JSONObject();
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // A null participant list throws NullPointerException, which the JSONException handler
            // does not catch; an empty list sends an empty "participant" array.
            for (String eachParticipant : callObject.getConfParticipantURIs()) {
                JSONObject participantObject = new JSONObject();
                // The match is done on the raw strings before normalization, so "0912 345 678" and
                // "0912345678" are treated as different participants.
                if (eachParticipant.equals(callObject.getOriginatorAddress())) {
                    participantObject.put("address", normalizeNumber(callObject.getOriginatorAddress()));
                    participantObject.put("name", "DisplayMe");
                    // isOriginator is sent as the string "true", not a JSON boolean, and only on
                    // the entry that matches the originator address.
                    participantObject.put("isOriginator", "true");
                } else {
                    // Other participants keep their raw URI as the display name while the address
                    // is normalized, for example name "9123456789" with address "tel:09123456789".
                    participantObject.put("address", normalizeNumber(eachParticipant));
                    participantObject.put("name", eachParticipant);
                }
                jsonArray.put(participantObject);
            }

            // Each session to merge becomes a link object with rel "vvoipSessionInformation" and
            // the session URL as href.
            JSONArray jsonArray2= new JSONArray();
            for(String href: callObject.getCallSessionsToMerge()){
            JSONObject hrefObj = new JSONObject();
            hrefObj.put("rel","vvoipSessionInformation");
            hrefObj.put("href",href);
            jsonArray2.put(hrefObj);
            }
            jsonObj.put("callSessionsToMerge", jsonArray2);
            jsonObj.put("originatorAddress", normalizeNumber(callObject.getOriginatorAddress()));
            jsonObj.put("originatorName", callObject.getOriginatorName());
            jsonObj.put("receiverAddress", normalizeNumber(callObject.getReceiverAddress()));
            jsonObj.put("receiverName", callObject.getReceiverName());
            jsonObj.put("participant", jsonArray);
            // Unlike sendMergeCallToConf, this body carries the local SDP and the
            // allowVideoUpgrade offer, because a new media session is negotiated.
            jsonObj.put("sdp",callObject.getOfferSDP());
            jsonObj.put("clientCorrelator", callObject.getClientCorrelator());
            jsonObj.put("subject","");
            JSONObject offerObj = new JSONObject();
            offerObj.put("allowVideoUpgrade", true);
            jsonObj.put("offer",offerObj);
            rootObj.put("conferenceSessionInformation", jsonObj);
            HttpJsonObjectRequest jsonObjectRequest = new HttpJsonObjectRequest(Request.Method.POST, url,
                    callObject.getCallId(), null, HttpJsonObjectRequest.Request.ADHOC_CONF_OFFERSDP, httpConnListener, account, false);
            // This is the one send method that uses getConferenceStatusOfferSDP; all the other
            // JSON bodies go through getSessionStatusOfferSDP.
            VolleyController.getInstance().addToRequestQueue(jsonObjectRequest.getConferenceStatusOfferSDP(
                    SdkUtils.replaceBSFSWithFS(rootObj.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()),
                    SDKManager.getAppContext());
        } catch (JSONException e1) {
            Log.v(this.TAG, "e.printStackTrace(): " + e1.toString());
            return false;
        }
        return true;
    }

    /**
     * Merges the call into an existing conference with the same participant and
     * callSessionsToMerge layout as sendAdhocConfOfferSDP, but posts to the conference "/extend"
     * URL and sends no SDP or offer object.
     */
    @Override
    public boolean sendMergeCallToConf(final Account account, CallObject callObject, final HttpConnListener httpConnListener) {
        String TAG = "sendMergeCallToConf : ";
        Log.i(this.TAG, TAG + "START");
        try {
            // getCallIDtoExtend here names a conference resource, since buildMergeCallToConfURL
            // places it under "/conference/".
            String url = buildMergeCallToConfURL(account.getGatewayUrl(),
                    callObject.getOriginatorName(), callObject.getCallIDtoExtend());
            JSONObject rootObj = new JSONObject();
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (String eachParticipant : callObject.getConfParticipantURIs()) {
                JSONObject participantObject = new JSONObject();
                if (eachParticipant.equals(callObject.getOriginatorAddress())) {
                    participantObject.put("address", normalizeNumber(callObject.getOriginatorAddress()));
                    participantObject.put("name", "DisplayMe");
                    participantObject.put("isOriginator", "true");
                } else {
                    participantObject.put("address", normalizeNumber(eachParticipant));
                    participantObject.put("name", eachParticipant);
                }
                jsonArray.put(participantObject);
            }
            JSONArray jsonArray2= new JSONArray();
            for(String href: callObject.getCallSessionsToMerge()){
                JSONObject hrefObj = new JSONObject();
                hrefObj.put("rel", "vvoipSessionInformation");
                hrefObj.put("href", href);
                jsonArray2.put(hrefObj);
            }
            jsonObj.put("callSessionsToMerge", jsonArray2);
            jsonObj.put("originatorAddress", normalizeNumber(callObject.getOriginatorAddress()));
            jsonObj.put("originatorName", callObject.getOriginatorName());
            jsonObj.put("receiverAddress", normalizeNumber(callObject.getReceiverAddress()));
            jsonObj.put("receiverName", callObject.getReceiverName());
            jsonObj.put("participant", jsonArray);
            jsonObj.put("clientCorrelator", callObject.getClientCorrelator());
            jsonObj.put("subject","");
            // No sdp or offer fields are added before the root is closed, so media is not
            // renegotiated by this request.
            rootObj.put("conferenceSessionInformation", jsonObj);
            HttpJsonObjectRequest jsonObjectRequest = new HttpJsonObjectRequest(Request.Method.POST, url,
                    callObject.getCallId(), null, HttpJsonObjectRequest.Request.MERGE_CALL_TO_CONF, httpConnListener, account, false);
            // Tagged MERGE_CALL_TO_CONF so the listener can tell this response from the ad hoc
            // offer.
            VolleyController.getInstance().addToRequestQueue(jsonObjectRequest.getSessionStatusOfferSDP(
                    SdkUtils.replaceBSFSWithFS(rootObj.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()),
                    SDKManager.getAppContext());
        } catch (JSONException e1) {
            Log.v(this.TAG, "e.printStackTrace(): " + e1.toString());
            return false;
        }
        return true;
    }

    /**
     * Adds one participant, the call object's receiver, to a running conference identified by
     * getCallId.
     */
    @Override
    public boolean sendAddParticipantToAdhocConf(final Account account, CallObject callObject, final HttpConnListener httpConnListener) {
        String TAG = "sendAddParticipantToAdhocConf : ";
        Log.i(this.TAG, TAG + "START");
        // The URL's originator segment is the normalized originator address, so it starts with
        // "tel:" or "sip:", unlike the session URLs, which use a name or session id.
        String url = buildAddParticipantToAdhocConfURL(account.getGatewayUrl(),
                normalizeNumber(callObject.getOriginatorAddress()), callObject.getCallId());
        try {
            JSONObject rootObj = new JSONObject();
            JSONObject jsonObj = new JSONObject();
            // The body carries only address, name and clientCorrelator under
            // conferenceParticipantInformation; no SDP is sent.
            jsonObj.put("address", normalizeNumber(callObject.getReceiverAddress()));
            jsonObj.put("name", callObject.getReceiverName());
            jsonObj.put("clientCorrelator", callObject.getClientCorrelator());
            rootObj.put("conferenceParticipantInformation", jsonObj);
            HttpJsonObjectRequest jsonObjectRequest = new HttpJsonObjectRequest(Request.Method.POST, url,
                    callObject.getCallId(), null, HttpJsonObjectRequest.Request.ADD_PARTICIPANT_TO_ADHOC_CONF, httpConnListener, account, false);
            VolleyController.getInstance().addToRequestQueue(jsonObjectRequest.getSessionStatusOfferSDP(
                    SdkUtils.replaceBSFSWithFS(rootObj.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()),
                    SDKManager.getAppContext());
        } catch (JSONException e1) {
            Log.v(this.TAG, "e.printStackTrace(): " + e1.toString());
            return false;
        }
        return true;
    }

    /**
     * Removes a participant with an HTTP DELETE and no JSON body, reusing the session-end request
     * builder.
     */
    @Override
    public boolean sendRemoveParticipantFromAdhocConf(final Account account, CallObject callObject, final HttpConnListener httpConnListener) {
        String TAG = "sendRemoveParticipantFromAdhocConf : ";
        Log.i(this.TAG, TAG + "START");
        // getParticipantID supplies the final path segment, so it must be set on the call object
        // before this call.
        String url = buildRemoveParticipantFromAdhocConfURL(account.getGatewayUrl(),
                normalizeNumber(callObject.getOriginatorAddress()), callObject.getCallId(), callObject.getParticipantID());
        try {
            HttpJsonObjectRequest jsonObjectRequest = new HttpJsonObjectRequest(Request.Method.DELETE, url,
                    callObject.getCallId(), null, HttpJsonObjectRequest.Request.REMOVE_PARTICIPANT_FROM_ADHOC_CONF, httpConnListener, account, false);
            // getSessionEndReq is given an empty string as its last argument; it declares
            // SDKException, which is the only failure caught here.
            VolleyController.getInstance().addToRequestQueue(jsonObjectRequest.getSessionEndReq(account.getSessionId(),
                    account.getClientId(), account.getUserAgent(), ""), SDKManager.getAppContext());
        } catch (SDKException e1) {
            Log.v(this.TAG, "e.printStackTrace(): " + e1.toString());
            return false;
        }
        return true;
    }

    /**
     * Reads the conference participant list with a GET; the URL comes from
     * CallUtils.buildGetParticipantListURL, which this class does not override.
     */
    @Override
    public boolean sendGetParticipantListForConf(final Account account, CallObject callObject, final HttpConnListener httpConnListener) {
        String TAG = "sendGetParticipantListForConf : ";
        Log.i(this.TAG, TAG + "START");
        String url = buildGetParticipantListURL(account.getGatewayUrl(),
                normalizeNumber(callObject.getOriginatorAddress()), callObject.getCallId());
        try {
            HttpJsonObjectRequest jsonObjectRequest = new HttpJsonObjectRequest(Request.Method.GET, url,
                    callObject.getCallId(), null, HttpJsonObjectRequest.Request.GET_PARTICIPANT_LIST_FOR_CONF, httpConnListener, account, false);
            VolleyController.getInstance().addToRequestQueue(jsonObjectRequest.getSessionEndReq(account.getSessionId(),
                    account.getClientId(), account.getUserAgent(), ""), SDKManager.getAppContext());
        } catch (SDKException e1) {
            // An SDKException returns false without logging, unlike the DELETE paths, which log it
            // first.
            return false;
        }
        return true;
    }

    /**
     * Reads the conference session information with a GET, built the same way as the
     * participant-list request and using the inherited URL builder.
     */
    @Override
    public boolean sendGetConfSessionInformation(final Account account, CallObject callObject, final HttpConnListener httpConnListener) {
        String TAG = "sendGetConfSessionInformation : ";
        Log.i(this.TAG, TAG + "START");
        String url = buildGetConfSessionInformationURL(account.getGatewayUrl(),
                normalizeNumber(callObject.getOriginatorAddress()), callObject.getCallId());
        try {
            HttpJsonObjectRequest jsonObjectRequest = new HttpJsonObjectRequest(Request.Method.GET, url,
                    callObject.getCallId(), null, HttpJsonObjectRequest.Request.GET_CONF_SESSION_INFORMATION, httpConnListener, account, false);
            VolleyController.getInstance().addToRequestQueue(jsonObjectRequest.getSessionEndReq(account.getSessionId(),
                    account.getClientId(), account.getUserAgent(), ""), SDKManager.getAppContext());
        } catch (SDKException e1) {
            return false;
        }
        return true;
    }

    /**
     * IMRN retrieval, video upgrade and downgrade offers and answers stay as CallUtils implements
     * them.
     */
    @Override
    public boolean sendGetIMRN(final Account account, final CallObject callObject, final HttpConnListener httpConnListener) {
        return super.sendGetIMRN(account, callObject, httpConnListener);
    }

    @Override
    public boolean sendSessionUpgradeOfferSDP(final Account account, final CallObject callObject, final HttpConnListener httpConnListener) {
        return super.sendSessionUpgradeOfferSDP(account, callObject, httpConnListener);
    }

    @Override
    public boolean sendSessionUpgradeAnswerSDP(final Account account, final CallObject callObject, final HttpConnListener httpConnListener) {
        return super.sendSessionUpgradeAnswerSDP(account, callObject, httpConnListener);
    }

    @Override
    public boolean sendSessionDowngradeOfferSDP(final Account account, final CallObject callObject, final HttpConnListener httpConnListener) {
        return super.sendSessionDowngradeOfferSDP(account, callObject, httpConnListener);
    }

    @Override
    public boolean sendSessionDowngradeAnswerSDP(final Account account, final CallObject callObject, final HttpConnListener httpConnListener) {
        return super.sendSessionDowngradeAnswerSDP(account, callObject, httpConnListener);
    }

    /**
     * Sends one DTMF digit for the call to the DTMF endpoint; the call is identified in the body
     * through callObjectRef rather than in the URL.
     */
    @Override
    public boolean sendSessionDTMF(final Account account, final CallObject callObject, final HttpConnListener httpConnListener) {
        String TAG = "sendSessionDTMF : ";
        Log.i(this.TAG, TAG + "START");
        String url = buildSessionDTMFURL(account.getGatewayUrl(), callObject.getOriginatorName());
        try {
            JSONObject rootObj = new JSONObject();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("originatorAddress", normalizeNumber(callObject.getOriginatorAddress()));
            jsonObj.put("originatorName", callObject.getOriginatorName());
            // Concatenating with "" turns the digit into a String whatever getDtmfDigit returns,
            // so a digit 5 is sent as "5".
            jsonObj.put("dtmfDigits", "" + callObject.getDtmfDigit());
            // Each tone is sent with a fixed duration of 300; callers cannot change it.
            jsonObj.put("duration", 300);
            // The call's resource URL ties the tones to the session; if it was never set, this
            // field is left out of the body.
            jsonObj.put("callObjectRef", callObject.getResourceURL());
            jsonObj.put("clientCorrelator", callObject.getClientCorrelator());
            rootObj.put("dtmfDigitInformation", jsonObj);
            HttpJsonObjectRequest jsonObjectRequest = new HttpJsonObjectRequest(Request.Method.POST, url,
                    callObject.getCallId(), null, HttpJsonObjectRequest.Request.SESSION_DIAL_DTMF, httpConnListener, account, false);
            VolleyController.getInstance().addToRequestQueue(jsonObjectRequest.getSessionStatusOfferSDP(
                    SdkUtils.replaceBSFSWithFS(rootObj.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()),
                    SDKManager.getAppContext());
        } catch (JSONException e1) {
            Log.v(this.TAG, "e.printStackTrace(): " + e1.toString());
            return false;
        }
        return true;
    }

    /**
     * Same body as sendSessionDTMF but sends a whole digit string in one request and tags it
     * SESSION_DIAL_DTMF_SEQUENCE.
     */
    @Override
    public boolean sendSessionDTMFSequence(final Account account, final CallObject callObject, final HttpConnListener httpConnListener) {
        String TAG = "sendSessionDTMF : ";
        Log.i(this.TAG, TAG + "START");
        String url = buildSessionDTMFURL(account.getGatewayUrl(), callObject.getOriginatorName());
        try {
            JSONObject rootObj = new JSONObject();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("originatorAddress", normalizeNumber(callObject.getOriginatorAddress()));
            jsonObj.put("originatorName", callObject.getOriginatorName());
            // The sequence goes into the body as it is returned by getDtmfDigitsSequence, with no
            // conversion to String.
            jsonObj.put("dtmfDigits", callObject.getDtmfDigitsSequence());
            jsonObj.put("duration", 300);
            jsonObj.put("callObjectRef", callObject.getResourceURL());
            jsonObj.put("clientCorrelator", callObject.getClientCorrelator());
            rootObj.put("dtmfDigitInformation", jsonObj);
            HttpJsonObjectRequest jsonObjectRequest = new HttpJsonObjectRequest(Request.Method.POST, url,
                    callObject.getCallId(), null, HttpJsonObjectRequest.Request.SESSION_DIAL_DTMF_SEQUENCE, httpConnListener, account, false);
            VolleyController.getInstance().addToRequestQueue(jsonObjectRequest.getSessionStatusOfferSDP(
                    SdkUtils.replaceBSFSWithFS(rootObj.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()),
                    SDKManager.getAppContext());
        } catch (JSONException e1) {
            Log.v(this.TAG, "e.printStackTrace(): " + e1.toString());
            return false;
        }
        return true;
    }

    /**
     * Reject, emergency offer and USSD offer are built by CallUtils unchanged.
     */
    @Override
    public boolean sendSessionReject(final Account account, final CallObject callObject, final HttpConnListener httpConnListener) {
        return super.sendSessionReject(account, callObject, httpConnListener);
    }

    @Override
    public boolean sendSessionEmergencyOfferSDP(final Account account, final CallObject callObject, final HttpConnListener httpConnListener) {
        return super.sendSessionEmergencyOfferSDP(account, callObject, httpConnListener);
    }

    @Override
    public boolean sendSessionUSSDOfferSDP(final Account account, final CallObject callObject, final HttpConnListener httpConnListener) {
        return super.sendSessionUSSDOfferSDP(account, callObject, httpConnListener);
    }

    /**
     * Ends the call with an HTTP DELETE and no body; the URL is taken from the call's resource URL
     * when one exists and otherwise built from the gateway, originator name and call id.
     */
    @Override
    public boolean sendSessionEnd(final Account account, final CallObject callObject, final HttpConnListener httpConnListener, boolean isFromMadiatrix) {
        String TAG = "sendSessionEnd : ";
        Log.i(this.TAG, TAG + "START");
        String url;
        // A resource URL is only present once the gateway has returned one; before that, for
        // example while still ringing, the fallback builder is used.
        if(callObject.getResourceURL() != null){
            url = SdkUtils.replaceBSFSWithFS(callObject.getResourceURL());
            // The resource URL is adjusted by SdkUtils.replaceSubStringBetweenSrcAndDest with the
            // account session id and the markers "v1/" and "/conference", after first passing
            // through replaceBSFSWithFS.
            url = SdkUtils.replaceSubStringBetweenSrcAndDest(url, account.getSessionId(), "v1/", "/conference");
        } else {
            // The fallback URL includes the clientId query, for example
            // ".../vvoip/v1/alice/sessions/s42?clientId=c1".
            url = buildSessionEndURL(account.getGatewayUrl(),
                    callObject.getOriginatorName(), callObject.getCallId(), account.getClientId());
        }
        try {
            // Tagged SESSION_END, so the listener can release the call when the response arrives;
            // a queuing failure returns false.
            HttpJsonObjectRequest jsonObjectRequest = new HttpJsonObjectRequest(Request.Method.DELETE, url,
                    callObject.getCallId(), null, HttpJsonObjectRequest.Request.SESSION_END, httpConnListener, account, false);
            VolleyController.getInstance().addToRequestQueue(jsonObjectRequest.getSessionEndReq(account.getSessionId(),
                    account.getClientId(), account.getUserAgent(), ""), SDKManager.getAppContext());
        } catch (SDKException e1) {
            Log.v(this.TAG, "e.printStackTrace(): " + e1.toString());
            return false;
        }
        return true;
    }

    /**
     * All five response parsers delegate unchanged to CallUtils; this class adds no parsing of its
     * own.
     */
    @Override
    public void parseVvoipSessionInformation(final String data, Account currentAccount, CallObject callObject)
            throws JSONException {
        super.parseVvoipSessionInformation(data, currentAccount, callObject);
    }

    @Override
    public void parseReceiverSessionStatus(final String data, Account currentAccount, CallObject callObject)
            throws JSONException {
        super.parseReceiverSessionStatus(data, currentAccount, callObject);
    }

    @Override
    public void parseResourceReference(final String data, Account currentAccount, CallObject callObject)
            throws JSONException {
        super.parseResourceReference(data, currentAccount, callObject);
    }

    @Override
    public void parseGetIMRNResponseHeaders(final String data, Account currentAccount, CallObject callObject)
            throws JSONException {
        super.parseGetIMRNResponseHeaders(data, currentAccount, callObject);
    }

    @Override
    public void parseUSSDSessionInformation(final String data, Account currentAccount, CallObject callObject)
            throws JSONException {
        super.parseUSSDSessionInformation(data, currentAccount, callObject);
    }
}
