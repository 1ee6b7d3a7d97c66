/*
 * Runs media operations on one background looper thread. Each public call packs its arguments into
 * a Bundle, tags it with an integer event code under the MEDIA_EVENT key, and sends it to
 * mHandler; handleMessage then unpacks it and calls the matching method on the MavMediaImpl
 * singleton. postToQueue is a second entry point: it reads string-named arguments from a caller's
 * Bundle and routes them into the same enqueue methods. The handler exists only after
 * onLooperPrepared has run, so start() must be called first; until then every call is dropped
 * without error. The fields turnServerList, strJsonIceSvrs and mavListener are written on the
 * calling thread and read later on the looper thread.
 */
package com.norlerel.sdk.webrtc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;

import java.util.List;

/**
 * A HandlerThread that acts as a serial actor for MavMediaInterface calls. Callers never touch
 * MavMediaImpl directly through this class; they enqueue messages, and the looper thread runs them
 * one at a time in FIFO order.
 */
public class MediaMain extends HandlerThread implements MavMediaInterface {
    private static final String TAG ="MediaMain";

    /**
     * Event codes stored under the MEDIA_EVENT bundle key, running contiguously from 5000 to 5043.
     * handleMessage switches on these values. A code with no case there, or a bundle without the
     * key (getInt then returns 0), matches nothing and is ignored.
     */
    public static final int MEDIA_GET_LOCAL_SDP_OFFER = 5000;
    public static final int MEDIA_SET_REMOTE_SDP_ANSWER = 5001;
    public static final int MEDIA_SET_REMOTE_SDP_OFFER = 5002;

    public static final int MEDIA_START_MEDIA_SESSION = 5003;
    public static final int MEDIA_END_MEDIA_SESSION = 5004;

    public static final int MEDIA_SDP_RECEIVED_FROM_PEER = 5005;

    public static final int MEDIA_UPGRADE_TO_VIDEO = 5006;
    public static final int MEDIA_DOWNGRADE_TO_AUDIO = 5007;
    public static final int MEDIA_HOLD_AUDIO = 5008;
    public static final int MEDIA_UNHOLD_AUDIO = 5009;
    public static final int MEDIA_HOLD_VIDEO = 5010;
    public static final int MEDIA_UNHOLD_VIDEO = 5011;

    public static final int MEDIA_AUDIO_MUTE = 5012;
    public static final int MEDIA_AUDIO_UNMUTE = 5013;
    public static final int MEDIA_VIDEO_MUTE = 5014;
    public static final int MEDIA_VIDEO_UNMUTE = 5015;
    public static final int MEDIA_ALL_MUTE = 5016;
    public static final int MEDIA_ALL_UNMUTE = 5017;

    public static final int MEDIA_START = 5018;
    public static final int MEDIA_STOP = 5019;

    public static final int MEDIA_START_EX = 5020;
    public static final int MEDIA_START_MEDIA_SESSION_EX = 5021;
    public static final int MEDIA_RENEG_SET_REMOTE_SDP_OFFER = 5022;
    public static final int MEDIA_RENEG_GET_UPDATED_OFFER = 5023;
    public static final int MEDIA_RENEG_SET_REMOTE_SDP_ANSWER = 5024;
    public static final int MEDIA_LOCAL_HOLD = 5025;
    public static final int MEDIA_LOCAL_HOLD_ANSWER_FROM_PEER = 5026;
    public static final int MEDIA_LOCAL_UNHOLD = 5027;
    public static final int MEDIA_LOCAL_UNHOLD_ANSWER_FROM_PEER = 5028;
    public static final int MEDIA_REMOTE_HOLD = 5029;
    public static final int MEDIA_REMOTE_UNHOLD = 5030;
    public static final int MEDIA_UPDATE_CALLID = 5031;
    public static final int MEDIA_REMOTE_VIDEO_UPGRADE = 5032;
    public static final int MEDIA_REMOTE_VIDEO_DOWNGRADE = 5033;
    public static final int MEDIA_AUDIO_STATS_OBSERVE = 5034;
    public static final int MEDIA_VIDEO_FLIP_CAMERA = 5035;
    public static final int MEDIA_RFC2833_DTMF = 5036;
    public static final int MEDIA_PROCESS_QUEUED_EVENT = 5037;
    public static final int MEDIA_REMOTE_VIDEO_UPGRADE_ACCEPT_DECLINE = 5038;
    public static final int MEDIA_PROCESS_QUEUED_CAMERA_EVENT = 5039;
    public static final int MEDIA_LOCAL_HOLD_INACTIVE = 5040;
    public static final int MEDIA_RESTART_AUDIO_DEVICES = 5041;
    public static final int MEDIA_MT_PAUSE_RECORDING = 5042;
    public static final int MEDIA_DELETE_SESSION = 5043;


    /**
     * Not read anywhere in this class; every dispatch goes through MavMediaImpl.getInstance()
     * instead.
     */
    private MavMediaImpl mediaImpl = null;
    /**
     * Bound to this thread's looper and created only in onLooperPrepared. Each enqueue method
     * checks it for null, so calls made before the looper is ready are lost rather than queued.
     */
    private Handler mHandler = null;
    /**
     * Captured from the first postToQueue bundle that carries a "listener" parcelable. It is
     * handed to MavMediaImpl at once, and again when MEDIA_START or MEDIA_START_EX is handled.
     */
    private MavMediaListener mavListener = null;
    /**
     * The bundle key that holds the event code. Every sender and the handler must use this same
     * key, or messages fall through the switch.
     */
    private String mediaEvent = "MEDIA_EVENT";

    /**
     * Bundle keys shared by the enqueue methods and handleMessage. Renaming one side without the
     * other makes getString return null, or getInt return 0, on the looper thread.
     */
    private final String sKeySessionId = "SESSION-ID";
    private final String sKeyFlags = "FLAGS";
    private final String skeyCallId = "CALL_ID";
    private final String sKeySDPAnswer = "SDP-ANSWER";
    private final String sKeySDPOffer = "SDP-OFFER";
    private final String sKeyAnswerFlags = "ACCEPT-FLAGS";
    private final String skeyJsonICESvr = "KEY_JSON_ICE_SVR";
    private final String sKeyAcceptVideo = "KEY_ACCEPT_VIDEO";


    /**
     * Kept for configureMediaImpl, which runs on the looper thread when MEDIA_START or
     * MEDIA_START_EX is handled.
     */
    private final Context appContext;

    /**
     * Names the thread "MediaActor" at background priority. The constructor does not start the
     * thread, so the owner must call start() before enqueuing anything.
     */
    public MediaMain(Context context) {
        super("MediaActor", Process.THREAD_PRIORITY_BACKGROUND);
        appContext = context;
    }

    /**
     * Translates a function name plus a Bundle of named arguments into one of this class's enqueue
     * calls; an unrecognised name does nothing. Bundle keys here, such as "mediaSessionID" and
     * "answerSDP", differ from the internal keys used in the messages. Missing string keys come
     * back null and missing int or boolean keys come back 0 or false. The from, to and account
     * arguments are not consulted.
     */
    public void postToQueue(SDKHandler.Module from, SDKHandler.Module to, String functionName, Bundle data, Account account) {
        // The listener is taken only while none is held. If the first bundle lacks a "listener"
        // entry, mavListener stays null and a later call tries again. The setListener call runs on
        // the caller's thread, not the looper thread.
        if (mavListener == null) {
            mavListener = data.getParcelable("listener");
            MavMediaImpl.getInstance().setListener(mavListener);
        }

        // Switching on a String throws NullPointerException if functionName is null.
        switch (functionName) {
            // Goes through createMediaSession, which enqueues the Ex variant. That variant uses
            // the ICE server JSON stored by an earlier startMediaEx.
            case "createMediaSession":{
                String callId = data.getString("callID");
                int flags = data.getInt("flags");
                createMediaSession(callId, flags, 0);
            }
            break;

            case "endMediaSession":{
                String sessionId = data.getString("sessionID");
                endMediaSession(sessionId, 0);
            }
            break;

            // The offer flags are fixed at 0 on this path; only direct callers of getLocalSDPOffer
            // can pass other flags.
            case "getLocalSDPOffer":{
                String sessionId = data.getString("mediaSessionID");
                getLocalSDPOffer(0, sessionId, 0);
            }
            break;

            case "setRemoteSDPAnswer":{
                String sessionId = data.getString("mediaSessionID");
                String sdpAnswer = data.getString("answerSDP");
                setRemoteSDPAnswer(sessionId, sdpAnswer, 0);
            }
            break;

            // Accept flags are fixed at 0 here, so the handler passes 0 to
            // MavMediaImpl.setRemoteSDPOffer.
            case "setRemoteSDPOffer":{
                String sessionId = data.getString("mediaSessionID");
                String sdpOffer = data.getString("offerSDP");
                setRemoteSDPOffer(sessionId, sdpOffer, 0, 0);
            }
            break;

            case "upgradeToVideo":{
                String sessionId = data.getString("mediaSessionID");
                upgradeToVideo(sessionId);
            }
            break;

            case "downgradeToAudio":{
                String sessionId = data.getString("mediaSessionID");
                downgradeToAudio(sessionId);
            }
            break;

            // startMediaEx copies the string with new String(...), which throws
            // NullPointerException if "jsonStringIceSvrs" is missing from the bundle.
            case "startMediaEx":{
                String ice = data.getString("jsonStringIceSvrs");
                startMediaEx(ice);
            }
            break;

            case "setRemoteUpdatedOffer":{
                String sessionId = data.getString("mediaSessionID");
                String offerSDP = data.getString("offerSDP");
                setRemoteUpdatedOffer(sessionId, offerSDP, 0);
            }
            break;

            // Carries the new call id, the flags and the session id together, so MavMediaImpl can
            // re-associate an existing media session.
            case "updateCallID":{
                String callID = data.getString("callID");
                String sessionId = data.getString("mediaSessionID");
                int flags = data.getInt("flags");
                updateCallID(callID, flags, sessionId, 0);
            }
            break;
            case "localHold":{
                String sessionId = data.getString("mediaSessionID");
                localHold(sessionId, 0);
            }
            break;
            case "localHoldInactive":{
                String sessionId = data.getString("mediaSessionID");
                localHoldInactive(sessionId, 0);
            }
            break;
            case "localHoldSetAnswerFromPeer":{
                String sessionId = data.getString("mediaSessionID");
                String answerSDP = data.getString("answerSDP");
                localHoldSetAnswerFromPeer(sessionId, answerSDP, 0);
            }
            break;
            case "localUnhold":{
                String sessionId = data.getString("mediaSessionID");
                localUnhold(sessionId, 0);
            }
            break;
            case "localUnholdSetAnswerFromPeer":{
                String sessionId = data.getString("mediaSessionID");
                String answerSDP = data.getString("answerSDP");
                localUnholdSetAnswerFromPeer(sessionId, answerSDP, 0);
            }
            break;
            case "remotePeerHeld":{
                String sessionId = data.getString("mediaSessionID");
                String offerSDP = data.getString("offerSDP");
                remotePeerHeld(sessionId, offerSDP);
            }
            break;
            case "remotePeerUnhold":{
                String sessionId = data.getString("mediaSessionID");
                String offerSDP = data.getString("offerSDP");
                remotePeerUnhold(sessionId, offerSDP);
            }
            break;
            case "remoteUpgradeAcceptDecline":{
                String sessionId = data.getString("mediaSessionID");
                String offerSDP = data.getString("offerSDP");
                boolean acceptDecline = data.getBoolean("acceptUpgrade");
                remoteUpgradeAcceptDecline(sessionId, offerSDP,acceptDecline);
            }
            break;
            case "remoteDowngrade":{
                String sessionId = data.getString("mediaSessionID");
                String offerSDP = data.getString("offerSDP");
                remoteDowngrade(sessionId, offerSDP);
            }
            break;
            // The interval is read with getInt, so it is 0 if the caller omitted "interval".
            case "observeMediaStats":{
                String sessionId = data.getString("mediaSessionID");
                int interval = data.getInt("interval");
                observeMediaStats(sessionId, interval);
            }
            break;
            case "flipCamera":{
                String sessionId = data.getString("mediaSessionID");
                flipCamera(sessionId);
            }
            break;
            case "sendRfc2833Dtmf":{
                String sessionId = data.getString("mediaSessionID");
                String digit = data.getString("dtmfDigit");
                sendRfc2833Dtmf(sessionId, digit);
            }
            break;
            case "setRemoteUpdatedAnswer":{
                String sessionId = data.getString("mediaSessionID");
                String answerSdp = data.getString("answerSDP");
                setRemoteUpdatedAnswer(sessionId, answerSdp, 0);
            }
            break;
            case "getLocalUpdatedOffer":{
                String sessionId = data.getString("mediaSessionID");
                getLocalUpdatedOffer(sessionId, 0);
            }
            break;
            case "getLocalUpdatedAnswer":{
                String sessionId = data.getString("mediaSessionID");
                String answerSdp = data.getString("answerSDP");
                getLocalUpdatedAnswer(sessionId, answerSdp, 0);
            }
            break;

            case "remoteUpgrade":{
                String offerSDP = data.getString("offerSDP");
                String mediaSessionID = data.getString("mediaSessionID");
                boolean acceptUpgrade = data.getBoolean("acceptUpgrade");
                remoteUpgrade(mediaSessionID,offerSDP,acceptUpgrade);
            }
            break;
            case "processQueuedEvent":{
                String sessionId = data.getString("mediaSessionID");
                processQueuedEvent(sessionId);
            }
            break;
            // Takes no session id; the handler calls the session-less processQueuedEvents on
            // MavMediaImpl.
            case "processQueuedCameraEvent":{
                processQueuedCameraEvent();
            }
            break;
            case "restartAudioDevices":{
                String sessionId = data.getString("mediaSessionID");
                restartAudioDevices(sessionId);
            }
            break;
            // The "mediaType" string is passed on, but mtPauseRecording builds its message from
            // the session id alone.
            case "mtPauseRecording":{
                String sessionId = data.getString("mediaSessionID");
                String flags = data.getString("mediaType");
                mtPauseRecording(sessionId, flags);
            }
            break;
            // "mediaType" feeds the string mapping in mute. A null value makes that method's
            // string switch throw NullPointerException, and any value other than the four
            // recognised spellings mutes everything.
            case "mute":{
                String sessionId = data.getString("mediaSessionID");
                String flags = data.getString("mediaType");
                mute(sessionId, flags);
            }
            break;
            case "unMute":{
                String sessionId = data.getString("mediaSessionID");
                String flags = data.getString("mediaType");
                unMute(sessionId, flags);
            }
            break;
            case "deleteMediaSession":{
                String sessionId = data.getString("mediaSessionID");
                deleteMediaSession(sessionId);
            }
            break;
        }
    }

    /**
     * Set by startMedia on the caller's thread and read when MEDIA_START is handled. The handler
     * sees whatever list was assigned last, not a copy made when the message was sent.
     */
    private List<String> turnServerList = null;
    /**
     * Stores the TURN server list in a field and enqueues MEDIA_START. The list itself is not put
     * into the bundle; the handler reads the field.
     */
    public void startMedia( List<String> webrtcHostTurnServerList) {

        Log.d(TAG,"startMedia Begin ");
        // Assigned before the message is sent, so the field already holds the new list when the
        // looper handles MEDIA_START.
        turnServerList = webrtcHostTurnServerList;

        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_START);
        msg.setData(data);

        // The "mHandler is null" log below runs only when the handler is not null.
        if(mHandler != null)
        {
            Log.d(TAG,"mHandler is null");
            mHandler.sendMessage(msg);
        }

        Log.d(TAG,"startMedia End ");
    }

    /**
     * Holds the ICE server JSON from the latest startMediaEx call. Every
     * MEDIA_START_MEDIA_SESSION_EX handled afterwards passes this field to createMediaSessionEx.
     */
    private String strJsonIceSvrs = null;
    /**
     * Records the ICE server JSON and enqueues MEDIA_START_EX. The handler configures MavMediaImpl
     * without the JSON; the JSON is used later, when each session is created.
     */
    public void startMediaEx(String jsonStringIceSvrs) {

        Log.d(TAG,"startMediaEx Begin");
        // Copies the argument into a new String; a null argument throws NullPointerException here,
        // before anything is queued.
        strJsonIceSvrs = new String(jsonStringIceSvrs);

        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_START_EX);
        // The JSON is also placed in the bundle, but session creation reads the strJsonIceSvrs
        // field instead.
        data.putString(skeyJsonICESvr, strJsonIceSvrs);
        msg.setData(data);

        // The "End" log is written only when the message was actually sent.
        if(mHandler != null) {
            mHandler.sendMessage(msg);
            Log.d(TAG,"startMediaEx End");
        }
    }

    /**
     * Enqueues MEDIA_STOP, which calls MavMediaImpl.endMediaImpl(0) on the looper thread. Stopping
     * the looper itself is left to the owner of this thread.
     */
    public void stopMedia() {

        Log.d(TAG,"stopMedia Begin");
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_STOP);
        msg.setData(data);

        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }
        Log.d(TAG,"stopMedia End");
    }

    /**
     * Called on the new thread once its Looper exists. Creating mHandler here binds every later
     * message to this thread, and it marks the point from which enqueue calls stop being dropped.
     */
    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();

        // Dispatches each message by reading its event code and the arguments stored under the
        // shared keys. It then makes exactly one MavMediaImpl call, so all media work runs
        // serially on this thread.
        mHandler = new Handler(getLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                Bundle data = msg.getData();
                // Returns 0 if the key is absent. No case matches 0, so such a message is ignored.
                int mediaEventCode = data.getInt(mediaEvent);
                switch(mediaEventCode)
                {
                    // Sets the listener again before configuring, so MavMediaImpl has the latest
                    // mavListener even if postToQueue set it on another thread earlier.
                    case MEDIA_START:
                    {
                        MavMediaImpl.getInstance().setListener(mavListener);
                        MavMediaImpl.getInstance().configureMediaImpl(turnServerList, appContext);
                    }
                    break;

                    // Unlike MEDIA_START, this path configures MavMediaImpl without a TURN list.
                    // The ICE servers are applied per session through strJsonIceSvrs.
                    case MEDIA_START_EX:
                    {
                        new Configuration();
                        MavMediaImpl.getInstance().setListener(mavListener);
                        MavMediaImpl.getInstance().configureMediaImpl(appContext);
                    }
                    break;

                    // The stop code is fixed at 0.
                    case MEDIA_STOP:
                    {
                        MavMediaImpl.getInstance().endMediaImpl(0);
                    }
                    break;

                    // Start a new MavMediaSession
                    case MEDIA_START_MEDIA_SESSION:
                    {
                        String callId = data.getString(skeyCallId);
                        int flags = data.getInt(sKeyFlags);
                        MavMediaImpl.getInstance().createMediaSession(callId, flags,0);
                    }
                    break;

                    // The session is built with the callId and flags from the message plus the ICE
                    // JSON field. If startMediaEx was never called, strJsonIceSvrs is still null
                    // when passed.
                    case MEDIA_START_MEDIA_SESSION_EX:
                    {
                        String callId = data.getString(skeyCallId);
                        int flags = data.getInt(sKeyFlags);
                        MavMediaImpl.getInstance().createMediaSessionEx(callId, flags,strJsonIceSvrs, 0);
                    }
                    break;

                    // End an active MavMediaSession
                    case MEDIA_END_MEDIA_SESSION:
                    {
                        String sessionId = data.getString(sKeySessionId);
                        MavMediaImpl.getInstance().endMediaSession(sessionId, 0);
                    }
                    break;

                    // Begins renegotiation from this side. Its result is expected to arrive
                    // through the listener, since nothing is returned here.
                    case MEDIA_RENEG_GET_UPDATED_OFFER:{
                        String sessionId = data.getString(sKeySessionId);
                        MavMediaImpl.getInstance().getLocalUpdatedOffer(sessionId, 0);
                    }
                    break;
                    case MEDIA_GET_LOCAL_SDP_OFFER: {

                        int flags = data.getInt(sKeyFlags);
                        String sessionId = data.getString(sKeySessionId);
                        MavMediaImpl.getInstance().getLocalSDPOffer(flags, sessionId,0);
                    }
                    break;

                    case MEDIA_SET_REMOTE_SDP_ANSWER: {

                        String sessionId = data.getString(sKeySessionId);
                        String sdpAnswer = data.getString(sKeySDPAnswer);
                        MavMediaImpl.getInstance().setRemoteSDPAnswer(sessionId, sdpAnswer,0);
                    }
                    break;

                    case MEDIA_RENEG_SET_REMOTE_SDP_ANSWER:{
                        String sessionId = data.getString(sKeySessionId);
                        String sdpAnswer = data.getString(sKeySDPAnswer);
                        MavMediaImpl.getInstance().setRemoteUpdatedAnswer(sessionId,sdpAnswer,0);
                    }
                    break;

                    // Initial offer from the peer. The accept flags travel under their own key,
                    // ACCEPT-FLAGS, separate from the FLAGS key used for session creation.
                    case MEDIA_SET_REMOTE_SDP_OFFER:{
                        String sessionId = data.getString(sKeySessionId);
                        String sdpOffer = data.getString(sKeySDPOffer);
                        // The value is 0 for calls coming through postToQueue, which always pass
                        // 0.
                        int flags = data.getInt(sKeyAnswerFlags);
                        MavMediaImpl.getInstance().setRemoteSDPOffer(sessionId,sdpOffer,flags, 0);
                    }
                    break;

                    case MEDIA_RENEG_SET_REMOTE_SDP_OFFER:{
                        String sessionId = data.getString(sKeySessionId);
                        String sdpOffer = data.getString(sKeySDPOffer);
                        MavMediaImpl.getInstance().setRemoteUpdatedOffer(sessionId,sdpOffer, 0);
                    }
                    break;

                    // The six mute and unmute cases are reached only through the code chosen by
                    // mute or unMute. The original media-type string is not carried in the
                    // message.
                    case MEDIA_AUDIO_MUTE:{
                        String sessionId = data.getString(sKeySessionId);
                        MavMediaImpl.getInstance().audioMute(sessionId);
                    }
                    break;

                    case MEDIA_AUDIO_UNMUTE:{
                        String sessionId = data.getString(sKeySessionId);
                        MavMediaImpl.getInstance().audioUnmute(sessionId);
                    }
                    break;

                    case MEDIA_VIDEO_MUTE:{
                        String sessionId = data.getString(sKeySessionId);
                        MavMediaImpl.getInstance().videoMute(sessionId);
                    }
                    break;

                    case MEDIA_VIDEO_UNMUTE:{
                        String sessionId = data.getString(sKeySessionId);
                        MavMediaImpl.getInstance().videoUnmute(sessionId);
                    }
                    break;

                    case MEDIA_ALL_MUTE:{
                        String sessionId = data.getString(sKeySessionId);
                        MavMediaImpl.getInstance().allMute(sessionId);
                    }
                    break;
                    case MEDIA_ALL_UNMUTE:{
                        String sessionId = data.getString(sKeySessionId);
                        MavMediaImpl.getInstance().allUnMute(sessionId);
                    }
                    break;
                    case MEDIA_UPGRADE_TO_VIDEO:{
                        String sessionId = data.getString(sKeySessionId);
                        MavMediaImpl.getInstance().upgradeToVideo(sessionId);
                    }
                    break;
                    case MEDIA_DOWNGRADE_TO_AUDIO:{
                        String sessionId = data.getString(sKeySessionId);
                        MavMediaImpl.getInstance().downgradeToAudio(sessionId);
                    }
                    break;
                    case MEDIA_REMOTE_HOLD:{
                        String sessionId = data.getString(sKeySessionId);
                        String offerSDP = data.getString(sKeySDPOffer);
                        MavMediaImpl.getInstance().remotePeerHeld(sessionId, offerSDP);
                    }
                    break;
                    case MEDIA_REMOTE_UNHOLD:{
                        String sessionId = data.getString(sKeySessionId);
                        String offerSDP = data.getString(sKeySDPOffer);
                        MavMediaImpl.getInstance().remotePeerUnhold(sessionId, offerSDP);
                    }
                    break;
                    case MEDIA_UPDATE_CALLID:{
                        String newCallId = data.getString(skeyCallId);
                        String sessionId = data.getString(sKeySessionId);
                        int flags = data.getInt(sKeyFlags);
                        MavMediaImpl.getInstance().updateCallID(newCallId, flags, sessionId, 0);
                    }
                    break;
                    // Both remote-upgrade codes carry the peer offer and an accept flag under
                    // KEY_ACCEPT_VIDEO. getBoolean returns false if the flag is absent.
                    case MEDIA_REMOTE_VIDEO_UPGRADE: {
                        String sessionId = data.getString(sKeySessionId);
                        String offerSDP = data.getString(sKeySDPOffer);
                        boolean upgradeVideo = data.getBoolean(sKeyAcceptVideo);
                        MavMediaImpl.getInstance().remoteUpgrade(sessionId, offerSDP, upgradeVideo);
                    }
                    break;
                    // Same payload as MEDIA_REMOTE_VIDEO_UPGRADE, but routed to
                    // remoteUpgradeAcceptDecline.
                    case MEDIA_REMOTE_VIDEO_UPGRADE_ACCEPT_DECLINE: {
                        String sessionId = data.getString(sKeySessionId);
                        String offerSDP = data.getString(sKeySDPOffer);
                        boolean upgradeVideo = data.getBoolean(sKeyAcceptVideo);
                        MavMediaImpl.getInstance().remoteUpgradeAcceptDecline(sessionId, offerSDP, upgradeVideo);
                    }
                    break;
                    case MEDIA_REMOTE_VIDEO_DOWNGRADE: {
                        String sessionId = data.getString(sKeySessionId);
                        String offerSDP = data.getString(sKeySDPOffer);
                        MavMediaImpl.getInstance().remoteDowngrade(sessionId, offerSDP);
                    }
                    break;
                    case MEDIA_LOCAL_HOLD:{
                        String sessionId = data.getString(sKeySessionId);
                        MavMediaImpl.getInstance().localHold(sessionId,0);
                    }
                    break;
                    case MEDIA_LOCAL_HOLD_INACTIVE:{
                        String sessionId = data.getString(sKeySessionId);
                        MavMediaImpl.getInstance().localHoldInactive(sessionId,0);
                    }
                    break;
                    case MEDIA_LOCAL_HOLD_ANSWER_FROM_PEER:{
                        String sessionId = data.getString(sKeySessionId);
                        String peerAnswer = data.getString(sKeySDPAnswer);
                        MavMediaImpl.getInstance().localHoldSetAnswerFromPeer(sessionId,peerAnswer,0);
                    }
                    break;
                    case MEDIA_LOCAL_UNHOLD:{
                        String sessionId = data.getString(sKeySessionId);
                        MavMediaImpl.getInstance().localUnhold(sessionId,0);
                    }
                    break;
                    case MEDIA_LOCAL_UNHOLD_ANSWER_FROM_PEER:{
                        String sessionId = data.getString(sKeySessionId);
                        String peerAnswer = data.getString(sKeySDPAnswer);
                        MavMediaImpl.getInstance().localUnholdSetAnswerFromPeer(sessionId,peerAnswer,0);
                    }
                    break;
                    // Uses the literal key "dtmfDigit", which must match the one written in
                    // sendRfc2833Dtmf.
                    case MEDIA_RFC2833_DTMF:{
                        String dtmfDigit = data.getString("dtmfDigit");
                        String sessionId = data.getString(sKeySessionId);
                        MavMediaImpl.getInstance().sendRfc2833Dtmf(sessionId, dtmfDigit);
                    }
                    break;
                    case MEDIA_VIDEO_FLIP_CAMERA: {
                        String sessionId = data.getString(sKeySessionId);
                        MavMediaImpl.getInstance().flipCamera(sessionId);
                    }
                    break;
                    // Reads the literal "interval" key written by observeMediaStats. It is 0 if
                    // absent.
                    case MEDIA_AUDIO_STATS_OBSERVE: {
                        int interval = data.getInt("interval");
                        String sessionId = data.getString(sKeySessionId);
                        MavMediaImpl.getInstance().observeMediaStats(sessionId, interval);
                    }
                    break;
                    case MEDIA_PROCESS_QUEUED_EVENT: {
                        String sessionId = data.getString(sKeySessionId);
                        MavMediaImpl.getInstance().processQueuedEvent(sessionId);
                    }
                    break;
                    // The break sits inside the braces here. Control still leaves the switch
                    // without falling into the next case.
                    case MEDIA_PROCESS_QUEUED_CAMERA_EVENT: {
                        MavMediaImpl.getInstance().processQueuedEvents();
                        break;
                    }
                    case MEDIA_RESTART_AUDIO_DEVICES: {
                        String sessionId = data.getString(sKeySessionId);
                        MavMediaImpl.getInstance().restartAudioDevices(sessionId);
                    }
                    break;
                    case MEDIA_MT_PAUSE_RECORDING: {
                        String sessionId = data.getString(sKeySessionId);
                        MavMediaImpl.getInstance().mtPauseRecording(sessionId);
                    }
                    break;
                    // Sends only the session id. What deleting means, as against endMediaSession,
                    // is up to MavMediaImpl.
                    case MEDIA_DELETE_SESSION: {
                        String sessionId = data.getString(sKeySessionId);
                        MavMediaImpl.getInstance().deleteMediaSession(sessionId);
                    }
                    break;
                }
            }
        };
    }

    /**
     * Queues a call-id change for an existing session. The "End" log is written only when the
     * message was sent.
     */
    @Override
    public void updateCallID(String callId, int flags, String mediaSessionId, int param1) {
        Log.d(TAG,"updateCallID Begin " + callId);
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_UPDATE_CALLID);
        data.putString(skeyCallId, callId);
        data.putInt(sKeyFlags, flags);
        data.putString(sKeySessionId, mediaSessionId);

        msg.setData(data);
        if(mHandler != null) {
            mHandler.sendMessage(msg);
            Log.d(TAG,"updateCallID End " + callId);
        }
    }

    /**
     * Always enqueues MEDIA_START_MEDIA_SESSION_EX, never MEDIA_START_MEDIA_SESSION. Sessions are
     * therefore created with the ICE JSON stored by startMediaEx, and param1 is not forwarded.
     */
    @Override
    public void createMediaSession(String callId, int flags, int param1) {
        Log.d(TAG,"createMediaSession Begin " + callId);
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        // Because the Ex code is used, startMediaEx must have been called before the message is
        // handled, or the session receives a null ICE JSON.
        data.putInt(mediaEvent, MEDIA_START_MEDIA_SESSION_EX);
        data.putString(skeyCallId, callId);
        data.putInt(sKeyFlags, flags);

        msg.setData(data);
        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }
        Log.d(TAG,"createMediaSession End " + callId);
    }

    /**
     * Queues the teardown of one session by id. The param1 argument is not forwarded, and the
     * handler passes 0.
     */
    @Override
    public void endMediaSession(String sessionId, int param1) {
        Log.d(TAG,"endMediaSession Begin " + sessionId);
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_END_MEDIA_SESSION);
        data.putString(sKeySessionId, sessionId);

        msg.setData(data);
        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }
        Log.d(TAG,"endMediaSession End " + sessionId);
    }

    /**
     * Queues creation of the local SDP offer for a session. The flags travel under FLAGS, and the
     * handler uses the same key to read them back.
     */
    @Override
    public void getLocalSDPOffer(int flags,String sessionId, int param1) {

        Log.d(TAG,"getLocalSDPOffer Begin " + sessionId);
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_GET_LOCAL_SDP_OFFER);
        data.putString(sKeySessionId, sessionId);
        data.putInt(sKeyFlags, flags);

        msg.setData(data);
        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }
        Log.d(TAG,"getLocalSDPOffer End " + sessionId);
    }

    /**
     * Queues the peer's answer to an initial offer. Answers to renegotiation offers go through
     * setRemoteUpdatedAnswer under a different code.
     */
    @Override
    public void setRemoteSDPAnswer(String sessionId, String SDPAnswer, int param2) {

        Log.d(TAG,"setRemoteSDPAnswer Begin " + sessionId);
        // The full SDP is written at verbose level, while the begin and end lines use debug level.
        Log.v(TAG,"setRemoteSDPAnswer:SDPAnswer " + SDPAnswer);
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_SET_REMOTE_SDP_ANSWER );
        data.putString(sKeySessionId, sessionId);
        data.putString(sKeySDPAnswer, SDPAnswer);

        msg.setData(data);

        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }
        Log.d(TAG,"setRemoteSDPAnswer End " + sessionId);
    }

    /**
     * Queues the peer's initial offer together with the accept flags; param2 is dropped.
     */
    @Override
    public void setRemoteSDPOffer(String sessionId, String SDPOffer, int acceptFlags, int param2) {
        Log.d(TAG,"setRemoteSDPOffer begin " + sessionId);
        Log.v(TAG,"offer : " + SDPOffer);
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_SET_REMOTE_SDP_OFFER);
        data.putString(sKeySessionId, sessionId);
        data.putString(sKeySDPOffer, SDPOffer);
        data.putInt(sKeyAnswerFlags, acceptFlags);

        msg.setData(data);

        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }
        Log.d(TAG,"setRemoteSDPOffer end " + sessionId);
    }


    /**
     * Asks for a renegotiation offer; the message carries only the session id.
     */
    @Override
    public void getLocalUpdatedOffer(String sessionId, int param2){
        Log.d(TAG,"getLocalUpdatedOffer begin " + sessionId);
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_RENEG_GET_UPDATED_OFFER);
        data.putString(sKeySessionId, sessionId);

        msg.setData(data);

        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }

        Log.d(TAG,"getLocalUpdatedOffer end " + sessionId);
    }

    @Override
    public void getLocalUpdatedAnswer(String sessionId, String SDPAnswer, int param2) {

    }

    /**
     * Queues the peer's answer to a renegotiation offer, under the SDP-ANSWER key shared with the
     * initial answer.
     */
    @Override
    public void setRemoteUpdatedAnswer(String sessionId, String sdpAnswer,int param2) {
        Log.d(TAG,"setRemoteUpdatedAnswer begin" + sessionId);
        Log.v(TAG,"answer :" + sdpAnswer);
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_RENEG_SET_REMOTE_SDP_ANSWER);

        data.putString(sKeySessionId, sessionId);
        data.putString(sKeySDPAnswer, sdpAnswer);

        msg.setData(data);

        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }

        Log.d(TAG,"setRemoteUpdatedAnswer end" + sessionId);
    }

    /**
     * Queues a renegotiation offer from the peer. Unlike setRemoteSDPOffer, no accept flags are
     * carried.
     */
    @Override
    public void setRemoteUpdatedOffer(String sessionId, String SDPOffer,int param2) {
        Log.d(TAG,"setRemoteUpdatedOffer begin " + sessionId);
        Log.v(TAG,"offer : " + SDPOffer);
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_RENEG_SET_REMOTE_SDP_OFFER);

        data.putString(sKeySessionId, sessionId);
        data.putString(sKeySDPOffer, SDPOffer);

        msg.setData(data);

        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }

        Log.d(TAG,"setRemoteUpdatedOffer end " + sessionId);
    }

    /**
     * Starts a local hold. The peer's answer is delivered later through
     * localHoldSetAnswerFromPeer.
     */
    @Override
    public void localHold(String sessionId, int param1) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_LOCAL_HOLD);
        data.putString(sKeySessionId, sessionId);
        msg.setData(data);
        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    public void localHoldInactive(String sessionId, int param1) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_LOCAL_HOLD_INACTIVE);
        data.putString(sKeySessionId, sessionId);
        msg.setData(data);
        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Starts a local unhold. The peer's answer is delivered later through
     * localUnholdSetAnswerFromPeer.
     */
    @Override
    public void localUnhold(String sessionId, int param1) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_LOCAL_UNHOLD);
        data.putString(sKeySessionId, sessionId);
        msg.setData(data);
        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Delivers the peer's answer to a local hold offer. It must follow a localHold for the same
     * session, since messages are handled in order.
     */
    @Override
    public void localHoldSetAnswerFromPeer(String sessionId, String SDPAnswer, int param2) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_LOCAL_HOLD_ANSWER_FROM_PEER);
        data.putString(sKeySessionId, sessionId);
        data.putString(sKeySDPAnswer, SDPAnswer);

        msg.setData(data);
        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Delivers the peer's answer to a local unhold offer for the session.
     */
    @Override
    public void localUnholdSetAnswerFromPeer(String sessionId, String SDPAnswer, int param1) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_LOCAL_UNHOLD_ANSWER_FROM_PEER);
        data.putString(sKeySessionId, sessionId);
        data.putString(sKeySDPAnswer, SDPAnswer);

        msg.setData(data);
        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * The peer put the call on hold. Its offer SDP is carried to remotePeerHeld.
     */
    @Override
    public void remotePeerHeld(String sessionId, String SDPOffer) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_REMOTE_HOLD);
        data.putString(sKeySessionId, sessionId);
        data.putString(sKeySDPOffer, SDPOffer);

        msg.setData(data);
        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * The peer resumed the call. Its offer SDP is carried to remotePeerUnhold.
     */
    @Override
    public void remotePeerUnhold(String sessionId, String SDPOffer) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_REMOTE_UNHOLD);
        data.putString(sKeySessionId, sessionId);
        data.putString(sKeySDPOffer, SDPOffer);

        msg.setData(data);
        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }

    }


    /**
     * Queues a local upgrade to video. Only the session id is sent.
     */
    @Override
    public void upgradeToVideo(String sessionID) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_UPGRADE_TO_VIDEO);
        data.putString(sKeySessionId, sessionID);

        msg.setData(data);
        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Queues a local downgrade to audio. Only the session id is sent.
     */
    @Override
    public void downgradeToAudio(String sessionID) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_DOWNGRADE_TO_AUDIO );
        data.putString(sKeySessionId, sessionID);

        msg.setData(data);
        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Carries the peer's upgrade offer and whether to accept it. The handler reads the flag back
     * with getBoolean under KEY_ACCEPT_VIDEO.
     */
    @Override
    public void remoteUpgrade(String sessionID, String remoteOffer, boolean acceptUpgrade) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_REMOTE_VIDEO_UPGRADE);
        data.putString(sKeySessionId, sessionID);
        data.putString(sKeySDPOffer, remoteOffer);
        data.putBoolean(sKeyAcceptVideo, acceptUpgrade);

        msg.setData(data);
        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Same payload as remoteUpgrade, but tagged with MEDIA_REMOTE_VIDEO_UPGRADE_ACCEPT_DECLINE, so
     * it reaches a different MavMediaImpl method.
     */
    @Override
    public void remoteUpgradeAcceptDecline(String sessionID, String remoteOffer, boolean acceptUpgrade) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_REMOTE_VIDEO_UPGRADE_ACCEPT_DECLINE);
        data.putString(sKeySessionId, sessionID);
        data.putString(sKeySDPOffer, remoteOffer);
        data.putBoolean(sKeyAcceptVideo, acceptUpgrade);

        msg.setData(data);
        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Carries the peer's downgrade offer. No accept flag is involved.
     */
    @Override
    public void remoteDowngrade(String sessionID, String remoteOffer) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_REMOTE_VIDEO_DOWNGRADE);
        data.putString(sKeySessionId, sessionID);
        data.putString(sKeySDPOffer, remoteOffer);
        msg.setData(data);
        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Each of these six wrappers passes a fixed lowercase string to mute or unMute. "audio" and
     * "video" hit the audio and video cases; "all" is not in the mapping and so falls to the
     * default, giving the all-media code.
     */
    @Override
    public void audioMute(String sessionID) {
        mute(sessionID, "audio");
    }

    @Override
    public void audioUnmute(String sessionID) {
        unMute(sessionID, "audio");
    }

    @Override
    public void videoMute(String sessionID) {
        mute(sessionID, "video");
    }

    @Override
    public void videoUnmute(String sessionID) {
        unMute(sessionID, "video");
    }

    /**
     * "all" maps to index -1 and therefore to MEDIA_ALL_MUTE.
     */
    @Override
    public void allMute(String sessionID) {
        mute(sessionID, "all");
    }

    @Override
    public void allUnMute(String sessionID) {
        unMute(sessionID, "all");
    }

    /**
     * Turns a media-type string into one of three mute codes. The match is case-sensitive: "audio"
     * gives index 1 and "AUDIO" gives 0, both leading to MEDIA_AUDIO_MUTE; "video" gives 3 and
     * "VIDEO" gives 2, both leading to MEDIA_VIDEO_MUTE. Anything else, including "Audio", leaves
     * index at -1 and mutes everything.
     */
    public void mute(String sessionID, String flags) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        // The value -1 means "not recognised" and is picked up by the default case of the second
        // switch.
        int index = -1;
        switch (flags) {

            case "audio":
                index =1;
                break;
            case "AUDIO":
                index =0;
                break;
            case "video":
                index = 3;
                break;
            case "VIDEO":
                index =2;
                break;
        }

        // The two cases for each kind share one code, so the case of the letters does not change
        // the outcome. For example, "VIDEO" gives index 2, which falls through to
        // MEDIA_VIDEO_MUTE.
        switch (index) {
            case 1:
            case 0:
                data.putInt(mediaEvent, MEDIA_AUDIO_MUTE);
                break;
            case 3:
            case 2:
                data.putInt(mediaEvent, MEDIA_VIDEO_MUTE);
                break;
            // The catch-all covers "all", an empty string and any misspelling alike.
            default:
                data.putInt(mediaEvent, MEDIA_ALL_MUTE);
                break;
        }

        data.putString(sKeySessionId, sessionID);

        msg.setData(data);
        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Mirror of mute. "audio" or "AUDIO" gives MEDIA_AUDIO_UNMUTE, "video" or "VIDEO" gives
     * MEDIA_VIDEO_UNMUTE, and any other string gives MEDIA_ALL_UNMUTE.
     */
    public void unMute(String sessionID, String flags) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        // This initial code is always overwritten below, because a later putInt under the same key
        // replaces the earlier value.
        data.putInt(mediaEvent, MEDIA_AUDIO_UNMUTE);
        data.putString(sKeySessionId, sessionID);

        int index = -1;
        switch (flags) {

            case "audio":
                index =1;
                break;
            case "AUDIO":
                index =0;
                break;
            case "video":
                index = 3;
                break;
            case "VIDEO":
                index =2;
                break;
        }

        // Example: "all" leaves index at -1, so the default case replaces MEDIA_AUDIO_UNMUTE with
        // MEDIA_ALL_UNMUTE before the message is sent.
        switch (index) {
            case 1:
            case 0:
                data.putInt(mediaEvent, MEDIA_AUDIO_UNMUTE);
                break;
            case 3:
            case 2:
                data.putInt(mediaEvent, MEDIA_VIDEO_UNMUTE);
                break;
            default:
                data.putInt(mediaEvent, MEDIA_ALL_UNMUTE);
                break;
        }

        msg.setData(data);
        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Queues MEDIA_MT_PAUSE_RECORDING for the session. The handler calls mtPauseRecording on
     * MavMediaImpl with the session id only.
     */
    public void mtPauseRecording(String sessionID, String flags) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_MT_PAUSE_RECORDING);
        data.putString(sKeySessionId, sessionID);

        msg.setData(data);
        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Queues stats observation at the given interval. The interval travels under the literal key
     * "interval", which the handler reads back.
     */
    @Override
    public void observeMediaStats(String mediaSessionID, int interval) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_AUDIO_STATS_OBSERVE);
        data.putString(sKeySessionId, mediaSessionID);
        // This key must match the literal read in the MEDIA_AUDIO_STATS_OBSERVE case.
        data.putInt("interval", interval);

        msg.setData(data);
        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Queues a camera switch for the session's video.
     */
    public void flipCamera(String mediaSessionId) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_VIDEO_FLIP_CAMERA);
        data.putString(sKeySessionId, mediaSessionId);

        msg.setData(data);
        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Queues a single DTMF digit to be sent in-band for the session.
     */
    public void sendRfc2833Dtmf(String mediaSessionId, String dtmfDigit) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_RFC2833_DTMF);
        // The "dtmfDigit" key is a literal shared with the handler, not one of the sKey fields.
        data.putString("dtmfDigit", dtmfDigit);
        data.putString(sKeySessionId, mediaSessionId);

        msg.setData(data);
        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Asks MavMediaImpl to run work it has queued for this session. Routing it through the looper
     * keeps that work in order with the other media calls.
     */
    public void processQueuedEvent(String mediaSessionId) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_PROCESS_QUEUED_EVENT);
        data.putString(sKeySessionId, mediaSessionId);

        msg.setData(data);
        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * The only enqueue method without a session id. The handler calls processQueuedEvents on
     * MavMediaImpl.
     */
    public void processQueuedCameraEvent() {
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_PROCESS_QUEUED_CAMERA_EVENT);
        msg.setData(data);
        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Queues a restart of the audio devices for the given session.
     */
    public void restartAudioDevices(String mediaSessionId) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_RESTART_AUDIO_DEVICES);
        data.putString(sKeySessionId, mediaSessionId);

        msg.setData(data);
        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Queues deletion of a session by id under MEDIA_DELETE_SESSION, which is separate from
     * endMediaSession's code.
     */
    public void deleteMediaSession(String mediaSessionId) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();

        data.putInt(mediaEvent, MEDIA_DELETE_SESSION);
        data.putString(sKeySessionId, mediaSessionId);

        msg.setData(data);
        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }
}
