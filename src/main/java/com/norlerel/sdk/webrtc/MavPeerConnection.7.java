package com.norlerel.sdk.webrtc;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.RtpSender;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public class MavPeerConnection {
    private static final String preferredVideoCodec = Configuration.PREFERRED_VIDEO_CODEC;
    private enum IPType {
        IPv4,
        IPv6}
    private boolean isVideoConference;

    private static final int VIDEO_CODEC_MAXAVGBITRATE_KBPS = Configuration.VIDEO_CODEC_MAXAVGBITRATE_KBPS;
    private static int RENEG_CAUSE_UPGRADE = 1, RENEG_CAUSE_DOWNGRADE = 2;
    private static final int videoStartBitRateKbps = Configuration.VIDEO_CODEC_STARTBITRATE_KBPS;
    private static final int videoMaxBitRateKbps = Configuration.VIDEO_CODEC_MAXAVGBITRATE_KBPS;
    private static int audioBandwidthKbps = Configuration.AUDIO_BANDWIDTH_KBPS;
    private static final int videoBandwidthKbps = Configuration.VIDEO_BANDWIDTH_KBPS;
    /**
     * Remote candidates are held here, split by IP family, while addRemoteIceCandidatesByIPType is
     * set. They are released or dropped by the drain methods.
     */
    private LinkedList<IceCandidate> remoteIpv4Candidates = new LinkedList<IceCandidate>();
    private LinkedList<IceCandidate> remoteIpv6Candidates = new LinkedList<IceCandidate>();
    private boolean addRemoteIceCandidatesByIPType = false;

    private final MavMediaEventCallback events;
    private boolean videoCallEnabled;
    private boolean renderVideo;
    private PeerConnection peerConnection = null;
    private String sessionId = "";
    private MavSessionThreadExecutor sessionThreadExecutor;

    private AudioSource audioSource;
    private VideoSource videoSource;
    private VideoCapturer videoCapturer = null;
    private VideoTrack localVideoTrack = null;
    private VideoTrack remoteVideoTrack = null;
    private AudioTrack localAudioTrack;
    private boolean isError;
    private boolean isInitiator;
    private boolean disableAddingVideoSinkAfterUpgradeDeclined = false;
    private List<VideoSink> remoteRenders;
    private RtpSender localVideoSender = null;

    private VideoSink localRender = null;
    private boolean bGotIceCandidate = false;
    private boolean haveAllICECandidates;

    private RtcEventLog rtcEventLog;
    private Timer statsTimer;
    private MediaConstraints sdpMediaConstraints;
    private boolean isLocalSdpIpv4Only = false;
    private Timer enableVideoTimer = null;
    private Timer restartAudioTimer = null;

    private DataChannel dataChannel;
    /**
     * Stream label for local tracks. It changes to "UPGRD" once a video upgrade starts.
     */
    private List<String> localMediaStreamLabels = Collections.singletonList("ARDAMS");
    private int renegCause = RENEG_CAUSE_NONE;
    SessionDescription localOffer = null;
    SessionDescription localAnswer = null;


    /**
     * Filters the queued remote candidates by the IP family found in the description. IPv4 is
     * checked first, so a description holding both families keeps the IPv4 queue. With
     * addPeerConnectionCandidates false, nothing is added: only the other family's queue is
     * dropped, and the flag stays set for a later drain. With it true, the matching queue is added
     * and then both queues and the flag are reset.
     */
    private void drainCandidatesByIPType(String description, boolean addPeerConnectionCandidates) {
        if (addRemoteIceCandidatesByIPType && (remoteIpv4Candidates.size() > 0 || remoteIpv6Candidates.size() > 0)) {
            if (checkSDPForIceCandidateWithIpType(description, IPType.IPv4) && remoteIpv4Candidates.size() > 0) {
                if(addPeerConnectionCandidates) {
                    for (int i = 0; i < remoteIpv4Candidates.size(); i++) {
                        Log.d("MavPeerConnection", "add remote ice candidate: " + remoteIpv4Candidates.get(i).toString());
                        peerConnection.addIceCandidate(remoteIpv4Candidates.get(i));
                    }
                } else {
                    remoteIpv6Candidates.clear();
                }
            } else if (checkSDPForIceCandidateWithIpType(description, IPType.IPv6) && remoteIpv6Candidates.size() > 0) {
                if(addPeerConnectionCandidates) {
                    for (int i = 0; i < remoteIpv6Candidates.size(); i++) {
                        Log.d("MavPeerConnection", "add remote ipv6 ice candidate: " + remoteIpv6Candidates.get(i).toString());
                        peerConnection.addIceCandidate(remoteIpv6Candidates.get(i));
                    }
                } else {
                    remoteIpv4Candidates.clear();
                }
            }
        }

        // Only a real drain ends by-type queuing. A filter-only pass must leave the surviving
        // queue and the flag in place.
        if(addPeerConnectionCandidates) {
            remoteIpv4Candidates.clear();
            remoteIpv6Candidates.clear();
            addRemoteIceCandidatesByIPType = false;
        }
    }

    /**
     * Drains on the session thread. The IPv4 queue wins whenever it is non-empty, and IPv6
     * candidates are added only when no IPv4 candidate is queued. Both queues and the flag are
     * reset even when the flag was already off.
     */
    public void drainRemoteIceCandidates() {
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (addRemoteIceCandidatesByIPType && remoteIpv4Candidates.size() > 0) {
                    for (int i = 0; i < remoteIpv4Candidates.size(); i++) {
                        Log.d("MavPeerConnection", "drainRemoteIceCandidates: add remote ice candidate: " + remoteIpv4Candidates.get(i).toString());
                        peerConnection.addIceCandidate(remoteIpv4Candidates.get(i));
                    }
                } else if (addRemoteIceCandidatesByIPType && remoteIpv6Candidates.size() > 0) {
                    for (int i = 0; i < remoteIpv6Candidates.size(); i++) {
                        Log.d("MavPeerConnection", "drainRemoteIceCandidates: add remote ipv6 ice candidate: " + remoteIpv6Candidates.get(i).toString());
                        peerConnection.addIceCandidate(remoteIpv6Candidates.get(i));
                    }
                }

                remoteIpv4Candidates.clear();
                remoteIpv6Candidates.clear();
                addRemoteIceCandidatesByIPType = false;
            }
        });
    }

    /**
     * Switch camera between front and back.
     */
    private void switchCameraInternal(CameraVideoCapturer.CameraSwitchHandler cameraSwitchEvent) {
        // Only a camera capturer can switch. Any other capturer just logs.
        if (videoCapturer instanceof CameraVideoCapturer) {
            if (!videoCallEnabled || isError) {
                Log.e("MavPeerConnection", "Failed to switch camera. Video: " + videoCallEnabled + ". Error : " + isError);
                return; // No video is sent or an error occurred.
            }
            Log.d("MavPeerConnection", "Switch camera");
            CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) videoCapturer;
            cameraVideoCapturer.switchCamera(cameraSwitchEvent);
        } else {
            Log.d("MavPeerConnection", "Will not switch camera, video caputurer is not a camera");
        }
    }

    /**
     * Public entry points mostly queue their work on sessionThreadExecutor, so state changes
     * happen on the session thread.
     */
    public void switchCamera(final CameraVideoCapturer.CameraSwitchHandler cameraSwitchEvent) {
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                switchCameraInternal(cameraSwitchEvent);
            }
        });
    }

    public void changeCaptureFormat(final int width, final int height, final int framerate) {
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                changeCaptureFormatInternal(width, height, framerate);
            }
        });
    }

    private void changeCaptureFormatInternal(int width, int height, int framerate) {
        // videoSource is used without its own check. It is expected to exist whenever video is on
        // and a capturer is set.
        if (!videoCallEnabled || isError || videoCapturer == null) {
            Log.e("MavPeerConnection", "Failed to change capture format. Video: " + videoCallEnabled + ". Error : " + isError);
            return;
        }
        Log.d("MavPeerConnection", "changeCaptureFormat: " + width + "x" + height + "@" + framerate);
        videoSource.adaptOutputFormat(width, height, framerate);
    }

    /**
     * Closes the peer connection.
     */
    public void close() {
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                closeInternal();
            }
        });
    }

    /**
     * Timers are cancelled first so none of them fires against objects released below. The peer
     * connection is disposed last, after the channel, sources and event log.
     * onPeerConnectionClosed always runs at the end.
     */
    private void closeInternal() {
        Log.d("MavPeerConnection", "Closing peer connection.");
        if (statsTimer != null) {
            statsTimer.cancel();
            statsTimer = null;
        }
        if(enableVideoTimer != null) {
            enableVideoTimer.cancel();
            enableVideoTimer = null;
        }
        if(restartAudioTimer != null) {
            restartAudioTimer.cancel();
            restartAudioTimer = null;
        }

        if (dataChannel != null) {
            dataChannel.dispose();
            dataChannel = null;
        }
        Log.d("MavPeerConnection", "Closing audio source.");
        if (audioSource != null && events != null) {
            audioSource.dispose();
            audioSource = null;
        }
        if(videoSource != null) {
            Log.d("MavPeerConnection", "Stopping capture.");
            MavMediaImpl.getInstance().stopVideoSource(sessionId);

            // The video source is disposed only under unified semantics. Otherwise it is only
            // stopped through MavMediaImpl.
            if (Configuration.UNIFIED_SDP_SEMANTICS) {
                Log.d("MavPeerConnection", "Closing video source.");
                videoSource.dispose();
                videoSource = null;
            }
            localRender = null;
            remoteRenders = null;
        }
        Log.d("MavPeerConnection", "Closing rtcEventLog.");
        if(rtcEventLog != null) {
            rtcEventLog.stop();
            rtcEventLog = null;
        }
        Log.d("MavPeerConnection", "Disposing peerConnection.");
        if (peerConnection != null && events != null) {
            peerConnection.dispose();
            peerConnection = null;
        }
        Log.d("MavPeerConnection", "Closing peer connection done.");
        events.onPeerConnectionClosed();
    }

    /**
     * The renders, capturer and video flag are set on the caller's thread before the work is
     * queued. The cause is assigned after resetRenegState() so it is the value in place when the
     * offer is built.
     */
    public void upgradeVideo(VideoSink localRender, List<VideoSink> remoteRenders, VideoCapturer videoCapturer) {
        Log.d("MavPeerConnection", "upgradeVideo begin");
        this.localRender = localRender;
        this.remoteRenders = remoteRenders;
        this.videoCapturer = videoCapturer;
        videoCallEnabled = true;
        resetRenegState();
        renegCause = RENEG_CAUSE_UPGRADE;
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Failures are reported through reportError and then rethrown on the executor
                // thread.
                try {
                    upgradeVideoInternal();
                } catch (Exception ex) {
                    reportError("Failed to create peer connection: " + ex.getMessage());
                    throw ex;
                }
            }
        });
        Log.d("MavPeerConnection", "upgradeVideo end");
    }

    /**
     * removeSinkInternal runs before the fields are replaced, so it sees the previous renders. The
     * new renders and capturer are stored even when the method returns early for a missing peer
     * connection.
     */
    public void updateSinkSource(VideoSink localRender, List<VideoSink> remoteRenders, VideoCapturer videoCapturer) {
        Log.d("MavPeerConnection", "updateSinkSource begin");
        removeSinkInternal();

        this.localRender = localRender;
        this.remoteRenders = remoteRenders;
        this.videoCapturer = videoCapturer;
        if (peerConnection == null) {
            Log.d("MavPeerConnection", "updateSinkSource:error: peerconnection is null");
            return;
        }
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    updateSinkInternal();
                } catch (Exception ex) {
                    reportError("Failed to updateSinkSource:" + ex.getMessage());
                    throw ex;
                }
            }
        });
        Log.d("MavPeerConnection", "updateSinkSource end");
    }

    private void removeSinkInternal() {
        if (renderVideo) {
            if (remoteVideoTrack != null) {
                Log.d("MavPeerConnection", "updateSinkSource:removeSink>>");
                if(remoteRenders != null) {
                    for (VideoSink remoteRender : remoteRenders) {
                        Log.d("MavPeerConnection", "updateSinkSource:remove remoteSink");
                    }
                }
            }
            if (localVideoTrack != null) {
                if(localRender != null) {
                    Log.d("MavPeerConnection", "updateSinkSource:remove localSink");
                }
            }
        }
    }


    /**
     * When renderVideo is set and a remote track is found, remoteRenders must be non-null because
     * it is iterated. The local track's enabled state follows renderVideo even when no local
     * render is attached.
     */
    private void updateSinkInternal() {
        if(renderVideo) {
            remoteVideoTrack = getRemoteVideoTrackEx();
            if (remoteVideoTrack != null) {
                Log.d("MavPeerConnection", "updateSinkInternal:getRemoteVideoTrack");
                for(VideoSink remoteRender: remoteRenders) {
                    remoteVideoTrack.addSink(remoteRender);
                    remoteVideoTrack.setEnabled(renderVideo);
                    Log.d("MavPeerConnection", "updateSinkInternal:addSink");
                }
            } else {
                Log.d("MavPeerConnection", "updateSinkInternal:remoteVideoTrack is null");
            }
        }else {
            Log.d("MavPeerConnection", "updateSinkSourceInternal:Video is disabled. Cannot add Remote Sink");
        }
        if(localVideoTrack != null) {
            if(localRender != null) {
                localVideoTrack.addSink(localRender);
                Log.d("MavPeerConnection", "updateSinkInternal:localVideoTrack:addSink");
            }
            localVideoTrack.setEnabled(renderVideo);
        } else {
            Log.d("MavPeerConnection", "updateSinkInternal:localVideoTrack is null");
        }
    }

    /**
     * Builds and applies a renegotiation offer that adds video. The offer constraints are replaced
     * by a fresh set asking to receive both audio and video.
     */
    private void upgradeVideoInternal() {
        sdpMediaConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        sdpMediaConstraints = constraints;
        // The upgrade offer uses the "UPGRD" stream label instead of the default "ARDAMS".
        localMediaStreamLabels = Collections.singletonList("UPGRD");
        if (Configuration.UNIFIED_SDP_SEMANTICS) {
            peerConnection.addTrack(createVideoTrack(videoCapturer), localMediaStreamLabels);
        }
        // Runs after addTrack so that, under unified semantics, the sender of the newly added
        // video track can be found.
        findVideoSender();
        // Cleared before the new offer so that onSetSuccess does not report the local description
        // until gathering completes again.
        haveAllICECandidates = false;
        peerConnection.createOffer(new SdpObserver() {
            @Override
            public void onCreateSuccess(final SessionDescription sessionDescription) {
                // Keeps the offer as created, before any SDP edits, and clears any stored answer
                // because a new offer/answer round is starting.
                localOffer = sessionDescription;
                localAnswer = null;
                sessionThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The offer callback can arrive after close or an error. Checking on the
                        // session thread keeps a disposed connection from being used.
                        if (peerConnection == null || isError)
                            return;
                        Log.d("MavPeerConnection", "Set local SDP from ");
                        // The SDP edits run in this order: strip the extension, set audio and
                        // video bandwidth lines, set codec bitrates, then set the audio ptime to
                        // 20 ms. A bandwidth setting of 0 or less leaves that media's lines
                        // unedited.
                        String sdp = removeRfc5285Extension(sessionDescription.description);
                        if (audioBandwidthKbps > 0) {
                            sdp = setMediaBitrate(sdp, "audio", Integer.toString(audioBandwidthKbps));
                        }

                        if (videoBandwidthKbps > 0) {
                            sdp = setMediaBitrate(sdp, "video", Integer.toString(videoBandwidthKbps));
                            sdp = setCodecBitrate(preferredVideoCodec, true, sdp, videoStartBitRateKbps, -1, videoMaxBitRateKbps);
                            if(VIDEO_CODEC_MAXAVGBITRATE_KBPS > 0) {
                                setVideoMaxBitrate(VIDEO_CODEC_MAXAVGBITRATE_KBPS);
                            }
                        }

                        //set audio -pTime
                        sdp = setMediaPtime(sdp, "audio", Integer.toString(20));
                        final SessionDescription sdpWithBitrate = new SessionDescription(sessionDescription.type, sdp);
                        peerConnection.setLocalDescription(new SdpObserver() {
                            @Override
                            public void onCreateSuccess(SessionDescription sessionDescription) {
                            }

                            @Override
                            public void onSetSuccess() {
                                // The local description is reported here only if ICE gathering has
                                // already finished and at least one candidate was seen.
                                if (haveAllICECandidates && bGotIceCandidate) {
                                    events.onLocalDescription(peerConnection.getLocalDescription());
                                }
                                // Runs only after the local description is set, so the video
                                // transceiver created by addTrack exists when its direction is
                                // forced to send and receive.
                                if (Configuration.UNIFIED_SDP_SEMANTICS) {
                                    setTransceiverDirection(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO ,
                                            RtpTransceiver.RtpTransceiverDirection.SEND_RECV);
                                }
                            }

                            @Override
                            public void onCreateFailure(String error) {
                            }

                            @Override
                            public void onSetFailure(String error) {
                                events.onCreateSdpFailure();
                            }
                        }, sdpWithBitrate);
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
        }, sdpMediaConstraints);
    }

    public void upgradeVideoSetRemoteDescription(final SessionDescription sdp){
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    upgradeVideoSetRemoteDescInternal(sdp);
                } catch (Exception ex) {
                    reportError("Failed to create peer connection: " + ex.getMessage());
                    throw ex;
                }
            }
        });
    }

    private void upgradeVideoSetRemoteDescInternal(final SessionDescription sdp) {
        String sdpDescription = sdp.description;
        //this will use H264 baseline profile only
        sdpDescription = retainOnlyBaseLineCodec(sdpDescription, "42C01F", "42e01f", isVideoConference);
        // IPv6 candidates are stripped only from an answer, and only when the local offer carried
        // IPv4 candidates alone.
        if(sdp.type == SessionDescription.Type.ANSWER && isLocalSdpIpv4Only) {
            Log.d("MavPeerConnection", "Remove IPv6 ice candidates isLocalSdpIpv4Only ==>> " + isLocalSdpIpv4Only);
            sdpDescription = retainOnlyIPv4IceCandidates(sdpDescription);
        }

        final SessionDescription sdpRemote = new SessionDescription(sdp.type, sdpDescription);
        // Video is turned off before the remote description is applied when the edited remote SDP
        // has no video.
        if(!checkSDPForVideoEnabled(sdpRemote.description)) {
            videoCallEnabled = false;
        }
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

    /**
     * Runs on the caller's thread, not the session executor. If several audio senders exist, the
     * last one found is removed.
     */
    public void removeAudioTrack() {
        //remove audio track while on call

        try {
            RtpSender localAudSender = null;
            for (final RtpSender sender : peerConnection.getSenders()) {
                if (sender.track() != null) {
                    String trackType = sender.track().kind();
                    if(trackType.equals("audio")) {
                        Log.d("MavPeerConnection", "Found audio sender.");
                        localAudSender = sender;
                    }
                }
            }

            if(peerConnection != null && localAudSender != null) {
                Log.d("MavPeerConnection","removeAudioTrack : localAudSender");
                peerConnection.removeTrack(localAudSender);
            }
        } catch (Exception ex) {
            reportError("Failed to remove audio track: " + ex.getMessage());
            throw ex;
        }
    }


    /**
     * Runs on the caller's thread. The stored local audio track is added back only when no sender
     * currently carries an audio track, so repeated calls do not add it twice.
     */
    public void addAudioTrack() {
        // Re-adds the stored local audio track if no audio sender is present.

        try{
            boolean audioTrackExists = false;

            for (final RtpSender sender : peerConnection.getSenders()) {
                if (sender.track() != null) {
                    String trackType = sender.track().kind();
                    if(trackType.equals("audio")) {
                        Log.d("MavPeerConnection", "Audio Track Already exists!");
                        audioTrackExists = true;
                    }
                }
            }
            if(peerConnection != null && !audioTrackExists) {
                if(localAudioTrack != null) {
                    Log.d("MavPeerConnection", "Add stored AudioTrack");
                    peerConnection.addTrack(localAudioTrack);
                }
                else {
                    //this should not be reached
                    Log.d("MavPeerConnection", "Add New AudioTrack: should not have reached here");
                }
            }
        } catch (Exception ex) {
            reportError("Failed to add audio track: " + ex.getMessage());
            throw ex;
        }
    }

    /**
     * The sender is looked up again before removal. The local track is disposed only without
     * unified semantics; under unified semantics it is kept and only its sender is removed.
     * Failures here are only logged, not reported.
     */
    public void removeVideoTrack() {
        sessionThreadExecutor.execute(new Runnable() {
            public void run() {
                try {
                    findVideoSender();
                    if(peerConnection != null) {
                        if(localVideoTrack != null && !Configuration.UNIFIED_SDP_SEMANTICS) {
                            localVideoTrack.dispose();
                            localVideoTrack = null;
                            Log.v("MavPeerConnection","removeVideoTrack:localVideoTrack");
                        }
                        if(localVideoSender != null) {
                            peerConnection.removeTrack(localVideoSender);
                            localVideoSender = null;
                            Log.v("MavPeerConnection","removeVideoTrack:localVideoSender");
                        }
                      Log.d("MavPeerConnection","removeVideoTrack");
                    }
                }
                catch (Exception ex) {
                    Log.d("MavPeerConnection", "Failed to remove video track" + ex.getMessage());
                }

            }
        });

    }
    /**
     * The flag is set only while a peer connection exists. A call after close has no effect.
     */
    public void disableAddingVideoSinkAfterDeclined(){
        sessionThreadExecutor.execute(new Runnable() {
            public void run() {
                try{
                    if(peerConnection != null) {
                        disableAddingVideoSinkAfterUpgradeDeclined = true;
                    }

                } catch (Exception ex){
                    reportError("Failed to block adding video sink: " + ex.getMessage());
                    throw ex;
                }
            }
        });
    }

    /**
     * The video flag and initiator flag change on the caller's thread immediately. The track
     * removal is queued before downgradeVideoInternal, so it is submitted to the executor first.
     */
    public void downgradeVideo() {
        resetRenegState();
        renegCause = RENEG_CAUSE_DOWNGRADE;
        removeVideoTrack();
        videoCallEnabled = false;
        // This side is marked as the initiator of the downgrade renegotiation.
        isInitiator = true;
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    downgradeVideoInternal();
                } catch (Exception ex) {
                    reportError("Failed to downgrade video: " + ex.getMessage());
                    throw ex;
                }
            }
        });
    }

}
