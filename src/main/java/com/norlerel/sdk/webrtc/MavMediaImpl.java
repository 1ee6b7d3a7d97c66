/*
 * Keeps one shared registry of media sessions for calls and routes each signalling, hold, upgrade,
 * mute and camera request to the session whose ID matches, doing nothing beyond logging when none
 * does. A configure call stores the context and peer connection parameters. The second configure
 * overload, or the first createMediaSessionEx, builds the static peer connection factory and
 * installs the camera events handler on it. Camera callbacks update the static camera state and
 * report to the listener using the call ID of the session held in cameraSessionId. Start and stop
 * video requests made while the camera is in the blocking state are queued and replayed one at a
 * time. Deleting the last session or closing the impl releases the factory, and closeMediaImpl
 * also drops the singleton.
 */
package com.norlerel.sdk.webrtc;

import android.content.Context;
import android.os.Bundle;

import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.interfaces.ICall;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.SessionDescription;

public class MavMediaImpl implements MavMediaInterface {

    /**
     * Set by the camera callbacks and read by startVideoSource and stopVideoSource to decide
     * whether to act now or queue a retry; the field holding it is static, so closeMediaImpl does
     * not reset it.
     */
    public enum CameraState{
        CAMERA_OPEN,
        CAMERA_CLOSED
    }
    private static final String TAG = "MavMediaImpl";
    /**
     * FIFO of deferred start/stop video calls, drained one entry per processQueuedEvents call and
     * cleared when deleteMediaSession removes the last session.
     */
    public ArrayList<IQueue> queuedEvents = new ArrayList<>();

    /**
     * Set only by the two-argument configureMediaImpl and handed to sessions built by
     * createMediaSession; stays null if only the one-argument overload ran.
     */
    private List<String> turnSeverList;
    /**
     * Created lazily by getInstance and set back to null by closeMediaImpl, so the next
     * getInstance builds a fresh registry.
     */
    private static MavMediaImpl mInstance = null;
    /**
     * Searched by getSessionFromList on every routed call; closeMediaImpl sets it to null, so a
     * reference to the old instance must not be used after closing.
     */
    private List<MavMediaSession> sessions;
    /**
     * Static and shared by every session; built by configureMediaImpl(List, Context) or lazily by
     * createMediaSessionEx, and closed and nulled by deleteMediaSession when the list empties or
     * by closeMediaImpl.
     */
    private static MavPeerConnectionFactory peerConnectionFactory = null;
    public static CameraState cameraState = CameraState.CAMERA_CLOSED;
    /**
     * Renderer stored by attachMavVideo; createMediaSession passes it to new sessions, while
     * createMediaSessionEx passes null instead.
     */
    private MavVideo mavVideo = null;
    /**
     * Session whose camera callbacks are reported to the listener; updated when a video-type
     * session is created and by startVideoSource, stopVideoSource and flipCamera.
     */
    private String cameraSessionId = null;

    /**
     * Must be set through setListener before camera callbacks, createMediaSessionEx or
     * updateCallID run, since those call it without a null check; only createMediaSession checks
     * it.
     */
    MavMediaListener mavMediaListener = null;
    private Context appCtx = null;
    /**
     * Built by either configureMediaImpl overload and consumed when the factory is created.
     */
    MavPeerConnectionParams peerConnectionParameters = null;

    /**
     * Installed on the factory; each state-changing callback sets cameraState first, then reports
     * to the listener with the call ID of cameraSessionId's session.
     */
    private CameraVideoCapturer.CameraEventsHandler eventsHandler = new CameraVideoCapturer.CameraEventsHandler() {
        @Override
        public void onCameraError(String s) {
            Log.d(TAG, "==>> onCameraError : " + s);
            cameraState = CameraState.CAMERA_CLOSED;

            Bundle resultData = new Bundle();
            resultData.putString("toastText", "Camera Error... Please restart your application");
            // The toast request is posted through the SDK handler thread from the CALL module to
            // the APP module rather than shown here.
            SDKManager.getInstance().getHandlerThread().postToQueue(SDKHandler.Module.CALL,
                    SDKHandler.Module.APP, "showToast", resultData, Configuration.account);

            // If cameraSessionId names a registered session, report with its call ID and return;
            // otherwise fall through and report with a null call ID, and the session ID may be
            // null too.
            if (cameraSessionId != null) {
                MavMediaSession session = getSessionFromList(cameraSessionId);
                if (session != null) {
                    mavMediaListener.onCameraError(session.getCallID(), cameraSessionId);
                    return;
                } else {
                    Log.w(TAG, "== onCameraError: session is null.");
                }
            } else {
                Log.w(TAG, "== onCameraError: cameraSessionId is null.");
            }

            mavMediaListener.onCameraError(null, cameraSessionId);
        }

        @Override
        public void onCameraDisconnected() {
            Log.d(TAG, "==>> onCameraDisconnected");
        }

        @Override
        public void onCameraFreezed(String s) {
            Log.d(TAG, "==>> onCameraFreezed : " + s);
        }

        @Override
        public void onCameraOpening(String s) {
            Log.d(TAG, "==>> onCameraOpening : " + s);
            // Marking the camera open here makes later startVideoSource calls queue instead of
            // starting a source.
            cameraState = CameraState.CAMERA_OPEN;
            if (cameraSessionId != null) {
                MavMediaSession session = getSessionFromList(cameraSessionId);
                if (session != null) {
                    mavMediaListener.onCameraOpening(session.getCallID(), cameraSessionId);
                    return;
                } else {
                    Log.w(TAG, "== onCameraOpening: session is null.");
                }
            } else {
                Log.w(TAG, "== onCameraOpening: cameraSessionId is null.");
            }

            mavMediaListener.onCameraOpening(null, cameraSessionId);
        }

        @Override
        public void onFirstFrameAvailable() {
            Log.d(TAG, "==>> onFirstFrameAvailable");

        }

        @Override
        public void onCameraClosed() {
            Log.d(TAG, "==>> onCameraClosed");
            // Marking the camera closed here makes later stopVideoSource calls queue instead of
            // stopping.
            cameraState = CameraState.CAMERA_CLOSED;

            if (cameraSessionId != null) {
                MavMediaSession session = getSessionFromList(cameraSessionId);
                if (session != null) {
                    mavMediaListener.onCameraClosed(session.getCallID(), cameraSessionId);
                    return;
                } else {
                    Log.w(TAG, "== onCameraClosed: session is null.");
                }
            } else {
                Log.w(TAG, "== onCameraClosed: cameraSessionId is null.");
            }

            mavMediaListener.onCameraClosed(null, cameraSessionId);
        }
    };

    /**
     * Lets each queued retry be a lambda that captures the original call's arguments.
     */
    @FunctionalInterface
    public interface IQueue
    {
        void processQueuedEvent();
    }

    /**
     * Passed to the session by flipCamera; unlike the events handler it has no null-call-ID
     * fallback, so the listener hears of a switch only when cameraSessionId matches a session, and
     * switch errors are only logged.
     */
    private CameraVideoCapturer.CameraSwitchHandler cameraSwitchHandler = new CameraVideoCapturer.CameraSwitchHandler() {
        @Override
        public void onCameraSwitchDone(boolean b) {
            Log.d(TAG, "==>> onCameraSwitchDone : isFrontFacing = " + b);
            if (cameraSessionId != null) {
                MavMediaSession session = getSessionFromList(cameraSessionId);
                if (session != null) {
                    mavMediaListener.onCameraSwitchDone(session.getCallID(), cameraSessionId, b);
                } else {
                    Log.w(TAG, "== onCameraSwitchDone: session is null.");
                }
            } else {
                Log.w(TAG, "== onCameraSwitchDone: cameraSessionId is null.");
            }
        }

        @Override
        public void onCameraSwitchError(String s) {
            Log.e(TAG, "==>> onCameraSwitchError " + s);
        }
    };


    /**
     * Starts with an empty session list; instances come only from getInstance.
     */
    private MavMediaImpl() {
        sessions = new ArrayList<>();
    }

    @Override
    public void createMediaSession(String callID, int callType, int vmr_cid) {
        Log.d(TAG, "createMediaSession Begin " + callID);
        MavMediaSession session = new MavMediaSession(
                peerConnectionFactory,
                mavVideo,
                turnSeverList,
                mavMediaListener,
                callID, callType);

        sessions.add(session);
        Log.d(TAG, " Calling onSessionCreated" + callID + session.GetSessionId());

        // cameraSessionId is only moved when a listener is set, so with no listener the session is
        // still registered but the camera is not rebound to it.
        if (mavMediaListener != null) {
            /* Update cameraSessionId right after
             * creating MavMediaSession.
             */
            if ( callType == ICall.CallType.VIDEO_CALL.ordinal() ||
                    callType == ICall.CallType.VIDEO_CONFERENCE.ordinal() ) {
                cameraSessionId = session.GetSessionId();
                Log.d(TAG, "createMediaSession :: cameraSessionId == " + cameraSessionId);
            }

            mavMediaListener.onSessionCreated(callID, session.GetSessionId());
        } else {
            Log.e(TAG, "Listener is not set ");
        }
        Log.d(TAG, "createMediaSession End " + callID);
    }

    /**
     * Variant taking ICE servers as one string; it creates the factory on first use and gives the
     * session no renderer, so video comes only from a later attachMavVideo.
     */
    public void createMediaSessionEx(
            String callID, int callType, String ice_servers, int vmr_cid) {

        Log.d(TAG, "createMediaSessionEx Begin " + callID);
        MavMediaSession session;

        // Builds the factory from appCtx and peerConnectionParameters, which only a prior
        // configureMediaImpl call sets; once built it is reused until the last session is deleted.
        if ( peerConnectionFactory == null ) {
            peerConnectionFactory = new MavPeerConnectionFactory();
            peerConnectionFactory.createPeerConnectionFactory(
                    appCtx, peerConnectionParameters);

            peerConnectionFactory.setEventsHandler(eventsHandler);
        }

        session = new MavMediaSession(
                peerConnectionFactory,
                null,
                ice_servers,
                mavMediaListener,
                callID, callType);

        sessions.add(session);

        /* Update cameraSessionId immediately after creating
         * MavMediaSession.
         */
        if ( callType == ICall.CallType.VIDEO_CALL.ordinal() ||
                callType == ICall.CallType.VIDEO_CONFERENCE.ordinal() ) {
            cameraSessionId = session.GetSessionId();
            Log.d(TAG, "createMediaSession :: cameraSessionId == " + cameraSessionId);
        }

        mavMediaListener.onSessionCreated(callID, session.GetSessionId());
        Log.d(TAG, "createMediaSessionEx End " + callID);
    }

    @Override
    public void updateCallID(String newCallID, int newCallType, String sessionID, int vmr_cid) {
        Log.d(TAG, "updateCallID Begin media Session ID " + sessionID);
        MavMediaSession session = getSessionFromList(sessionID);
        if (session != null) {
            Log.d(TAG, "updateCallID Current CallID = " + session.getCallID() + " :: CallType == " + newCallType);
            session.setCallID(newCallID);
            session.setCallType(newCallType);
            mavMediaListener.onCallIDUpdated(newCallID, session.GetSessionId());
            Log.d(TAG, "updateCallID End .. New CallID =  " + session.getCallID());
        }
    }

    /**
     * Linear scan with case-insensitive matching, returning the first hit or null; for example
     * "AbC" finds a session stored as "abc", and a null ID matches nothing because
     * equalsIgnoreCase(null) is false.
     */
    private MavMediaSession getSessionFromList(String sessionID) {
        for( int intIndex = 0; intIndex < sessions.size(); intIndex ++) {
            MavMediaSession session =  sessions.get(intIndex);
            if( session != null && session.GetSessionId().equalsIgnoreCase(sessionID) ) {
                return session;
            }
        }
        return null;
    }
    @Override
    public void endMediaSession(String sessionID, int vmr_cid) {
        Log.d(TAG, "endMediaSession Begin " + sessionID);
        MavMediaSession session = getSessionFromList(sessionID);
        if (session != null ) {
            session.endSession(vmr_cid);
            Log.d(TAG, "endMediaSession End " + sessionID);
        }
    }

    @Override
    public void getLocalSDPOffer(int callType, String sessionID, int vmr_cid) {
        Log.d(TAG, "getLocalSDPOffer Begin " + sessionID);
        MavMediaSession session = getSessionFromList(sessionID);
        if (session != null) {
            session.getLocalSDPOffer(vmr_cid);
            Log.d(TAG, "getLocalSDPOffer End " + sessionID);
        }
    }

    @Override
    public void setRemoteSDPAnswer(String sessionId, String remoteSDPAnswer, int vmr_cid) {
        Log.d(TAG, " setRemoteSDPAnswer Begin " + sessionId);
        MavMediaSession session = getSessionFromList(sessionId);
        if (session != null) {
            SessionDescription sdpTemp = new SessionDescription(SessionDescription.Type.ANSWER, remoteSDPAnswer);
            session.setRemoteSDPAnswer(sdpTemp, vmr_cid);
        }
        Log.d(TAG, " setRemoteSDPAnswer End " + sessionId);
    }

    @Override
    public void setRemoteSDPOffer(String sessionId, String remoteSDPOffer, int callType, int vmr_cid) {
        MavMediaSession session = getSessionFromList(sessionId);
        Log.d(TAG, " setRemoteSDPOffer Begin " + sessionId);
        if (session != null) {
            SessionDescription sdpTemp = new SessionDescription(SessionDescription.Type.OFFER, remoteSDPOffer);
            session.setRemoteSDPOffer(sdpTemp, callType, vmr_cid);
            Log.d(TAG, " setRemoteSDPOffer End " + sessionId);
        }
    }

    @Override
    public void getLocalUpdatedOffer(String sessionId, int vmr_cid) {
        MavMediaSession session = getSessionFromList(sessionId);
        Log.d(TAG, "getLocalUpdatedOffer Begin");

        if (session != null) {
            session.getUpdatedLocalSdpOffer(vmr_cid);
        }
        Log.d(TAG, "getLocalUpdatedOffer End");
    }

    @Override
    public void getLocalUpdatedAnswer(String sessionId, String remoteOffer, int vmr_cid) {
        /* Intentionally does nothing. */
    }

    @Override
    public void setRemoteUpdatedAnswer(String sessionId, String remoteUpdatedAnswer, int vmr_cid) {
        MavMediaSession session = getSessionFromList(sessionId);
        if (session != null) {
            SessionDescription sdpTemp = new SessionDescription(SessionDescription.Type.ANSWER, remoteUpdatedAnswer);
            session.setUpdatedRemoteSdpAnswer(sdpTemp, vmr_cid);
        }
    }

    @Override
    public void setRemoteUpdatedOffer(String sessionId, String remoteUpdatedOffer, int vmr_cid) {
        MavMediaSession session = getSessionFromList(sessionId);
        Log.d(TAG, "setRemoteUpdatedOffer Begin");
        if (session != null) {
            SessionDescription sdpTemp = new SessionDescription(SessionDescription.Type.OFFER, remoteUpdatedOffer);
            session.setRemoteUpdatedOffer(sdpTemp, vmr_cid);
            Log.d(TAG, "setRemoteUpdatedOffer End");
        }
    }

    @Override
    public void localHold(String sessionId, int vmr_cid) {
        Log.d(TAG, "localHold Begin");
        MavMediaSession session = getSessionFromList(sessionId);
        if (session != null) {
            session.localHold(vmr_cid);
        }
        Log.d(TAG, "localHold End");
    }

    /**
     * Hold variant forwarding to the session's inactive-hold call; like localHold it skips unknown
     * sessions.
     */
    public void localHoldInactive(String sessionId, int vmr_cid) {
        Log.d(TAG, "localHoldInactive Begin");
        MavMediaSession session = getSessionFromList(sessionId);
        if (session != null) {
            session.localHoldInactive(vmr_cid);
        }
        Log.d(TAG, "localHoldInactive End");
    }


    @Override
    public void localUnhold(String sessionId, int vmr_cid) {
        Log.d(TAG, "localUnhold Begin");
        MavMediaSession session = getSessionFromList(sessionId);
        if (session != null) {
            session.localUnhold(vmr_cid);
        }
        Log.d(TAG, "localUnhold End");
    }

    @Override
    public void localHoldSetAnswerFromPeer(String sessionId, String remoteAnswer, int vmr_cid) {
        SessionDescription temp;
        MavMediaSession session = getSessionFromList(sessionId);
        Log.d(TAG, "localHoldSetAnswerFromPeer Begin");
        temp = new SessionDescription(SessionDescription.Type.ANSWER, remoteAnswer);

        if (session != null) {
            session.localHoldSetRemoteAnswer(temp, vmr_cid);
        }
        Log.d(TAG, "localHoldSetAnswerFromPeer End");
    }

    @Override
    public void localUnholdSetAnswerFromPeer(String sessionId, String remoteAnswer, int vmr_cid) {
        SessionDescription temp;
        MavMediaSession session = getSessionFromList(sessionId);
        Log.d(TAG, "localUnholdSetAnswerFromPeer Begin");
        temp = new SessionDescription(SessionDescription.Type.ANSWER, remoteAnswer);

        if (session != null) {
            session.localUnholdSetRemoteAnswer(temp, vmr_cid);
        }
        Log.d(TAG, "localUnholdSetAnswerFromPeer End");
    }

    @Override
    public void remotePeerHeld(String sessionId, String remoteOffer) {
        SessionDescription temp;
        MavMediaSession session = getSessionFromList(sessionId);
        Log.d(TAG, "remotePeerHeld Begin");
        temp = new SessionDescription(SessionDescription.Type.OFFER, remoteOffer);
        if (session != null) {
            session.remoteHold(temp, 0);
        }
        if (mavVideo != null) {
            /* Clearing the main display for remote hold */
            mavVideo.clearFullScreenRenderer();
        }
        Log.d(TAG, "remotePeerHeld End");
    }

    @Override
    public void remotePeerUnhold(String sessionId, String remoteOffer) {
        SessionDescription temp;
        MavMediaSession session = getSessionFromList(sessionId);
        Log.d(TAG, "remotePeerUnhold Begin");
        temp = new SessionDescription(SessionDescription.Type.OFFER, remoteOffer);

        if (session != null) {
            session.remoteUnhold(temp, 0);
        }
        Log.d(TAG, "remotePeerUnhold End");
    }


    /**
     * Synchronized lazy singleton; after closeMediaImpl the next call creates a new instance with
     * an empty session list.
     */
    public static synchronized MavMediaImpl getInstance() {
        if (mInstance == null) {
            mInstance = new MavMediaImpl();
        }
        return mInstance;
    }

    public void setListener(MavMediaListener listener) {
        this.mavMediaListener = listener;
    }


    /**
     * Needs the factory to exist because the renderer is given the factory's render context; the
     * renderer is stored for future createMediaSession calls even if no session matches.
     */
    public void attachMavVideo(MavVideo video, String sessionID) {
        Log.d(TAG, "attachMavVideo Begin");
        if ( peerConnectionFactory == null ) {
            Log.e(TAG, "attachMavVideo peerConnectionFactory is null!!!");
            return;
        }
        mavVideo = video;
        mavVideo.masterContext = peerConnectionFactory.getRenderContext();
        MavMediaSession session = getSessionFromList(sessionID);
        if (session != null) {
            session.setVideoStream(mavVideo);
            Log.d(TAG, "attachMavVideo End");
        }
    }

    /**
     * Clears the stored renderer before the lookup, so it is dropped even when the session ID is
     * unknown.
     */
    public void detachMavVideo(String sessionID) {
        Log.d(TAG, "detachMavVideo Begin");
        mavVideo = null;
        MavMediaSession session = getSessionFromList(sessionID);
        if (session != null) {
            session.setVideoStream(null);
            Log.d(TAG, "detachMavVideo End");
        }
    }

    /**
     * Ends every registered session but keeps them listed; removal and factory release happen in
     * deleteMediaSession or closeMediaImpl.
     */
    public synchronized void endMediaImpl(int vmr_cid) {
        Log.d(TAG, "endMediaImpl Begin");
        for (int intIndex = 0; intIndex < sessions.size(); intIndex++) {
            MavMediaSession session = sessions.get(intIndex);
            Log.d(TAG, "endMediaImpl Ending session " + session.GetSessionId());
            session.endSession(vmr_cid);
        }
        Log.d(TAG, "endMediaImpl End");
    }
    /**
     * Releases the factory and drops both the session list and the singleton without ending
     * sessions; endMediaImpl is the method that ends them.
     */
    public synchronized void closeMediaImpl(int vmr_cid) {
        Log.d(TAG, "closeMediaImpl Begin");
        if (peerConnectionFactory != null) {
            peerConnectionFactory.closePeerConnectionFactory();
            peerConnectionFactory = null;
        }
        sessions = null;
        mInstance = null;
        Log.d(TAG, "closeMediaImpl End");
    }

    /**
     * Only stores parameters and context; the factory is built later by createMediaSessionEx. The
     * parameters differ from the other overload only in the seventh and tenth arguments.
     */
    public void configureMediaImpl(Context context) {
        Log.d(TAG, "configureMediaImpl (1) Begin");
        peerConnectionParameters = new MavPeerConnectionParams(
                true, false, false, 320, 240, 15, 416, "VP8",
                false, true, 40, "OPUS", false, false, false,
                false, false, false, false, false, false, null, false);

        appCtx = context;

        Log.d(TAG, "configureMediaImpl (1) End");
    }

    /**
     * Stores the TURN list and builds the factory eagerly, calling createPeerConnectionFactory and
     * setEventsHandler even when a factory instance already existed.
     */
    public void configureMediaImpl(List<String> turnservers, Context context) {
        Log.d(TAG, "configureMediaImpl (2) Begin");
        this.turnSeverList = turnservers;
        peerConnectionParameters = new MavPeerConnectionParams(
                true, false, false,
                320, 240, 15, 400, "VP8",
                false, false, 40, "OPUS",
                false,
                false, false,
                false, false, false, false, false, false, null, false);
        appCtx = context;
        if (peerConnectionFactory == null) {
            peerConnectionFactory = new MavPeerConnectionFactory();
        }
        peerConnectionFactory.createPeerConnectionFactory(context, peerConnectionParameters);
        peerConnectionFactory.setEventsHandler(eventsHandler);

        Log.d(TAG, "configureMediaImpl (2) End");
    }

    public MavPeerConnectionFactory getPeerConnectionFactory() {
        return peerConnectionFactory;
    }

    /**
     * Removes the session, and when the list becomes empty resets camera state, drops queued video
     * events and closes the factory, so the next session creation starts from a new factory.
     */
    public void deleteMediaSession(String sessionID) {
        Log.d(TAG, "deleteMediaSession Begin");
        MavMediaSession session = getSessionFromList(sessionID);
        if (session != null) {
            sessions.remove(session);
        }
        // The size check runs even when no session matched, so deleting an unknown ID on an empty
        // list still performs the reset.
        if (sessions.size() == 0) {
            cameraState = CameraState.CAMERA_CLOSED;
            queuedEvents.clear();

            if (peerConnectionFactory != null) {
                peerConnectionFactory.closePeerConnectionFactory();
                peerConnectionFactory = null;
            }
            Log.d(TAG, "deleteMediaSession sessions size 0");
        }

    }

    /**
     * While the camera is OPEN the request is queued as a retry with the same arguments; otherwise
     * the source starts and this session becomes cameraSessionId.
     */
    public void startVideoSource(String sessionID, String sourceInfo) {
        Log.d(TAG, "startVideoSource Begin " + sessionID +
                " cameraSessionId: " + cameraSessionId + " streamLabel: " +
                sourceInfo + " cameraState: " + cameraState);
        MavMediaSession session = getSessionFromList(sessionID);
        if (session != null) {
            if ( cameraState.equals(CameraState.CAMERA_OPEN) ) {
                // The retry re-checks the state when replayed, so it queues itself again if the
                // camera is still open; for example, start("s1") while OPEN queues, and after
                // onCameraClosed a processQueuedEvents call starts "s1" and binds the camera to
                // it.
                queuedEvents.add(() -> startVideoSource(sessionID, sourceInfo));
            } else {
                session.startVideoSource(sourceInfo);
                cameraSessionId = sessionID;
                Log.d(TAG, "startVideoSource End " + sessionID);
            }
        }
    }

    /**
     * Mirror of startVideoSource: a stop request is queued while the camera is CLOSED and runs
     * only once the state is OPEN.
     */
    public void stopVideoSource(String sessionID) {
        Log.d(TAG, "stopVideoSource Begin " + sessionID +
                " cameraSessionId: " + cameraSessionId + " cameraState: " + cameraState);
        MavMediaSession session = getSessionFromList(sessionID);
        if (session != null) {
            if ( cameraState.equals(CameraState.CAMERA_CLOSED) ) {
                queuedEvents.add(() -> stopVideoSource(sessionID));
            } else {
                session.stopVideoSource();
                cameraSessionId = sessionID;
                Log.d(TAG, "stopVideoSource End " + sessionID);
            }
        } else {
            Log.d(TAG, "stopVideoSource: session is null ");
        }
    }

    @Override
    public void upgradeToVideo(String sessionId) {
        Log.d(TAG, "upgradeToVideo Begin " + sessionId);
        MavMediaSession session = getSessionFromList(sessionId);
        if (session != null) {
            session.upgradeToVideo(0);
            Log.d(TAG, "upgradeToVideo End " + sessionId);
        }
    }

    @Override
    public void downgradeToAudio(String sessionId) {
        Log.d(TAG, "downgradeToAudio Begin " + sessionId);
        MavMediaSession session = getSessionFromList(sessionId);
        if (session != null) {
            session.downgradeToAudio(0);
            Log.d(TAG, "downgradeToAudio End " + sessionId);
        }
    }

    @Override
    public void remoteUpgrade(String sessionId, String remoteOffer, boolean flag) {
        Log.d(TAG, "remoteUpgrade Begin: " + sessionId);
        MavMediaSession session = getSessionFromList(sessionId);
        if (session != null) {
            SessionDescription temp = new SessionDescription(SessionDescription.Type.OFFER, remoteOffer);
            session.upgradeRemoteVideo(temp, 0);
            Log.d(TAG, "remoteUpgrade End " + sessionId);
        }
    }

    @Override
    public void remoteUpgradeAcceptDecline(String sessionId, String remoteOffer, boolean isAccept) {
        Log.d(TAG, "remoteUpgradeAcceptDecline Begin: " + sessionId + ", acceptVideo:" + isAccept);
        MavMediaSession session = getSessionFromList(sessionId);
        if (session != null) {
            if (!isAccept) {
                mavVideo = null;
                session.setVideoStream(null);
            }
            SessionDescription temp = new SessionDescription(SessionDescription.Type.OFFER, remoteOffer);
            session.remoteUpgradeAcceptDecline(temp, 0);
            Log.d(TAG, "remoteUpgradeAcceptDecline End " + sessionId);
        }
    }

    @Override
    public void remoteDowngrade(String sessionId, String remoteOffer) {
        Log.d(TAG, "remoteDowngrade Begin " + sessionId);
        MavMediaSession session = getSessionFromList(sessionId);
        if (session != null) {
            SessionDescription temp = new SessionDescription(SessionDescription.Type.OFFER, remoteOffer);
            session.downgradeRemoteVideo(temp, 0);
            Log.d(TAG, "remoteDowngrade End " + sessionId);
        }
    }

    @Override
    public void audioMute(String sessionId) {
        Log.d(TAG, "Audio mute Begin " + sessionId);
        MavMediaSession session = getSessionFromList(sessionId);
        if (session != null) {
            session.audioMute(0);
            Log.d(TAG, "Audio mute End " + sessionId);
        }
    }

    @Override
    public void audioUnmute(String sessionId) {
        Log.d(TAG, "Audio unmute Begin " + sessionId);
        MavMediaSession session = getSessionFromList(sessionId);
        if (session != null) {
            session.audioUnmute(0);
            Log.d(TAG, "Audio unmute End " + sessionId);
        }
    }

    @Override
    public void videoMute(String sessionId) {
        Log.d(TAG, "Video mute Begin " + sessionId);
        MavMediaSession session = getSessionFromList(sessionId);
        if (session != null) {
            session.videoMute(0);
            Log.d(TAG, "Video mute End " + sessionId);
        }
    }

    @Override
    public void videoUnmute(String sessionId) {
        Log.d(TAG, "Video unmute Begin " + sessionId);
        MavMediaSession session = getSessionFromList(sessionId);
        if (session != null) {
            session.videoUnmute(0);
            Log.d(TAG, "Video unmute End " + sessionId);
        }
    }

    @Override
    public void allMute(String sessionId) {
        Log.d(TAG, "All Media mute Begin " + sessionId);
        MavMediaSession session = getSessionFromList(sessionId);
        if (session != null) {
            session.allMute(0);
            Log.d(TAG, "All Media mute End " + sessionId);
        }
    }

    @Override
    public void allUnMute(String sessionId) {
        Log.d(TAG, "All Media unmute Begin " + sessionId);
        MavMediaSession session = getSessionFromList(sessionId);
        if (session != null) {
            session.allUnmute(0);
            Log.d(TAG, "All Media unmute End " + sessionId);
        }
    }

    public void mtPauseRecording(String sessionId) {
        Log.d(TAG, "All Media mtPauseRecording Begin " + sessionId);
        MavMediaSession session = getSessionFromList(sessionId);
        if (session != null) {
            session.mtPauseRecording(0);
            Log.d(TAG, "All Media mtPauseRecording End " + sessionId);
        }
    }

    @Override
    public void observeMediaStats(String sessionId, final int timeOut) {
        Log.d(TAG, "Observe Media Stats Begin " + timeOut);
        MavMediaSession session = getSessionFromList(sessionId);
        if (session != null) {
            if (timeOut > 0)
                session.peerConnection.enableStatsEvents(true, timeOut);
            else {
                session.peerConnection.enableStatsEvents(false, 0);
            }
            Log.d(TAG, "Observe Media Stats End " + timeOut);
        }
    }

    /**
     * Passes the switch handler and binds cameraSessionId to this session so the switch-done
     * callback reports it.
     */
    public void flipCamera(String sessionId) {
        Log.d(TAG, "flipCamera Begin " + sessionId);
        MavMediaSession session = getSessionFromList(sessionId);
        if (session != null) {
            session.flipCamera(cameraSwitchHandler);
            cameraSessionId = sessionId;
            Log.d(TAG, "flipCamera End " + sessionId);
        }
    }

    public void sendRfc2833Dtmf(String sessionId, String digitString) {
        Log.d(TAG, "sendRfc2833Dtmf Begin " + sessionId);
        MavMediaSession session = getSessionFromList(sessionId);
        if (session != null) {
            session.sendRfc2833Dtmf(digitString);
            Log.d(TAG, "sendRfc2833Dtmf End " + sessionId);
        }
    }

    /**
     * Processes the queued events of the given media session.
     */
    public void processQueuedEvent(String sessionId) {
        Log.d(TAG, "processQueuedEvent Begin " + sessionId);
        MavMediaSession session = getSessionFromList(sessionId);
        if (session != null) {
            session.processQueuedEvents();
            Log.d(TAG, "processQueuedEvent End " + sessionId);
        }
    }

    /**
     * Runs only the head entry, then removes index 0; a retry that re-queues itself appends before
     * the removal, so [A] becomes [A, A'] and then [A']. An empty queue is a no-op.
     */
    public void processQueuedEvents() {
        if ( queuedEvents.size() > 0 ) {
            Log.d(TAG, "Process Queued Events :: size == " + queuedEvents.size());
            queuedEvents.get(0).processQueuedEvent();
            queuedEvents.remove(0);
        }
    }

    /**
     * Forwards the media type to the matching session; for an unknown session the fallback ignores
     * mediaType, so a video query also gets "opus".
     */
    public String getMediaCodec(
            String sessionId, String mediaType) {
        Log.d(TAG, "getMediaCodec Begin " + sessionId + ", mediaType:" + mediaType);
        MavMediaSession session = getSessionFromList(sessionId);
        if (session != null) {
            Log.d(TAG, "getMediaCodec End " + sessionId);
            return session.getMediaCodec(mediaType);
        }
        /* Default codec when the session is unknown. */
        return "opus";
    }

    /**
     * Forwards to the session's audio device restart; unknown sessions are only logged at entry.
     */
    public void restartAudioDevices(
            String sessionId) {
        Log.d(TAG, "restartAudioDevices Begin" + sessionId);
        MavMediaSession session =
                getSessionFromList(sessionId);
        if (session != null) {
            session.restartAudioDevices();
            Log.d(TAG, "restartAudioDevices End " + sessionId);
        }
    }


}
