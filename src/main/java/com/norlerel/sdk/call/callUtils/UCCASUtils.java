/*
 * Builds the REST calls for the UCCAS variant of the calling SDK: URLs for the vvoip session,
 * conference and dtmf endpoints, JSON bodies filled from an Account and a CallObject, and Volley
 * requests that go onto the shared VolleyController queue. Each sender follows the same path. It
 * builds the URL from the account's gateway URL and tenant id, then builds the body and passes the
 * serialized body through SdkUtils.replaceBSFSWithFS. It then wraps everything in an
 * HttpJsonObjectRequest tagged with a Request type and the caller's HttpConnListener, gets a
 * JsonObjectRequest from it using the account's session id, client id and user agent, and queues
 * it. A true result means only that the request was queued; no response is awaited. getUccLineName
 * is the one shared helper, choosing the originator display name from the account's line infos,
 * and many overrides hand straight back to CallUtils.
 */
package com.norlerel.sdk.call.callUtils;

import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.call.CallUtils;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.call.listener.HttpConnListener;
import com.norlerel.sdk.call.req.HttpJsonObjectRequest;
import com.norlerel.sdk.call.req.HttpJsonObjectRequest.Request;
import com.norlerel.sdk.config.configObjects.LineInfo;
import com.norlerel.sdk.conn.VolleyController;
import com.norlerel.sdk.exception.SDKException;
import com.norlerel.sdk.logger.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports itself as the UCCAS flavour (isUccas true, isConsumer and isMultiId false). It replaces
 * CallUtils behaviour only where the UCCAS endpoints or bodies differ, and otherwise calls super
 * unchanged.
 */
public class UCCASUtils extends CallUtils {

    /**
     * Log tag for every Log call in this class.
     */
    private static final String TAG = UCCASUtils.class.getSimpleName();

    @Override
    public String buildSessionOfferURL(String apiRootUrl, String tenant, String clientId) {
        String url = "";
        url = apiRootUrl + "/vvoip/vvoip/v1/" + tenant + "/sessions?clientId=" + clientId;
        return url;
        
    }

    /**
     * Status URL of an existing session, used both for the incoming-call reply in
     * sendSessionStatusOfferSDP and for sendSessionStatusAnswerSDP, which pass the call id as
     * sessionId. Example: sessionId "s5" gives
     * ".../vvoip/vvoip/v1/t1/sessions/s5/status?clientId=c9".
     */
    @Override
    public String buildSessionAnswerURL(String apiRootUrl, String tenant, String sessionId, String clientId) {
        String url = "";
        url = apiRootUrl + "/vvoip/vvoip/v1/" + tenant + "/sessions/" + sessionId + "/status?clientId=" + clientId;
        return url;
    }

    /**
     * Picks the display name of the account line that placed this call. It compares the extracted
     * originator address with the extracted id of each line and returns the CWL name or the given
     * name of the matching line. Returns "" when the account has no lines or nothing matches. The
     * loop does not stop at a match, so the last matching line wins. Callers call it once to test
     * and again to read, so the scan and its logging run twice per use.
     */
    protected String getUccLineName(Account acc, CallObject callObject) {
        String uccLineInfo = "";

        // A null or empty line list skips the loop and the method returns "", so callers fall back
        // to the call's own originator name.
        if (acc.getLineInfos() != null && acc.getLineInfos().size() > 0) {
            for (int index = 0; index < acc.getLineInfos().size(); index++) {
                LineInfo currentLineInfo = acc.getLineInfos().get(index);
                if (currentLineInfo == null) {
                    continue;
                }

                // Recomputed on every pass even though it depends only on the call, so the value
                // is the same for each line.
                String preparedOriginatorId = SdkUtils.extractEmailFromUri(callObject.getOriginatorAddress());
                String preparedLineId = SdkUtils.extractEmailFromUri(currentLineInfo.getLineId());
                Log.i(TAG, "getUccLineName : preparedOriginatorId: " + preparedOriginatorId + " , preparedLineId: " + preparedLineId);
                // A null extraction on either side skips that line. The match uses String.equals,
                // so it is exact and case-sensitive on the extracted forms.
                if (preparedOriginatorId != null && preparedLineId != null && preparedOriginatorId.equals(preparedLineId)) {
                    // A matching line can still yield a null or empty name here. Callers test the
                    // result with TextUtils.isEmpty, which treats both as empty and falls back to
                    // the call's originator name.
                    if (currentLineInfo.getIsCwl()) {
                        uccLineInfo = currentLineInfo.getCwlName();
                        Log.i(TAG, "getUccLineName : matched, grabbing currentLineInfo.getCwlName() uccLineInfo: " + uccLineInfo);
                    } else {
                        uccLineInfo = currentLineInfo.getGivenName();
                        Log.i(TAG, "getUccLineName : matched, grabbing currentLineInfo.getGivenName() uccLineInfo: " + uccLineInfo);
                    }
                }
            }
        }

        return uccLineInfo;
    }

    /**
     * Status URL of an ad hoc conference. Unlike the session URLs it has a single vvoip segment
     * and no clientId query; clientId is accepted but not placed in the URL. Example: link "L7"
     * gives ".../vvoip/v1/t1/conference/L7/status".
     */
    @Override
    public String buildAdhocConfAnswerURL(String apiRootUrl, String tenant, String sessionLink, String clientId) {
        String url = "";
        url = apiRootUrl + "/vvoip/v1/" + tenant + "/conference/" + sessionLink + "/status";
        return url;
    }

    /**
     * Uses the CallUtils transfer URL unchanged; the blind, attended and switch senders below all
     * post to it with the call id.
     */
    @Override
    public String buildSessionTransferURL(String apiRootUrl, String tenant, String callId) {
        String url = "";
        url = super.buildSessionTransferURL(apiRootUrl, tenant, callId);
        return url;
    }

    @Override
    public String buildSessionEndURL(String apiRootUrl, String tenant, String sessionId, String clientId) {
        String url = "";
        url = apiRootUrl + ":443" + "/vvoip/v1/" + tenant + "/sessions/" + sessionId;
        return url;
    }

    /**
     * CallUtils URL unchanged; sendAdhocConfOfferSDP calls it with the id of the call being
     * extended, not the current call id.
     */
    @Override
    public String buildAdhocConfURL(String apiRootUrl, String tenant, String callId) {
        String url = "";
        url = super.buildAdhocConfURL(apiRootUrl, tenant, callId);
        return url;
    }

    /**
     * Example: sessionId "s5" gives ".../vvoip/vvoip/v1/t1/conference/s5/extend".
     */
    @Override
    public String buildMergeCallToConfURL(String apiRootUrl, String tenant, String sessionId) {
        String url = "";
        url = apiRootUrl + "/vvoip/vvoip/v1/" + tenant + "/conference/" + sessionId + "/extend";
        return url;
    }

    /**
     * sendAddParticipantToAdhocConf passes the call id as confId, giving for example
     * ".../vvoip/vvoip/v1/t1/conference/C3/participants".
     */
    @Override
    public String buildAddParticipantToAdhocConfURL(String apiRootUrl, String tenant, String confId) {
        String url = "";
        url = apiRootUrl + "/vvoip/vvoip/v1/" + tenant + "/conference/" + confId + "/participants";
        return url;
    }

    /**
     * The IMRN, add-video, emergency and USSD URLs below all return the CallUtils result as is.
     */
    @Override
    public String buildIMRNURL(String apiRootUrl, String tenant, String sessionId) {
        String url = "";
        url = super.buildIMRNURL(apiRootUrl, tenant, sessionId);
        return url;
    }

    @Override
    public String buildSessionAddVideoURL(String apiRootUrl, String tenant, String sessionId, String clientId) {
        String url = "";
        url = super.buildSessionAddVideoURL(apiRootUrl, tenant, sessionId, clientId);
        return url;
    }

    @Override
    public String buildSessionEmergencyURL(String apiRootUrl, String tenant, String clientId) {
        String url = "";
        url = super.buildSessionEmergencyURL(apiRootUrl, tenant, clientId);
        return url;
    }

    @Override
    public String buildSessionUSSDURL(String apiRootUrl, String tenant, String clientId) {
        String url = "";
        url = super.buildSessionUSSDURL(apiRootUrl, tenant, clientId);
        return url;
    }

    /**
     * DTMF has its own root path and carries no session id. Example: ".../dtmf/v1/t1/digits". The
     * DTMF senders name the session through callObjectRef in the body instead.
     */
    @Override
    public String buildSessionDTMFURL(String apiRootUrl, String tenant) {
        String url = "";
        url = apiRootUrl + "/dtmf/v1/" + tenant + "/digits";
        return url;
    }

    /**
     * Same XML body as CallUtils builds.
     */
    @Override
    public String buildIMRNPostContentXML(String tenantId, String originatorAddress, String receiverAddress, String imdnMessageID, String content, String fileUrl) {
        return super.buildIMRNPostContentXML(tenantId, originatorAddress, receiverAddress, imdnMessageID, content, fileUrl);
    }

    /**
     * Sends the local SDP for either direction. For an incoming call it posts a
     * receiverSessionStatus of "Connected" to the existing session's status URL. For an outgoing
     * call it posts a full vvoipSessionInformation to the session-creation URL. Both branches use
     * the Request type SESSION_STATUS_OFFERSDP. Only JSONException is caught and turned into
     * false; other runtime exceptions, such as a null profile info, propagate to the caller.
     */
    @Override
    public boolean sendSessionStatusOfferSDP(Account acc, CallObject call, HttpConnListener connListener) {
        try{
            Log.i(TAG, "sendSessionStatusOfferSDP : START Account: " + acc.toString());
            
            // A) when incoming call
            if (call.isIncomingCall()) {
                
                // 1) Prepare Url
                String acceptUrl = buildSessionAnswerURL (
                        acc.getGatewayUrl(),
                        acc.getProfileInfo().getTenantId(),
                        call.getCallId(),
                        acc.getClientId());
                
                // 2) Build Post content
                JSONObject postContent = new JSONObject();
                
                //vvoipSessionInformation
                JSONObject vvoipSessionInformationObj = new JSONObject();
                // The incoming branch sends the SDP stored as the offer SDP, with no responseCode,
                // unlike sendSessionStatusAnswerSDP which adds 183 or 200.
                vvoipSessionInformationObj.put("status", "Connected");
                vvoipSessionInformationObj.put("sdp", call.getOfferSDP());
                
                //receiverSessionStatus
                postContent.put("receiverSessionStatus", vvoipSessionInformationObj);
                
                // 3) Build Request and Send
                HttpJsonObjectRequest req = new HttpJsonObjectRequest(
                        Method.POST,
                        acceptUrl,
                        call.getCallId(),
                        null,
                        Request.SESSION_STATUS_OFFERSDP,
                        connListener,
                        acc,
                        true);
                // getSessionStatusOfferSDP is the request factory for almost every POST in this
                // class; the Request type given to the constructor is what tells the operations
                // apart.
                JsonObjectRequest request = req.getSessionStatusOfferSDP(
                        SdkUtils.replaceBSFSWithFS(postContent.toString()),
                        acc.getSessionId(),
                        acc.getClientId(),
                        acc.getUserAgent());
                // The request is queued with the application context and sent asynchronously.
                // connListener was handed to the request, and this method returns without waiting
                // for any response.
                VolleyController.getInstance().addToRequestQueue(request,SDKManager.getAppContext());
                return true;
            }
            
            // B) When outgoing call
            else {
                // 1) Prepare Url
                String acceptUrl = buildSessionOfferURL (
                        acc.getGatewayUrl(),
                        acc.getProfileInfo().getTenantId(),
                        acc.getClientId());

                // 2) Build Post content
                JSONObject postContent = new JSONObject();

                //vvoipSessionInformation
                JSONObject vvoipSessionInformationObj = new JSONObject();
                // Every address in this class uses this form: "sip:" plus the extracted address
                // when SdkUtils.isEmailAddress accepts the raw value, otherwise "tel:" plus the
                // same extraction.
                vvoipSessionInformationObj.put("originatorAddress", SdkUtils.isEmailAddress(call.getOriginatorAddress())? "sip:" + SdkUtils.extractEmailFromUri(call.getOriginatorAddress()) : "tel:" + SdkUtils.extractEmailFromUri(call.getOriginatorAddress()));
                
                //Capture Switch LineInfo to parse Name
                if (!TextUtils.isEmpty(getUccLineName(acc,call))) {
                    vvoipSessionInformationObj.put("originatorName", getUccLineName(acc,call));
                } else {
                    vvoipSessionInformationObj.put("originatorName", call.getOriginatorName());
                }
                
                // The receiver gets the same sip/tel choice, made on the receiver's own raw
                // address.
                vvoipSessionInformationObj.put("receiverAddress", SdkUtils.isEmailAddress(call.getReceiverAddress())? "sip:" + SdkUtils.extractEmailFromUri(call.getReceiverAddress()) : "tel:" + SdkUtils.extractEmailFromUri(call.getReceiverAddress()));
                vvoipSessionInformationObj.put("receiverName", call.getReceiverName());
                vvoipSessionInformationObj.put("sdp", call.getOfferSDP());
                vvoipSessionInformationObj.put("clientCorrelator", call.getClientCorrelator());
                // resourceURL is always sent as an empty string in a new-session offer.
                vvoipSessionInformationObj.put("resourceURL", "");
                
                //vvoipSessionInformation
                postContent.put("vvoipSessionInformation", vvoipSessionInformationObj);

                // 3) Build Request and Send
                HttpJsonObjectRequest req = new HttpJsonObjectRequest(
                        Method.POST,
                        acceptUrl,
                        call.getCallId(),
                        null,
                        Request.SESSION_STATUS_OFFERSDP,
                        connListener,
                        acc,
                        true);
                JsonObjectRequest request = req.getSessionStatusOfferSDP(
                        SdkUtils.replaceBSFSWithFS(postContent.toString()),
                        acc.getSessionId(),
                        acc.getClientId(),
                        acc.getUserAgent());
                VolleyController.getInstance().addToRequestQueue(request,SDKManager.getAppContext());
                return true;
            }
        } catch (JSONException e) {
            // JSONException can only come from the put calls, which all run before queueing, so
            // nothing was sent when false is returned.
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
    }

    /**
     * Answers an incoming session. The body status comes from the call's current status. The URL
     * is built before the try, so an exception there is not turned into false.
     */
    @Override
    public boolean sendSessionStatusAnswerSDP(Account acc, CallObject call, HttpConnListener connListener) {
        Log.i(TAG, "sendSessionStatusAnswerSDP : START status:"+call.getStatus());
        
        String acceptUrl = buildSessionAnswerURL (
                acc.getGatewayUrl(),
                acc.getProfileInfo().getTenantId(),
                call.getCallId(),
                acc.getClientId());
        
        try {
            // 2) Build Post content
            JSONObject postContent = new JSONObject();
            
            //vvoipSessionInformation
            JSONObject vvoipSessionInformationObj = new JSONObject();
            vvoipSessionInformationObj.put("sdp", call.getAnswerSDP());
            // Status "Proceeding" sends status "Proceeding" with responseCode "183". Any other
            // status, for example "Connected", sends "Connected" with "200". Both codes are JSON
            // strings. getStatus must not be null, because equals is called on its result.
            if(call.getStatus().equals("Proceeding")) {
                vvoipSessionInformationObj.put("status", "Proceeding");
                vvoipSessionInformationObj.put("responseCode", "183");
            } else {
                vvoipSessionInformationObj.put("status", "Connected");
                vvoipSessionInformationObj.put("responseCode", "200");
            }
            
            //receiverSessionStatus
            postContent.put("receiverSessionStatus", vvoipSessionInformationObj);
            
            // 3) Build Request and Send
            HttpJsonObjectRequest req = new HttpJsonObjectRequest(
                    Method.POST,
                    acceptUrl,
                    call.getCallId(),
                    null,
                    Request.SESSION_STATUS_ANSWERSDP,
                    connListener,
                    acc,
                    true);
            // Same factory as the offer; the Request type SESSION_STATUS_ANSWERSDP set above is
            // what differs.
            JsonObjectRequest request = req.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(postContent.toString()), acc.getSessionId(), acc.getClientId(), acc.getUserAgent());
            VolleyController.getInstance().addToRequestQueue(request,SDKManager.getAppContext());
            return true;
        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
    }

    /**
     * Handoff, 180, 4xx, hold and unhold signalling all use the CallUtils bodies and endpoints
     * unchanged.
     */
    @Override
    public boolean sendSessionStatusHandoffSDP(Account acc, CallObject call, HttpConnListener connListener) {
        return super.sendSessionStatusHandoffSDP(acc, call, connListener);
    }

    @Override
    public boolean sendSessionStatus180(Account acc, CallObject call, HttpConnListener connListener) {
        return super.sendSessionStatus180(acc, call, connListener);
    }

    @Override
    public boolean sendSessionStatus4xx(Account acc, CallObject call, HttpConnListener connListener) {
        return super.sendSessionStatus4xx(acc, call, connListener);
    }

    @Override
    public boolean sendSessionStatusOfferHOLD(Account acc, CallObject call, HttpConnListener connListener) {
        return super.sendSessionStatusOfferHOLD(acc, call, connListener);
    }

    @Override
    public boolean sendSessionStatusAnswerHOLD(Account acc, CallObject call, HttpConnListener connListener) {
        return super.sendSessionStatusAnswerHOLD(acc, call, connListener);
    }

    @Override
    public boolean sendSessionStatusOfferUNHOLD(Account acc, CallObject call, HttpConnListener connListener) {
        return super.sendSessionStatusOfferUNHOLD(acc, call, connListener);
    }

    @Override
    public boolean sendSessionStatusAnswerUNHOLD(Account acc, CallObject call, HttpConnListener connListener) {
        return super.sendSessionStatusAnswerUNHOLD(acc, call, connListener);
    }

    /**
     * Blind transfer of the current call to call.getTransferAddress. The local party is sent as
     * originator: for an incoming call that is the call's receiver, for an outgoing call its
     * originator. Posts to the CallUtils transfer URL with type SESSION_STATUS_TRANSFER_BLIND.
     */
    @Override
    public boolean sendSessionTransferBlind(Account acc, CallObject call, HttpConnListener connListener) {
        Log.i(TAG, "sendSessionTransferBlind : START");

        // 1) Prepare Url
        String acceptUrl = buildSessionTransferURL(
                acc.getGatewayUrl(),
                acc.getProfileInfo().getTenantId(),
                call.getCallId()); //Transfer to call
        try {
            // 2) Build Post content
            JSONObject postContent = new JSONObject();

            //vvoipSessionInformation
            JSONObject vvoipSessionInformationObj = new JSONObject();
            
            // Example: an incoming call from B to local user A has A as its receiver, so A's
            // address goes out as originatorAddress. For an outgoing call from A the originator
            // address is used instead.
            vvoipSessionInformationObj.put("originatorAddress", call.isIncomingCall() ? (SdkUtils.isEmailAddress(call.getReceiverAddress())? "sip:" + SdkUtils.extractEmailFromUri(call.getReceiverAddress()) : "tel:" + SdkUtils.extractEmailFromUri(call.getReceiverAddress())) : (SdkUtils.isEmailAddress(call.getOriginatorAddress())? "sip:" + SdkUtils.extractEmailFromUri(call.getOriginatorAddress()) : "tel:" + SdkUtils.extractEmailFromUri(call.getOriginatorAddress())) );
            
            // The account line name is applied only for outgoing calls. For incoming calls the
            // receiver name goes out whether or not a line matched.
            if (!TextUtils.isEmpty(getUccLineName(acc,call))) {
                vvoipSessionInformationObj.put("originatorName", call.isIncomingCall() ? call.getReceiverName() : getUccLineName(acc,call));
            } else {
                vvoipSessionInformationObj.put("originatorName", call.isIncomingCall() ? call.getReceiverName() : call.getOriginatorName());
            }
            
            // The transfer target becomes the receiver. receiverName is set to the raw transfer
            // address, not a display name.
            vvoipSessionInformationObj.put("receiverAddress", SdkUtils.isEmailAddress(call.getTransferAddress())? "sip:" + SdkUtils.extractEmailFromUri(call.getTransferAddress()) : "tel:" + SdkUtils.extractEmailFromUri(call.getTransferAddress()));
            vvoipSessionInformationObj.put("receiverName", call.getTransferAddress());
            // Blind, attended and switch all post to the same URL; transferType in the body and
            // the Request type on the request separate them.
            vvoipSessionInformationObj.put("transferType", call.getTransferType());
            vvoipSessionInformationObj.put("clientCorrelator", call.getClientCorrelator());

            //vvoipSessionTransferInformation
            postContent.put("vvoipSessionTransferInformation", vvoipSessionInformationObj);

            // 3) Build Request and Send
            HttpJsonObjectRequest req = new HttpJsonObjectRequest(
                    Method.POST,
                    acceptUrl,
                    call.getCallId(),
                    null,
                    Request.SESSION_STATUS_TRANSFER_BLIND,
                    connListener,
                    acc,
                    true);
            JsonObjectRequest request = req.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(postContent.toString()), acc.getSessionId(), acc.getClientId(), acc.getUserAgent());
            VolleyController.getInstance().addToRequestQueue(request,SDKManager.getAppContext());
            return true;
        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
    }

    /**
     * Attended transfer. The body is the same as in the blind transfer plus transferCallObjectRef
     * taken from the call, and the Request type is SESSION_STATUS_TRANSFER_ATTENDED.
     */
    @Override
    public boolean sendSessionTransferAttended(Account acc, CallObject call, HttpConnListener connListener) {
        Log.i(TAG, "sendSessionTransferAttended : START");

        // 1) Prepare Url
        String acceptUrl = buildSessionTransferURL(
                acc.getGatewayUrl(),
                acc.getProfileInfo().getTenantId(),
                call.getCallId());

        try {
            // 2) Build Post content
            JSONObject postContent = new JSONObject();

            //vvoipSessionInformation
            JSONObject vvoipSessionInformationObj = new JSONObject();
            
            vvoipSessionInformationObj.put("originatorAddress", call.isIncomingCall() ? (SdkUtils.isEmailAddress(call.getReceiverAddress())? "sip:" + SdkUtils.extractEmailFromUri(call.getReceiverAddress()) : "tel:" + SdkUtils.extractEmailFromUri(call.getReceiverAddress())) : (SdkUtils.isEmailAddress(call.getOriginatorAddress())? "sip:" + SdkUtils.extractEmailFromUri(call.getOriginatorAddress()) : "tel:" + SdkUtils.extractEmailFromUri(call.getOriginatorAddress())) );
            
            if (!TextUtils.isEmpty(getUccLineName(acc,call))) {
                vvoipSessionInformationObj.put("originatorName", call.isIncomingCall() ? call.getReceiverName() : getUccLineName(acc,call));
            } else {
                vvoipSessionInformationObj.put("originatorName", call.isIncomingCall() ? call.getReceiverName() : call.getOriginatorName());
            }

            vvoipSessionInformationObj.put("receiverAddress", SdkUtils.isEmailAddress(call.getTransferAddress())? "sip:" + SdkUtils.extractEmailFromUri(call.getTransferAddress()) : "tel:" + SdkUtils.extractEmailFromUri(call.getTransferAddress()));
            vvoipSessionInformationObj.put("receiverName", call.getTransferAddress());
            vvoipSessionInformationObj.put("transferType", call.getTransferType());
            // This field is the only body difference from sendSessionTransferBlind.
            vvoipSessionInformationObj.put("transferCallObjectRef", call.getTransferCallObjectRef());
            vvoipSessionInformationObj.put("clientCorrelator", call.getClientCorrelator());

            //vvoipSessionTransferInformation
            postContent.put("vvoipSessionTransferInformation", vvoipSessionInformationObj);

            // 3) Build Request and Send
            HttpJsonObjectRequest req = new HttpJsonObjectRequest(
                    Method.POST,
                    acceptUrl,
                    call.getCallId(),
                    null,
                    Request.SESSION_STATUS_TRANSFER_ATTENDED,
                    connListener,
                    acc,
                    true);
            JsonObjectRequest request = req.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(postContent.toString()), acc.getSessionId(), acc.getClientId(), acc.getUserAgent());
            VolleyController.getInstance().addToRequestQueue(request,SDKManager.getAppContext());
            return true;
        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
    }

    /**
     * Switch transfer. It names no transfer target: both originator and receiver are the local
     * party, and instanceId from the call is added. Sent with type SESSION_STATUS_TRANSFER_SWITCH.
     */
    @Override
    public boolean sendSessionTransferSwitch(Account acc, CallObject call, HttpConnListener connListener) {
        Log.i(TAG, "SessionTransferSwitch : START");

        // 1) Prepare Url
        String acceptUrl = buildSessionTransferURL(
                acc.getGatewayUrl(),
                acc.getProfileInfo().getTenantId(),
                call.getCallId());

        try {
            // 2) Build Post content
            JSONObject postContent = new JSONObject();

            //vvoipSessionInformation
            JSONObject vvoipSessionInformationObj = new JSONObject();

            // Switch builds its body differently than the other 2 transfers
            vvoipSessionInformationObj.put("originatorAddress", call.isIncomingCall() ? (SdkUtils.isEmailAddress(call.getReceiverAddress())? "sip:" + SdkUtils.extractEmailFromUri(call.getReceiverAddress()) : "tel:" + SdkUtils.extractEmailFromUri(call.getReceiverAddress())) : (SdkUtils.isEmailAddress(call.getOriginatorAddress())? "sip:" + SdkUtils.extractEmailFromUri(call.getOriginatorAddress()) : "tel:" + SdkUtils.extractEmailFromUri(call.getOriginatorAddress())) );
            
            if (!TextUtils.isEmpty(getUccLineName(acc,call))) {
                vvoipSessionInformationObj.put("originatorName", call.isIncomingCall() ? call.getReceiverName() : getUccLineName(acc,call));
            } else {
                vvoipSessionInformationObj.put("originatorName", call.isIncomingCall() ? call.getReceiverName() : call.getOriginatorName());
            }

            // Same expression as originatorAddress, so originator and receiver addresses are
            // always equal in this body.
            vvoipSessionInformationObj.put("receiverAddress", call.isIncomingCall() ? (SdkUtils.isEmailAddress(call.getReceiverAddress())? "sip:" + SdkUtils.extractEmailFromUri(call.getReceiverAddress()) : "tel:" + SdkUtils.extractEmailFromUri(call.getReceiverAddress())) : (SdkUtils.isEmailAddress(call.getOriginatorAddress())? "sip:" + SdkUtils.extractEmailFromUri(call.getOriginatorAddress()) : "tel:" + SdkUtils.extractEmailFromUri(call.getOriginatorAddress())) );
            // For outgoing calls this uses call.getOriginatorName even when an account line name
            // matched, unlike originatorName above.
            vvoipSessionInformationObj.put("receiverName", call.isIncomingCall() ? call.getReceiverName() : call.getOriginatorName());
            vvoipSessionInformationObj.put("transferType", call.getTransferType());
            // instanceId appears only in the switch body.
            vvoipSessionInformationObj.put("instanceId", call.getInstanceID());
            vvoipSessionInformationObj.put("clientCorrelator", call.getClientCorrelator());

            //vvoipSessionTransferInformation
            postContent.put("vvoipSessionTransferInformation", vvoipSessionInformationObj);

            // 3) Build Request and Send
            HttpJsonObjectRequest req = new HttpJsonObjectRequest(
                    Method.POST,
                    acceptUrl,
                    call.getCallId(),
                    null,
                    Request.SESSION_STATUS_TRANSFER_SWITCH,
                    connListener,
                    acc,
                    true);
            JsonObjectRequest request = req.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(postContent.toString()), acc.getSessionId(), acc.getClientId(), acc.getUserAgent());
            VolleyController.getInstance().addToRequestQueue(request, SDKManager.getAppContext());
            return true;

        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
    }

    /**
     * Creates an ad hoc conference from existing calls. The URL is keyed by getCallIDtoExtend, the
     * body lists participants and the call sessions to merge, and this is the one sender that uses
     * getConferenceStatusOfferSDP. Type ADHOC_CONF_OFFERSDP.
     */
    @Override
    public boolean sendAdhocConfOfferSDP(Account acc, CallObject call, HttpConnListener connListener) {

        Log.i(TAG, "sendAdhocConfOfferSDP : START");
        
        try{

            // 1) Prepare Url
            String acceptUrl = buildAdhocConfURL(
                    acc.getGatewayUrl(),
                    acc.getProfileInfo().getTenantId(),
                    call.getCallIDtoExtend());
            
            // 2) Build Post content
            JSONObject postContent = new JSONObject();
            
            //conferenceSessionInformation
            JSONObject conferenceSessionInformationObj = new JSONObject();
            // getConfParticipantURIs must be non-null for the loop; an empty list sends an empty
            // participant array.
            JSONArray participantsArray = new JSONArray();
                for (String particpantURI : call.getConfParticipantURIs()) {
                    JSONObject participantObj = new JSONObject();
                    //Self participant
                    if(particpantURI.equals(call.getOriginatorAddress()) ) {
                        participantObj.put("address", SdkUtils.isEmailAddress(call.getOriginatorAddress())? "sip:" + SdkUtils.extractEmailFromUri(call.getOriginatorAddress()) : "tel:" + SdkUtils.extractEmailFromUri(call.getOriginatorAddress()));
                        // The self entry gets the fixed name "DisplayMe" and isOriginator as the
                        // string "true". Other entries use their raw URI as name and carry no
                        // isOriginator field.
                        participantObj.put("name", "DisplayMe");
                        participantObj.put("isOriginator", "true");
                        }
                    else {
                        participantObj.put("address", SdkUtils.isEmailAddress(particpantURI)? "sip:" + SdkUtils.extractEmailFromUri(particpantURI) : "tel:" + SdkUtils.extractEmailFromUri(particpantURI));
                        participantObj.put("name", particpantURI);
                    }
                participantsArray.put(participantObj);
                }
            JSONArray callSessionsToMerge = new JSONArray();
            // Each merge id is wrapped as a link. For example, ["s1","s2"] becomes
            // [{"rel":"vvoipSessionInformation","href":"s1"},{"rel":"vvoipSessionInformation","href":"s2"}].
            for (String item : call.getCallSessionsToMerge()) {
                JSONObject itemObj = new JSONObject();
                itemObj.put("rel", "vvoipSessionInformation");
                itemObj.put("href", item);
                callSessionsToMerge.put(itemObj);
            }
            
            conferenceSessionInformationObj.put("callSessionsToMerge", callSessionsToMerge);
            conferenceSessionInformationObj.put("originatorAddress", SdkUtils.isEmailAddress(call.getOriginatorAddress())? "sip:" + SdkUtils.extractEmailFromUri(call.getOriginatorAddress()) : "tel:" + SdkUtils.extractEmailFromUri(call.getOriginatorAddress()));
            
            if (!TextUtils.isEmpty(getUccLineName(acc,call))) {
                conferenceSessionInformationObj.put("originatorName", getUccLineName(acc,call) );
            } else {
                conferenceSessionInformationObj.put("originatorName", call.getOriginatorName());
            }

            conferenceSessionInformationObj.put("receiverAddress", SdkUtils.isEmailAddress(call.getReceiverAddress())? "sip:" + SdkUtils.extractEmailFromUri(call.getReceiverAddress()) : "tel:" + SdkUtils.extractEmailFromUri(call.getReceiverAddress()));
            conferenceSessionInformationObj.put("receiverName", call.getReceiverName());
            conferenceSessionInformationObj.put("participant", participantsArray);
            conferenceSessionInformationObj.put("sdp", call.getOfferSDP());
            conferenceSessionInformationObj.put("clientCorrelator", call.getClientCorrelator());
            // subject is always sent empty.
            conferenceSessionInformationObj.put("subject", "");
            //conferenceSessionInformation
            postContent.put("conferenceSessionInformation", conferenceSessionInformationObj);
            
            // 3) Build Request and Send
            HttpJsonObjectRequest req = new HttpJsonObjectRequest(
                    Method.POST,
                    acceptUrl,
                    call.getCallId(),
                    null,
                    Request.ADHOC_CONF_OFFERSDP,
                    connListener,
                    acc,
                    true);
            JsonObjectRequest request = req.getConferenceStatusOfferSDP(SdkUtils.replaceBSFSWithFS(postContent.toString()), acc.getSessionId(), acc.getClientId(), acc.getUserAgent());
            VolleyController.getInstance().addToRequestQueue(request,SDKManager.getAppContext());
            // Logged after queueing, so these lines can appear after the request has already gone
            // out.
            Log.d(TAG, "Sending to URL ==>> " + acceptUrl);
            Log.d(TAG, "Sending ADHOC_CONF_OFFERSDP ==>>" + SdkUtils.replaceBSFSWithFS(postContent.toString()));
            return true;
        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
    }

    @Override
    public boolean sendGetParticipantListForConf(Account acc, CallObject call, HttpConnListener connListener) {
        return false;
    }

    /**
     * Adds participants to an existing ad hoc conference, keyed by the current call id. Unlike the
     * conference offer, each participant carries status and a resourceURL. The self entry gets the
     * call's originator name, and the body includes the call's resourceURL. Sent through
     * getSessionStatusOfferSDP with type ADD_PARTICIPANT_TO_ADHOC_CONF.
     */
    @Override
    public boolean sendAddParticipantToAdhocConf(Account acc, CallObject call, HttpConnListener connListener) {
        Log.i(TAG, "sendAddParticipantToAdhocConf : START");

        // 1) Prepare Url
        String acceptUrl = buildAddParticipantToAdhocConfURL (
                acc.getGatewayUrl(),
                acc.getProfileInfo().getTenantId(),
                call.getCallId());
        try {
            // 2) Build Post content
            JSONObject postContent = new JSONObject();

            //conferenceSessionInformation
            JSONObject conferenceSessionInformationObj = new JSONObject();
            JSONArray participantsArray = new JSONArray();

            for (String particpantURI : call.getConfParticipantURIs()) {
                JSONObject participantObj = new JSONObject();
                //Self participant
                if(particpantURI.equals(call.getOriginatorAddress()) ) {
                    participantObj.put("address", SdkUtils.isEmailAddress(call.getOriginatorAddress())? "sip:" + SdkUtils.extractEmailFromUri(call.getOriginatorAddress()) : "tel:" + SdkUtils.extractEmailFromUri(call.getOriginatorAddress()));
                    participantObj.put("name", call.getOriginatorName());
                    participantObj.put("isOriginator", "true");
                    // The local party is marked "Connected"; everyone else is marked "Invited"
                    // with isOriginator "false".
                    participantObj.put("status", "Connected");
                    // The index is the 1-based position of the URI's first occurrence. For [A, B,
                    // C] with A as originator, A gets 1, B gets 2 and C gets 3. A URI listed twice
                    // gets its first index both times.
                    participantObj.put("resourceURL", buildAddParticipantResourceURL (
                            acc.getGatewayUrl(),
                            acc.getProfileInfo().getTenantId(),
                            call.getCallId(),
                            call.getConfParticipantURIs().indexOf(particpantURI) + 1));
                }
                else {
                    participantObj.put("address", SdkUtils.isEmailAddress(particpantURI)? "sip:" + SdkUtils.extractEmailFromUri(particpantURI) : "tel:" + SdkUtils.extractEmailFromUri(particpantURI));
                    participantObj.put("name", particpantURI);
                    participantObj.put("isOriginator", "false");
                    participantObj.put("status", "Invited");
                    participantObj.put("resourceURL", buildAddParticipantResourceURL (
                            acc.getGatewayUrl(),
                            acc.getProfileInfo().getTenantId(),
                            call.getCallId(),
                            call.getConfParticipantURIs().indexOf(particpantURI) + 1));
                }
            participantsArray.put(participantObj);
        }

            JSONArray callSessionsToMerge = new JSONArray();
            for (String item : call.getCallSessionsToMerge()) {
                JSONObject itemObj = new JSONObject();
                itemObj.put("rel", "vvoipSessionInformation");
                itemObj.put("href", item);
                callSessionsToMerge.put(itemObj);
            }

            conferenceSessionInformationObj.put("callSessionsToMerge", callSessionsToMerge);
            conferenceSessionInformationObj.put("originatorAddress", SdkUtils.isEmailAddress(call.getOriginatorAddress())? "sip:" + SdkUtils.extractEmailFromUri(call.getOriginatorAddress()) : "tel:" + SdkUtils.extractEmailFromUri(call.getOriginatorAddress()));

            if (!TextUtils.isEmpty(getUccLineName(acc,call))) {
                conferenceSessionInformationObj.put("originatorName", getUccLineName(acc,call) );
            } else {
                conferenceSessionInformationObj.put("originatorName", call.getOriginatorName());
            }

            conferenceSessionInformationObj.put("receiverAddress", SdkUtils.isEmailAddress(call.getReceiverAddress())? "sip:" + SdkUtils.extractEmailFromUri(call.getReceiverAddress()) : "tel:" + SdkUtils.extractEmailFromUri(call.getReceiverAddress()));
            conferenceSessionInformationObj.put("receiverName", call.getReceiverName());
            conferenceSessionInformationObj.put("participant", participantsArray);
            conferenceSessionInformationObj.put("sdp", call.getOfferSDP());
            conferenceSessionInformationObj.put("clientCorrelator", call.getClientCorrelator());
            conferenceSessionInformationObj.put("resourceURL", call.getResourceURL());
            conferenceSessionInformationObj.put("subject", "");

            //conferenceSessionInformation
            postContent.put("conferenceSessionInformation", conferenceSessionInformationObj);

            // 3) Build Request and Send
            HttpJsonObjectRequest req = new HttpJsonObjectRequest(
                    Method.POST,
                    acceptUrl,
                    call.getCallId(),
                    null,
                    Request.ADD_PARTICIPANT_TO_ADHOC_CONF,
                    connListener,
                    acc,
                    true);
            JsonObjectRequest request = req.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(postContent.toString()), acc.getSessionId(), acc.getClientId(), acc.getUserAgent());
            VolleyController.getInstance().addToRequestQueue(request, SDKManager.getAppContext());
            return true;
        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
    }

    /**
     * Fetches conference session information with a GET and no body. The URL is built from the
     * gateway and the sip:/tel: form of the originator address, not the tenant id. An SDKException
     * yields false without logging.
     */
    @Override
    public boolean sendGetConfSessionInformation(Account acc, CallObject call, HttpConnListener connListener) {
        Log.i(TAG, "sendGetConfSessionInformation : START");

        // 1) Prepare Url
        String acceptUrl = buildGetConfSessionInformationURL (
                acc.getGatewayUrl(),
                SdkUtils.isEmailAddress(call.getOriginatorAddress())? "sip:" + SdkUtils.extractEmailFromUri(call.getOriginatorAddress()) : "tel:" + SdkUtils.extractEmailFromUri(call.getOriginatorAddress()),
                acc.getClientId());
        try {
            // 3) Build Request and Send
            HttpJsonObjectRequest req = new HttpJsonObjectRequest(
                    Method.GET,
                    acceptUrl,
                    call.getCallId(),
                    null,
                    Request.GET_CONF_SESSION_INFORMATION,
                    connListener,
                    acc,
                    true);
            // The same factory as sendSessionEnd, given an empty string as its last argument.
            JsonObjectRequest request = req.getSessionEndReq(acc.getSessionId(), acc.getClientId(), acc.getUserAgent(), "");
            VolleyController.getInstance().addToRequestQueue(request,SDKManager.getAppContext());
            return true;
        } catch (SDKException sdkException){
            return false;
        }
    }

    /**
     * IMRN, upgrade and downgrade handling all use CallUtils unchanged.
     */
    @Override
    public boolean sendGetIMRN(Account acc, CallObject call, HttpConnListener connListener) {
        return super.sendGetIMRN(acc, call, connListener);
    }

    @Override
    public boolean sendSessionUpgradeOfferSDP(Account acc, CallObject call, HttpConnListener connListener) {

        return super.sendSessionUpgradeOfferSDP(acc, call, connListener);
    }

    @Override
    public boolean sendSessionUpgradeAnswerSDP(Account acc, CallObject call, HttpConnListener connListener) {
        return super.sendSessionUpgradeAnswerSDP(acc, call, connListener);
    }

    @Override
    public boolean sendSessionDowngradeOfferSDP(Account acc, CallObject call, HttpConnListener connListener) {
        return super.sendSessionDowngradeOfferSDP(acc, call, connListener);
    }

    @Override
    public boolean sendSessionDowngradeAnswerSDP(Account acc, CallObject call, HttpConnListener connListener) {
        return super.sendSessionDowngradeAnswerSDP(acc, call, connListener);
    }

    /**
     * Sends one DTMF digit. The URL carries only the tenant, so callObjectRef, taken from the
     * call's resource URL, is what ties the digit to a session. Type SESSION_DIAL_DTMF.
     */
    @Override
    public boolean sendSessionDTMF(Account acc, CallObject call, HttpConnListener connListener) {
        Log.i(TAG, "sendSessionDTMF : START");

        // 1) Prepare Url
        String acceptUrl = buildSessionDTMFURL(
                acc.getGatewayUrl(),
                acc.getProfileInfo().getTenantId());

        try {
            // 2) Build Post content
            JSONObject postContent = new JSONObject();

            //dtmfDigitInformation
            JSONObject dtmfDigitInformationObj = new JSONObject();
            dtmfDigitInformationObj.put("originatorAddress", (SdkUtils.isEmailAddress(call.getOriginatorAddress())? "sip:" + SdkUtils.extractEmailFromUri(call.getOriginatorAddress()) : "tel:" + SdkUtils.extractEmailFromUri(call.getOriginatorAddress())) );
            //Capture Switch LineInfo to parse Name
            if (!TextUtils.isEmpty(getUccLineName(acc,call))) {
                dtmfDigitInformationObj.put("originatorName", getUccLineName(acc,call));
            } else {
                dtmfDigitInformationObj.put("originatorName", call.getOriginatorName());
            }
            // Concatenating with "" always sends the digit as a JSON string, whatever type
            // getDtmfDigit returns.
            dtmfDigitInformationObj.put("dtmfDigits", ""+call.getDtmfDigit());
            // duration is the fixed integer 300 for every digit; the sequence sender uses the same
            // value.
            dtmfDigitInformationObj.put("duration", 300);
            dtmfDigitInformationObj.put("callObjectRef", call.getResourceURL());
            dtmfDigitInformationObj.put("clientCorrelator", call.getClientCorrelator());
            //dtmfDigitInformation
            postContent.put("dtmfDigitInformation", dtmfDigitInformationObj);

            // 3) Build Request and Send
            HttpJsonObjectRequest req = new HttpJsonObjectRequest(
                    Method.POST,
                    acceptUrl,
                    call.getCallId(),
                    null,
                    Request.SESSION_DIAL_DTMF,
                    connListener,
                    acc,
                    true);
            JsonObjectRequest request = req.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(postContent.toString()), acc.getSessionId(), acc.getClientId(), acc.getUserAgent());
            VolleyController.getInstance().addToRequestQueue(request,SDKManager.getAppContext());
            return true;
        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
    }

    /**
     * Same body as sendSessionDTMF, except that dtmfDigits is the call's digit sequence put as is,
     * and the type is SESSION_DIAL_DTMF_SEQUENCE.
     */
    @Override
    public boolean sendSessionDTMFSequence(Account acc, CallObject call, HttpConnListener connListener) {
        Log.i(TAG, "sendSessionDTMFSequence : START");

        // 1) Prepare Url
        String acceptUrl = buildSessionDTMFURL(
                acc.getGatewayUrl(),
                acc.getProfileInfo().getTenantId());

        try {
            // 2) Build Post content
            JSONObject postContent = new JSONObject();

            //dtmfDigitInformation
            JSONObject dtmfDigitInformationObj = new JSONObject();
            dtmfDigitInformationObj.put("originatorAddress", (SdkUtils.isEmailAddress(call.getOriginatorAddress())? "sip:" + SdkUtils.extractEmailFromUri(call.getOriginatorAddress()) : "tel:" + SdkUtils.extractEmailFromUri(call.getOriginatorAddress())) );
            //Capture Switch LineInfo to parse Name
            if (!TextUtils.isEmpty(getUccLineName(acc,call))) {
                dtmfDigitInformationObj.put("originatorName", getUccLineName(acc,call));
            } else {
                dtmfDigitInformationObj.put("originatorName", call.getOriginatorName());
            }
            dtmfDigitInformationObj.put("dtmfDigits", call.getDtmfDigitsSequence());
            dtmfDigitInformationObj.put("duration", 300);
            dtmfDigitInformationObj.put("callObjectRef", call.getResourceURL());
            dtmfDigitInformationObj.put("clientCorrelator", call.getClientCorrelator());

            //dtmfDigitInformation
            postContent.put("dtmfDigitInformation", dtmfDigitInformationObj);

            // 3) Build Request and Send
            HttpJsonObjectRequest req = new HttpJsonObjectRequest(
                    Method.POST,
                    acceptUrl,
                    call.getCallId(),
                    null,
                    Request.SESSION_DIAL_DTMF_SEQUENCE,
                    connListener,
                    acc,
                    true);
            JsonObjectRequest request = req.getSessionStatusOfferSDP(SdkUtils.replaceBSFSWithFS(postContent.toString()), acc.getSessionId(), acc.getClientId(), acc.getUserAgent());
            VolleyController.getInstance().addToRequestQueue(request,SDKManager.getAppContext());
            return true;
        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
    }

    /**
     * Reject, emergency offer and USSD offer use the CallUtils behaviour unchanged.
     */
    @Override
    public boolean sendSessionReject(Account acc, CallObject call, HttpConnListener connListener) {
        return super.sendSessionReject(acc, call, connListener);
    }

    @Override
    public boolean sendSessionEmergencyOfferSDP(Account acc, CallObject call, HttpConnListener connListener) {
        return super.sendSessionEmergencyOfferSDP(acc, call, connListener);
    }

    @Override
    public boolean sendSessionUSSDOfferSDP(Account acc, CallObject call, HttpConnListener connListener) {
        return super.sendSessionUSSDOfferSDP(acc, call, connListener);
    }

    /**
     * Ends the session with a DELETE to the ":443" URL from buildSessionEndURL, keyed by the call
     * id, with no body. An SDKException is logged and turned into false.
     */
    @Override
    public boolean sendSessionEnd(Account acc, CallObject call, HttpConnListener connListener, boolean withoutLookingInSDK) {
        Log.i(TAG, "sendSessionEnd : START");
        
        // 1) Prepare Url
        String acceptUrl = buildSessionEndURL(
                acc.getGatewayUrl(),
                acc.getProfileInfo().getTenantId(),
                call.getCallId(),
                acc.getClientId());
        try {
            // 3) Build Request and Send
            HttpJsonObjectRequest req = new HttpJsonObjectRequest(
                    Method.DELETE,
                    acceptUrl,
                    call.getCallId(),
                    null,
                    Request.SESSION_END,
                    connListener,
                    acc,
                    true);
            JsonObjectRequest request = req.getSessionEndReq(acc.getSessionId(), acc.getClientId(), acc.getUserAgent(), "");
            VolleyController.getInstance().addToRequestQueue(request,SDKManager.getAppContext());
            return true;

        } catch (SDKException sdkException){
            Log.v(TAG, "e.printStackTrace(): " + sdkException.toString());
            return false;
        }
    }

    /**
     * Response parsing is entirely CallUtils'; this class only changes how requests are built.
     */
    @Override
    public void parseVvoipSessionInformation(String payload, Account acc, CallObject call) throws JSONException {
        super.parseVvoipSessionInformation(payload, acc, call);
    }

    @Override
    public void parseReceiverSessionStatus(String payload, Account acc, CallObject call) throws JSONException {
        super.parseReceiverSessionStatus(payload, acc, call);
    }

    @Override
    public void parseResourceReference(String payload, Account acc, CallObject call) throws JSONException {
        super.parseResourceReference(payload, acc, call);
    }

    @Override
    public void parseGetIMRNResponseHeaders(String payload, Account acc, CallObject call) throws JSONException {
        super.parseGetIMRNResponseHeaders(payload, acc, call);
    }

    @Override
    public void parseUSSDSessionInformation(String payload, Account acc, CallObject call) throws JSONException {
        super.parseUSSDSessionInformation(payload, acc, call);
    }

    /**
     * These three flags identify this object as the UCCAS variant.
     */
    @Override
    public boolean isConsumer() {
        return false;
    }

    @Override
    public boolean isUccas() {
        return true;
    }

    @Override
    public boolean isMultiId() {
        return false;
    }

    /**
     * Returns null for every input, so any caller using the result must handle null.
     */
    @Override
    public String normalizeNumber(String number) {
        return null;
    }

    /**
     * These CM transfer and remove-participant operations queue nothing and return false.
     */
    @Override
    public boolean sendCMSessionTransferBlind(Account acc, CallObject call, HttpConnListener connListener) {
        return false;
    }

    @Override
    public boolean sendCMSessionTransferSwitch(Account acc, CallObject call, HttpConnListener connListener) {
        return false;
    }

    @Override
    public boolean sendRemoveParticipantFromAdhocConf(Account acc, CallObject call, HttpConnListener connListener) {
        return false;
    }
}
