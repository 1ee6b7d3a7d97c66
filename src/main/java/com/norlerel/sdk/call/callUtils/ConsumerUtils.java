/*
 * Builds the gateway URLs and request bodies for call-control operations in the consumer variant
 * of CallUtils, and queues them as Volley requests. Many overrides pass straight to the inherited
 * CallUtils code, while the others build their payloads here. Each sending method reads the
 * gateway URL, session ID, client ID and user agent from the Account and the call details from the
 * CallObject. It wraps the body in an HttpJsonObjectRequest tagged with a request kind and the
 * caller's listener, then hands it to the VolleyController singleton with the application context.
 * It returns true once the request is queued and false when building it throws.
 * parseConferenceParticipantInformation stores a resource URL on the CallObject, which the
 * emergency end path and the DTMF bodies later read.
 */
package com.norlerel.sdk.call.callUtils;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.android.volley.Request;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.api.interfaces.ICall;
import com.norlerel.sdk.call.CallUtils;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.call.listener.HttpConnListener;
import com.norlerel.sdk.call.req.HttpJsonObjectRequest;
import com.norlerel.sdk.conn.VolleyController;
import com.norlerel.sdk.exception.SDKException;
import com.norlerel.sdk.logger.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Consumer flavour of CallUtils: isConsumer reports true, and the outgoing offer, transfer,
 * conference, DTMF, emergency and end requests plus several URL layouts are redefined here.
 */
public class ConsumerUtils extends CallUtils {

    private static final String TAG = ConsumerUtils.class.getSimpleName();

    /**
     * Answer SDP, handoff, 180, 4xx and the hold and unhold senders below keep the inherited
     * CallUtils behaviour; they exist only as pass-through overrides.
     */
    @Override
    public boolean sendSessionStatusAnswerSDP(Account account, CallObject consumerCallObject, HttpConnListener consumerCallConnListener) {
        return super.sendSessionStatusAnswerSDP(account, consumerCallObject, consumerCallConnListener);
    }

    @Override
    public boolean sendSessionStatusOfferSDP(Account account, CallObject callObject, HttpConnListener connListener) {
        // The boolean result only says whether the request was built and queued; the server's
        // reply is not awaited here and goes to the listener handed to HttpJsonObjectRequest.
        Log.i(TAG, "sendSessionStatusOfferSDP : START");

        try {
            String httpUrl;
            JSONObject json;
            com.norlerel.sdk.call.req.HttpJsonObjectRequest sessionReq;

            // The call direction picks both the URL and the body shape. An incoming call posts a
            // status update to the existing session, and an outgoing call creates a new session
            // under the originator's name.
            if (callObject.isIncomingCall()) {
                // The answer URL is keyed by the account's session ID and the call ID, so both
                // must already be set on an incoming call before this runs.
                httpUrl = buildSessionAnswerURL(account.getGatewayUrl(), account.getSessionId(), callObject.getCallId(), account.getClientId());

                json = new JSONObject();
                // The local SDP is read through getOfferSDP even on the answering side and is sent
                // with the fixed status "Connected" under the receiverSessionStatus key.
                JSONObject jsonReceiverSessionStatus = new JSONObject()
                        .put("status", "Connected")
                        .put("sdp", callObject.getOfferSDP());
                json.put("receiverSessionStatus", jsonReceiverSessionStatus);

                // Both branches tag the request SESSION_STATUS_OFFERSDP, so the listener sees the
                // same request kind whether the call was answered or placed.
                sessionReq =
                        new com.norlerel.sdk.call.req.HttpJsonObjectRequest(Request.Method.POST, httpUrl, callObject.getCallId(),
                                null, HttpJsonObjectRequest.Request.SESSION_STATUS_OFFERSDP, connListener, account, true);
                // The JSON text goes through SdkUtils.replaceBSFSWithFS before it is queued; every
                // JSON sender in this class applies the same step to its serialized body.
                VolleyController.getInstance().addToRequestQueue(
                        sessionReq.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(json.toString()),
                        account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());
            } else {
                // For outgoing calls the originator name, not the session ID, forms the path
                // segment. For example, gateway G, name u1 and client c1 give
                // G/vvoip/vvoip/v1/u1/sessions?clientId=c1.
                httpUrl = buildSessionOfferURL(account.getGatewayUrl(), callObject.getOriginatorName(), account.getClientId());

                json = new JSONObject();
                // resourceURL is sent as an empty string because no server resource exists yet for
                // a call being created.
                JSONObject jsonVvoipSessionInformation = new JSONObject()
                        .put("originatorAddress", callObject.getOriginatorAddress())
                        .put("originatorName", callObject.getOriginatorName())
                        .put("receiverAddress", callObject.getReceiverAddress())
                        .put("receiverName", callObject.getReceiverName())
                        .put("sdp", callObject.getOfferSDP())
                        .put("clientCorrelator", callObject.getClientCorrelator())
                        .put("resourceURL", "");
                json.put("vvoipSessionInformation", jsonVvoipSessionInformation);

                sessionReq = new com.norlerel.sdk.call.req.HttpJsonObjectRequest(Request.Method.POST, httpUrl, callObject.getCallId(),
                            null, HttpJsonObjectRequest.Request.SESSION_STATUS_OFFERSDP, connListener, account, true);
                VolleyController.getInstance().addToRequestQueue(
                        sessionReq.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(json.toString()),
                        account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());
            }
            return true;
        } catch (JSONException e) {
            // A JSONException can only come from the put calls, which all run before queuing, so a
            // false result means nothing was sent.
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
    }

    @Override
    public boolean sendSessionStatusHandoffSDP(Account account, CallObject consumerCallObject, HttpConnListener consumerCallConnListener) {
        return super.sendSessionStatusHandoffSDP(account, consumerCallObject, consumerCallConnListener);
    }

    @Override
    public boolean sendSessionStatus180(Account account, CallObject consumerCallObject, HttpConnListener consumerCallConnListener) {
        return super.sendSessionStatus180(account, consumerCallObject, consumerCallConnListener);
    }

    @Override
    public boolean sendSessionStatus4xx(Account account, CallObject consumerCallObject, HttpConnListener consumerCallConnListener) {
        return super.sendSessionStatus4xx(account, consumerCallObject, consumerCallConnListener);
    }

    @Override
    public boolean sendSessionStatusOfferHOLD(Account account, CallObject consumerCallObject,
                                              HttpConnListener consumerCallConnListener) {
        return super.sendSessionStatusOfferHOLD(account, consumerCallObject, consumerCallConnListener);
    }

    @Override
    public boolean sendSessionStatusAnswerHOLD(Account account, CallObject consumerCallObject,
                                               HttpConnListener consumerCallConnListener) {
        return super.sendSessionStatusAnswerHOLD(account, consumerCallObject, consumerCallConnListener);
    }

    @Override
    public boolean sendSessionStatusOfferUNHOLD(Account account, CallObject consumerCallObject,
                                                HttpConnListener consumerCallConnListener) {
        return super.sendSessionStatusOfferUNHOLD(account, consumerCallObject, consumerCallConnListener);
    }

    @Override
    public boolean sendSessionStatusAnswerUNHOLD(Account account, CallObject consumerCallObject,
                                                 HttpConnListener consumerCallConnListener) {
        return super.sendSessionStatusAnswerUNHOLD(account, consumerCallObject, consumerCallConnListener);
    }

    @Override
    public boolean sendSessionTransferBlind(Account account, CallObject callObject,
                                            HttpConnListener consumerCallConnListener) {
        Log.i(TAG, "sendSessionTransferBlind : START");
        // The transfer URL is built outside the try block from the gateway, the account's session
        // ID and the call ID, so only the JSON building below is covered by the catch.
        String httpUrl = buildSessionTransferURL(account.getGatewayUrl(), account.getSessionId(), callObject.getCallId());

        try {
            JSONObject json = new JSONObject();
            // In a blind transfer both receiverAddress and receiverName carry the transfer target
            // address, not the current call's receiver, so the body names the party the call is
            // moving to.
            JSONObject jsonVvoipSessionTransferInformation = new JSONObject()
                    .put("originatorAddress", callObject.getOriginatorAddress())
                    .put("originatorName", callObject.getOriginatorName())
                    .put("receiverAddress", callObject.getTransferAddress())
                    .put("receiverName", callObject.getTransferAddress())
                    .put("transferType", callObject.getTransferType())
                    .put("clientCorrelator", callObject.getClientCorrelator());
            json.put("vvoipSessionTransferInformation", jsonVvoipSessionTransferInformation);

            com.norlerel.sdk.call.req.HttpJsonObjectRequest sessionReq = new com.norlerel.sdk.call.req.HttpJsonObjectRequest(
                                    Request.Method.POST, httpUrl, callObject.getCallId(),
                                    null, HttpJsonObjectRequest.Request.SESSION_STATUS_TRANSFER_BLIND, consumerCallConnListener, account, true);

            // Transfer bodies reuse the getSessionStatusOfferSDP builder; the request kind
            // SESSION_STATUS_TRANSFER_BLIND is what tells them apart from an offer.
            VolleyController.getInstance().addToRequestQueue(
                    sessionReq.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(json.toString()), account.getSessionId(), account.getClientId(),
                            account.getUserAgent()), SDKManager.getAppContext());
            return true;
        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
    }

    @Override
    public boolean sendCMSessionTransferBlind(Account account, CallObject callObject, HttpConnListener consumerCallConnListener) {
        Log.i(TAG, "CMSessionTransferBlind : START");
        String httpUrl = buildSessionTransferURL(account.getGatewayUrl(), account.getSessionId(), callObject.getCallId());

        try {
            JSONObject json = new JSONObject();
            Log.i(TAG, "CMSessionTransferBlind : Address originator: "
                            + callObject.getOriginatorAddress() + ", receiver: "
                            + callObject.getReceiverAddress() + ", transfereeAddress: " + callObject.getTransferAddress());

            // Unlike the plain blind transfer, this keeps the call's real receiver and sends the
            // target separately as transfereeAddress. Each name falls back to its address only
            // when the name is null; an empty name is still sent as is.
            JSONObject jsonVvoipSessionTransferInformation = new JSONObject()
                    .put("originatorAddress", callObject.getOriginatorAddress())
                    .put("originatorName", callObject.getOriginatorName() != null ?
                            callObject.getOriginatorName() : callObject.getOriginatorAddress())
                    .put("receiverAddress", callObject.getReceiverAddress())
                    .put("receiverName", callObject.getReceiverName() != null ?
                            callObject.getReceiverName() : callObject.getReceiverAddress())
                    .put("transferType", callObject.getTransferType())
                    .put("clientCorrelator", callObject.getClientCorrelator())
                    .put("transfereeAddress", callObject.getTransferAddress());
            json.put("vvoipSessionTransferInformation", jsonVvoipSessionTransferInformation);

            com.norlerel.sdk.call.req.HttpJsonObjectRequest sessionReq = new com.norlerel.sdk.call.req.HttpJsonObjectRequest(
                    Request.Method.POST, httpUrl, callObject.getCallId(),
                    null, HttpJsonObjectRequest.Request.SESSION_STATUS_TRANSFER_BLIND_CM, consumerCallConnListener, account, true);

            // Tagged SESSION_STATUS_TRANSFER_BLIND_CM, which keeps its response separate from the
            // plain blind transfer even though the URL is the same.
            VolleyController.getInstance().addToRequestQueue(
                    sessionReq.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(json.toString()), account.getSessionId(), account.getClientId(),
                            account.getUserAgent()), SDKManager.getAppContext());
            return true;
        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
    }

    @Override
    public boolean sendSessionTransferAttended(Account account, CallObject callObject,
                                               HttpConnListener consumerCallConnListener) {
        Log.i(TAG, "sendSessionTransferAttended : START");
        String httpUrl = buildSessionTransferURL(account.getGatewayUrl(), account.getSessionId(), callObject.getCallId());

        try {
            JSONObject json = new JSONObject();
            // An attended transfer also points at the transfer target for the receiver fields, and
            // adds transferCallObjectRef so the gateway can join this call with the
            // already-established second call.
            JSONObject jsonVvoipSessionTransferInformation = new JSONObject()
                    .put("originatorAddress", callObject.getOriginatorAddress())
                    .put("originatorName", callObject.getOriginatorName())
                    .put("receiverAddress", callObject.getTransferAddress())
                    .put("receiverName", callObject.getTransferAddress())
                    .put("transferType", callObject.getTransferType())
                    .put("transferCallObjectRef", callObject.getTransferCallObjectRef())
                    .put("clientCorrelator", callObject.getClientCorrelator());
            json.put("vvoipSessionTransferInformation", jsonVvoipSessionTransferInformation);

            com.norlerel.sdk.call.req.HttpJsonObjectRequest sessionReq = new com.norlerel.sdk.call.req.HttpJsonObjectRequest(
                                    Request.Method.POST, httpUrl, callObject.getCallId(),
                                    null, HttpJsonObjectRequest.Request.SESSION_STATUS_TRANSFER_ATTENDED, consumerCallConnListener, account, true);

            VolleyController.getInstance().addToRequestQueue(
                    sessionReq.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(json.toString()), account.getSessionId(), account.getClientId(),
                            account.getUserAgent()), SDKManager.getAppContext());
            return true;

        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
    }

    @Override
    public boolean sendSessionTransferSwitch(Account account, CallObject callObject, HttpConnListener consumerCallConnListener) {
        Log.i(TAG, "SessionTransferSwitch : START");
        String httpUrl = buildSessionTransferURL(account.getGatewayUrl(), account.getSessionId(), callObject.getCallId());

        try {
            JSONObject json = new JSONObject();

            Log.i(TAG, "SessionTransferSwitch : "
                    + "Address originator: " + callObject.getOriginatorAddress() + ", receiver: " + callObject.getReceiverAddress());
            // The local party's values fill both the originator and receiver fields: the
            // receiver's for an incoming call and the originator's for an outgoing one. For
            // example, on an incoming call from A to B, both originatorAddress and receiverAddress
            // are B. instanceId identifies the device the call switches to.
            JSONObject jsonVvoipSessionTransferInformation = new JSONObject()
                    .put("originatorAddress", callObject.isIncomingCall() ? callObject.getReceiverAddress() : callObject.getOriginatorAddress())
                    .put("originatorName", callObject.isIncomingCall() ? callObject.getReceiverName() : callObject.getOriginatorName())
                    .put("receiverAddress", (callObject.isIncomingCall()) ? callObject.getReceiverAddress() : callObject.getOriginatorAddress())
                    .put("receiverName", callObject.isIncomingCall() ? callObject.getReceiverName() : callObject.getOriginatorName())
                    .put("transferType", callObject.getTransferType())
                    .put("instanceId", callObject.getInstanceID())
                    .put("clientCorrelator", callObject.getClientCorrelator());
            json.put("vvoipSessionTransferInformation", jsonVvoipSessionTransferInformation);

            com.norlerel.sdk.call.req.HttpJsonObjectRequest sessionReq = new com.norlerel.sdk.call.req.HttpJsonObjectRequest(
                    Request.Method.POST, httpUrl, callObject.getCallId(), null, HttpJsonObjectRequest.Request.SESSION_STATUS_TRANSFER_SWITCH, consumerCallConnListener, account, true);

            VolleyController.getInstance().addToRequestQueue(
                    sessionReq.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(json.toString()), account.getSessionId(), account.getClientId(),
                            account.getUserAgent()), SDKManager.getAppContext());
            return true;
        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
    }

    @Override
    public boolean sendCMSessionTransferSwitch(Account account, CallObject callObject, HttpConnListener consumerCallConnListener) {
        Log.i(TAG, "CMSessionTransferSwitch : START");
        String httpUrl = buildSessionTransferURL(account.getGatewayUrl(), account.getSessionId(), callObject.getCallId());

        try {
            JSONObject json = new JSONObject();

            Log.i(TAG, "CMSessionTransferSwitch : "
                    + "Address originator: " + callObject.getOriginatorAddress() + ", receiver: " + callObject.getReceiverAddress() + ", instanceId: " + callObject.getInstanceID());
            // The CM switch keeps the true originator and receiver with null-name fallbacks, adds
            // instanceId, and sends the originator address as transfereeAddress.
            JSONObject jsonVvoipSessionTransferInformation = new JSONObject()
                    .put("originatorAddress", callObject.getOriginatorAddress())
                    .put("originatorName", callObject.getOriginatorName() != null ?
                            callObject.getOriginatorName() : callObject.getOriginatorAddress())
                    .put("receiverAddress", callObject.getReceiverAddress())
                    .put("receiverName", callObject.getReceiverName() != null ?
                            callObject.getReceiverName() : callObject.getReceiverAddress())
                    .put("transferType", callObject.getTransferType())
                    .put("instanceId", callObject.getInstanceID())
                    .put("clientCorrelator", callObject.getClientCorrelator())
                    .put("transfereeAddress", callObject.getOriginatorAddress());

            json.put("vvoipSessionTransferInformation", jsonVvoipSessionTransferInformation);

            com.norlerel.sdk.call.req.HttpJsonObjectRequest sessionReq = new com.norlerel.sdk.call.req.HttpJsonObjectRequest(
                    Request.Method.POST, httpUrl, callObject.getCallId(), null, HttpJsonObjectRequest.Request.SESSION_STATUS_TRANSFER_SWITCH_CM, consumerCallConnListener, account, true);

            VolleyController.getInstance().addToRequestQueue(
                    sessionReq.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(json.toString()), account.getSessionId(), account.getClientId(),
                            account.getUserAgent()), SDKManager.getAppContext());
            return true;
        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
    }

    @Override
    public boolean sendAdhocConfOfferSDP(Account account, CallObject callObject, HttpConnListener connListener) {
        Log.i(TAG, "sendAdhocConfOfferSDP : START");

        try {
            Log.i(TAG, "CallIDtoExtend :: ==> Conf CallId: " + callObject.getCallId()
                                            + ", Extended CallId: " + callObject.getCallIDtoExtend());

            // The conference URL uses the originator name and the ID of the call being extended
            // into a conference, not this call's own ID, which is only used to key the request.
            String httpUrl = buildAdhocConfURL(account.getGatewayUrl(),
                                                callObject.getOriginatorName(),
                                                callObject.getCallIDtoExtend());
            JSONObject json = new JSONObject();
            JSONObject jsonConferenceSessionInformation = new JSONObject();
            JSONObject jsonParticipantObject;

            JSONArray arrParticipantList = new JSONArray();
            // getConfParticipantURIs must return a non-null list whose entries are non-null, since
            // each entry is compared with equals and no null check guards the loop.
            for (String participant : callObject.getConfParticipantURIs())
            {
                jsonParticipantObject = new JSONObject();
                // The match is an exact string comparison, so an originator URI written
                // differently in the list, for example with another scheme prefix, is treated as
                // an ordinary participant.
                boolean participantIsOriginator = participant.equals(callObject.getOriginatorAddress());
                if (participantIsOriginator)
                {
                    jsonParticipantObject.put("address", callObject.getOriginatorAddress());
                    // The originator entry gets the fixed name "DisplayMe", and isOriginator is
                    // sent as the string "true" rather than a JSON boolean.
                    jsonParticipantObject.put("name", "DisplayMe");
                    jsonParticipantObject.put("isOriginator", "true");
                }
                else
                {
                    jsonParticipantObject.put("address", participant);
                    jsonParticipantObject.put("name", participant);
                }
                // insertAt puts the originator at index 0 and appends everyone else, so the
                // originator leads the list. For example, URIs [B, A, C] with originator A yield
                // [A, B, C]. The result is reassigned because insertAt returns the array to keep.
                arrParticipantList = insertAt(participantIsOriginator ? 0 : arrParticipantList.length(), jsonParticipantObject, arrParticipantList);
            }

            // Here names fall back to addresses with TextUtils.isEmpty, so both null and empty
            // names are replaced, unlike the CM transfer methods, which only replace null.
            jsonConferenceSessionInformation
                    .put("originatorAddress", callObject.getOriginatorAddress())
                    .put("originatorName", TextUtils.isEmpty(callObject.getOriginatorName()) ?
                            callObject.getOriginatorAddress() : callObject.getOriginatorName())
                    .put("receiverAddress", callObject.getReceiverAddress())
                    .put("receiverName", TextUtils.isEmpty(callObject.getReceiverName()) ?
                            callObject.getReceiverAddress() : callObject.getReceiverName())
                    .put("participant", arrParticipantList)
                    .put("sdp", callObject.getOfferSDP())
                    .put("clientCorrelator", callObject.getClientCorrelator())
                    .put("subject", "");

            json.put("conferenceSessionInformation", jsonConferenceSessionInformation);

            com.norlerel.sdk.call.req.HttpJsonObjectRequest sessionReq = new com.norlerel.sdk.call.req.
                                                                            HttpJsonObjectRequest(Request.Method.POST,
                                                                                    httpUrl, callObject.getCallId(),
                                                                                    null, HttpJsonObjectRequest.Request.ADHOC_CONF_OFFERSDP, connListener,
                                                                                    account, true);

            // Conference bodies use the getConferenceStatusOfferSDP builder instead of the session
            // offer builder.
            VolleyController.getInstance().addToRequestQueue(
                    sessionReq.getConferenceStatusOfferSDP(SdkUtils.replaceBSFSWithFS(json.toString()),
                            account.getSessionId(), account.getClientId(),
                            account.getUserAgent()), SDKManager.getAppContext());
            return true;
        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
    }

    @Override
    public boolean sendAddParticipantToAdhocConf(Account account, CallObject callObject, HttpConnListener connListener) {
        Log.i(TAG, "sendAddParticipantToAdhocConf : START");

        try {
            Log.i(TAG, "CallIDtoExtend :: ==> Conf CallId: " + callObject.getCallId()
                                            + ", Extended CallId: " + callObject.getCallIDtoExtend());

            String httpUrl = buildAdhocConfURL(account.getGatewayUrl(),
                    callObject.getOriginatorName(),
                    callObject.getCallIDtoExtend());

            JSONObject json = new JSONObject();
            JSONObject jsonConferenceSessionInformation = new JSONObject();
            JSONObject jsonParticipantObject;

            JSONArray arrParticipantList = new JSONArray();
            // Only the originator and the receiver are copied into the participant list; every
            // other URI is skipped. For example, [C, B, A] with originator A and receiver B gives
            // [B] after B, then [A, B] once A is inserted at 0, while C is dropped.
            for (String participant : callObject.getConfParticipantURIs())
            {
                boolean participantIsOriginator = participant.equals(callObject.getOriginatorAddress());
                boolean participantIsReceiver = participant.equals(callObject.getReceiverAddress());
                if (participantIsOriginator || participantIsReceiver)
                {
                    jsonParticipantObject = new JSONObject();
                    if (participantIsOriginator)
                    {
                        jsonParticipantObject.put("address", callObject.getOriginatorAddress());
                        jsonParticipantObject.put("name", "DisplayMe");
                        jsonParticipantObject.put("isOriginator", "true");
                    }
                    else
                    {
                        jsonParticipantObject.put("address", participant);
                        jsonParticipantObject.put("name", participant);
                    }
                    // If one URI equals both the originator and the receiver, it is treated as the
                    // originator, because that check is made first.
                    arrParticipantList = insertAt(participantIsOriginator ? 0 : arrParticipantList.length(), jsonParticipantObject, arrParticipantList);
                }
            }

            jsonConferenceSessionInformation
                    .put("originatorAddress", callObject.getOriginatorAddress())
                    .put("originatorName", TextUtils.isEmpty(callObject.getOriginatorName()) ?
                            callObject.getOriginatorAddress() : callObject.getOriginatorName())
                    .put("receiverAddress", callObject.getReceiverAddress())
                    .put("receiverName", TextUtils.isEmpty(callObject.getReceiverName()) ?
                            callObject.getReceiverAddress() : callObject.getReceiverName())
                    .put("participant", arrParticipantList)
                    .put("sdp", callObject.getOfferSDP())
                    .put("clientCorrelator", callObject.getClientCorrelator())
                    .put("subject", "");

            json.put("conferenceSessionInformation", jsonConferenceSessionInformation);

            // The URL and body are built the same way as in sendAdhocConfOfferSDP; the request
            // kind ADD_PARTICIPANT_TO_ADHOC_CONF is what lets the listener tell the responses
            // apart.
            com.norlerel.sdk.call.req.HttpJsonObjectRequest sessionReq = new com.norlerel.sdk.call.req.
                                                                            HttpJsonObjectRequest(
                                                                                Request.Method.POST,
                                                                                httpUrl, callObject.getCallId(),
                                                                                null, HttpJsonObjectRequest.Request.ADD_PARTICIPANT_TO_ADHOC_CONF, connListener,
                                                                                account, true);

            VolleyController.getInstance().addToRequestQueue(
                    sessionReq.getConferenceStatusOfferSDP(SdkUtils.replaceBSFSWithFS(json.toString()),
                            account.getSessionId(), account.getClientId(),
                            account.getUserAgent()), SDKManager.getAppContext());
            return true;
        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
    }

    @Override
    public boolean sendRemoveParticipantFromAdhocConf(Account account, CallObject callObject, HttpConnListener connListener) {

        Log.i(TAG, "sendRemoveParticipantFromAdhocConf : START");

        // The participant ID may be a full URL already, or just an ID that has to be placed under
        // the conference path. URLUtil.isValidUrl returns false for null or empty input, so those
        // cases also take the build branch.
        String participantUrl = callObject.getParticipantID();
        // The participant ID may already be a full URL; otherwise build one from it
        if (!URLUtil.isValidUrl(participantUrl)) {
            // The built URL puts the account's session ID in the loginId slot and this call's ID
            // as the conference ID.
            participantUrl = buildRemoveParticipantFromAdhocConfURL(account.getGatewayUrl(),
                    account.getSessionId(),
                    callObject.getCallId(),
                    participantUrl);
        }

        // clientId is appended with a leading '?', so the participant URL is expected to carry no
        // query string of its own.
        String httpUrl = participantUrl + "?clientId=" + account.getClientId();

        Log.i(TAG, "sendRemoveParticipantFromAdhocConf : url: " + httpUrl);

        try {
            com.norlerel.sdk.call.req.HttpJsonObjectRequest sessionReq = new com.norlerel.sdk.call.req.HttpJsonObjectRequest(
                    Request.Method.DELETE, httpUrl, callObject.getCallId(),
                    null, HttpJsonObjectRequest.Request.REMOVE_PARTICIPANT_FROM_ADHOC_CONF, connListener, account, true);

            // The DELETE is queued through the getSessionEndReq builder, which also carries the
            // call's reason header.
            VolleyController.getInstance().addToRequestQueue(
                    sessionReq.getSessionEndReq(account.getSessionId(),
                            account.getClientId(),
                            account.getUserAgent(),
                            callObject.getReasonHeader()), SDKManager.getAppContext());
            return true;

        } catch (SDKException e) {
            // An SDKException from building the request makes the method return false without
            // queuing anything.
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
    }

    @Override
    public boolean sendGetParticipantListForConf(Account account, CallObject callInfo, HttpConnListener connListener) {
        // Fetching the conference participant list is not done in this variant: it returns false
        // at once and sends nothing.
        return false;
    }

    @Override
    public boolean sendGetConfSessionInformation(Account account, CallObject callInfo, HttpConnListener connListener) {
        Log.i(TAG, "sendGetConfSessionInformation : START");

        // The originator's address is prefixed "sip:" when SdkUtils.isEmailAddress accepts it and
        // "tel:" otherwise. extractEmailFromUri supplies the remainder in both cases.
        String originator = (SdkUtils.isEmailAddress(callInfo.getOriginatorAddress()))
                ? "sip:" + SdkUtils.extractEmailFromUri(callInfo.getOriginatorAddress())
                : "tel:" + SdkUtils.extractEmailFromUri(callInfo.getOriginatorAddress());
        String httpUrl = buildGetConfSessionInformationURL(account.getGatewayUrl(), originator, account.getClientId());

        try {
            // This is a GET with no body, so the getSessionEndReq builder is used for its headers;
            // the reason header rides along as it does for DELETE requests.
            com.norlerel.sdk.call.req.HttpJsonObjectRequest sessionReq = new com.norlerel.sdk.call.req.HttpJsonObjectRequest(
                    Request.Method.GET, httpUrl, callInfo.getCallId(),
                    null, HttpJsonObjectRequest.Request.GET_CONF_SESSION_INFORMATION, connListener, account, true);

            VolleyController.getInstance().addToRequestQueue(
                    sessionReq.getSessionEndReq(account.getSessionId(),
                            account.getClientId(),
                            account.getUserAgent(),
                            callInfo.getReasonHeader()), SDKManager.getAppContext());
            return true;

        } catch (SDKException e) {
            // On SDKException this path returns false without logging, unlike the other catch
            // blocks in this class.
            return false;
        }
    }

    @Override
    public boolean sendGetIMRN(Account account, CallObject callObject, HttpConnListener consumerCallConnListener) {
        return super.sendGetIMRN(account, callObject, consumerCallConnListener);
    }

    @Override
    public boolean sendSessionUpgradeOfferSDP(Account account, CallObject callObject, HttpConnListener connListener) {
        return super.sendSessionUpgradeOfferSDP(account, callObject, connListener);

    }

    @Override
    public boolean sendSessionUpgradeAnswerSDP(Account account, CallObject callObject,
                                               HttpConnListener consumerCallConnListener) {
        return super.sendSessionUpgradeAnswerSDP(account, callObject, consumerCallConnListener);
    }

    @Override
    public boolean sendSessionDowngradeOfferSDP(Account account, CallObject consumerCallObject,
                                                HttpConnListener consumerCallConnListener) {
        return super.sendSessionDowngradeOfferSDP(account, consumerCallObject, consumerCallConnListener);
    }

    @Override
    public boolean sendSessionDowngradeAnswerSDP(Account account, CallObject consumerCallObject,
                                                 HttpConnListener consumerCallConnListener) {
        return super.sendSessionDowngradeAnswerSDP(account, consumerCallObject, consumerCallConnListener);
    }

    @Override
    public boolean sendSessionDTMF(Account account, CallObject callObject, HttpConnListener consumerCallConnListener) {

        Log.i(TAG, "sendSessionDTMF : START");

        // The DTMF URL is keyed by the originator name and, unlike the session URLs, carries no
        // clientId query parameter.
        String httpUrl = buildSessionDTMFURL(account.getGatewayUrl(), callObject.getOriginatorName());

        try {
            JSONObject json = new JSONObject();
            // The single digit is turned into a string by concatenating it with "". The duration
            // is fixed at 300, and callObjectRef is the call's resource URL, such as the one
            // stored by parseConferenceParticipantInformation.
            JSONObject jsonDTMFDigitInformation = new JSONObject()
                    .put("originatorAddress", callObject.getOriginatorAddress())
                    .put("originatorName", callObject.getOriginatorName())
                    .put("dtmfDigits", "" + callObject.getDtmfDigit())
                    .put("duration", 300)
                    .put("callObjectRef", callObject.getResourceURL())
                    .put("clientCorrelator", callObject.getClientCorrelator());
            json.put("dtmfDigitInformation", jsonDTMFDigitInformation);

            com.norlerel.sdk.call.req.HttpJsonObjectRequest sessionReq = new com.norlerel.sdk.call.req.HttpJsonObjectRequest(
                    Request.Method.POST, httpUrl, callObject.getCallId(),
                    null, HttpJsonObjectRequest.Request.SESSION_DIAL_DTMF, consumerCallConnListener, account, true);

            VolleyController.getInstance().addToRequestQueue(
                    sessionReq.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(json.toString()), account.getSessionId(), account.getClientId(),
                            account.getUserAgent()), SDKManager.getAppContext());
            return true;
        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
    }

    @Override
    public boolean sendSessionDTMFSequence(Account account, CallObject callObject, HttpConnListener consumerCallConnListener) {

        // Shares its log text with sendSessionDTMF; the request kind SESSION_DIAL_DTMF_SEQUENCE
        // and the digit string from getDtmfDigitsSequence are what differ.
        Log.i(TAG, "sendSessionDTMF : START");

        String httpUrl = buildSessionDTMFURL(account.getGatewayUrl(), callObject.getOriginatorName());

        try {
            JSONObject json = new JSONObject();
            // The whole digit sequence is sent as one dtmfDigits value, with the same fixed
            // duration of 300 and the same callObjectRef as the single-digit request.
            JSONObject jsonDTMFDigitInformation = new JSONObject()
                    .put("originatorAddress", callObject.getOriginatorAddress())
                    .put("originatorName", callObject.getOriginatorName())
                    .put("dtmfDigits", callObject.getDtmfDigitsSequence())
                    .put("duration", 300)
                    .put("callObjectRef", callObject.getResourceURL())
                    .put("clientCorrelator", callObject.getClientCorrelator());
            json.put("dtmfDigitInformation", jsonDTMFDigitInformation);

            com.norlerel.sdk.call.req.HttpJsonObjectRequest sessionReq = new com.norlerel.sdk.call.req.HttpJsonObjectRequest(
                    Request.Method.POST, httpUrl, callObject.getCallId(),
                    null, HttpJsonObjectRequest.Request.SESSION_DIAL_DTMF_SEQUENCE, consumerCallConnListener, account, true);

            VolleyController.getInstance().addToRequestQueue(
                    sessionReq.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(json.toString()), account.getSessionId(), account.getClientId(),
                            account.getUserAgent()), SDKManager.getAppContext());
            return true;
        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
    }

    @Override
    public boolean sendSessionReject(Account account, CallObject callObject, HttpConnListener consumerCallConnListener) {
        return super.sendSessionReject(account, callObject, consumerCallConnListener);
    }

    @Override
    public boolean sendSessionEmergencyOfferSDP(Account account, CallObject callObject, HttpConnListener consumerCallConnListener) {
        Log.i(TAG, "sendSessionEmergencyOfferSDP : START");
        // The emergency offer URL uses the originator address in the path, whereas a normal offer
        // uses the originator name.
        String httpUrl = buildSessionOfferURL(account.getGatewayUrl(), callObject.getOriginatorAddress(), account.getClientId());

        try {
            JSONObject jsonVvoipSessionInformation = new JSONObject()
                    .put("originatorAddress", callObject.getOriginatorAddress())
                    .put("originatorName", callObject.getOriginatorName())
                    .put("receiverAddress", callObject.getReceiverAddress())
                    .put("receiverName", callObject.getReceiverName())
                    .put("sdp", callObject.getOfferSDP())
                    .put("clientCorrelator", callObject.getClientCorrelator())
                    .put("resourceURL", "");

            JSONObject final_json = new JSONObject();
            final_json.put("vvoipSessionInformation", jsonVvoipSessionInformation);

            // The boundary comes from the call ID's hash code followed by a random double, with
            // the first two characters dropped. For example, hash 12345 and random 0.678 give
            // "123450.678", which becomes "3450.678". The call ID must not be null.
            String boundary = ("" + callObject.getCallId().hashCode() + Math.random()).substring(2);
            // frameMultipart joins the location XML from getXmlPidflo and the JSON session body
            // into a single multipart body separated by the boundary.
            String multipartBody = frameMultipart(callObject.getXmlPidflo(), final_json.toString(), boundary);
            // The full multipart body, including the location XML, is written to the log at info
            // level.
            Log.i(TAG, "sendSessionEmergencyOfferSDP ==> multipart: " + multipartBody);

            // The replacement runs over the whole multipart text, both the JSON and the XML part,
            // not just the JSON as in the other senders.
            multipartBody = SdkUtils.replaceBSFSWithFS(multipartBody);

            com.norlerel.sdk.call.req.HttpJsonObjectRequest sessionReq = new com.norlerel.sdk.call.req.HttpJsonObjectRequest(
                    Request.Method.POST, httpUrl, callObject.getCallId(),
                    null, HttpJsonObjectRequest.Request.SESSION_EMERGENCY_OFFERSDP, consumerCallConnListener, account, true);
            // The same boundary string goes to frameMultipart and to getSessionEmergencyRequest,
            // so the body and the request built around it use one value.
            VolleyController.getInstance().addToRequestQueue(
                    sessionReq.getSessionEmergencyRequest(multipartBody, account.getSessionId(), account.getClientId(),
                            account.getUserAgent(), boundary), SDKManager.getAppContext());
            return true;
        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
    }

    @Override
    public boolean sendSessionUSSDOfferSDP(Account account, CallObject callObject, HttpConnListener consumerCallConnListener) {
        return super.sendSessionUSSDOfferSDP(account, callObject, consumerCallConnListener);
    }

    @Override
    public boolean sendSessionEnd(Account account, CallObject callObject, HttpConnListener consumerCallConnListener, boolean emergency) {
        Log.i(TAG, "sendSessionEnd : START");
        String httpUrl;

        // USSD calls need no end request, so the method reports success without sending anything
        // or calling the listener.
        if (callObject.getCallType() == ICall.CallType.USSD_CALL) {
            Log.i(TAG, "sendSessionEnd : For USSD CALL no need to end call");
            return true;
        }

        // The stored resource URL is used only for emergency calls that have one; every other case
        // builds the end URL from the originator address and the call ID.
        if (!emergency || (callObject.getResourceURL() == null)) {
            httpUrl = buildSessionEndURL(account.getGatewayUrl(), callObject.getOriginatorAddress(), callObject.getCallId(), account.getClientId());
        }
        else {
            // The stored resource URL goes through the same replacement as request bodies, and the
            // clientId is then appended with '?'.
            String resourceURL = SdkUtils.replaceBSFSWithFS(callObject.getResourceURL());
            httpUrl = resourceURL + "?clientId=" + account.getClientId();
        }

        // A DELETE is sent only when the call object asks for one; otherwise the method returns
        // true without contacting the gateway.
        if (callObject.isPostCallEndRequest()) {
            try {
                com.norlerel.sdk.call.req.HttpJsonObjectRequest sessionReq = new com.norlerel.sdk.call.req.HttpJsonObjectRequest(
                        Request.Method.DELETE, httpUrl, callObject.getCallId(),
                        null, HttpJsonObjectRequest.Request.SESSION_END, consumerCallConnListener, account, true);

                VolleyController.getInstance().addToRequestQueue(
                        sessionReq.getSessionEndReq(account.getSessionId(),
                                account.getClientId(),
                                account.getUserAgent(),
                                callObject.getReasonHeader()), SDKManager.getAppContext());
                return true;

            } catch (SDKException e) {
                Log.v(TAG, "e.printStackTrace(): " + e.toString());
                return false;
            }
        }
        // Reached when no end request was wanted; true here means there was nothing to fail.
        return true;
    }

    @Override
    public String buildSessionOfferURL(String gatewayUrl, String originatorName, String clientId) {
        // For example, gateway G, originator u1 and client c1 give
        // G/vvoip/vvoip/v1/u1/sessions?clientId=c1.
        return gatewayUrl + "/vvoip/vvoip/v1/" + originatorName + "/sessions?clientId=" + clientId;
    }

    @Override
    public String buildSessionAnswerURL(String gatewayUrl, String sessionId, String callObjectRef, String clientId) {
        // The session ID and call reference form the path, and the answer is posted to its status
        // sub-resource.
        return gatewayUrl + "/vvoip/vvoip/v1/" + sessionId + "/sessions/" + callObjectRef + "/status?clientId=" + clientId;
    }

    @Override
    public String buildSessionEndURL(String gatewayUrl, String originatorName, String callObjectRef, String clientId) {

        // Any gateway URL not ending in ":443" gets ":443" appended, including one that has a
        // trailing slash or another port. For example, G becomes G:443.
        if (!gatewayUrl.endsWith(":443"))
        {
            gatewayUrl += ":443";
        }

        // The end path uses "/vvoip/v1/" with a single vvoip segment, unlike the offer and answer
        // URLs. For example, G, u1, call k and client c1 give
        // G:443/vvoip/v1/u1/sessions/k?clientId=c1.
        gatewayUrl = gatewayUrl + "/vvoip/v1/" + originatorName + "/sessions/" + callObjectRef + "?clientId=" + clientId;
        Log.i(TAG, "buildSessionEndURL ==>> " + gatewayUrl);
        return gatewayUrl;
    }

    @Override
    public String buildIMRNURL(String gatewayUrl, String originatorName, String callObjectRef) {
        return super.buildIMRNURL(gatewayUrl, originatorName, callObjectRef);
    }

    @Override
    public String buildSessionEmergencyURL(String gatewayUrl, String originatorName,
                                           String dialString) {
        return super.buildSessionEmergencyURL(gatewayUrl, originatorName, dialString);
    }

    @Override
    public String buildSessionTransferURL(String gatewayUrl, String originatorName, String callObjectRef) {
        return super.buildSessionTransferURL(gatewayUrl, originatorName, callObjectRef);
    }

    @Override
    public String buildSessionAddVideoURL(String gatewayUrl, String originatorName,
                                          String callObjectRef, String clientId) {
        return super.buildSessionAddVideoURL(gatewayUrl, originatorName, callObjectRef, clientId);
    }

    @Override
    public String buildSessionUSSDURL(String gatewayUrl, String originatorName, String clientId) {
        // The USSD path uses the singular "session" and the "/ussd/v1/" prefix.
        return gatewayUrl + "/ussd/v1/" + originatorName + "/session?clientId=" + clientId;
    }

    @Override
    public String buildSessionDTMFURL(String gatewayUrl, String originatorName) {
        // For example, G and u1 give G/dtmf/v1/u1/digits.
        return gatewayUrl + "/dtmf/v1/" + originatorName + "/digits";
    }

    @Override
    public String buildAdhocConfAnswerURL(String gatewayUrl, String sessionId, String participantId,
                                          String callObjectRef) {
        // The answer status is addressed by participant ID under the session's conference path.
        return gatewayUrl + "/vvoip/vvoip/v1/" + sessionId + "/conference/" +
                participantId + "/status";
    }

    @Override
    public String buildAdhocConfURL(String gatewayUrl, String loginId, String callId) {
        return super.buildAdhocConfURL(gatewayUrl, loginId, callId);
    }

    @Override
    public String buildMergeCallToConfURL(String gatewayUrl, String loginId, String callId) {
        // For example, G, login l1 and call k give G/vvoip/vvoip/v1/l1/conference/k/extend.
        return gatewayUrl + "/vvoip/vvoip/v1/" + loginId + "/conference/" + callId + "/extend";
    }

    @Override
    public String buildAddParticipantToAdhocConfURL(String gatewayUrl, String loginId, String callId) {
        // This builds the participants collection path; the add-participant sender above uses
        // buildAdhocConfURL instead.
        return gatewayUrl + "/vvoip/vvoip/v1/" + loginId + "/conference/" + callId + "/participants";
    }

    @Override
    public String buildRemoveParticipantFromAdhocConfURL(String gatewayUrl, String loginId, String callId,
                                                         String participantId) {
        // This path uses the single "/vvoip/v1/" prefix, as the end URL does, rather than
        // "/vvoip/vvoip/v1/".
        return gatewayUrl + "/vvoip/v1/" + loginId + "/conference/" + callId + "/participants/" + participantId;
    }

    @Override
    public boolean isMultiId() {
        // Together with isUccas and isConsumer, this marks the instance as the consumer variant:
        // false for the two other kinds and true for consumer.
        return false;
    }

    @Override
    public boolean isUccas() {
        return false;
    }

    @Override
    public boolean isConsumer() {
        return true;
    }

    @Override
    public void parseVvoipSessionInformation(String response, Account account,
                                             CallObject consumerCallObject) throws JSONException {
        super.parseVvoipSessionInformation(response, account, consumerCallObject);
    }

    @Override
    public void parseReceiverSessionStatus(String response, Account account, CallObject callObject)
            throws JSONException {
        super.parseReceiverSessionStatus(response, account, callObject);
    }

    @Override
    public void parseResourceReference(String response, Account account, CallObject consumerCallObject)
            throws JSONException {
        super.parseResourceReference(response, account, consumerCallObject);
    }

    @Override
    public void parseUSSDSessionInformation(String response, Account account,
                                            CallObject consumerCallObject) throws JSONException {
        super.parseUSSDSessionInformation(response, account, consumerCallObject);
    }

    @Override
    public void parseGetIMRNResponseHeaders(String response, Account account,
                                            CallObject callObject) throws JSONException {
        super.parseGetIMRNResponseHeaders(response, account, callObject);
    }

    @Override
    public String normalizeNumber(String input) {
        // Returns null for every input, so callers must handle a null result.
        return null;
    }

    @Override
    public String buildIMRNPostContentXML(String destination, String origin, String businessService, String starttime, String endtime, String tags) {
        return super.buildIMRNPostContentXML(destination, origin, businessService, starttime, endtime, tags);
    }

    @Override
    public void parseConferenceParticipantInformation(String response, Account account, CallObject callObject) throws JSONException {
        Log.i(TAG, "parseConferenceParticipantInformation : START");
        // The response must contain a resourceReference object with a resourceURL string; if
        // either is missing, getJSONObject or getString throws JSONException to the caller.
        JSONObject json = new JSONObject(response);
        // This overwrites the call's resource URL, which sendSessionEnd uses for emergency calls
        // and the DTMF bodies send as callObjectRef.
        callObject.setResourceURL(json.getJSONObject("resourceReference").getString("resourceURL"));
    }

}
