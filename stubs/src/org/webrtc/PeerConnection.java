/*
 * Stand-in for org.webrtc (the native WebRTC media engine cannot load on the JVM): plain Java with
 * only the members the Calling SDK and the older SDK call. No audio is captured, sent or played. It writes SDP
 * offers and answers for one audio transceiver (the answer keeps the offered codecs it knows and
 * mirrors the offered direction), gathers one host candidate on 127.0.0.1 and reports ICE as
 * connected once both descriptions are set, calling the observers back on one signalling thread.
 */
package org.webrtc;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PeerConnection {

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public enum KeyType { RSA, ECDSA }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);

        void onTrack(RtpTransceiver transceiver);
    }

    public static class IceServer {
        public final List<String> urls;

        public IceServer(List<String> urls) {
            this.urls = urls;
        }

        public static Builder builder(String uri) {
            return new Builder(Collections.singletonList(uri));
        }

        public static class Builder {
            private final List<String> urls;

            private Builder(List<String> urls) {
                this.urls = urls;
            }

            public IceServer createIceServer() {
                return new IceServer(urls);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;
        public KeyType keyType = KeyType.ECDSA;
        public Boolean enableDtlsSrtp;
        public int audioJitterBufferMaxPackets = 50;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    /** Codecs this side can use: name, clock rate/channels, the payload type it offers, fmtp. */
    private static final String[][] CODECS = {
            {"opus", "48000/2", "111", "minptime=10;useinbandfec=1"},
            {"AMR-WB", "16000", "96", "octet-align=0"},
            {"telephone-event", "8000", "126", null},
    };
    private static final String HOST = "127.0.0.1";
    private static final ExecutorService SIGNALLING = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "webrtc-signalling");
        thread.setDaemon(true);
        return thread;
    });
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Observer observer;
    private final List<RtpTransceiver> transceivers = new ArrayList<>();
    private final long sessionId = Math.abs(RANDOM.nextLong() % 1_000_000_000_000L);
    private final String fingerprint = makeFingerprint();
    private final int candidatePort = 49152 + RANDOM.nextInt(16383);
    private long sessionVersion = 1;
    private String iceUfrag = randomToken(4);
    private String icePwd = randomToken(24);
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private boolean gathered;
    private boolean connected;
    private boolean remoteTrackSignalled;
    private boolean audioPlayout = true;
    private boolean audioRecording = true;
    private boolean closed;

    /**
     * The configuration is ignored in this stub, unlike the library, which applies its ICE servers
     * and policies; here the only candidate is always on the local host.
     */
    PeerConnection(RTCConfiguration configuration, Observer observer) {
        this.observer = observer;
    }

    /**
     * The stream ids are ignored, unlike the library, which writes them into the SDP; every
     * description this stub writes names the same stream.
     */
    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        RtpSender sender = new RtpSender(track);
        MediaStreamTrack.MediaType type = MediaStreamTrack.AUDIO_TRACK_KIND.equals(track.kind())
                ? MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO : MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO;
        MediaStreamTrack remote = type == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO
                ? new AudioTrack("remote-" + track.id()) : new VideoTrack("remote-" + track.id());
        RtpTransceiver transceiver = new RtpTransceiver(type, sender, new RtpReceiver(remote));
        transceiver.mid = String.valueOf(transceivers.size());
        transceivers.add(transceiver);
        return sender;
    }

    public RtpSender addTrack(MediaStreamTrack track) {
        return addTrack(track, Collections.emptyList());
    }

    public List<RtpSender> getSenders() {
        List<RtpSender> senders = new ArrayList<>();
        for (RtpTransceiver transceiver : transceivers) senders.add(transceiver.getSender());
        return senders;
    }

    public List<RtpReceiver> getReceivers() {
        List<RtpReceiver> receivers = new ArrayList<>();
        for (RtpTransceiver transceiver : transceivers) receivers.add(transceiver.getReceiver());
        return receivers;
    }

    /** Stops sending the sender's track; its transceiver stays, receive-only. */
    public boolean removeTrack(RtpSender sender) {
        for (RtpTransceiver transceiver : transceivers) {
            if (transceiver.getSender() == sender) {
                transceiver.setDirection(transceiver.getDirection().receives()
                        ? RtpTransceiver.RtpTransceiverDirection.RECV_ONLY : RtpTransceiver.RtpTransceiverDirection.INACTIVE);
                return true;
            }
        }
        return false;
    }

    /** Remote candidates are taken as given: the stand-in connects on the local host only. */
    public boolean addIceCandidate(IceCandidate candidate) {
        return !closed && remoteDescription != null;
    }

    /**
     * Nothing is removed, unlike the library; the result only tells whether the connection is
     * still open.
     */
    public boolean removeIceCandidates(IceCandidate[] candidates) {
        return !closed;
    }

    /**
     * Only the label is used; the Init settings are ignored, unlike the library, which applies
     * them to the new channel.
     */
    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        return new DataChannel(label);
    }

    /** Legacy statistics: one transport report with the local candidate once gathered. */
    public boolean getStats(StatsObserver observer, MediaStreamTrack track) {
        if (closed) return false;
        // The track argument is ignored, and no media statistics are reported, unlike the library.
        SIGNALLING.execute(() -> {
            List<StatsReport> reports = new ArrayList<>();
            if (gathered) {
                reports.add(new StatsReport("Conn-audio-1-0", "googCandidatePair", System.currentTimeMillis(),
                        new StatsReport.Value[]{new StatsReport.Value("googLocalAddress", HOST + ":" + candidatePort),
                                new StatsReport.Value("googActiveConnection", String.valueOf(connected))}));
            }
            observer.onComplete(reports.toArray(new StatsReport[0]));
        });
        return true;
    }

    public List<RtpTransceiver> getTransceivers() {
        return Collections.unmodifiableList(transceivers);
    }

    public SessionDescription getLocalDescription() { return localDescription; }

    public SessionDescription getRemoteDescription() { return remoteDescription; }

    /**
     * This setter and setAudioRecording only store their flag, and nothing in this stub reads it,
     * unlike the library, where they switch audio playout and recording on and off.
     */
    public void setAudioPlayout(boolean playout) { audioPlayout = playout; }

    public void setAudioRecording(boolean recording) { audioRecording = recording; }

    /**
     * The constraints are ignored here and in createAnswer, unlike the library, which hands them
     * to the engine.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        RtpTransceiver audio = audioTransceiver();
        String sdp = audio == null ? null : describe(audio.getDirection(), Arrays.asList(CODECS), "actpass", false);
        SIGNALLING.execute(() -> {
            if (sdp == null || closed) sdpObserver.onCreateFailure("No audio transceiver to offer");
            else sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp));
        });
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        RtpTransceiver audio = audioTransceiver();
        SessionDescription remote = remoteDescription;
        String sdp = null;
        String error = "No remote offer to answer";
        if (audio != null && remote != null && remote.type == SessionDescription.Type.OFFER) {
            List<String[]> codecs = commonCodecs(remote.description);
            if (codecs.isEmpty()) error = "No codec of the remote offer is supported";
            else {
                RtpTransceiver.RtpTransceiverDirection offered = direction(remote.description);
                RtpTransceiver.RtpTransceiverDirection local = audio.getDirection();
                RtpTransceiver.RtpTransceiverDirection answer = RtpTransceiver.RtpTransceiverDirection.of(
                        local.sends() && offered.receives(), local.receives() && offered.sends());
                sdp = describe(answer, codecs, "active", gathered);
            }
        }
        String result = sdp;
        String failure = error;
        SIGNALLING.execute(() -> {
            if (result == null || closed) sdpObserver.onCreateFailure(failure);
            else sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, result));
        });
    }

    /**
     * Only a leading v=0 is checked, unlike the library, which parses the whole description and
     * fails on SDP it cannot apply.
     */
    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        SIGNALLING.execute(() -> {
            if (closed || description == null || !description.description.startsWith("v=0")) {
                sdpObserver.onSetFailure("Invalid local description");
                return;
            }
            localDescription = description;
            applyDirection();
            sdpObserver.onSetSuccess();
            if (!gathered) {
                observer.onIceGatheringChange(IceGatheringState.GATHERING);
                String candidate = "candidate:1 1 udp 2122260223 " + HOST + " " + candidatePort + " typ host";
                observer.onIceCandidate(new IceCandidate("0", 0, candidate));
                localDescription = new SessionDescription(description.type, withCandidate(description.description, candidate));
                gathered = true;
                observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            }
            checkConnected();
        });
    }

    /**
     * Only an m=audio line is checked, and for an answer one shared codec, unlike the library,
     * which parses and applies the whole description.
     */
    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        SIGNALLING.execute(() -> {
            if (closed || description == null || !description.description.contains("m=audio")) {
                sdpObserver.onSetFailure("Invalid remote description");
                return;
            }
            if (description.type == SessionDescription.Type.ANSWER && commonCodecs(description.description).isEmpty()) {
                sdpObserver.onSetFailure("No codec of the remote answer is supported");
                return;
            }
            remoteDescription = description;
            applyDirection();
            sdpObserver.onSetSuccess();
            RtpTransceiver audio = audioTransceiver();
            if (!remoteTrackSignalled && audio != null) {
                remoteTrackSignalled = true;
                observer.onTrack(audio);
            }
            checkConnected();
        });
    }

    /** The next local description gathers a new candidate under new ICE credentials. */
    public void restartIce() {
        SIGNALLING.execute(() -> {
            iceUfrag = randomToken(4);
            icePwd = randomToken(24);
            gathered = false;
            connected = false;
        });
    }

    public void getStats(RTCStatsCollectorCallback callback) {
        SIGNALLING.execute(() -> {
            // No media flows, so the report holds the transport candidate only.
            Map<String, RTCStats> stats = new LinkedHashMap<>();
            long now = System.currentTimeMillis() * 1000;
            if (gathered) {
                Map<String, Object> members = new LinkedHashMap<>();
                members.put("address", HOST);
                members.put("port", candidatePort);
                members.put("protocol", "udp");
                stats.put("local-candidate-1", new RTCStats(now, "local-candidate", "local-candidate-1", members));
            }
            callback.onStatsDelivered(new RTCStatsReport(now, stats));
        });
    }

    /**
     * Closing is queued on the signalling thread, so this returns before the connection is closed,
     * unlike the library, where dispose closes and frees the connection before it returns.
     */
    public void dispose() {
        SIGNALLING.execute(() -> {
            if (closed) return;
            closed = true;
            observer.onIceConnectionChange(IceConnectionState.CLOSED);
            observer.onSignalingChange(SignalingState.CLOSED);
        });
    }

    private RtpTransceiver audioTransceiver() {
        for (RtpTransceiver transceiver : transceivers) {
            if (transceiver.getMediaType() == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO) return transceiver;
        }
        return null;
    }

    private void checkConnected() {
        if (!connected && gathered && localDescription != null && remoteDescription != null) {
            connected = true;
            observer.onIceConnectionChange(IceConnectionState.CHECKING);
            observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        }
    }

    /** The negotiated direction is the one this side last described, once the remote side has answered or offered. */
    private void applyDirection() {
        RtpTransceiver audio = audioTransceiver();
        if (audio != null && localDescription != null && remoteDescription != null) {
            audio.setCurrentDirection(direction(localDescription.description));
        }
    }

    private String describe(RtpTransceiver.RtpTransceiverDirection direction, List<String[]> codecs, String setup,
            boolean withCandidate) {
        StringBuilder payloads = new StringBuilder();
        StringBuilder attributes = new StringBuilder();
        for (String[] codec : codecs) {
            payloads.append(' ').append(codec[2]);
            attributes.append("a=rtpmap:").append(codec[2]).append(' ').append(codec[0]).append('/').append(codec[1]).append("\r\n");
            if (codec[3] != null) attributes.append("a=fmtp:").append(codec[2]).append(' ').append(codec[3]).append("\r\n");
        }
        String sdp = "v=0\r\n"
                + "o=- " + sessionId + " " + (sessionVersion++) + " IN IP4 " + HOST + "\r\n"
                + "s=-\r\n"
                + "t=0 0\r\n"
                + "a=group:BUNDLE 0\r\n"
                + "a=msid-semantic: WMS ARDAMS\r\n"
                + "m=audio 9 UDP/TLS/RTP/SAVPF" + payloads + "\r\n"
                + "c=IN IP4 0.0.0.0\r\n"
                + "a=rtcp:9 IN IP4 0.0.0.0\r\n"
                + "a=ice-ufrag:" + iceUfrag + "\r\n"
                + "a=ice-pwd:" + icePwd + "\r\n"
                + "a=fingerprint:sha-256 " + fingerprint + "\r\n"
                + "a=setup:" + setup + "\r\n"
                + "a=mid:0\r\n"
                + "a=" + direction.sdpAttribute() + "\r\n"
                + "a=msid:ARDAMS ARDAMSa0\r\n"
                + "a=rtcp-mux\r\n"
                + attributes;
        return withCandidate
                ? withCandidate(sdp, "candidate:1 1 udp 2122260223 " + HOST + " " + candidatePort + " typ host") : sdp;
    }

    private String withCandidate(String sdp, String candidate) {
        if (sdp.contains("a=" + candidate)) return sdp;
        return sdp.replace("m=audio 9 ", "m=audio " + candidatePort + " ")
                .replace("c=IN IP4 0.0.0.0\r\n", "c=IN IP4 " + HOST + "\r\n")
                .replace("a=mid:0\r\n", "a=" + candidate + "\r\na=end-of-candidates\r\na=mid:0\r\n");
    }

    /** The remote codecs, in the remote order and with the remote payload types, that this side supports. */
    private static List<String[]> commonCodecs(String remoteSdp) {
        List<String[]> common = new ArrayList<>();
        Map<String, String> fmtp = new LinkedHashMap<>();
        for (String line : remoteSdp.split("\r?\n")) {
            if (line.startsWith("a=fmtp:")) {
                int space = line.indexOf(' ');
                if (space > 0) fmtp.put(line.substring(7, space), line.substring(space + 1));
            }
        }
        for (String line : remoteSdp.split("\r?\n")) {
            if (!line.startsWith("a=rtpmap:")) continue;
            String[] parts = line.substring(9).split(" ", 2);
            if (parts.length < 2) continue;
            String name = parts[1].split("/", 2)[0];
            String rate = parts[1].contains("/") ? parts[1].split("/", 2)[1] : "";
            for (String[] codec : CODECS) {
                if (codec[0].equalsIgnoreCase(name) && codec[1].split("/")[0].equals(rate.split("/")[0])) {
                    common.add(new String[]{codec[0], codec[1], parts[0], fmtp.getOrDefault(parts[0], codec[3])});
                }
            }
        }
        return common;
    }

    private static RtpTransceiver.RtpTransceiverDirection direction(String sdp) {
        for (String line : sdp.split("\r?\n")) {
            switch (line.trim()) {
                case "a=sendonly": return RtpTransceiver.RtpTransceiverDirection.SEND_ONLY;
                case "a=recvonly": return RtpTransceiver.RtpTransceiverDirection.RECV_ONLY;
                case "a=inactive": return RtpTransceiver.RtpTransceiverDirection.INACTIVE;
                case "a=sendrecv": return RtpTransceiver.RtpTransceiverDirection.SEND_RECV;
                default:
            }
        }
        return RtpTransceiver.RtpTransceiverDirection.SEND_RECV;
    }

    private static String randomToken(int length) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) token.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        return token.toString();
    }

    private static String makeFingerprint() {
        byte[] key = new byte[64];
        RANDOM.nextBytes(key);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                if (hex.length() > 0) hex.append(':');
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
