package com.norlerel.sdk.webrtc;

import android.content.Context;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import java.util.Collections;
import java.util.List;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpParameters;
import org.webrtc.RtpSender;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * Class to handle webrtc related stuff.
 */
public class MavPeerConnection {
    private static final String preferredVideoCodec = Configuration.PREFERRED_VIDEO_CODEC;
    private static final String preferredAudioCodec = Configuration.PREFERRED_AUDIO_CODEC;
    private static int RENEG_CAUSE_INCALL = 6;

    private static final int videoStartBitRateKbps = Configuration.VIDEO_CODEC_STARTBITRATE_KBPS;
    private static final int videoMaxBitRateKbps = Configuration.VIDEO_CODEC_MAXAVGBITRATE_KBPS;
    /**
     * A value of 0 or below means no audio bitrate line is written.
     */
    private static int audioBandwidthKbps = Configuration.AUDIO_BANDWIDTH_KBPS;
    private static final int videoBandwidthKbps = Configuration.VIDEO_BANDWIDTH_KBPS;
    private static final boolean ignoreServerBandwidthParam = Configuration.IGNORE_SERVER_BANDWIDTH_PARAM;
    private boolean isInitiator;
    private boolean isError;

    private Context appContext;
    private MavPeerConnectionParams peerConnectionParameters;
    private MediaConstraints sdpMediaConstraints;
    private MediaConstraints audioConstraints;
    private final MavMediaEventCallback events;
    private final EglBase rootEglBase;
    private boolean enableAudio;
    /**
     * The public operations post their work here, so peerConnection and the media fields are
     * touched on the session thread. The exceptions are the few fields set before posting.
     */
    private MavSessionThreadExecutor sessionThreadExecutor;

    private PeerConnectionFactory factory = null;
    private final SDPObserver sdpObserver = new SDPObserver();

    private PeerConnection peerConnection = null;
    private VideoCapturer videoCapturer;
    private SurfaceTextureHelper surfaceTextureHelper = null;
    private VideoSource videoSource;
    private AudioSource audioSource;
    private VideoTrack localVideoTrack = null;
    private VideoTrack remoteVideoTrack = null;
    private AudioTrack localAudioTrack;
    private RtpSender localVideoSender = null;
    private int videoWidth = Configuration.CURRENT_VIDEO_WIDTH;
    private int videoHeight = Configuration.CURRENT_VIDEO_HEIGHT;
    private int videoFps = Configuration.CURRENT_VIDEO_FPS;
    private boolean renderVideo;
    private VideoSink localRender = null;
    private boolean isLocalSdpIpv4Only = false;
    private boolean preferIsac;
    private boolean videoCallEnabled;
    /**
     * Id of the media stream [local] which may be used to identify the local
     * media stream
     */
    private List<String> localMediaStreamLabels = Collections.singletonList("ARDAMS");

    /**
     * Cause of the current renegotiation.
     */
    private int renegCause = RENEG_CAUSE_NONE;
    private boolean isVideoConference;
    SessionDescription localOffer = null;
    SessionDescription localAnswer = null;
    /**
     * Gates whether onSetSuccess of a renegotiation answer reports the local description.
     */
    private boolean haveAllICECandidates;

    public void setRemoteDescription(final SessionDescription sdp) {
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection == null || isError)
                    return;
                String sdpDescription = sdp.description;
                if (preferIsac) {
                    sdpDescription = preferCodec(sdpDescription, "ISAC", true);
                }

                if (videoCallEnabled) {
                    sdpDescription = retainOnlyBaseLineCodec(sdpDescription, "42C01F", "42e01f", isVideoConference);
                }
                // Audio is cut down to the configured codec after any ISAC preference, so with
                // preferIsac the ISAC reordering survives only if ISAC is the configured codec.
                sdpDescription = retainOnlyCodec(sdpDescription, "audio", preferredAudioCodec);

                SessionDescription sdpRemote;
                int audiostartBitrate = peerConnectionParameters.audioStartBitrate;
                // Same bitrate precedence as in the renegotiation paths. When neither bandwidth is
                // set and the ignore flag is off, the server's values pass through untouched.
                if (audioBandwidthKbps > 0 || videoBandwidthKbps > 0) {
                    if (audioBandwidthKbps > 0) {
                        sdpDescription = setMediaBitrate(sdpDescription, "audio", Integer.toString(audioBandwidthKbps));
                    }
                    if (videoBandwidthKbps > 0) {
                        sdpDescription = setMediaBitrate(sdpDescription, "video", Integer.toString(videoBandwidthKbps));
                    }
                } else if (ignoreServerBandwidthParam) {
                    //Implicitly reset the bitrate parameters proposed by the server
                    sdpDescription = setMediaBitrate(sdpDescription, "audio", "");
                }

                // IPv6 candidates are stripped only from answers, and only when our own SDP was
                // IPv4-only. Remote offers keep them.
                if (sdp.type == SessionDescription.Type.ANSWER && isLocalSdpIpv4Only) {
                    Log.d("MavPeerConnection", "Remove IPv6 ice candidates isLocalSdpIpv4Only ==>> " + isLocalSdpIpv4Only);
                    sdpDescription = retainOnlyIPv4IceCandidates(sdpDescription);
                }

                Log.d("MavPeerConnection", "Set remote SDP.");
                Log.v("MavPeerConnection", sdpDescription);
                sdpRemote = new SessionDescription(sdp.type, sdpDescription);
                peerConnection.setRemoteDescription(sdpObserver, sdpRemote);
            }
        });
    }

    /**
     * Sets the remote offer received during a renegotiation.
     *
     * @param sdp to set
     */
    public void setRemoteOfferOnReneg(final SessionDescription sdp) {
        // Reset and cause are set on the caller's thread before the task is queued. They take
        // effect even if the task later bails out on a null connection or isError.
        resetRenegState();
        renegCause = RENEG_CAUSE_INCALL;
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection == null || isError)
                    return;
                String sdpDescription = sdp.description;
                if (preferIsac) {
                    sdpDescription = preferCodec(sdpDescription, "ISAC", true);
                }

                sdpDescription = retainOnlyCodec(sdpDescription, "audio", Configuration.PREFERRED_AUDIO_CODEC);
                // Unlike the initial remote description, the baseline filter runs here whether or
                // not video is enabled. It reads isVideoConference before the check below can
                // change it.
                sdpDescription = retainOnlyBaseLineCodec(sdpDescription, "42C01F", "42e01f", isVideoConference);
                if (videoCallEnabled) {
                    // Detection runs on the already filtered SDP. Setting isVideoConference
                    // changes only later filtering calls, not this one.
                    if (checkSDPForConferenceServer(sdpDescription)) {
                        isVideoConference = true;
                        events.onConfStarted();
                    }
                }


                int audioStartBitrate = peerConnectionParameters.audioStartBitrate;
                if (audioBandwidthKbps > 0 || videoBandwidthKbps > 0) {
                    if (audioBandwidthKbps > 0) {
                        sdpDescription = setMediaBitrate(sdpDescription, "audio", Integer.toString(audioBandwidthKbps));
                    }
                    if (videoBandwidthKbps > 0) {
                        sdpDescription = setMediaBitrate(sdpDescription, "video", Integer.toString(videoBandwidthKbps));
                    }
                } else if (ignoreServerBandwidthParam) {
                    //Implicitly reset the bitrate parameters proposed by the server
                    sdpDescription = setMediaBitrate(sdpDescription, "audio", "");
                }

                Log.d("MavPeerConnection", "Set remote SDP:");
                Log.v("MavPeerConnection", sdpDescription);
                SessionDescription sdpRemote = new SessionDescription(sdp.type, sdpDescription);
                // Uses its own observer instead of the shared sdpObserver, so the caller learns
                // the renegotiation result through onRemoteDescriptionSet(true/false).
                peerConnection.setRemoteDescription(new SdpObserver() {
                    @Override
                    public void onCreateSuccess(SessionDescription sessionDescription) {
                    }

                    @Override
                    public void onSetSuccess() {
                        events.onRemoteDescriptionSet(true);
                    }

                    @Override
                    public void onCreateFailure(String s) {
                    }

                    @Override
                    public void onSetFailure(String s) {
                        events.onRemoteDescriptionSet(false);
                    }
                }, sdpRemote);
            }
        });
    }

    /**
     * Creates the local answer for a renegotiation.
     */
    public void CreateAnswerForReneg() {
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection == null || isError) {
                    return;
                }
                Log.d("MavPeerConnection", "PC create ANSWER");
                // Answering a renegotiation makes this side the non-initiator for the rest of the
                // session.
                isInitiator = false;

                peerConnection.createAnswer(new SdpObserver() {
                    @Override
                    public void onCreateSuccess(SessionDescription sessionDescription) {
                        String sdp = sessionDescription.description;
                        sdp = retainOnlyCodec(sdp, "audio", Configuration.PREFERRED_AUDIO_CODEC);
                        // A pending local offer is dropped once an answer is produced.
                        localOffer = null;

                        // Configured bandwidth wins. The ignore flag is consulted only when both
                        // values are 0 or below, and even then it rewrites only the audio section
                        // with an empty value.
                        if (audioBandwidthKbps > 0 || videoBandwidthKbps > 0) {
                            if (audioBandwidthKbps > 0) {
                                sdp = setMediaBitrate(sdp, "audio", Integer.toString(audioBandwidthKbps));
                            }
                            if (videoBandwidthKbps > 0) {
                                sdp = setMediaBitrate(sdp, "video", Integer.toString(videoBandwidthKbps));
                            }
                        } else if (ignoreServerBandwidthParam) {
                            //Implicitly reset the bitrate parameters proposed by the server
                            sdp = setMediaBitrate(sdp, "audio", "");
                        }

                        // The modified answer is kept, and it is what gets applied locally below.
                        localAnswer = new SessionDescription(sessionDescription.type, sdp);
                        Log.d("MavPeerConnection", "on Create Answer success ");
                        // The connection can be closed between createAnswer and this callback.
                        if (peerConnection == null) {
                            return;
                        }

                        // Hands setLocalDescription back to the session thread so it is serialized
                        // with the other tasks touching peerConnection.
                        sessionThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("MavPeerConnection", "setting local description:" + sessionDescription);
                                peerConnection.setLocalDescription(new SdpObserver() {
                                    @Override
                                    public void onCreateSuccess(SessionDescription sessionDescription) {
                                    }

                                    @Override
                                    public void onSetSuccess() {
                                        Log.d("MavPeerConnection", "onSetSuccess");
                                        // Report the local answer only once all ICE candidates are gathered
                                        if (haveAllICECandidates) {
                                            String localSdp = peerConnection.getLocalDescription().description;
                                            // The SDP sent out is rewritten again after it was
                                            // applied: baseline filter, video codec bitrate, AMR
                                            // fmtp. So the remote side sees a description that
                                            // differs from the local one.
                                            localSdp = retainOnlyBaseLineCodec(localSdp, "42e01f", "42C01F", isVideoConference);
                                            localSdp = setCodecBitrate(preferredVideoCodec, true, localSdp, videoStartBitRateKbps, -1, videoMaxBitRateKbps);
                                            localSdp = addAmrFmtpAttribute(localSdp);
                                            SessionDescription localAnswerDesc = new SessionDescription(peerConnection.getLocalDescription().type, localSdp);
                                            events.onLocalDescription(localAnswerDesc);
                                            // Runs only after the answer has been handed to
                                            // events.
                                            drainCandidatesByIPType(localSdp, true);
                                        }
                                    }

                                    @Override
                                    public void onCreateFailure(String s) {
                                        Log.d("MavPeerConnection", "onCreateFailure:" + s);
                                    }

                                    @Override
                                    public void onSetFailure(String s) {
                                        Log.d("MavPeerConnection", "onSetFailure:" + s);
                                        events.onCreateSdpFailure();
                                    }
                                }, localAnswer);
                            }
                        });
                    }

                    @Override
                    public void onSetSuccess() {
                    }

                    @Override
                    public void onCreateFailure(String s) {
                        events.onCreateSdpFailure();
                    }

                    @Override
                    public void onSetFailure(String s) {
                    }
                }, sdpMediaConstraints);
            }
        });
    }

    public void stopVideoSource() {
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (videoCapturer != null) {
                    Log.d("MavPeerConnection", "Stop video source.");
                    try {
                        videoCapturer.stopCapture();
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag instead of swallowing it. The source dispose
                        // below still runs.
                        Thread.currentThread().interrupt();
                    }
                }
                // Under unified semantics the source is kept. startVideoSourceUnified only sets up
                // the track when it creates a new source, so keeping it avoids a rebuild.
                if (videoSource != null && !Configuration.UNIFIED_SDP_SEMANTICS) {
                    Log.d("MavPeerConnection", "Dispose video source.");
                    videoSource.dispose();
                    videoSource = null;
                }
            }
        });
    }

    public void startVideoSourcePlanB(final String streamLabel) {
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (videoCapturer != null) {
                    Log.d("MavPeerConnection", "startVideoSource >>");
                    boolean videoSourceCreated = false;
                    if (videoSource == null) {
                        // A new track and sender are built only when the source had been disposed.
                        // Otherwise capture restarts on the existing track.
                        videoSource = factory.createVideoSource(false);
                        videoSourceCreated = true;
                    }

                    if (surfaceTextureHelper == null)
                        surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", rootEglBase.getEglBaseContext());
                    // With EARLY_MEDIA, capture starts here. Without it, capture was started in
                    // createVideoTrack.
                    if (Configuration.EARLY_MEDIA) {
                        if (!Configuration.UNIFIED_SDP_SEMANTICS)
                            videoCapturer.initialize(surfaceTextureHelper, appContext, videoSource.getCapturerObserver());
                        videoCapturer.startCapture(videoWidth, videoHeight, videoFps);
                    }
                    if (videoSourceCreated) {
                        if (localVideoTrack != null) {
                            localVideoTrack.dispose();
                            localVideoTrack = null;
                        }

                        // Looks up the current sender so the old track can be detached before a
                        // new one is added. A failed removal is logged and ignored.
                        findVideoSender();
                        if (localVideoSender != null) {
                            try {
                                peerConnection.removeTrack(localVideoSender);
                                Log.d("MavPeerConnection", "Removed video track");
                            } catch (Exception e) {
                                Log.d("MavPeerConnection", "Exception removing video track");
                            }
                        }

                        localVideoTrack = factory.createVideoTrack("ARDAMSv0", videoSource);
                        // A null label falls back to the default local stream label "ARDAMS".
                        if (streamLabel != null) {
                            peerConnection.addTrack(localVideoTrack, Collections.singletonList(streamLabel));
                        } else {
                            peerConnection.addTrack(localVideoTrack, localMediaStreamLabels);
                        }

                        localVideoTrack.setEnabled(true);
                        if (localRender != null) {
                            localVideoTrack.addSink(localRender);
                            Log.d("MavPeerConnection", "local videotrack: addSink");
                        }
                        // Picks up the sender created by addTrack for later bitrate changes.
                        findVideoSender();
                    }
                } else {
                    Log.d("MavPeerConnection", "startVideoSource: VideoCapturer is null");
                }
            }
        });
    }

    public void startVideoSourceUnified(final String streamLabel) {
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (videoCapturer != null) {
                    Log.d("MavPeerConnection", "startVideoSource >>");
                    boolean videoSourceCreated = false;
                    if (videoSource == null) {
                        videoSource = factory.createVideoSource(false);
                        videoSourceCreated = true;
                    }

                    if (surfaceTextureHelper == null)
                        surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", rootEglBase.getEglBaseContext());
                    if (Configuration.EARLY_MEDIA) {
                        // Under EARLY_MEDIA the capturer is initialized here on every call, using
                        // the current source's observer.
                        videoCapturer.initialize(surfaceTextureHelper, appContext, videoSource.getCapturerObserver());
                        videoCapturer.startCapture(videoWidth, videoHeight, videoFps);
                    }
                    if (videoSourceCreated) {
                        // Expects localVideoTrack to exist already. Unlike Plan B, no track is
                        // created here.
                        localVideoTrack.setEnabled(true);
                        if (localRender != null) {
                            localVideoTrack.addSink(localRender);
                            Log.d("MavPeerConnection", "local videotrack: addSink");
                        }
                        // Sets the video transceiver to SEND_RECV.
                        setTransceiverDirection(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO, RtpTransceiver.RtpTransceiverDirection.SEND_RECV);
                    }
                } else {
                    Log.d("MavPeerConnection", "startVideoSource: VideoCapturer is null");
                }
            }
        });
    }

    public void forceStartVideoSource() {
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (videoCapturer != null) {
                    Log.d("MavPeerConnection", "Restart video source.");
                    // Expects videoSource and surfaceTextureHelper to exist already. It
                    // initializes again and does not check whether capture is running.
                    videoCapturer.initialize(surfaceTextureHelper, appContext, videoSource.getCapturerObserver());
                    videoCapturer.startCapture(videoWidth, videoHeight, videoFps);
                }
            }
        });
    }

    public void removeStream() {
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (videoCallEnabled) {
                    // Only drops the reference. The track itself is not disposed here.
                    remoteVideoTrack = null;
                }
            }
        });
    }

    public void setVideoMaxBitrate(final Integer maxBitrateKbps) {
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Refreshes localVideoSender first, because a Plan B restart replaces the sender.
                findVideoSender();
                if (peerConnection == null || localVideoSender == null || isError) {
                    Log.w("MavPeerConnection", "Sender is not ready.");
                    return;
                }
                Log.d("MavPeerConnection", "Requested max video bitrate: " + maxBitrateKbps);
                RtpParameters parameters = localVideoSender.getParameters();
                // An empty encodings list means the sender has not negotiated yet. Nothing is
                // applied, and there is no retry.
                if (parameters.encodings.size() == 0) {
                    Log.w("MavPeerConnection", "RtpParameters are not ready.");
                    return;
                }
                for (RtpParameters.Encoding encoding : parameters.encodings) {
                    // Null value means no limit.
                    encoding.maxBitrateBps = maxBitrateKbps == null ? null : maxBitrateKbps * 1000;
                }
                if (!localVideoSender.setParameters(parameters)) {
                    Log.e("MavPeerConnection", "RtpSender.setParameters failed.");
                }
                Log.d("MavPeerConnection", "Configured max video bitrate to: " + maxBitrateKbps);
            }
        });
    }

    /**
     * Logs at once on the caller's thread but notifies on the session thread. Only the first error
     * is delivered: every error except "ICE connection failed." sets isError, which silences later
     * reports and makes each queued session task return early. An ICE failure stays reportable, so
     * it can be followed by another error.
     */
    private void reportError(final String errorMessage) {
        Log.e("MavPeerConnection", "Peerconnection error: " + errorMessage);
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!isError) {
                    events.onPeerConnectionError(errorMessage);
                    // An exact string match. A reworded ICE message would latch isError.
                    if (!errorMessage.equals("ICE connection failed.")) {
                        isError = true;
                    }
                }
            }
        });
    }

    /**
     * Create an audio track
     *
     * @return the {@link AudioTrack}
     */
    private AudioTrack createAudioTrack() {
        Log.d("MavPeerConnection", "createAudioTrack");
        audioSource = this.factory.createAudioSource(audioConstraints);
        localAudioTrack = factory.createAudioTrack("ARDAMSa0", audioSource);
        // A new track starts muted unless enableAudio is set. The call also replaces any earlier
        // audioSource reference.
        localAudioTrack.setEnabled(this.enableAudio);
        return localAudioTrack;
    }

    private VideoTrack createVideoTrack(VideoCapturer capturer) {
        Log.d("MavPeerConnection", "createVideoTrack start");
        if (surfaceTextureHelper == null)
            surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", rootEglBase.getEglBaseContext());
        if (videoSource == null)
            videoSource = this.factory.createVideoSource(false);


        // With EARLY_MEDIA, capture is started later by the start-video methods.
        if (!Configuration.EARLY_MEDIA) {
            capturer.initialize(surfaceTextureHelper, appContext, videoSource.getCapturerObserver());
            capturer.startCapture(videoWidth, videoHeight, videoFps);
        }

        localVideoTrack = this.factory.createVideoTrack("ARDAMSv0", videoSource);
        // The track starts disabled unless renderVideo is set.
        localVideoTrack.setEnabled(renderVideo);

        if (localRender != null) {
            localVideoTrack.addSink(localRender);
            Log.d("MavPeerConnection", "local video track: addSink");
        }

        Log.d("MavPeerConnection", "createVideoTrack end");
        return localVideoTrack;
    }

    private VideoTrack getRemoteVideoTrack() {
        // Returns the first video track found on any receiver, or null if none. peerConnection
        // must be non-null.
        for (RtpTransceiver transceiver : peerConnection.getTransceivers()) {
            MediaStreamTrack track = transceiver.getReceiver().track();
            if (track instanceof VideoTrack) {
                return (VideoTrack) track;
            }
        }
        return null;
    }

}
