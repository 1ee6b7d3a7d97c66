package com.norlerel.sdk.webrtc;

import android.content.Context;
import android.media.AudioManager;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public class MavPeerConnection {

    /**
     * One single-thread executor is shared by every instance, so audio-recording changes from all
     * connections run one at a time, in the order they were submitted.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final String preferredVideoCodec = Configuration.PREFERRED_VIDEO_CODEC;
    private static final String preferredAudioCodec = Configuration.PREFERRED_AUDIO_CODEC;
    private static final int AUDIO_CODEC_MAXAVGBITRATE_KBPS = Configuration.AUDIO_CODEC_MAXAVGBITRATE_KBPS;
    private static final int VIDEO_CODEC_MAXAVGBITRATE_KBPS = Configuration.VIDEO_CODEC_MAXAVGBITRATE_KBPS;
    /**
     * These are the hold and unhold causes. renegCause is compared against them when storing
     * localOffer and when resetting renegotiation state.
     */
    private static int RENEG_CAUSE_LHOLD = 7;
    private static int RENEG_CAUSE_LUNHOLD = 8;
    private static final int videoStartBitRateKbps = Configuration.VIDEO_CODEC_STARTBITRATE_KBPS;
    private static final int videoMaxBitRateKbps = Configuration.VIDEO_CODEC_MAXAVGBITRATE_KBPS;
    private static int audioBandwidthKbps = Configuration.AUDIO_BANDWIDTH_KBPS;
    private static final int videoBandwidthKbps = Configuration.VIDEO_BANDWIDTH_KBPS;

    private final MavMediaEventCallback events;
    private boolean isInitiator;
    private boolean isError;
    private boolean videoCallEnabled;
    private boolean preferIsac;
    private boolean isVideoConference;
    private MavSessionThreadExecutor sessionThreadExecutor;
    private boolean haveAllICECandidates;
    private LinkedList<IceCandidate> localIpv4Candidates = new LinkedList<IceCandidate>();
    private LinkedList<IceCandidate> localIpv6Candidates = new LinkedList<IceCandidate>();
    private final SDPObserver sdpObserver = new SDPObserver();
    private PeerConnection peerConnection = null;
    private boolean bGotIceCandidate = false;
    private SessionDescription renegLocalSdp = null;
    public String negotiatedAudioCodec = "";
    private int renegCause = MavPeerConnection.RENEG_CAUSE_NONE;
    SessionDescription localOffer = null;

    private Context appContext;
    private SessionDescription localSdp;

    // Creates SDP for our answer or offer and sends given callbacks.
    private class SDPObserver implements SdpObserver {

        @Override
        public void onCreateSuccess(
                final SessionDescription origSdp) {
            Log.v("MavPeerConnection", "onCreateSuccess:" + origSdp.description);
            // localSdp is set only once per connection. A second create result is reported as an
            // error and dropped, so renegotiation uses its own observers, which write
            // renegLocalSdp instead.
            if (localSdp != null) {
                reportError("Multiple SDP create.");
                return;
            }
            String sdpDescription = origSdp.description;
            if (preferIsac) {
                sdpDescription = preferCodec(sdpDescription, "ISAC", true);
            }
            if (videoCallEnabled) {
                boolean initiator = isInitiator;
            }
            final SessionDescription sdp = new SessionDescription(
                    origSdp.type, sdpDescription);
            localSdp = sdp;

            // The peerConnection and isError checks are repeated inside the task because the
            // connection can close or fail between this callback and the task running.
            sessionThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection != null && !isError) {
                        String desc = sdp.description;
                        if(isInitiator){
                            desc = removeRfc5285Extension(desc);
                        }
                        // A bandwidth of zero or less leaves the audio b= line and the audio
                        // bitrate unchanged. The video branch below follows the same rule.
                        if (audioBandwidthKbps > 0) {
                            desc = setMediaBitrate(desc, "audio", Integer.toString(audioBandwidthKbps));
                            setAudioBitrate(AUDIO_CODEC_MAXAVGBITRATE_KBPS);
                        }
                        if (videoBandwidthKbps > 0) {
                            desc = setMediaBitrate(desc, "video", Integer.toString(videoBandwidthKbps));
                            desc = setCodecBitrate(
                                    preferredVideoCodec, true, desc, videoStartBitRateKbps, -1, videoMaxBitRateKbps);
                            if (VIDEO_CODEC_MAXAVGBITRATE_KBPS > 0) {
                                setVideoMaxBitrate(VIDEO_CODEC_MAXAVGBITRATE_KBPS);
                            }
                        }
                        // Audio ptime is always set to 20 ms, whatever the bandwidth settings are.
                        desc = setMediaPtime(desc, "audio", Integer.toString(20));

                        // Only answers are cut down to the preferred audio codec. Offers keep
                        // every codec so the remote side can choose.
                        if(sdp.type == SessionDescription.Type.ANSWER){
                            desc = retainOnlyCodec(desc, "audio", preferredAudioCodec);
                        }

                        // localSdp still holds the description from before these edits. Only the
                        // peer connection receives sdp2.
                        final SessionDescription sdp2 = new SessionDescription(sdp.type, desc);

                        Log.v("MavPeerConnection", "Set local SDP in peerConnection: " + sdp2.type + "\nSDP=\n" + sdp2.description);
                        peerConnection.setLocalDescription(sdpObserver, sdp2);
                    }
                }
            });
        }

        @Override
        public void onSetSuccess() {
            Log.d("MavPeerConnection", "onSetSuccess");
            // Set-success callbacks that arrive before haveAllICECandidates is set are dropped,
            // not deferred.
            if (!haveAllICECandidates)
                return;
            sessionThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection == null || isError) {
                        return;
                    }
                    // Whichever description is still null tells which set has just completed.
                    if (isInitiator) {
                        // For offering peer connection we first create offer and set
                        // local SDP, then after receiving answer set remote SDP.
                        if (peerConnection.getRemoteDescription() == null) {
                            // We've just set our local SDP so time to send it.
                            Log.d("MavPeerConnection", "Local SDP set succesfully");
                            events.onLocalDescription(localSdp);
                        } else {
                            // We've just set remote description, so drop the local
                            // candidates and drain the queued ones.
                            if (localIpv4Candidates.size() > 0)
                            {
                                Log.d("MavPeerConnection", "removeIceCandidates ==>> localIpv4Candidates");
                                // Locally gathered candidates are removed only after the remote
                                // description is set. Queued remote candidates are drained after
                                // that.
                                peerConnection.removeIceCandidates(localIpv4Candidates.toArray(new IceCandidate[0]));
                            }

                            if (localIpv6Candidates.size() > 0)
                            {
                                Log.d("MavPeerConnection", "removeIceCandidates ==>> localIpv6Candidates");
                                peerConnection.removeIceCandidates(localIpv6Candidates.toArray(new IceCandidate[0]));
                            }
                            Log.d("MavPeerConnection", "Remote SDP set succesfully");
                            events.onRemoteDescriptionSet(true);
                            drainCandidates();
                        }
                    } else
                    {
                        // For answering peer connection we set remote SDP and then
                        // create answer and set local SDP.
                        if (peerConnection.getLocalDescription() != null)
                        {
                            // We've just set our local SDP so time to send our SDP.
                            Log.d("MavPeerConnection", "Local SDP set succesfully");
                              events.onLocalDescription(localSdp);
                              drainCandidates();
                        } else
                        {
                            Log.d("MavPeerConnection", "Remote SDP set succesfully");
                        }
                    }
                }
            });
        }

        @Override
        public void onCreateFailure(final String error) {
            reportError("createSDP error: " + error);
        }

        @Override
        public void onSetFailure(final String error) {
            reportError("setSDP error: " + error);
            // This reports remote-description failure for any failed set, whether local or remote.
            events.onRemoteDescriptionSet(false);
        }
    }

    private class SDPRenegObserverForInactive implements SdpObserver {

        @Override
        public void onCreateSuccess(
                final SessionDescription sessionDescription) {
            // Each create replaces renegLocalSdp, and the session-thread task reads it later.
            renegLocalSdp = sessionDescription;


            sessionThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection != null && !isError) {
                        if (!isInitiator) {
                            // Only the answering side trims the codec list here. The offering side
                            // sets the description exactly as it was created.
                            String desc = retainOnlyCodec(renegLocalSdp.description, "audio", preferredVideoCodec);
                            renegLocalSdp = new SessionDescription(sessionDescription.type, desc);
                        }
                        Log.v("MavPeerConnection", "Local SDP created: " + renegLocalSdp.description);
                        // A new observer is passed on each set, so its success comes back to this
                        // renegotiation path and not to sdpObserver.
                        peerConnection.setLocalDescription(new SDPRenegObserverForInactive(), renegLocalSdp);
                    }
                }
            });
        }

        @Override
        public void onSetSuccess() {
            sessionThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection == null || isError) {
                        return;
                    }

                    // The reworked description is sent only when both candidate flags are set.
                    // Otherwise nothing is sent, but an answerer still drains its candidates
                    // below.
                    if (renegLocalSdp != null && haveAllICECandidates && bGotIceCandidate) {
                        String desc = retainOnlyBaseLineCodec(renegLocalSdp.description, "42e01f", "42C01F", isVideoConference);

                        desc = setCodecBitrate(
                              preferredVideoCodec, true, desc, videoStartBitRateKbps, -1, videoMaxBitRateKbps);

                        desc = removeRfc5285Extension(desc);
                        // The disabled-media edits run last, after the codec, bitrate and
                        // extension edits.
                        desc = setSDPForAudioDisabled(desc);
                        desc = setSDPForVideoDisabled(desc);

                        SessionDescription outsdp = new SessionDescription(renegLocalSdp.type, desc);
                        events.onLocalDescription(outsdp);

                    }
                    if (!isInitiator) {
                        drainCandidates();
                    }
                }
            });
        }

        @Override
        public void onCreateFailure(final String error) {
            reportError("createSDP error: " + error);
        }

        @Override
        public void onSetFailure(final String error) {
            reportError("setSDP error: " + error);
        }
    }
    private class SDPRenegObserver implements SdpObserver {

        @Override
        public void onCreateSuccess(
                final SessionDescription sessionDescription) {
            renegLocalSdp = sessionDescription;


            sessionThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection != null && !isError) {
                            Log.v("MavPeerConnection", "Local SDP DEVA created: " + renegLocalSdp.description);
                            // Both roles restrict audio to negotiatedAudioCodec here. The inactive
                            // observer trims only on the answering side.
                            String desc = retainOnlyCodec(renegLocalSdp.description, "audio", negotiatedAudioCodec);
                            renegLocalSdp = new SessionDescription(sessionDescription.type, desc);

                        Log.v("MavPeerConnection", "Local SDP created: " + renegLocalSdp.description);
                        peerConnection.setLocalDescription(new SDPRenegObserver(), renegLocalSdp);

                        // localOffer is kept only for local hold and unhold. resetRenegState runs
                        // after the offer for those causes has been sent.
                        if(renegCause == RENEG_CAUSE_LHOLD || renegCause == RENEG_CAUSE_LUNHOLD){
	                        		localOffer = renegLocalSdp;
                        }
                    }
                }
            });
        }

        @Override
        public void onSetSuccess() {
            sessionThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection == null || isError) {
                        return;
                    }
                    if (renegLocalSdp != null) {
                        Log.v("MavPeerConnection", "onSetSuccess: renegLocalSdp != null haveAllICECandidates: " + haveAllICECandidates + " bGotIceCandidate: " + bGotIceCandidate);
                    	// Both flags are required here as well. If either is missing, nothing is
                    	// sent for this set.
                    	if (haveAllICECandidates && bGotIceCandidate) {

                        String desc = retainOnlyBaseLineCodec(renegLocalSdp.description, "42e01f", "42C01F", isVideoConference);
                        desc = removeRfc5285Extension(desc);

                        desc = setCodecBitrate(
                        			preferredVideoCodec, true, desc, videoStartBitRateKbps, -1, videoMaxBitRateKbps);

                      // The AMR fmtp attribute is added after the bitrate edits, just before
                      // sending.
                      desc = addAmrFmtpAttribute(desc);

                        SessionDescription outsdp = new SessionDescription(renegLocalSdp.type, desc);


                        events.onLocalDescription(outsdp);

                        if(renegCause == RENEG_CAUSE_LHOLD ||renegCause == RENEG_CAUSE_LUNHOLD)
                        	resetRenegState();

                      }
                    }
                    // An answerer drains queued candidates after every renegotiation set, even
                    // when no description was sent.
                    if (!isInitiator) {
                        drainCandidates();
                    }
                }
            });
        }

        @Override
        public void onCreateFailure(final String error) {
            reportError("createSDP error: " + error);
        }

        @Override
        public void onSetFailure(final String error) {
            reportError("setSDP error: " + error);
        }
    }

    private class RTCStatsCallback implements RTCStatsCollectorCallback {

        @Override
        public void onStatsDelivered(RTCStatsReport report)
        {
            // Only stat keys are logged. Values are not read.
            for(String key : report.getStatsMap().keySet())
            {
                Log.d("MavPeerConnection", "RTCSTAT-key:" + key);
            }
        }
    }
    public void setAudioRecording(final boolean record){
        if (peerConnection != null && appContext != null) {
            Timer timer = new Timer();
            int delay = 0;
            AudioManager audioManager =
                    ((AudioManager) appContext.getApplicationContext().getSystemService(
                            Context.AUDIO_SERVICE));
            // The communication audio mode is requested before recording is toggled.
            if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
                Log.d("MavPeerConnection", "setAudioRecording: before setmode(MODE_IN_COMMUNICATION), audio mode:" + audioManager.getMode());
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                Log.d("MavPeerConnection", "setAudioRecording: after setmode(MODE_IN_COMMUNICATION), audio mode:" + audioManager.getMode());
            }
            // Give the audio mode switch some time if it has not taken effect yet.
            if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
                // If the mode still has not taken effect after setMode, the toggle waits 200 ms.
                // Otherwise it runs with no delay.
                delay = 200;
            }
            try {
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The toggle is handed from the timer thread to the shared executor, so
                        // all recording changes reach the peer connection one at a time.
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // peerConnection is checked again because it may have been cleared
                                // during the delay. The mode is also re-applied if it was changed
                                // in the meantime.
                                if (peerConnection != null) {
                                    AudioManager audioManager = ((AudioManager) appContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
                                    Log.d("MavPeerConnection", "setAudioRecording:" + record + " audio mode:" + audioManager.getMode());
                                    if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
                                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                                    }
                                    peerConnection.setAudioRecording(record);
                                }
                            }
                        });
                    }
                }, delay);
            } catch (Exception e) {
                // If scheduling fails, it is only logged. The recording state is left as it was
                // and nothing is retried.
                Log.e("MavPeerConnection", "Can not schedule setAudioRecording timer", e);
            }
        }
    }

    private static String hackForH264(String sdpDescription, String placeholderDescription){
        return sdpDescription;
    }
}
