package com.norlerel.sdk.webrtc;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.List;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;

/**
 * Wraps a WebRTC PeerConnection. It rewrites the local SDP before passing it on, and forwards
 * observer events to MavMediaEventCallback on sessionThreadExecutor.
 */
public class MavPeerConnection {
    private static final String preferredVideoCodec = Configuration.PREFERRED_VIDEO_CODEC;
    private static final String preferredAudioCodec = Configuration.PREFERRED_AUDIO_CODEC;
    private static final int VIDEO_CODEC_MAXAVGBITRATE_KBPS = Configuration.VIDEO_CODEC_MAXAVGBITRATE_KBPS;
    private static final double RX_AUDIO_GAIN = Configuration.RX_AUDIO_GAIN;

    /**
     * Renegotiation causes are compared with == against renegCause. NONE (0) selects the initial
     * negotiation path in onIceGatheringChange.
     */
    private static int RENEG_CAUSE_NONE = 0;
    private static int RENEG_CAUSE_UPGRADE = 1;
    private static int RENEG_CAUSE_DOWNGRADE = 2;
    private static int RENEG_CAUSE_RUPGRADE = 3;
    private static int RENEG_CAUSE_RDOWNGRADE = 4;
    private static int RENEG_CAUSE_RUPGRADE_DECLINE = 5;
    private static int RENEG_CAUSE_INCALL = 6;
    private static int RENEG_CAUSE_LHOLD = 7;
    private static int RENEG_CAUSE_LUNHOLD = 8;

    private static final int videoStartBitRateKbps = Configuration.VIDEO_CODEC_STARTBITRATE_KBPS;
    private static final int videoMaxBitRateKbps = Configuration.VIDEO_CODEC_MAXAVGBITRATE_KBPS;
    /**
     * Not final, unlike the other limits. A value of zero or below skips setMediaBitrate for
     * audio.
     */
    private static int audioBandwidthKbps = Configuration.AUDIO_BANDWIDTH_KBPS;
    private static final int videoBandwidthKbps = Configuration.VIDEO_BANDWIDTH_KBPS;

    private boolean renderVideo;
    private boolean isVideoConference;
    private boolean dataChannelEnabled;
    private boolean isInitiator;
    private boolean haveAllICECandidates;
    private boolean isError;
    private PeerConnection peerConnection = null;
    private PeerConnection.IceConnectionState currentIceConnState;

    private MediaStream remoteMediaStream = null;
    private AudioTrack localAudioTrack;
    private AudioTrack remoteAudioTrack;
    private VideoTrack localVideoTrack = null;
    private VideoTrack remoteVideoTrack = null;

    /**
     * One-shot flag. The next onAddStream clears it and attaches no video sinks for that stream.
     */
    private boolean disableAddingVideoSinkAfterUpgradeDeclined = false;
    private boolean bGotIceCandidate = false;
    private boolean isLocalSdpIpv4Only = false;
    public String negotiatedAudioCodec = "";
    /**
     * Chooses which branch runs when ICE gathering completes.
     */
    private int renegCause = RENEG_CAUSE_NONE;

    private MavSessionThreadExecutor sessionThreadExecutor;
    private List<VideoSink> remoteRenders;

    /**
     * Whether either of these is non-null decides whether a renegotiation sends a local
     * description or only reports the remote one.
     */
    SessionDescription localOffer = null;
    SessionDescription localAnswer = null;
    private final MavMediaEventCallback events;


    private class PCObserver implements PeerConnection.Observer {
        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            // Forwarded on the session thread. The flag below is set right away on the observer's
            // own thread.
            MavPeerConnection.this.sessionThreadExecutor.execute(new Runnable() {
                public void run() {
                    MavPeerConnection.this.events.onIceCandidate(candidate);
                }
            });
            // Read when gathering completes and cleared again when gathering restarts.
            MavPeerConnection.this.bGotIceCandidate = true;
            Log.d("MavPeerConnection", String.format("Got ICE candidate %s", candidate.toString()));
        }

        @Override
        public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
            Log.d("MavPeerConnection", "onIceCandidatesRemoved");
            MavPeerConnection.this.sessionThreadExecutor.execute(new Runnable() {
                public void run() {
                    MavPeerConnection.this.events.onIceCandidatesRemoved(candidates);
                }
            });
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            Log.d("MavPeerConnection", "SignalingState: " + signalingState);
        }

        @Override
        public void onIceConnectionChange(final PeerConnection.IceConnectionState newState) {
            MavPeerConnection.this.sessionThreadExecutor.execute(new Runnable() {
                public void run() {
                    Log.d("MavPeerConnection", "IceConnectionState: " + String.valueOf(newState));
                    // Reports onIceConnected only when the previous state was not COMPLETED, so a
                    // drop back from COMPLETED to CONNECTED does not signal a second connect.
                    // COMPLETED itself never raises onIceConnected here.
                    if (newState == PeerConnection.IceConnectionState.CONNECTED && MavPeerConnection.this.currentIceConnState != PeerConnection.IceConnectionState.COMPLETED) {
                        MavPeerConnection.this.events.onIceConnected();
                    } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                        MavPeerConnection.this.events.onIceDisconnected();
                    } else if (newState == PeerConnection.IceConnectionState.FAILED) {
                        MavPeerConnection.this.reportError("ICE connection failed.");
                    }
                    // Recorded after the checks above so that they compare against the previous
                    // state. It is only written on the session thread.
                    MavPeerConnection.this.currentIceConnState = newState;
                }
            });
        }

        private void onIceGatheringCompleteInternal() {
            MavPeerConnection.this.sessionThreadExecutor.execute(new Runnable() {
                public void run() {
                    // The task runs later on the session thread, by which time the connection may
                    // be gone or an error already reported. Both cases drop the result.
                    if (MavPeerConnection.this.peerConnection != null && !MavPeerConnection.this.isError) {
                        if (MavPeerConnection.this.isInitiator) {
                            // For the initiator, having no remote description yet means the local
                            // offer is ready. Otherwise the remote answer has just been applied,
                            // so queued candidates can be drained.
                            if (MavPeerConnection.this.peerConnection.getRemoteDescription() == null) {
                                Log.d("MavPeerConnection", "Initiator: Local SDP set succesfully");
                                String sdp = MavPeerConnection.this.peerConnection.getLocalDescription().description;
                                // Computed on the unmodified SDP, before any of the rewrites
                                // below.
                                MavPeerConnection.this.isLocalSdpIpv4Only = (MavPeerConnection.checkSDPForIceCandidateWithIpType(sdp, IPType.IPv4) && !MavPeerConnection.checkSDPForIceCandidateWithIpType(sdp, IPType.IPv6));
                                sdp = MavPeerConnection.retainOnlyBaseLineCodec(sdp, "42e01f", "42C01F", MavPeerConnection.this.isVideoConference);
                                if (MavPeerConnection.audioBandwidthKbps > 0) {
                                    sdp = MavPeerConnection.setMediaBitrate(sdp, "audio", Integer.toString(MavPeerConnection.audioBandwidthKbps));
                                }

                                if (MavPeerConnection.videoBandwidthKbps > 0) {
                                    sdp = MavPeerConnection.setMediaBitrate(sdp, "video", Integer.toString(MavPeerConnection.videoBandwidthKbps));
                                }

                                // Audio ptime is always set to 20 ms, whatever the bandwidth
                                // settings are.
                                sdp = MavPeerConnection.setMediaPtime(sdp, "audio", Integer.toString(20));
                                sdp = MavPeerConnection.addAmrFmtpAttribute(MavPeerConnection.setCodecBitrate(MavPeerConnection.preferredVideoCodec, true, sdp, MavPeerConnection.videoStartBitRateKbps, -1, MavPeerConnection.videoMaxBitRateKbps));
                                Log.v("MavPeerConnection", "Initiator: Local SDP data:" + sdp);
                                SessionDescription localSessionDesc = new SessionDescription(MavPeerConnection.this.peerConnection.getLocalDescription().type, sdp);
                                MavPeerConnection.this.events.onLocalDescription(localSessionDesc);
                            } else {
                                Log.d("MavPeerConnection", "Remote SDP set succesfully");
                                MavPeerConnection.this.events.onRemoteDescriptionSet(true);
                                MavPeerConnection.this.drainCandidates();
                            }
                        } else if (MavPeerConnection.this.peerConnection.getLocalDescription() != null) {
                            Log.d("MavPeerConnection", "Local SDP set succesfully");
                            String sdp = MavPeerConnection.retainOnlyBaseLineCodec(MavPeerConnection.this.peerConnection.getLocalDescription().description, "42e01f", "42C01F", MavPeerConnection.this.isVideoConference);
                            if (MavPeerConnection.audioBandwidthKbps > 0)
                                sdp = MavPeerConnection.setMediaBitrate(sdp, "audio", Integer.toString(audioBandwidthKbps));

                            if (MavPeerConnection.videoBandwidthKbps > 0)
                                sdp = MavPeerConnection.setMediaBitrate(sdp, "video", Integer.toString(MavPeerConnection.videoBandwidthKbps));

                            sdp = MavPeerConnection.setMediaPtime(sdp, "audio", Integer.toString(20));
                            // Only the answer is cut down to the preferred audio codec. The
                            // initiator's offer keeps every audio codec.
                            sdp = MavPeerConnection.this.retainOnlyCodec(sdp, "audio", MavPeerConnection.preferredAudioCodec);
                            sdp = MavPeerConnection.addAmrFmtpAttribute(MavPeerConnection.setCodecBitrate(MavPeerConnection.preferredVideoCodec, true, sdp, MavPeerConnection.videoStartBitRateKbps, -1, MavPeerConnection.videoMaxBitRateKbps));
                            MavPeerConnection.this.drainCandidatesByIPType(sdp, false);
                            SessionDescription sessionDesc = new SessionDescription(MavPeerConnection.this.peerConnection.getLocalDescription().type, sdp);
                            MavPeerConnection.this.events.onLocalDescription(sessionDesc);
                        } else {
                            Log.d("MavPeerConnection", "Remote SDP set succesfully");
                        }
                    }
                    return;
                }
            });
        }


        private void reneg_onIceGatheringComplete() {
            Log.d("MavPeerConnection", "reneg_onIceGatheringComplete");
            MavPeerConnection.this.sessionThreadExecutor.execute(new Runnable() {
                public void run() {
                    if (MavPeerConnection.this.peerConnection != null && !MavPeerConnection.this.isError) {
                        // With no pending local offer or answer, this renegotiation only applied a
                        // remote description, so that result is reported and no SDP is sent.
                        if (MavPeerConnection.this.localOffer == null && MavPeerConnection.this.localAnswer == null) {
                            Log.d("MavPeerConnection", "reneg_onIceGatheringComplete - calling onRemoteDescriptionSet");
                            MavPeerConnection.this.events.onRemoteDescriptionSet(true);
                        } else {
                            Log.d("MavPeerConnection", "reneg_onIceGatheringComplete - calling onLocalDescription");

                            // Rewrites are applied to a copy of the local SDP. The description
                            // already set on the connection is left unchanged.
                            String sdp = MavPeerConnection.this.peerConnection.getLocalDescription().description;
                            sdp = MavPeerConnection.retainOnlyBaseLineCodec(sdp, "42e01f", "42C01F", MavPeerConnection.this.isVideoConference);
                            // When answering a renegotiation, video is limited to the preferred
                            // codec. A renegotiation offer keeps all video codecs.
                            if (MavPeerConnection.this.localAnswer != null) {
                                sdp = MavPeerConnection.this.retainOnlyCodec(sdp, "video", MavPeerConnection.preferredVideoCodec);
                            }

                            sdp = MavPeerConnection.removeRfc5285Extension(sdp);

                            sdp = MavPeerConnection.addAmrFmtpAttribute(sdp);

                            if (MavPeerConnection.audioBandwidthKbps > 0)
                                sdp = MavPeerConnection.setMediaBitrate(sdp, "audio", Integer.toString(MavPeerConnection.audioBandwidthKbps));

                            if (MavPeerConnection.videoBandwidthKbps > 0) {
                                sdp = MavPeerConnection.setMediaBitrate(sdp, "video", Integer.toString(MavPeerConnection.videoBandwidthKbps));
                                // Start and max codec bitrates go only into a renegotiation
                                // answer.
                                if (MavPeerConnection.this.localAnswer != null) {
                                    sdp = MavPeerConnection.setCodecBitrate(MavPeerConnection.preferredVideoCodec, true, sdp, MavPeerConnection.videoStartBitRateKbps, -1, MavPeerConnection.videoMaxBitRateKbps);
                                }

                                // The sender cap is applied only when both the video bandwidth and
                                // the max average bitrate are positive.
                                if (MavPeerConnection.VIDEO_CODEC_MAXAVGBITRATE_KBPS > 0)
                                    MavPeerConnection.this.setVideoMaxBitrate(MavPeerConnection.VIDEO_CODEC_MAXAVGBITRATE_KBPS);
                            }

                            sdp = MavPeerConnection.setMediaPtime(sdp, "audio", Integer.toString(20));
                            // The initiator only records whether its SDP is IPv4-only. The
                            // answerer drains candidates against the rewritten SDP.
                            if (MavPeerConnection.this.isInitiator) {
                                MavPeerConnection.this.isLocalSdpIpv4Only = (MavPeerConnection.checkSDPForIceCandidateWithIpType(sdp, IPType.IPv4) && !MavPeerConnection.checkSDPForIceCandidateWithIpType(sdp, IPType.IPv6));
                            } else {
                                MavPeerConnection.this.drainCandidatesByIPType(sdp, true);
                            }

                            SessionDescription sessionDesc = new SessionDescription(MavPeerConnection.this.peerConnection.getLocalDescription().type, sdp);
                            MavPeerConnection.this.events.onLocalDescription(sessionDesc);
                            // Hold and unhold clear their renegotiation state once the local
                            // description has been handed over. Other causes keep renegCause set
                            // until it is reset elsewhere.
                            if (MavPeerConnection.this.renegCause == MavPeerConnection.RENEG_CAUSE_LHOLD || MavPeerConnection.this.renegCause == MavPeerConnection.RENEG_CAUSE_LUNHOLD) {
                                MavPeerConnection.this.resetRenegState();
                            }
                        }

                    }

                }
            });
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            Log.d("MavPeerConnection", "IceGatheringState: " + newState);
            if (newState == PeerConnection.IceGatheringState.COMPLETE) {
                MavPeerConnection.this.haveAllICECandidates = true;
                // The initial negotiation goes ahead only if at least one candidate arrived since
                // gathering last started. bGotIceCandidate is cleared on GATHERING below and set
                // in onIceCandidate.
                if (MavPeerConnection.this.renegCause == RENEG_CAUSE_NONE && MavPeerConnection.this.bGotIceCandidate) {
                    this.onIceGatheringCompleteInternal();
                    return;
                } else if (MavPeerConnection.this.renegCause == RENEG_CAUSE_UPGRADE) {
                    Log.d("MavPeerConnection", "onIceGatheringComplete: RENEG_CAUSE_UPGRADE");
                    this.reneg_onIceGatheringComplete();
                    return;
                } else if (MavPeerConnection.this.renegCause == RENEG_CAUSE_DOWNGRADE) {
                    Log.d("MavPeerConnection", "onIceGatheringComplete: RENEG_CAUSE_DOWNGRADE");
                } else {
                    // DOWNGRADE and RDOWNGRADE only log, so no local description is produced for
                    // them.
                    if (MavPeerConnection.this.renegCause == RENEG_CAUSE_RUPGRADE || MavPeerConnection.this.renegCause == RENEG_CAUSE_RUPGRADE_DECLINE) {
                        Log.d("MavPeerConnection", "onIceGatheringComplete: RENEG_CAUSE_RUPGRADE");
                        // A declined remote upgrade may gather no new candidates, so the flag is
                        // forced true here.
                        if (MavPeerConnection.this.renegCause == RENEG_CAUSE_RUPGRADE_DECLINE)
                            MavPeerConnection.this.bGotIceCandidate = true;
                        this.reneg_onIceGatheringComplete();
                        return;
                    }

                    if (MavPeerConnection.this.renegCause == RENEG_CAUSE_RDOWNGRADE) {
                        Log.d("MavPeerConnection", "onIceGatheringComplete: RENEG_CAUSE_DOWNGRADE");
                    } else if (MavPeerConnection.this.renegCause == RENEG_CAUSE_INCALL) {
                        this.reneg_onIceGatheringComplete();
                    } else if (MavPeerConnection.this.renegCause == RENEG_CAUSE_LHOLD || MavPeerConnection.this.renegCause == RENEG_CAUSE_LUNHOLD) {
                        this.reneg_onIceGatheringComplete();
                    } else {
                        Log.w("MavPeerConnection", "onIceGatheringComplete : renegCause not set ");
                    }
                }
            } else if (newState == PeerConnection.IceGatheringState.GATHERING) {
                // A new gathering round starts with no candidates seen, so an empty round skips
                // the initial-negotiation path.
                MavPeerConnection.this.bGotIceCandidate = false;
            }

        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            Log.d("MavPeerConnection", "IceConnectionReceiving changed to " + receiving);
        }

        @Override
        public void onAddStream(final MediaStream stream) {
            Log.d("MavPeerConnection", "onAddStream ");
            // Stored on the observer thread before the task runs, and even when unified semantics
            // make the task do nothing.
            MavPeerConnection.this.remoteMediaStream = stream;
            MavPeerConnection.this.sessionThreadExecutor.execute(new Runnable() {
                public void run() {
                    // Plan B only. Under unified semantics, tracks are picked up in onTrack
                    // instead.
                    if (!Configuration.UNIFIED_SDP_SEMANTICS) {
                        if (MavPeerConnection.this.peerConnection != null && !MavPeerConnection.this.isError) {
                            // More than one audio or video track in a stream is treated as an
                            // error, and no sinks or gain are applied.
                            if (stream.audioTracks.size() > 1 || stream.videoTracks.size() > 1) {
                                MavPeerConnection.this.reportError("Weird-looking stream: " + String.valueOf(stream));
                                return;
                            }

                            // workaround for upgrade declined
                            if (MavPeerConnection.this.disableAddingVideoSinkAfterUpgradeDeclined) {
                                Log.d("MavPeerConnection", "onAddStream  disableAddingVideoSinkAfterUpgradeDeclined == true!");
                                MavPeerConnection.this.disableAddingVideoSinkAfterUpgradeDeclined = false;
                            } else if (stream.videoTracks.size() == 1) {
                                MavPeerConnection.this.remoteVideoTrack = stream.videoTracks.get(0);
                                MavPeerConnection.this.remoteVideoTrack.setEnabled(true);
                                Log.d("MavPeerConnection", "stream.videoTracks.size() == 1 ");
                                // Every registered remote sink is attached to the new track, which
                                // is enabled first.
                                for (VideoSink sink : MavPeerConnection.this.remoteRenders) {
                                    Log.d("MavPeerConnection", "remoteVideoTrack.addSink ");
                                    MavPeerConnection.this.remoteVideoTrack.addSink(sink);
                                }
                            }

                            // Gain is applied only when AMR-WB was negotiated and RX_AUDIO_GAIN is
                            // not negative, so a negative setting turns it off.
                            if (stream.audioTracks.size() == 1 && RX_AUDIO_GAIN >= 0 && MavPeerConnection.this.negotiatedAudioCodec.equalsIgnoreCase("AMR-WB")) {
                                remoteAudioTrack = stream.audioTracks.get(0);
                                Log.d("MavPeerConnection", "stream.audioTracks.size() == 1. Setting RX_AUDIO_GAIN to " + RX_AUDIO_GAIN);

                                if (remoteAudioTrack != null) {
                                    remoteAudioTrack.setVolume(RX_AUDIO_GAIN);
                                }
                            } else {
                                Log.d("MavPeerConnection", "Cannot set RX_AUDIO_GAIN");
                            }

                        }

                    }

                }
            });
        }

        @Override
        public void onRemoveStream(final MediaStream stream) {
            MavPeerConnection.this.sessionThreadExecutor.execute(new Runnable() {
                public void run() {
                    if (!Configuration.UNIFIED_SDP_SEMANTICS) {
                        // A stream without video leaves remoteVideoTrack untouched.
                        if (stream.videoTracks.size() == 0) {
                            // remoteVideoTrack is kept; onAddStream replaces it when a new stream arrives.
                            Log.d("MavPeerConnection", "onRemoveStream setting remoteVideoTrack to null");
                        }
                    }
                }
            });
        }

        @Override
        public void onDataChannel(final DataChannel dc) {
            Log.d("MavPeerConnection", "New Data channel " + dc.label());
            // When data channels are disabled, no observer is registered, so messages on this
            // channel are never logged.
            if (!MavPeerConnection.this.dataChannelEnabled) {
                return;
            }

            dc.registerObserver(new DataChannel.Observer() {
                public void onBufferedAmountChange(long previousAmount) {
                    Log.d("MavPeerConnection", "Data channel buffered amount changed: " + dc.label() + ": " + dc.state());
                }

                public void onStateChange() {
                    Log.d("MavPeerConnection", "Data channel state changed: " + dc.label() + ": " + dc.state());
                }

                public void onMessage(DataChannel.Buffer buffer) {
                    // Binary payloads are only noted. Text payloads are decoded as UTF-8 for the
                    // log.
                    if (buffer.binary) {
                        Log.d("MavPeerConnection", "Received binary msg over " + String.valueOf(dc));
                    } else {
                        ByteBuffer data = buffer.data;
                        byte[] bytes = new byte[data.capacity()];
                        data.get(bytes);
                        Log.d("MavPeerConnection", "Got msg: " + new String(bytes, Charset.forName("UTF-8")) + " over " + String.valueOf(dc));
                    }

                }
            });
        }

        @Override
        public void onRenegotiationNeeded() {
            Log.d("MavPeerConnection", "onRenegotiationNeeded:nothing to do");
        }

        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
            Log.d("MavPeerConnection", "onAddTrack:to do");
        }

        @Override
        public void onTrack(final RtpTransceiver transceiver) {
            Log.d("MavPeerConnection", "onTrack() Use RtpTransceiver for Unified");

            MavPeerConnection.this.sessionThreadExecutor.execute(new Runnable() {
                public void run() {
                    if (Configuration.UNIFIED_SDP_SEMANTICS) {
                        if (MavPeerConnection.this.peerConnection != null && !MavPeerConnection.this.isError) {
                            // The receiver and sender tracks of one transceiver are cached
                            // together. A track that is neither audio nor video leaves the fields
                            // as they were.
                            MediaStreamTrack remoteTrack = transceiver.getReceiver().track();

                            if (remoteTrack instanceof AudioTrack) {
                                MavPeerConnection.this.remoteAudioTrack = (AudioTrack) remoteTrack;
                            } else if (remoteTrack instanceof VideoTrack) {
                                MavPeerConnection.this.remoteVideoTrack = (VideoTrack) remoteTrack;
                            }

                            MediaStreamTrack localTrack = transceiver.getSender().track();
                            if (localTrack instanceof AudioTrack) {
                                MavPeerConnection.this.localAudioTrack = (AudioTrack) localTrack;
                            } else if (localTrack instanceof VideoTrack) {
                                MavPeerConnection.this.localVideoTrack = (VideoTrack) localTrack;
                            }

                            Log.v("MavPeerConnection", "onTrack: remoteAudioTrack: " + String.valueOf(MavPeerConnection.this.remoteAudioTrack));
                            Log.v("MavPeerConnection", "onTrack: remoteVideoTrack: " + String.valueOf(MavPeerConnection.this.remoteVideoTrack));
                            Log.v("MavPeerConnection", "onTrack: localAudioTrack: " + String.valueOf(MavPeerConnection.this.localAudioTrack));
                            Log.v("MavPeerConnection", "onTrack: localVideoTrack: " + String.valueOf(MavPeerConnection.this.localVideoTrack));
                        }
                    }
                }
            });
        }
    }


    /**
     * Attaches remote video sinks once the first video RTP packet arrives, rather than when the
     * track is signalled.
     */
    private class RtpRecvObserver implements RtpReceiver.Observer {
        @Override
        public void onFirstPacketReceived(MediaStreamTrack.MediaType mediaType) {
            if (mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO) {
                Log.d("MavPeerConnection", "FIRST AUDIO RTP RECVD");
            } else if (mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO) {
                Log.d("MavPeerConnection", "FIRST VIDEO RTP RECVD");
                // The track is fetched again here, so it replaces any track cached by onAddStream
                // or onTrack.
                MavPeerConnection.this.remoteVideoTrack = MavPeerConnection.this.getRemoteVideoTrackEx();
                if (MavPeerConnection.this.remoteVideoTrack != null) {
                    // Follows renderVideo, so sinks are attached even when rendering is off. They
                    // just get no frames until the track is enabled.
                    MavPeerConnection.this.remoteVideoTrack.setEnabled(MavPeerConnection.this.renderVideo);

                    for (VideoSink sink : MavPeerConnection.this.remoteRenders) {
                        MavPeerConnection.this.remoteVideoTrack.addSink(sink);
                        Log.d("MavPeerConnection", "ADDED SINK to REMOTE VIDEOTRACK");
                    }
                }
            }

        }
    }

    /**
     * Used to check which address families appear in the SDP's ICE candidates.
     */
    private enum IPType {
        IPv4,
        IPv6
    }
}
