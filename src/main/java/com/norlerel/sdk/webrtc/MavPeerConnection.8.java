package com.norlerel.sdk.webrtc;

import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import java.util.Collections;
import java.util.List;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;

/**
 * Drives mid-call renegotiation on one PeerConnection: remote video upgrade, downgrade and
 * decline, plus locally started offers. Public methods record state on the calling thread and post
 * the SDP work to sessionThreadExecutor, where the Internal methods run one task at a time.
 */
public class MavPeerConnection {

    private static final String preferredVideoCodec = Configuration.PREFERRED_VIDEO_CODEC;
    private static final String preferredAudioCodec = Configuration.PREFERRED_AUDIO_CODEC;

    /**
     * Each remote-driven entry point calls resetRenegState() before setting one of these, so
     * renegCause reflects only the latest renegotiation.
     */
    private static int RENEG_CAUSE_RUPGRADE = 3;
    private static int RENEG_CAUSE_RDOWNGRADE = 4;
    private static int RENEG_CAUSE_RUPGRADE_DECLINE = 5;

    //start bit rate for video codec
    private static final int videoStartBitRateKbps = Configuration.VIDEO_CODEC_STARTBITRATE_KBPS;
    //max avg bit rate for video codec
    private static final int videoMaxBitRateKbps = Configuration.VIDEO_CODEC_MAXAVGBITRATE_KBPS;

    private final MavMediaEventCallback events;
    private boolean isInitiator;
    private boolean isVideoConference;
    private MediaConstraints sdpMediaConstraints;
    private MavSessionThreadExecutor sessionThreadExecutor;
    private PeerConnection peerConnection = null;
    private VideoSink localRender = null;
    private List<VideoSink> remoteRenders;
    private VideoCapturer videoCapturer;
    private boolean videoCallEnabled;
    private boolean bGotIceCandidate = false;
    private boolean isLocalSdpIpv4Only = false;
    private boolean haveAllICECandidates;
    private boolean isError;

    /**
     * The upgrade path replaces this label with "UPGRD" (Unified Plan) or "UPGRE" (Plan B), so
     * later tracks are added under the upgrade label.
     */
    private List<String> localMediaStreamLabels =
            Collections.singletonList("ARDAMS");

    /**
     * Remote SDPs in renegotiation are filtered to this audio codec, keeping remote audio on the
     * codec from the first negotiation. Local answers are filtered to preferredAudioCodec instead.
     */
    public String negotiatedAudioCodec = "";
    private int renegCause = RENEG_CAUSE_NONE;
    /**
     * Answer paths set localAnswer and clear localOffer, so after an answer only the answer of
     * this round is kept.
     */
    SessionDescription localOffer = null;
    SessionDescription localAnswer = null;

    /**
     * Builds an audio-only renegotiation offer. The video transceiver is made INACTIVE before
     * createOffer, so the generated offer already carries an inactive video section.
     */
    private void downgradeVideoInternal() {
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
        /*
         * Create an audio-only offer (OfferToReceiveVideo false) and set the video
         * transceiver direction to inactive.
         */
        MediaConstraints sdpLocalMediaConstraints = new MediaConstraints();
        sdpLocalMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpLocalMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
        setTransceiverDirection(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
                RtpTransceiver.RtpTransceiverDirection.INACTIVE);
        sdpMediaConstraints = sdpLocalMediaConstraints;

        peerConnection.createOffer(new SdpObserver() {
            @Override
            public void onCreateSuccess(final SessionDescription sessionDescription) {
                // Stored on the WebRTC callback thread, before the hop to the session thread.
                localOffer = sessionDescription;
                sessionThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The connection may have closed or failed between createOffer and this
                        // task; nothing is applied then.
                        if (peerConnection == null || isError) {
                            return;
                        }
                        Log.d("MavPeerConnection", "Set local SDP from ");
                        peerConnection.setLocalDescription(new SdpObserver() {
                            @Override
                            public void onCreateSuccess(SessionDescription sessionDescription) {
                            }

                            @Override
                            public void onSetSuccess() {
                                // WebRTC keeps the unfiltered description it was given. Only the
                                // text passed to events gets the baseline-codec filtering and
                                // inactive video.
                                String sdpOffer = peerConnection.getLocalDescription().description;
                                sdpOffer = retainOnlyBaseLineCodec(sdpOffer, "42e01f", "42C01F", isVideoConference);

                                Log.v("MavPeerConnection", sdpOffer);

                                // Under Unified Plan with video off, the outgoing text also marks
                                // the video section inactive.
                                if (!videoCallEnabled && Configuration.UNIFIED_SDP_SEMANTICS )
                                    sdpOffer = setMediaInactive(sdpOffer, "video") ;

                                SessionDescription renegSdpOffer = new SessionDescription(peerConnection.getLocalDescription().type, sdpOffer);
                                events.onLocalDescription(renegSdpOffer);
                            }

                            @Override
                            public void onCreateFailure(String error) {
                            }

                            @Override
                            public void onSetFailure(String error) {
                                events.onCreateSdpFailure();
                            }
                        }, sessionDescription);
                    }
                });
            }

            @Override
            public void onSetSuccess() {
            }

            @Override
            public void onCreateFailure(String error) {
                events.onCreateSdpFailure();
            }

            @Override
            public void onSetFailure(String error) {
            }
        }, sdpLocalMediaConstraints);
    }

    /**
     * Any exception is reported through reportError and then rethrown, so the executor sees it
     * too. The other public entry points follow the same pattern.
     */
    public void downgradeVideoSetRemoteDescription(final SessionDescription sdp) {
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    downgradeVideoSetRemoteDescriptionInternal(sdp);
                } catch (Exception e) {
                    reportError("Failed to downgrade video: " + e.getMessage());
                    throw e;
                }
            }
        });
    }

    /**
     * IPv6 candidates are stripped only from answers, and only when our own offer was IPv4-only.
     * Offers pass through unchanged.
     */
    private void downgradeVideoSetRemoteDescriptionInternal(SessionDescription sdp) {
        String sdpDescriptionRemote = sdp.description;
        //For answer remove all ipv6 candidates if local offer has any ipv6 addresses
        if (sdp.type == SessionDescription.Type.ANSWER && this.isLocalSdpIpv4Only) {
            Log.d("MavPeerConnection", "Remove IPv6 ice candidates isLocalSdpIpv4Only ==>> " + isLocalSdpIpv4Only);
            sdpDescriptionRemote = retainOnlyIPv4IceCandidates(sdpDescriptionRemote);
        }
        SessionDescription sdpRemote = new SessionDescription(sdp.type, sdpDescriptionRemote);
        peerConnection.setRemoteDescription(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
            }

            @Override
            public void onSetSuccess() {
                events.onRemoteDescriptionSet(true);
            }

            @Override
            public void onCreateFailure(String error) {
            }

            @Override
            public void onSetFailure(String error) {
                events.onRemoteDescriptionSet(false);
            }
        }, sdpRemote);
    }

    /**
     *
     * Upgrade Messages Session
     */
    public void upgradeRemoteVideo(
            VideoSink localRender,
            List<VideoSink> remoteRenders,
            VideoCapturer videoCapturer,
            final SessionDescription sdp) {

        // Set on the calling thread before the task is queued, so the task sees the new capturer
        // and renderers. isInitiator is false because the remote side started this exchange.
        this.localRender = localRender;
        this.remoteRenders = remoteRenders;
        this.videoCapturer = videoCapturer;
        this.videoCallEnabled = true;
        // Cleared so the answer is held back until ICE gathering completes (see
        // upgradeRemoteVideoCreateAnswerInternal).
        this.haveAllICECandidates = false;
        this.isInitiator = false;
        resetRenegState();
        renegCause = RENEG_CAUSE_RUPGRADE;
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    upgradeRemoteVideoInternal(sdp);
                } catch (Exception e) {
                    reportError("Failed to upgrade remote video: " + e.getMessage());
                    throw e;
                }
            }
        });
    }

    private void upgradeRemoteVideoInternal(SessionDescription sdp) {
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));

        // Only Unified Plan adds a new video track here. findVideoSender must run after addTrack
        // so the new sender can be found. The Plan B branch only relabels and looks up the
        // existing sender.
        if (Configuration.UNIFIED_SDP_SEMANTICS) {
            localMediaStreamLabels = Collections.singletonList("UPGRD");
            peerConnection.addTrack(createVideoTrack(videoCapturer), localMediaStreamLabels);

            // Add the local video track and update the video sender and sinks
            findVideoSender();
            updateSinkInternal();
        } else {
            localMediaStreamLabels = Collections.singletonList("UPGRE");
            findVideoSender();
        }

        // Retain only the negotiated codecs, then set the remote SDP
        String sdpDescription = sdp.description;
        // Remote SDP passes the two profile strings in the reverse order from local SDP handling.
        sdpDescription = retainOnlyBaseLineCodec(sdpDescription, "42C01F", "42e01f", isVideoConference);
        // Keeps renegotiation from switching the remote audio codec.
        sdpDescription = retainOnlyCodec(sdpDescription, "audio", negotiatedAudioCodec);
        Log.v("MavPeerConnection", sdpDescription);

        SessionDescription renegSdpRemote = new SessionDescription(sdp.type, sdpDescription);
        peerConnection.setRemoteDescription(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
            }

            @Override
            public void onSetSuccess() {
                events.onRemoteDescriptionSet(true);
            }

            @Override
            public void onCreateFailure(String error) {
            }

            @Override
            public void onSetFailure(String error) {
                events.onRemoteDescriptionSet(false);
            }
        }, renegSdpRemote);
    }

    /**
     * Must be queued after upgradeRemoteVideo, since createAnswer needs the remote offer already
     * applied.
     */
    public void upgradeRemoteVideoCreateAnswer() {
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    upgradeRemoteVideoCreateAnswerInternal();
                } catch (Exception e) {
                    reportError("Failed to upgradeRemoteVideoCreateAnswer: " + e.getMessage());
                    throw e;
                }
            }
        });
    }

    private void upgradeRemoteVideoCreateAnswerInternal() {
        /*
         * Answer with constraints to receive both audio and video.
         */
        MediaConstraints sdpLocalMediaConstraints = new MediaConstraints();
        sdpLocalMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpLocalMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        // Replaces the shared constraints, so later renegotiations start from receive audio and
        // video.
        sdpMediaConstraints = sdpLocalMediaConstraints;
        peerConnection.createAnswer(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                String sdp = sessionDescription.description;
                // The answer is filtered to preferredAudioCodec before it is applied, so WebRTC
                // itself holds the filtered answer.
                sdp = retainOnlyCodec(sdp, "audio", preferredAudioCodec);
                SessionDescription renegSdpAnswer1 = new SessionDescription(sessionDescription.type, sdp);

                localAnswer = renegSdpAnswer1;
                localOffer = null;

                peerConnection.setLocalDescription(new SdpObserver() {
                    @Override
                    public void onCreateSuccess(SessionDescription sessionDescription) {
                    }

                    @Override
                    public void onSetSuccess() {
                        // Emitted only when gathering is complete and at least one candidate has
                        // arrived. Otherwise this callback sends nothing.
                        if (haveAllICECandidates && bGotIceCandidate) {
                            Log.d("MavPeerConnection", "reneg_onIceGatheringComplete renegSdpOffer != null");
                            String sdpOffer = peerConnection.getLocalDescription().description;
                            sdpOffer = retainOnlyBaseLineCodec(sdpOffer, "42e01f", "42C01F", isVideoConference);
                            sdpOffer = setCodecBitrate(preferredVideoCodec, true, sdpOffer, videoStartBitRateKbps, -1, videoMaxBitRateKbps);
                            drainCandidatesByIPType(sdpOffer, true);

                            SessionDescription renegSdpAnswer = new SessionDescription(peerConnection.getLocalDescription().type, sdpOffer);
                            events.onLocalDescription(renegSdpAnswer);
                        }
                    }

                    @Override
                    public void onCreateFailure(String error) {
                    }

                    @Override
                    public void onSetFailure(String error) {
                        events.onRemoteDescriptionSet(false);
                    }
                }, renegSdpAnswer1);
            }

            @Override
            public void onSetSuccess() {
            }

            @Override
            public void onCreateFailure(String error) {
                events.onCreateSdpFailure();
            }

            @Override
            public void onSetFailure(String error) {
            }
        }, sdpLocalMediaConstraints);
    }

    /**
     *
     * Downgrade Messages Session
     **/
    public void downgradeRemoteVideo(final SessionDescription sdp) {
        // The local video track is removed right away on the calling thread, before the remote
        // offer is applied on the session thread.
        resetRenegState();
        renegCause = RENEG_CAUSE_RDOWNGRADE;
        removeVideoTrack();

        videoCallEnabled = false;
        this.isInitiator = false;
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    downgradeRemoteVideoInternal(sdp);
                } catch (Exception e) {
                    reportError("Failed to downgrade Remote Video: " + e.getMessage());
                    throw e;
                }
            }
        });
    }

    /**
     * The remote SDP keeps only negotiatedAudioCodec for audio. Video text is left as received.
     */
    private void downgradeRemoteVideoInternal(SessionDescription sdp) {
        /*
         * Stop receiving video and set the remote SDP with only the negotiated audio codec.
         */
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));

        String sdpDescription = sdp.description;
        sdpDescription = retainOnlyCodec(sdpDescription, "audio", negotiatedAudioCodec);

        SessionDescription renegSdpRemote = new SessionDescription(sdp.type, sdpDescription);
        peerConnection.setRemoteDescription(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
            }

            @Override
            public void onSetSuccess() {
                events.onRemoteDescriptionSet(true);
            }

            @Override
            public void onCreateFailure(String error) {
            }

            @Override
            public void onSetFailure(String error) {
                events.onRemoteDescriptionSet(false);
            }
        }, renegSdpRemote);
    }

    public void downgradeRemoteVideoCreateAnswer() {
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    downgradeRemoteVideoCreateAnswerInternal();
                } catch (Exception e) {
                    reportError("Failed to downgradeRemoteVideoCreateAnswer: " + e.getMessage());
                    throw e;
                }
            }
        });
    }

    /**
     * The transceiver is made INACTIVE before createAnswer so the answer's video section is
     * inactive.
     */
    private void downgradeRemoteVideoCreateAnswerInternal() {
        /*
         * Answer with audio only and reject the video stream.
         */
        MediaConstraints sdpLocalMediaConstraints = new MediaConstraints();
        sdpLocalMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpLocalMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
        //Set transceiver direction to inactive to give up video from webrtc
        setTransceiverDirection(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
                RtpTransceiver.RtpTransceiverDirection.INACTIVE);
        sdpMediaConstraints = sdpLocalMediaConstraints;
        peerConnection.createAnswer(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                String sdp = sessionDescription.description;
                sdp = retainOnlyCodec(sdp, "audio", preferredAudioCodec);
                SessionDescription renegSdpAnswer1 = new SessionDescription(sessionDescription.type, sdp);

                localAnswer = renegSdpAnswer1;
                localOffer = null;

                peerConnection.setLocalDescription(new SdpObserver() {
                    @Override
                    public void onCreateSuccess(SessionDescription sessionDescription) {
                    }

                    @Override
                    public void onSetSuccess() {
                        String sdpOffer = sessionDescription.description;
                        sdpOffer = retainOnlyBaseLineCodec(sdpOffer, "42e01f", "42C01F", isVideoConference);
                        sdpOffer = setCodecBitrate(preferredVideoCodec, true, sdpOffer, videoStartBitRateKbps, -1, videoMaxBitRateKbps);
                        // Unlike the upgrade and decline answers, this path emits the answer
                        // without waiting for ICE gathering.
                        drainCandidatesByIPType(sdpOffer, true);

                        SessionDescription renegSdpAnswer = new SessionDescription(sessionDescription.type, sdpOffer);
                        events.onLocalDescription(renegSdpAnswer);
                    }

                    @Override
                    public void onCreateFailure(String error) {
                    }

                    @Override
                    public void onSetFailure(String error) {
                        events.onCreateSdpFailure();
                    }
                }, renegSdpAnswer1);
            }

            @Override
            public void onSetSuccess() {
            }

            @Override
            public void onCreateFailure(String error) {
                events.onCreateSdpFailure();
            }

            @Override
            public void onSetFailure(String error) {
            }
        }, sdpLocalMediaConstraints);
    }

    /**
     *
     * Decline Messages Session
     **/
    public void declineVideoUpgradeSetRemoteDescription(final SessionDescription sdp) {
        // From here isVideoAvailable() reports false, even before the remote offer is applied.
        resetRenegState();
        renegCause = RENEG_CAUSE_RUPGRADE_DECLINE;
        this.isInitiator = false;
        videoCallEnabled = false;
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    declineVideoUpgradeSetRemoteDescriptionInternal(sdp);
                } catch (Exception e) {
                    reportError("Failed to upgrade remote video: " + e.getMessage());
                    throw e;
                }
            }
        });
    }

    private void declineVideoUpgradeSetRemoteDescriptionInternal(SessionDescription sdp) {
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
        String sdpDescription = sdp.description;
        // Same remote filtering as the upgrade path: baseline-codec strings in remote order, audio
        // limited to negotiatedAudioCodec.
        sdpDescription = retainOnlyBaseLineCodec(sdpDescription, "42C01F", "42e01f", isVideoConference);
        sdpDescription = retainOnlyCodec(sdpDescription, "audio", negotiatedAudioCodec);
        Log.v("MavPeerConnection", sdpDescription);
        SessionDescription renegSdpRemote = new SessionDescription(sdp.type, sdpDescription);
        peerConnection.setRemoteDescription(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
            }

            @Override

            public void onSetSuccess() {
                events.onRemoteDescriptionSet(true);
            }

            @Override
            public void onCreateFailure(String error) {
            }

            @Override
            public void onSetFailure(String error) {
                events.onRemoteDescriptionSet(false);
            }
        }, renegSdpRemote);
    }

    public void declineVideoCreateAnswer() {
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    declineVideoCreateAnswerInternal();
                } catch (Exception e) {
                    reportError("Failed to upgrade remote video: " + e.getMessage());
                    throw e;
                }
            }
        });
    }

    /**
     * Under Unified Plan the constraints stay empty, and video rejection rests only on stopping
     * the transceiver. That stop has to happen before createAnswer so the answer reflects it.
     */
    private void declineVideoCreateAnswerInternal() {
        MediaConstraints sdpLocalMediaConstraints = new MediaConstraints();

        /*
         * The audio/video constraints are only set when Unified Plan SDP semantics is not used.
         */
        if (!Configuration.UNIFIED_SDP_SEMANTICS) {
            sdpLocalMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
            sdpLocalMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
        }

        // Stop the video transceiver to reject the video.
        stopVideoTransceiver();

        sdpMediaConstraints = sdpLocalMediaConstraints;
        peerConnection.createAnswer(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                String sdp = sessionDescription.description;
                sdp = retainOnlyCodec(sdp, "audio", preferredAudioCodec);
                SessionDescription renegSdpAnswer1 = new SessionDescription(sessionDescription.type, sdp);

                localAnswer = renegSdpAnswer1;
                localOffer = null;

                peerConnection.setLocalDescription(new SdpObserver() {
                    @Override
                    public void onCreateSuccess(SessionDescription sessionDescription) {
                    }

                    @Override
                    public void onSetSuccess() {
                        // Filtering, bitrate and candidate draining always run. Only the emit
                        // below depends on gathering being complete.
                        String sdpOffer = retainOnlyBaseLineCodec(peerConnection.getLocalDescription().description, "42e01f", "42C01F", isVideoConference);
                        sdpOffer = setCodecBitrate(preferredVideoCodec, true, sdpOffer, videoStartBitRateKbps, -1, videoMaxBitRateKbps);
                        drainCandidatesByIPType(sdpOffer, true);

                        SessionDescription renegSdpAnswer = new SessionDescription(peerConnection.getLocalDescription().type, sdpOffer);
                        // Needs only haveAllICECandidates. Unlike the upgrade answer,
                        // bGotIceCandidate is not required.
                        if (haveAllICECandidates) {
                            events.onLocalDescription(renegSdpAnswer);
                        }
                    }

                    @Override
                    public void onCreateFailure(String error) {
                    }

                    @Override
                    public void onSetFailure(String error) {
                        events.onRemoteDescriptionSet(false);
                    }
                }, renegSdpAnswer1);
            }

            @Override
            public void onSetSuccess() {
            }

            @Override
            public void onCreateFailure(String error) {
                events.onCreateSdpFailure();
            }

            @Override
            public void onSetFailure(String error) {
            }
        }, sdpLocalMediaConstraints);
    }

    /**
     * Reports the flag as last set by the upgrade, downgrade or decline entry points.
     */
    public boolean isVideoAvailable() {
        boolean result = videoCallEnabled;
        Log.d("MavPeerConnection", "isVideoAvailable:" + videoCallEnabled);
        return result;
    }


    public void createRenegOffer() {
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("MavPeerConnection", "PC Create RENEG OFFER");
                    // Set on the session thread, so it is ordered with the other queued
                    // renegotiation tasks.
                    isInitiator = true;
                    createRenegOfferInternal();
                } catch (Exception e) {
                    reportError("Failed to renegotiate : " + e.getMessage());
                    throw e;
                }
            }
        });
    }

    /*
     * Remove the audio track and generate a renegotiation offer
     */
    public void createRenegOfferWithRemoteHold() {
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("MavPeerConnection", "PC createRenegOfferWithRemoteHold");
                    // The audio removal and the offer run in one task, so no other queued work
                    // runs between them.
                    isInitiator = true;
                    removeAudioTrack();
                    createRenegOfferInternal();
                } catch (Exception e) {
                    reportError("Failed to renegotiate : " + e.getMessage());
                    throw e;
                }
            }
        });
    }
}
