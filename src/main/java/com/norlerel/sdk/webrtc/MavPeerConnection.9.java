package com.norlerel.sdk.webrtc;

import com.google.gson.Gson;
import com.norlerel.sdk.call.CallUtils;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import java.util.Timer;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public class MavPeerConnection {

    private boolean isInitiator;
    private PeerConnection peerConnection = null;
    private boolean isError;

    private boolean bGotIceCandidate = false;
    private MavSessionThreadExecutor sessionThreadExecutor;

    private MediaConstraints sdpMediaConstraints;

    private Timer statsTimer;
    private boolean isVideoConference;
    private boolean videoCallEnabled;
    private MavMediaStats latestMediaStats = null;

    private boolean haveAllICECandidates; // don't send answer/offer unless you have all ICE candidates

    private static int RENEG_CAUSE_INCALL = 6;

    private int renegCause = RENEG_CAUSE_NONE;

    /**
     * These window counters are static, so every instance in the process adds to the same
     * five-sample window.
     */
    private static int lastSamplePacketLoss = 0;
    private static long lastSampleTotalPackets = 0;
    private static int rxJitterSum = 0;
    private static int rxDelaySum = 0;
    private static int sampleCount = 0;

    private static final String preferredVideoCodec = Configuration.PREFERRED_VIDEO_CODEC;
    private static final int AUDIO_CODEC_MAXAVGBITRATE_KBPS = Configuration.AUDIO_CODEC_MAXAVGBITRATE_KBPS;
    private static final int videoStartBitRateKbps = Configuration.VIDEO_CODEC_STARTBITRATE_KBPS;
    private static final int videoMaxBitRateKbps = Configuration.VIDEO_CODEC_MAXAVGBITRATE_KBPS;

    SessionDescription localOffer = null;

    private final MavMediaEventCallback events;

    private void createRenegOfferInternal() {

        MediaConstraints sdpMediaConstraints = new MediaConstraints();
        // Marks this offer as an in-call renegotiation.
        renegCause = RENEG_CAUSE_INCALL;

        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        if (this.videoCallEnabled) {
            sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        } else {
            sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
        }

        // IceRestart makes the offer gather fresh candidates, which is why the candidate flag is
        // cleared next.
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("IceRestart", "true"));

        this.sdpMediaConstraints = sdpMediaConstraints;
        // Cleared before createOffer so a set-success that arrives before gathering completes does
        // not send the offer.
        haveAllICECandidates = false; // don't send answer/offer unless you have all ICE candidates

        peerConnection.createOffer(new SdpObserver() {
            @Override
            public void onCreateSuccess(final SessionDescription sdp) {

                // Kept as created; the codec and bitrate rewrite below is applied only to the copy
                // sent out, not to the local description.
                localOffer = sdp;
                sessionThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The connection may have closed or failed between offer creation and this
                        // task running.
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

                                // If either flag is still false here, this callback sends nothing.
                                if ((haveAllICECandidates) && (bGotIceCandidate)) {
                                    String retainOnlyBaseLineCodec = retainOnlyBaseLineCodec(peerConnection.getLocalDescription().description, "42e01f", "42C01F", isVideoConference);
                                    String setCodecBitrate_RetainedSplit = setCodecBitrate(preferredVideoCodec, true, retainOnlyBaseLineCodec, videoStartBitRateKbps, -1, videoMaxBitRateKbps);

                                    Log.v("MavPeerConnection", setCodecBitrate_RetainedSplit);
                                    SessionDescription sdp = new SessionDescription(peerConnection.getLocalDescription().type, setCodecBitrate_RetainedSplit);

                                    setAudioBitrate(AUDIO_CODEC_MAXAVGBITRATE_KBPS);
                                    events.onLocalDescription(sdp);
                                }
                            }

                            @Override
                            public void onCreateFailure(String s) {
                            }

                            @Override
                            public void onSetFailure(String s) {
                                events.onCreateSdpFailure();
                            }
                        }, sdp);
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


    public void createRenegOfferWithDirAttribute(final String dirAttribute) {
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    Log.d("MavPeerConnection", "PC createRenegOfferWithDirAttribute");
                    // A renegotiation started locally makes this side the initiator.
                    isInitiator = true;
                    createRenegOfferWithDirAttributeInternal(dirAttribute);
                } catch (Exception e) {
                    reportError("Failed to renegotiate : " + e.getMessage());
                    // The error is reported first, then rethrown on the executor thread.
                    throw e;
                }
            }
        });
    }

    private void createRenegOfferWithDirAttributeInternal(final String dirAttribute) {

        MediaConstraints sdpMediaConstraints = new MediaConstraints();
        renegCause = RENEG_CAUSE_INCALL;

        // A null or empty direction falls back to sendrecv.
        final String localDirAttribute = (dirAttribute != null && dirAttribute.length() > 0) ? dirAttribute : "sendrecv";

        // Without unified semantics, receiving is requested through offer constraints; with them,
        // the transceiver directions are set instead, and the video transceiver is changed only
        // when video is enabled.
        if (!Configuration.UNIFIED_SDP_SEMANTICS) {
            sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
            if (this.videoCallEnabled) {
                sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
            } else {
                sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
            }
        } else {
            setTransceiverDirection(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO, CallUtils.getTransceiverDirection(dirAttribute));
            if (this.videoCallEnabled) {
                setTransceiverDirection(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO, CallUtils.getTransceiverDirection(dirAttribute));
            }
        }

        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("IceRestart", "true"));

        this.sdpMediaConstraints = sdpMediaConstraints;
        haveAllICECandidates = false; // don't send answer/offer unless you have all ICE candidates

        peerConnection.createOffer(new SdpObserver() {
            @Override
            public void onCreateSuccess(final SessionDescription sdp) {

                localOffer = sdp;

                // The direction is written into the offer before it is set locally, so the local
                // and sent descriptions agree on it.
                String modifiedSDP = setMediaDirectionAttribute(sdp.description, localDirAttribute);
                final SessionDescription updatedSDP = new SessionDescription(sdp.type, modifiedSDP);

                sessionThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (peerConnection == null || isError) {
                            return;
                        }

                        Log.d("MavPeerConnection", "Set local Reneg SDP from ");
                        peerConnection.setLocalDescription(new SdpObserver() {
                            @Override
                            public void onCreateSuccess(SessionDescription sessionDescription) {
                            }

                            @Override
                            public void onSetSuccess() {

                                if ((haveAllICECandidates) && (bGotIceCandidate)) {
                                    // This rewrites the direction-modified offer, not
                                    // peerConnection's current local description.
                                    String retainOnlyBaseLineCodec = retainOnlyBaseLineCodec(updatedSDP.description, "42e01f", "42C01F", isVideoConference);
                                    String setCodecBitrate_RetainedSplit = setCodecBitrate(preferredVideoCodec, true, retainOnlyBaseLineCodec, videoStartBitRateKbps, -1, videoMaxBitRateKbps);

                                    Log.v("MavPeerConnection", setCodecBitrate_RetainedSplit);
                                    SessionDescription sdp = new SessionDescription(peerConnection.getLocalDescription().type, setCodecBitrate_RetainedSplit);

                                    setAudioBitrate(AUDIO_CODEC_MAXAVGBITRATE_KBPS);
                                    events.onLocalDescription(sdp);
                                }
                            }

                            @Override
                            public void onCreateFailure(String s) {
                            }

                            @Override
                            public void onSetFailure(String s) {
                                events.onCreateSdpFailure();
                            }
                        }, updatedSDP);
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

    //Call this function explicitly to report lost packets and mos score

    private void updateRTPStats(int roundTripDelay, int inDelay, int inFirCount, int packetsLost, int jitter, int packetsReceived, int inTotalFramesReceived, int rcvFractionLost, int cumLost, int inMediaPacketsReceived, int samplesRcvdDeltaT, int NewSamples, int inTotalVideoFramesDecoded, int bytesSent, int audInBytes, int audFractionLost) {
        // Returns without touching the running sums when no packets have been received yet, so
        // startup samples never enter the MOS window.
        if (packetsReceived <= 0) {
            return;
        }

        // Halves the round-trip time to estimate one-way delay, e.g. a 120 ms round trip becomes
        // 60 ms.
        int currentDelay = (roundTripDelay) / 2;       //we should divide by 2, as this variable reports the round trip delay

        // Passes jitter into computeMOS2's currentSamples and the cumulative lost count into its
        // audFractionLost; the other arguments are not used here.
        computeMOS2(jitter, currentDelay, packetsLost, packetsReceived);

    }

    private void computeSimplifiedEmodel(int audFractionLost, int currentSamples, int currentDelay) {
        if (currentSamples <= 0) {
            return;
        }

        double delay = currentDelay;
        // The extra delay impairment applies only at or above 177.3 ms, e.g. 200 ms gives 4.8 +
        // 0.11*22.7, about 7.3.
        double delayOverThreshold = delay - 177.3;
        double I_d = delay * 0.024 + delayOverThreshold * 0.11 * (delayOverThreshold >= 0.0 ? 1.0 : 0.0);
        double ppl = 11;
        // Both operands are int, so the loss ratio is truncated before the multiplication by 100.
        double R_base = 93.2 - ppl - audFractionLost / currentSamples * 100;
        int r_int = (int) (0.063 * R_base * R_base + R_base * -8.08 + 311.72 - I_d + 0);
        double R_factor = r_int;
        double MOS = 0.035 * R_factor + 1.0 + (r_int - 60) * (100 - r_int) * 7e-06 * R_factor;

        Log.d("MavPeerConnection", "SIMPLIFIED Emodel MOS=" + Math.round(MOS * 100.0) / 100.0F + ", R=" + r_int);
    }


    private void computeMOS2(int currentSamples, int currentDelay, int audFractionLost, long currentPacketsReceived) {
        sampleCount++;
        float currentPktLoss, currentLatency;
        int delay, jitter, R_factor;
        float MOS;

        // Every fifth call closes the window: its own sample is added first, then both sums are
        // averaged over 5, e.g. delays 40+42+38+40+40 give 40.
        if (sampleCount % 5 == 0) {

            rxDelaySum += currentDelay;
            rxJitterSum += currentSamples;

            delay = rxDelaySum / 5;
            jitter = rxJitterSum / 5;

            // Calculate expired packet loss for sample
            int diffPktLost = audFractionLost - lastSamplePacketLoss;
            long diffPktRcvd = currentPacketsReceived - lastSampleTotalPackets;

            // With no packets received since the last window there is no loss rate to compute, so
            // nothing is published for this window.
            if (diffPktRcvd == 0) {
                return;
            }

            // Loss is the share of this window's new losses in its new packets, e.g. 2 lost out of
            // 200 received is 1.0 percent.
            currentPktLoss = (float) ((diffPktLost * 100.0) / (diffPktRcvd));

            // Jitter counts twice plus a fixed 10 ms, e.g. delay 40 and jitter 10 give 70 ms.
            currentLatency = (float) (delay + 2 * jitter + 10);

            if (currentPktLoss > 5) {
                Log.w("MavPeerConnection", "Packet loss is High ==>> " + currentPktLoss + "%");
            }

            if (jitter > 15) {
                Log.w("MavPeerConnection", "Jitter is High ==>> " + jitter);
            }

            // MOS value calculation
            // Current latency is in milliseconds. Threshold is 160.
            if (currentLatency < 160) {
                // Below 160 ms latency costs one R point per 40 ms; above it, one point per 10 ms
                // beyond 120. Example: 70 ms and 1 percent loss give (int)91.45 - (int)2.5 = 89.
                R_factor = (int) (93.2 - (currentLatency / 40.0)) - (int) (currentPktLoss * 2.5);
            } else {
                R_factor = (int) (93.2 - ((currentLatency - 120.0) / 10.0)) - (int) (currentPktLoss * 2.5);
            }
            // Clamping at 0 keeps the MOS at its floor of 1.0 instead of running negative.
            if (R_factor < 0) {
                R_factor = 0;
            }

            // For R = 89 this gives 3.115 + 1 + 29*11*7e-6*89, about 4.31 after rounding to two
            // decimals, which rates as Excellent.
            MOS = (float) (0.035 * R_factor + 1.0 + (R_factor - 60) * (100 - R_factor) * 7e-06 * R_factor);
            MOS = Math.round(MOS * 100.0f) / 100.0f;

            Log.d("MavPeerConnection", "PP CALCULATED MOS=" + MOS + ",R=" + R_factor);
            // Stats are only published while a stats timer and a stats object both exist; the
            // window still resets either way.
            if (statsTimer != null && latestMediaStats != null) {
                latestMediaStats.rFactor = Integer.toString(R_factor);
                latestMediaStats.mosValue = Float.toString(MOS);
                if (MOS > 4) {
                    latestMediaStats.networkQuality = "Excellent";
                } else if (MOS > 3.5) {
                    latestMediaStats.networkQuality = "Good";
                } else if (MOS > 2.8) {
                    latestMediaStats.networkQuality = "Average";
                } else if (MOS > 2.0) {
                    latestMediaStats.networkQuality = "Poor";
                } else {
                    latestMediaStats.networkQuality = "Bad";
                }

                // publish stats
                String mediaStatsJSON = new Gson().toJson(latestMediaStats, MavMediaStats.class);
                events.onMediaStatsUpdate(mediaStatsJSON, null);
            }

            // The current cumulative counts become the baseline so the next window measures only
            // its own losses.
            sampleCount = 0;
            rxDelaySum = 0;
            rxJitterSum = 0;
            lastSamplePacketLoss = audFractionLost;
            lastSampleTotalPackets = currentPacketsReceived;
        } else {
            rxDelaySum += currentDelay;
            rxJitterSum += currentSamples;
            Log.d("MavPeerConnection", "PP Count=" + sampleCount + " jitter=" + currentSamples + ", JitterSUM=" + rxJitterSum + ", delay=" + currentDelay + ", DelaySUM=" + rxDelaySum);
        }
    }

}
