package com.norlerel.sdk.webrtc;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.logger.LoggerUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnection.BundlePolicy;
import org.webrtc.PeerConnection.ContinualGatheringPolicy;
import org.webrtc.PeerConnection.IceConnectionState;
import org.webrtc.PeerConnection.IceServer;
import org.webrtc.PeerConnection.KeyType;
import org.webrtc.PeerConnection.RTCConfiguration;
import org.webrtc.PeerConnection.RtcpMuxPolicy;
import org.webrtc.PeerConnection.SdpSemantics;
import org.webrtc.PeerConnection.TcpCandidatePolicy;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpSender;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import java.util.Objects;
import org.webrtc.MediaStreamTrack;
import org.webrtc.RtpTransceiver;
import org.webrtc.RtpParameters;
import org.webrtc.SdpObserver;
import java.util.Arrays;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.webrtc.RtpReceiver;
import org.webrtc.CameraVideoCapturer;
import com.google.gson.Gson;
import com.norlerel.sdk.call.CallUtils;
import java.util.TimerTask;
import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;
import android.media.AudioManager;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.webrtc.DtmfSender;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Peer connection client implementation.
 *
 * <p>Public methods are routed to the session executor thread.
 *
 * <p>Wraps one WebRTC PeerConnection for a call. Public operations queue their WebRTC work on
 * sessionThreadExecutor, so they run one at a time, in call order, off the caller's thread. Every
 * queued task does nothing if peerConnection is null or isError is set.
 *
 * <p>Class to handle webrtc related stuff.
 *
 * <p>SDP helpers that work on lines split at "\r\n" and rejoined with a trailing CRLF. An SDP using
 * bare "\n" is seen as a single line.
 *
 * <p>This class wraps a WebRTC {@link PeerConnection}.
 *
 * <p>Drives mid-call renegotiation on one PeerConnection: remote video upgrade, downgrade and
 * decline, plus locally started offers. Public methods record state on the calling thread and post
 * the SDP work to sessionThreadExecutor, where the Internal methods run one task at a time.
 *
 * <p>Holds one WebRTC peer connection with its local and remote audio/video tracks, and edits local
 * SDP text line by line. Track and connection work is posted to the session executor or to the
 * shared static executor, not done on the caller's thread.
 *
 * <p>Wraps a WebRTC PeerConnection. It rewrites the local SDP before passing it on, and forwards
 * observer events to MavMediaEventCallback on sessionThreadExecutor.
 */
public class MavPeerConnection {
  private static final String TAG = "MavPeerConnection";

  private static final String TAG_THREAD = "MavPeerConnection-Task";

  /**
   * Static, so all instances share one worker thread; Executors.newSingleThreadExecutor runs
   * submitted tasks one at a time in submission order. Audio restart, delayed audio recording and
   * timer-driven remote video attachment run here instead of on sessionThreadExecutor, so they can
   * interleave with session tasks that touch the same fields.
   */
  private static final ExecutorService executor = Executors.newSingleThreadExecutor();
  private Context appContext;
  private final EglBase rootEglBase;
  /**
   * Starts false. When true, setRemoteDescription, setRemoteOfferOnReneg and
   * SDPObserver.onCreateSuccess move every ISAC payload type to the front of the audio m-line via
   * preferCodec.
   */
  private boolean preferIsac = false;
  private static final String preferredVideoCodec = Configuration.PREFERRED_VIDEO_CODEC;
  private static final String preferredAudioCodec = Configuration.PREFERRED_AUDIO_CODEC;
  /**
   * Fallback list for retainOnlyCodec when the requested audio codec has no rtpmap line in the
   * audio section. Lines are scanned top to bottom, and the first rtpmap containing any listed
   * name followed by '/' decides, so line order in the SDP, not list order, picks between opus,
   * AMR-WB and AMR.
   */
  private static final String[] allowedAudioCodecs = new String[]{"opus", "AMR-WB", "AMR"};
  /**
   * Video fallback for retainOnlyCodec when preferredVideoCodec has no rtpmap line; it is matched
   * with a plain contains on rtpmap lines, first line first.
   */
  private static final String[] allowedVideoCodecs = new String[]{"VP8", "H264"};

  // Config
  private static final int CURRENT_VIDEO_WIDTH = Configuration.CURRENT_VIDEO_WIDTH;
  private static final int CURRENT_VIDEO_HEIGHT = Configuration.CURRENT_VIDEO_HEIGHT;
  private static final int CURRENT_VIDEO_FPS = Configuration.CURRENT_VIDEO_FPS;
  private static final int VIDEO_CODEC_MAXAVGBITRATE_KBPS = Configuration.VIDEO_CODEC_MAXAVGBITRATE_KBPS;
  /**
   * Kept at -1. setCodecBitrate writes a bitrate key only when its value is above zero, and the
   * call sites here pass -1 for the minimum as a literal.
   */
  private static final int videoMinBitRateKbps = -1;
  private static final int videoStartBitRateKbps = Configuration.VIDEO_CODEC_STARTBITRATE_KBPS;
  private static final int videoMaxBitRateKbps = Configuration.VIDEO_CODEC_MAXAVGBITRATE_KBPS;
  /**
   * Fallback capture size that createMediaConstraintsInternal uses when the configured width or
   * height is 0.
   */
  private static final int HD_VIDEO_WIDTH = 1280;
  private static final int HD_VIDEO_HEIGHT = 720;

  /**
   * Static and mutable: retainOnlyCodec sets it to Configuration.AUDIO_BANDWIDTH_KBPS when opus is
   * chosen and to 64 otherwise, for all instances at once. setMediaBitrate uses the number only to
   * decide whether an audio b=AS line may be inserted; the audio value it writes comes from the
   * payload-type test there.
   */
  private static int audioBandwidthKbps = Configuration.AUDIO_BANDWIDTH_KBPS;
  private static final int videoBandwidthKbps = Configuration.VIDEO_BANDWIDTH_KBPS;
  /**
   * When true, retainOnlyBaseLineCodec drops a=ssrc, a=ssrc-group and a=msid-semantic lines
   * whatever removeSsrc argument it receives.
   */
  private static final boolean removeSSRCFromSDP = Configuration.REMOVE_SSRC_FROM_SDP;
  private static final int PCMU_BANDWIDTH_KBPS = 64;
  /**
   * Consulted only when neither bandwidth is positive. setMediaBitrate is then called with an
   * empty audio value, which rewrites an existing audio b=AS line and adds none.
   */
  private static final boolean ignoreServerBandwidthParam = Configuration.IGNORE_SERVER_BANDWIDTH_PARAM;

  private static final String profileIdStartsWith = "42";

  // IPv4 address pattern
  private static final String regIPv4 = "(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])";
  private static final int profileIdLength = 6;

  /**
   * Remote candidates pulled out of an SDP by removeIceCandidatesFromSDP, split by whether the
   * candidate address matches the dotted IPv4 pattern. drainCandidatesByIPType and
   * drainRemoteIceCandidates hand one of the two lists to the connection and then clear both.
   */
  private LinkedList<IceCandidate> remoteIpv4Candidates = new LinkedList<>();
  private LinkedList<IceCandidate> remoteIpv6Candidates = new LinkedList<>();
  /**
   * Local candidates that removeUnwantedCandidatesForMO cut from the local SDP because their port
   * matched no m= or rtcp port. SDPObserver.onSetSuccess removes them from the connection once the
   * offerer's remote description is set. Nothing in this class clears these lists.
   */
  private LinkedList<IceCandidate> localIpv4Candidates = new LinkedList<>();
  private LinkedList<IceCandidate> localIpv6Candidates = new LinkedList<>();
  /**
   * Set by removeIceCandidatesFromSDP when at least one candidate was parsed. The drain methods
   * act on the lists only while it is set, and they clear it after adding candidates.
   */
  private boolean addRemoteIceCandidatesByIPType = false;

  private MavPeerConnectionFactory mavfactory = null;
  private PeerConnectionFactory factory = null;
  private final PCObserver pcObserver = new PCObserver();
  private final SDPObserver sdpObserver = new SDPObserver();
  private final RtpRecvObserver rtpRecvObserver = new RtpRecvObserver();
  private PeerConnection peerConnection = null;
  private List<IceServer> iceServers = null;
  /**
   * Chooses between the offerer and answerer branches in SDPObserver.onSetSuccess,
   * onIceGatheringCompleteInternal and reneg_onIceGatheringComplete, and decides whether the reneg
   * observers drain queued candidates. createOffer and createAnswer set it inside their tasks; the
   * hold and renegotiation entry points set it on the calling thread.
   */
  private boolean isInitiator;
  /**
   * Set by SDPObserver.onCreateSuccess to the created SDP before the bandwidth and codec rewrites,
   * and published as is by SDPObserver.onSetSuccess. While it is non-null, a further creation
   * reported to sdpObserver is treated as an error and ignored. No method here sets it back to
   * null.
   */
  private SessionDescription localSdp; // either offer or answer SDP
  private MediaStream mediaStream;
  private SurfaceTextureHelper surfaceTextureHelper = null;

  private final MavMediaEventCallback events;
  /**
   * Latched by reportError for any message other than "ICE connection failed.". The SDP tasks and
   * observers check it and return early once it is set.
   */
  private boolean isError;
  private boolean videoCallEnabled;

  /**
   * Passed to MavMediaImpl.stopVideoSource by closeInternal; it stays empty unless setSessionId is
   * called.
   */
  private String sessionId = "";

  private MavPeerConnectionParams peerConnectionParameters;

  // Media stream
  private MediaStream remoteMediaStream = null;
  private MediaConstraints pcConstraints;
  private MediaConstraints audioConstraints;
  private MediaConstraints sdpMediaConstraints;
  /**
   * Created empty in createPeerConnectionInternal. While it is non-null, addRemoteIceCandidate
   * appends to it instead of calling addIceCandidate. drainCandidates adds its contents and sets
   * it to null, after which candidates go straight to the connection.
   */
  private LinkedList<IceCandidate> queuedRemoteCandidates;
  private VideoSink localRender = null;
  private RtpSender localVideoSender = null;
  private DataChannel dataChannel;
  private boolean dataChannelEnabled;
  private RtcEventLog rtcEventLog;
  private static final boolean enableFlexFEC = false;
  private final static boolean enableUlpFEC = false;
  private final static boolean enableRtx = false;
  private VideoTrack localVideoTrack = null;

  private boolean renderVideo;
  private boolean disableAddingVideoSinkAfterUpgradeDeclined = false;
  private List<VideoSink> remoteRenders;
  private VideoTrack remoteVideoTrack = null;
  private Timer enableVideoTimer = null;
  private VideoCapturer videoCapturer;
  private boolean videoCapturerStopped;
  private VideoSource videoSource;
  private Timer statsTimer;

  private int videoWidth = Configuration.CURRENT_VIDEO_WIDTH;
  private int videoHeight = Configuration.CURRENT_VIDEO_HEIGHT;
  private int videoFps = Configuration.CURRENT_VIDEO_FPS;

  private boolean bGotIceCandidate = false;
  private boolean isLocalSdpIpv4Only = false;
  private SessionDescription renegLocalSdp = null;
  private MavMediaStats latestMediaStats = null;
  private PeerConnection.IceConnectionState currentIceConnState;
  private final static int BPS_IN_KBPS = 1000;
  private final static String KEY_CPU_OVERUSE_DETECTION = "googCpuOveruseDetection";

  // Audio codec specific
  private final static String AUDIO_CODEC_OPUS = "opus";
  private final static String AUDIO_CODEC_PARAM_MAXAVGBITRATE = "maxaveragebitrate";
  private final static String AUDIO_CODEC_PARAM_MAXPLAYBACKRATE = "maxplaybackrate";
  private final static String AUDIO_CODEC_ISAC = "ISAC";

  private static final int AUDIO_CODEC_MAXAVGBITRATE_KBPS = Configuration.AUDIO_CODEC_MAXAVGBITRATE_KBPS;
  private static final int AUDIO_CODEC_MAXPLAYBACKRATE_KHZ = Configuration.AUDIO_CODEC_MAXPLAYBACKRATE_KHZ;
  private static final boolean AUDIO_CODEC_CBR_ENABLED = Configuration.AUDIO_CODEC_CBR_ENABLED;
  private Timer restartAudioTimer = null;
  private static final double RX_AUDIO_GAIN = Configuration.RX_AUDIO_GAIN;
  private static final double TX_AUDIO_GAIN = Configuration.TX_AUDIO_GAIN;
  private AudioSource audioSource;
  private AudioTrack localAudioTrack;
  private AudioTrack remoteAudioTrack;

  // Video VP8 / H264 Specific
  private final static String VIDEO_CODEC_PARAM_MAX_BITRATE = "x-google-max-bitrate";
  private final static String VIDEO_CODEC_PARAM_MIN_BITRATE = "x-google-min-bitrate";
  private final static String VIDEO_CODEC_PARAM_START_BITRATE = "x-google-start-bitrate";
  private static final String DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT = "DtlsSrtpKeyAgreement";
  private static final String MEDIA_CONSTRAINT_AUDIO_NETWORK_ADAPTOR = "googAudioNetworkAdaptorConfig";
  private static final String MEDIA_CONSTRAINT_USE_RTP_MUX = "googUseRtpMUX";
  private static final String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl";
  private static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";
  private static final String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";
  private static final String AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter";
  private static final String AUDIO_LEVEL_CONTROL_CONSTRAINT = "levelControl";

  private List<String> localMediaStreamLabels = Collections.singletonList("ARDAMS");
  private static final String RTCEVENTLOG_OUTPUT_DIR_NAME = "rtc_event_log";

  public static final String AUDIO_TRACK_ID = "ARDAMSa0";
  public static final String VIDEO_TRACK_ID = "ARDAMSv0";
  public static final String VIDEO_TRACK_TYPE = "video";
  public String negotiatedAudioCodec = "";
  public String negotiatedVideoCodec = "";

  private final static int audioPtimeMs = 20;

  private static int RENEG_CAUSE_NONE = 0;
  private static int RENEG_CAUSE_UPGRADE = 1;
  private static int RENEG_CAUSE_DOWNGRADE = 2;
  private static int RENEG_CAUSE_RUPGRADE = 3;
  private static int RENEG_CAUSE_RDOWNGRADE = 4;
  private static int RENEG_CAUSE_RUPGRADE_DECLINE = 5;
  private static int RENEG_CAUSE_INCALL = 6;
  private static int RENEG_CAUSE_LHOLD = 7;
  private static int RENEG_CAUSE_LUNHOLD = 8;
  private int renegCause = RENEG_CAUSE_NONE;

  private static final int statsSampleSize = 5;
  private static int lastSamplePacketLoss = 0;
  private static long lastSampleTotalPackets = 0;
  private static int rxReceivedPackets = 0;
  private static int rxJitterSum = 0;
  private static int rxDelaySum = 0;
  private static int sampleCount = 0;

  //Local offer
  SessionDescription localOffer = null;
  SessionDescription localAnswer = null;
  private boolean haveAllICECandidates;
  private boolean isVideoConference;
  private boolean enableAudio;

  public MavPeerConnection(MavPeerConnectionFactory mavfactory,
                           MavPeerConnectionParams peerConnectionParameters,
                           MavMediaEventCallback events,
                           EglBase rootEglBase,
                           Context appContext) {
    Log.d(TAG, "MavPeerConnection cntr");
    this.appContext = appContext;
    this.mavfactory = mavfactory;
    this.factory = mavfactory.getFactory();
    this.peerConnectionParameters = peerConnectionParameters;
    this.events = events;
    this.rootEglBase = rootEglBase;
    this.haveAllICECandidates = false;
    this.bGotIceCandidate = false;
    this.sessionThreadExecutor = new MavSessionThreadExecutor(TAG_THREAD, "MavPeerConnection-Executor");
  }

  public void resetRenegState()
  {
    localOffer = null;
    localAnswer = null;
    renegCause = RENEG_CAUSE_NONE;
  }

  public void createPeerConnectionEx(VideoSink localRender,
                                     List<VideoSink> remoteRenders,
                                     VideoCapturer videoCapturer,
                                     List<String> iceServersEx,
                                     boolean isVideoConference) {
    List<IceServer> iceServersInt = new ArrayList<IceServer>();

    for (int i = 0; i < iceServersEx.size(); i++) {
      iceServersInt.add(IceServer.builder(iceServersEx.get(i)).createIceServer());
    }
    createPeerConnection(localRender, remoteRenders, videoCapturer, iceServersInt, isVideoConference);
  }

  public void createPeerConnection(VideoSink localRender,
                                   List<VideoSink> remoteRenders,
                                   VideoCapturer videoCapturer,
                                   List<IceServer> iceServers,
                                   boolean isVideoConference) {
    if (peerConnectionParameters == null) {
      Log.e(TAG, "Creating peer connection without initializing factory.");
      return;
    }

    if (videoCapturer != null) {
      videoCallEnabled = true;
    }

    Log.d(TAG, "createPeerConnection ==> VideoEnabled:" + videoCallEnabled);
    this.isVideoConference = isVideoConference;

    this.localRender = localRender;
    this.remoteRenders = remoteRenders;
    this.videoCapturer = videoCapturer;
    this.iceServers = iceServers;
    this.statsTimer = new Timer();
    this.sessionThreadExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          createMediaConstraintsInternal();
          createPeerConnectionInternal();
          maybeCreateAndStartRtcEventLog();
        } catch (Exception e) {
          reportError("Failed to create peer connection: " + e.getMessage());
          throw e;
        }
      }
    });
  }

  private MavSessionThreadExecutor sessionThreadExecutor;

  private void createMediaConstraintsInternal() {
    // Create peer connection constraints.
    pcConstraints = new MediaConstraints();

    if (peerConnectionParameters.loopback) {
      pcConstraints.optional.add(
              new MediaConstraints.KeyValuePair(DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT, "false"));
    }
    else {
      pcConstraints.optional.add(
              new MediaConstraints.KeyValuePair(DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT, "true"));
    }

    pcConstraints.optional.add(
            new MediaConstraints.KeyValuePair(KEY_CPU_OVERUSE_DETECTION, "false"));

    // Check if there is a camera on device and disable video call if not.
    if (videoCapturer == null) {
      Log.w(TAG, "No camera on device. Switch to audio only call.");
      videoCallEnabled = false;
    }

    // Set capture format if video call is enabled.
    if (videoCallEnabled) {
      videoWidth = CURRENT_VIDEO_WIDTH;
      videoHeight = CURRENT_VIDEO_HEIGHT;
      videoFps = CURRENT_VIDEO_FPS;

      // If video resolution is not specified, default to HD.
      if (videoWidth == 0 || videoHeight == 0) {
        videoWidth = HD_VIDEO_WIDTH;
        videoHeight = HD_VIDEO_HEIGHT;
      }

      // If fps is not specified, default to 15
      if (videoFps == 0) {
        videoFps = 15;
      }
      Log.d(TAG, "Capturing format: " + videoWidth + "x" + videoHeight + "@" + videoFps);
    }

    // Create audio constraints.
    audioConstraints = new MediaConstraints();

    if (peerConnectionParameters.noAudioProcessing) {
      Log.d(TAG, "Disabling audio processing");
      audioConstraints.mandatory.add(
              new MediaConstraints.KeyValuePair(AUDIO_ECHO_CANCELLATION_CONSTRAINT, "false"));
      audioConstraints.mandatory.add(
              new MediaConstraints.KeyValuePair(AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT, "false"));
      audioConstraints.mandatory.add(
              new MediaConstraints.KeyValuePair(AUDIO_HIGH_PASS_FILTER_CONSTRAINT, "false"));
      audioConstraints.mandatory.add(
              new MediaConstraints.KeyValuePair(AUDIO_NOISE_SUPPRESSION_CONSTRAINT, "false"));
    }

    audioConstraints.mandatory.add(
            new MediaConstraints.KeyValuePair(AUDIO_ECHO_CANCELLATION_CONSTRAINT, "true"));

    if (Configuration.ENABLE_SOFT_AEC) {
      Log.d(TAG, "Enable SoftAEC");
      audioConstraints.mandatory.add(
              new MediaConstraints.KeyValuePair("googDAEchoCancellation", "true"));
      audioConstraints.mandatory.add(
              new MediaConstraints.KeyValuePair("googEchoCancellation2", "true"));
    }
    else {
      Log.d(TAG, "Disable SoftAEC");
      audioConstraints.mandatory.add(
              new MediaConstraints.KeyValuePair("googDAEchoCancellation", "false"));
      audioConstraints.mandatory.add(
              new MediaConstraints.KeyValuePair("googEchoCancellation2", "false"));
    }

    if (peerConnectionParameters.enableLevelControl) {
      Log.d(TAG, "Enabling level control.");
      audioConstraints.mandatory.add(
              new MediaConstraints.KeyValuePair(AUDIO_LEVEL_CONTROL_CONSTRAINT, "true"));
    }

    // Create SDP constraints.
    sdpMediaConstraints = new MediaConstraints();
    sdpMediaConstraints.mandatory.add(
            new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));

    // For Video : if video call is enabled or if loopback then enable Rx.
    if (!videoCallEnabled && !peerConnectionParameters.loopback) {
      sdpMediaConstraints.mandatory.add(
              new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
    }
    else {
      sdpMediaConstraints.mandatory.add(
              new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
    }
  }

  public void setVideoSource(VideoSource videoSource) {
    this.videoSource = videoSource;
  }

  VideoSource getVideoSource() {
    return this.videoSource;
  }

  private void createPeerConnectionInternal() {
    Log.d(TAG, "Create peer connection.");

    Log.d(TAG, "PCConstraints: " + pcConstraints.toString());
    queuedRemoteCandidates = new LinkedList<IceCandidate>();

    if (factory == null) {
      Log.d(TAG, "Factory is not set");
    }

    if (videoCallEnabled) {
      Log.d(TAG, "Video Call Enabled.");
    }

    RTCConfiguration rtcConfig = new RTCConfiguration(iceServers);
    rtcConfig.tcpCandidatePolicy = TcpCandidatePolicy.DISABLED;
    rtcConfig.bundlePolicy = BundlePolicy.MAXCOMPAT;

    if (!Configuration.DISABLE_RTCP_MUX) {
      rtcConfig.rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
    }
    else {
      rtcConfig.rtcpMuxPolicy = RtcpMuxPolicy.NEGOTIATE;
    }

    rtcConfig.continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;

    if (Configuration.UNIFIED_SDP_SEMANTICS) {
      rtcConfig.sdpSemantics = SdpSemantics.UNIFIED_PLAN;
    }
    else {
      rtcConfig.sdpSemantics = SdpSemantics.PLAN_B;
    }

    rtcConfig.keyType = KeyType.ECDSA;
    rtcConfig.enableDtlsSrtp = Configuration.ENABLE_DTLS_SRTP;

    if (Configuration.AUDIO_JB_MAX_PACKETS > -1) {
      rtcConfig.audioJitterBufferMaxPackets = Configuration.AUDIO_JB_MAX_PACKETS;
    }

    if (factory == null) {
      Log.d(TAG, "ERROR factory is null ");
    }

    if (factory != null) {
      peerConnection = factory.createPeerConnection(rtcConfig, pcObserver);
    }

    if (peerConnection == null) {
      Log.d(TAG, "Peer connection is null");
    }

    if (dataChannelEnabled) {
      DataChannel.Init init = new DataChannel.Init();
      init.ordered = peerConnectionParameters.dataChannelParameters.ordered;
      init.negotiated = peerConnectionParameters.dataChannelParameters.negotiated;
      init.maxRetransmits = peerConnectionParameters.dataChannelParameters.maxRetransmits;
      init.maxRetransmitTimeMs = peerConnectionParameters.dataChannelParameters.maxRetransmitTimeMs;
      init.id = peerConnectionParameters.dataChannelParameters.id;
      init.protocol = peerConnectionParameters.dataChannelParameters.protocol;

      if (peerConnection != null) {
        dataChannel = peerConnection.createDataChannel("MavPeerConnection", init);
      }
    }

    isInitiator = false;
    currentIceConnState = IceConnectionState.NEW;

    if (Configuration.ENABLE_MEDIA_LOGGING_IN_LOGCAT) {
      Logging.enableLogToDebugOutput(Logging.Severity.values()[Configuration.MEDIA_LOG_LEVEL]);
    }

    List<String> mediaStreamLabels = Collections.singletonList("ARDAMS");

    if (peerConnection != null) {
      AudioTrack audioTrack = createAudioTrack();
      peerConnection.addTrack(audioTrack, mediaStreamLabels);

      if (videoCallEnabled) {
        VideoTrack videoTrack = createVideoTrack(videoCapturer);
        peerConnection.addTrack(videoTrack, mediaStreamLabels);
      }
    }
    if (videoCallEnabled) {
      findVideoSender();
      findVideoReceiver();
    }

    if (Configuration.ENABLE_AUDIO_AEC_DUMP) {
      Configuration.LOG_PATH = LoggerUtils.getLoggerDirectory();
      File aecdumpFile = new File(Configuration.LOG_PATH, "audio.aecdump");
      if (aecdumpFile.delete()) {
        Log.d(TAG, "deleted old aecdump file");
      }
      else {
        Log.d(TAG, "Can not delete aecdump file");
      }
      try {
        ParcelFileDescriptor aecDumpFileDescriptor = ParcelFileDescriptor.open(aecdumpFile, ParcelFileDescriptor.MODE_READ_WRITE
                | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
        if (factory != null) {
          factory.startAecDump(aecDumpFileDescriptor.detachFd(), -1);
        }

        if (aecDumpFileDescriptor != null) {
          aecDumpFileDescriptor.close();
        }
      }
      catch (IOException e) {
        Log.e(TAG, "Can not open aecdump file", e);
      }
    }

    Log.d(TAG, "Peer connection created.");
  }

  public void mtPauseRecording() {
    sessionThreadExecutor.execute(new Runnable() {
      @Override
      public void run() {
        if (peerConnection != null) {
          Log.d(TAG, "mtPauseRecording() ");
          peerConnection.setAudioRecording(false);
        }
        else {
          Log.d(TAG, "mtPauseRecording() peerConnection is null!");
        }
      }
    });
  }

  /**
   * Enables or disables the local audio track.
   * When the negotiated codec is AMR-WB and a TX gain is configured, the gain is applied as well.
   *
   * @param enable true to enable the local audio track, false to disable it
   */
  public void setAudioEnabled(final boolean enable) {
    sessionThreadExecutor.execute(new Runnable() {
      @Override
      public void run() {
        enableAudio = enable;
        if (localAudioTrack != null) {
          localAudioTrack.setEnabled(enableAudio);
          if ((TX_AUDIO_GAIN >= 0) && (negotiatedAudioCodec.equalsIgnoreCase("AMR-WB"))) {
            Log.d(TAG, "Setting TX_AUDIO_GAIN to " + TX_AUDIO_GAIN);
            localAudioTrack.setVolume(TX_AUDIO_GAIN);
          }
          else {
            Log.d(TAG, "Cannot set TX_AUDIO_GAIN");
          }
        }
      }
    });
  }

	public void setVideoEnabled(final boolean enable) {
		sessionThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				renderVideo = enable;
				Log.d("MavPeerConnection", "setVideoEnabled:" + renderVideo);
				if (localVideoTrack != null) {				  
					localVideoTrack.setEnabled(renderVideo);
					Log.d("MavPeerConnection", "setVideoEnabled:localVideoTrack:" + renderVideo);
				}		
				if (enable) { 
				  disableAddingVideoSinkAfterUpgradeDeclined=false;			  
				  if (remoteVideoTrack == null) {
					remoteVideoTrack = getRemoteVideoTrackEx();
					if (remoteVideoTrack != null) {
					  remoteVideoTrack.setEnabled(renderVideo);
					  Log.d("MavPeerConnection", "setVideoEnabled:getRemoteVideoTrack");
					  for (VideoSink remoteRender : remoteRenders) {
						  Log.d("MavPeerConnection", "setVideoEnabled:addSink");
						  remoteVideoTrack.addSink(remoteRender);
					  }							
					}
				  } else {
					  if (!remoteVideoTrack.enabled()) 
					  	remoteVideoTrack.setEnabled(true);
					  for (VideoSink remoteRender : remoteRenders) {
						  Log.d("MavPeerConnection", "setVideoEnabled:addSink");
						  remoteVideoTrack.addSink(remoteRender);
					  }
					  Log.d("MavPeerConnection", "setVideoEnabled:Track available. Enabling video");
				  }
				} else {
					if (enableVideoTimer != null) {
						enableVideoTimer.cancel();
						enableVideoTimer = null;
					}					
					if (remoteVideoTrack != null) {
					  remoteVideoTrack.setEnabled(renderVideo);
					  for (VideoSink remoteRender : remoteRenders) {
						  Log.d("MavPeerConnection", "setVideoEnabled:removeSink");
					  }								  
					  remoteVideoTrack = null;
					}					
				}
			}
		});
	}
	
	public void createOffer() {
		sessionThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
			  if (peerConnection != null && !isError) {
				Log.d("MavPeerConnection", "PC Create OFFER");
				isInitiator = true;
				peerConnection.createOffer(sdpObserver, sdpMediaConstraints);
			  }
			}
		});
	}

	public void createAnswer() {
		sessionThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
			  if (peerConnection != null && !isError) {
				Log.d("MavPeerConnection", "PC create ANSWER");
				isInitiator = false;
				peerConnection.createAnswer(sdpObserver, sdpMediaConstraints);
			  }
			}
		});
	}

	public void createLocalHoldOffer() {
		isInitiator = true;
		renegLocalSdp = null;
		resetRenegState();
		renegCause = RENEG_CAUSE_LHOLD;
		sessionThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
			  if (peerConnection != null && !isError) {
				Log.d("MavPeerConnection", "PC create Hold offer");
				MediaConstraints sdpMediaConstraints = new MediaConstraints();
				//for Hold scenario, audio (and video in Plan B) should be set to false
				sdpMediaConstraints.mandatory.add(
				  new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "false"));					
				if (!Configuration.UNIFIED_SDP_SEMANTICS) {					
					sdpMediaConstraints.mandatory.add(
					  new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));					
				}
				MavPeerConnection.this.sdpMediaConstraints = sdpMediaConstraints;					
				peerConnection.createOffer(new SDPRenegObserver(), sdpMediaConstraints);
			  }
			}
		});
	}

	public void createInactiveHoldOffer() {
		isInitiator = true;
		renegLocalSdp = null;
		sessionThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
			  if (peerConnection != null && !isError) {
				Log.d("MavPeerConnection", "PC create Inactive Hold offer");
				MediaConstraints sdpMediaConstraints = new MediaConstraints();
                if (!Configuration.UNIFIED_SDP_SEMANTICS) {
                    sdpMediaConstraints.mandatory.add(
                            new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "false"));
                    sdpMediaConstraints.mandatory.add(
                            new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
                } else {
                  setTransceiverDirection(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
                          RtpTransceiver.RtpTransceiverDirection.INACTIVE);
                  if (MavPeerConnection.this.videoCallEnabled) {
                      setTransceiverDirection(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
                              RtpTransceiver.RtpTransceiverDirection.INACTIVE);
                  }
                }
				MavPeerConnection.this.sdpMediaConstraints = sdpMediaConstraints;
				peerConnection.createOffer(new SDPRenegObserverForInactive(), sdpMediaConstraints);
			  }
			}
		});
	}

    public void setTransceiverDirection(MediaStreamTrack.MediaType mediaType, RtpTransceiver.RtpTransceiverDirection direction) {
        if (!Configuration.UNIFIED_SDP_SEMANTICS) {
            return;
        }
	    List<RtpTransceiver> transceivers = peerConnection.getTransceivers();
	    if (transceivers  != null) {
            for (RtpTransceiver transceiver : transceivers) {
                if (transceiver.getMediaType() == mediaType) {
                    transceiver.setDirection(direction);

                    if (transceiver.getSender().track() != null) {
                        Objects.requireNonNull(transceiver.getSender().track()).setEnabled(true);
                        Log.d("MavPeerConnection", "setTransceiverDirection() Enabled mediaType: " +
                                mediaType + " trackId: " +
                                Objects.requireNonNull(transceiver.getSender().track()).id());
                    }

                    return;
                }
            }
        }

    }

    public void stopVideoTransceiver() {
        if (!Configuration.UNIFIED_SDP_SEMANTICS) {
            return;
        }
        List<RtpTransceiver> transceivers = peerConnection.getTransceivers();
        if (transceivers  != null) {
            for (RtpTransceiver transceiver : transceivers) {
                if (transceiver.getMediaType() == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO) {
                    transceiver.stop();
                }
            }
        }
    }


	public void createLocalUnholdOfferPlanB() {
		isInitiator = true;
		renegLocalSdp = null;
		resetRenegState();
		renegCause = RENEG_CAUSE_LUNHOLD;
		sessionThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
			  if (peerConnection != null && !isError) {
				Log.d("MavPeerConnection", "PC create UnHold offer: videoEnabled:" + 
				  videoCallEnabled);
				MediaConstraints sdpMediaConstraints = new MediaConstraints();
				//for unhold scenario, audio should be set to true and video, if enabled, to true
				sdpMediaConstraints.mandatory.add(
				  new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
				if (videoCallEnabled) {
					sdpMediaConstraints.mandatory.add(
					  new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
					  
					  localMediaStreamLabels = Collections.singletonList(
						  "UPGRD");
					if (localVideoTrack != null) {
						localVideoTrack.dispose();
						localVideoTrack = null;
						Log.v("MavPeerConnection", "removeVideoTrack:localVideoTrack");
					} else {
						Log.v("MavPeerConnection", "localVideoTrack is null ");
					}
					findVideoSender();
					if (localVideoSender != null) {
						peerConnection.removeTrack(localVideoSender);
						localVideoSender = null;
						Log.v("MavPeerConnection", "removeVideoTrack:localVideoSender");
					} else {
						Log.v("MavPeerConnection", "localVideoSender is null ");
					}					  
					peerConnection.addTrack(createVideoTrack(videoCapturer), 
					  localMediaStreamLabels);					  					  
				} else {					
                    sdpMediaConstraints.mandatory.add(
                      new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));					
				  
                }
                MavPeerConnection.this.sdpMediaConstraints = sdpMediaConstraints;
                peerConnection.createOffer(new SDPRenegObserver(), sdpMediaConstraints);					
			  }
			}
		});
	}

    public void createLocalUnholdOfferUnified() {
        isInitiator = true;
        renegLocalSdp = null;
        resetRenegState();
        renegCause = RENEG_CAUSE_LUNHOLD;
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
              if (peerConnection != null && !isError) {
                  Log.d("MavPeerConnection", "PC create UnHold offer: videoEnabled:" +
                          videoCallEnabled);
                  MediaConstraints sdpMediaConstraints = new MediaConstraints();
                  //for unhold scenario, audio and, if enabled, video are set to send and receive
                  setTransceiverDirection(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
                          RtpTransceiver.RtpTransceiverDirection.SEND_RECV);

                  if (videoCallEnabled) {
                      setTransceiverDirection(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
                              RtpTransceiver.RtpTransceiverDirection.SEND_RECV);
                  }
                  MavPeerConnection.this.sdpMediaConstraints = sdpMediaConstraints;
                  peerConnection.createOffer(new SDPRenegObserver(), sdpMediaConstraints);
              }
            }
        });
    }

	public void setRemoteDescriptionOnRemoteHold(final SessionDescription sdp) {
		isInitiator = false;
		renegLocalSdp = null;
		sessionThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
			  if (peerConnection != null && !isError) {
				String sdpDescription = sdp.description;
				Log.d("MavPeerConnection", "Set remote SDP.");
				sdpDescription = MavPeerConnection.retainOnlyBaseLineCodec(sdpDescription, "42C01F", "42e01f", isVideoConference);
				sdpDescription = retainOnlyCodec(sdpDescription, "audio", negotiatedAudioCodec);
                sdpDescription = handleDirectionAttributeInSessionPartOnly(sdpDescription, "sendonly");
                Log.d("MavPeerConnection", "Set remote SDP just before delivering to peerConnection: sdp="+sdpDescription);
				SessionDescription sdpRemote = new SessionDescription(
				  sdp.type, sdpDescription);
				peerConnection.setRemoteDescription(new SDPRenegObserver(), sdpRemote);						
			  }
			}
		});

	}

	private String handleDirectionAttributeInSessionPartOnly(String sdp, String direction) {
		int mLineStart = -1;
		int sessionPartDirectionsLine = 0;
		String modifiedSDP = "";

		Log.d("MavPeerConnection", "handleDirectionAttributeInSessionPartOnly");

		String lines[] = sdp.split("\r\n");
        List<String> sdpLinesList = new ArrayList<>();

		//find direction at session level
		for (int i=0;i<lines.length;i++) {
			if (lines[i].startsWith("a="+direction)) {
				sessionPartDirectionsLine = i;
			}
		}

		//find mLine
		mLineStart = findMediaDescriptionLine(true, lines);

		if ((sessionPartDirectionsLine >0) && (sessionPartDirectionsLine < mLineStart)) {
			for (int i=0;i<lines.length;i++) {
				String sdpLine = lines[i];
				sdpLinesList.add(sdpLine);
				if (sdpLine.startsWith("m=audio") || sdpLine.startsWith("m=video")) {
					sdpLinesList.add("a="+direction);
				}
			}
			modifiedSDP = joinString(sdpLinesList, "\r\n", true);
		} else {
			Log.d("MavPeerConnection", "handleDirectionAttributeInSessionPartOnly - no change, special condition did not match!");
			return sdp;
		}

		return (modifiedSDP);
	}
	
	public void createAnswerOnRemoteHold() {
		isInitiator = false;
		sessionThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
			  if (peerConnection != null && !isError) {
				Log.d("MavPeerConnection", "PC create ANSWER");
				isInitiator = false;
				peerConnection.createAnswer(new SDPRenegObserver(), sdpMediaConstraints);
			  }
			}
		});
	}
	
	public void setRemoteDescriptionOnRemoteUnHold(final SessionDescription sdp) {
		isInitiator = false;
		renegLocalSdp = null;
        addAudioTrack();
		sessionThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (peerConnection != null && !isError) {
					String sdpDescription = MavPeerConnection.retainOnlyBaseLineCodec(sdp.description, "42C01F", "42e01f", isVideoConference);
					sdpDescription = MavPeerConnection.this.retainOnlyCodec(sdpDescription, "audio", negotiatedAudioCodec);

					if (MavPeerConnection.checkSDPForConferenceServer(sdpDescription)) {
						isVideoConference = true;
						events.onConfStarted();
					}
                    if (Configuration.UNIFIED_SDP_SEMANTICS) {
                        if (sdpDescription.contains("a=recvonly")) {
                          setTransceiverDirection(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
                                  RtpTransceiver.RtpTransceiverDirection.SEND_ONLY);

                          if (MavPeerConnection.this.videoCallEnabled) {
                              setTransceiverDirection(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
                                      RtpTransceiver.RtpTransceiverDirection.SEND_ONLY);
                          }
                        } else if (sdpDescription.contains("a=sendonly")) {
                            setTransceiverDirection(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
                                    RtpTransceiver.RtpTransceiverDirection.RECV_ONLY);

                            if (MavPeerConnection.this.videoCallEnabled) {
                              setTransceiverDirection(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
                                      RtpTransceiver.RtpTransceiverDirection.RECV_ONLY);
                            }
                        } else {
                            setTransceiverDirection(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
                                    RtpTransceiver.RtpTransceiverDirection.SEND_RECV);

                            if (MavPeerConnection.this.videoCallEnabled) {
                              setTransceiverDirection(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
                                      RtpTransceiver.RtpTransceiverDirection.SEND_RECV);
                            }
                        }
                    }

					SessionDescription sdpRemote = new SessionDescription(
					  sdp.type, sdpDescription);
					Log.d("MavPeerConnection", "Set remote SDP."+sdpDescription);
					peerConnection.setRemoteDescription(new SDPRenegObserver(), sdpRemote);
				}
			}
		});

	}
		
	public void createAnswerOnRemoteUnHold() {
		isInitiator = false;
		sessionThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
			  if (peerConnection != null && !isError) {
				Log.d("MavPeerConnection", "PC create ANSWER");
				isInitiator = false;
				sdpMediaConstraints.mandatory.add(
				  new MediaConstraints.KeyValuePair("IceRestart", "true"));
				peerConnection.createAnswer(new SDPRenegObserver(), sdpMediaConstraints);
				findVideoSender();														  
			  }
			}
		});
	}
		
	public void addRemoteIceCandidate(final IceCandidate candidate) {
		sessionThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
			  if (peerConnection != null && !isError) {
				if (queuedRemoteCandidates != null) {
					queuedRemoteCandidates.add(candidate);
				} else {
					peerConnection.addIceCandidate(candidate);
				}
			  }
			}
		});
	}
	
	public void removeRemoteIceCandidates(final IceCandidate[] candidates) {
		sessionThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
			  if (peerConnection != null && !isError) {
				drainCandidates();
				peerConnection.removeIceCandidates(candidates);
			  }
			}
		});
	}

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
                sdpDescription = retainOnlyCodec(sdpDescription, "audio", preferredAudioCodec);

                SessionDescription sdpRemote;
                int audiostartBitrate = peerConnectionParameters.audioStartBitrate;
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
                sdpDescription = retainOnlyBaseLineCodec(sdpDescription, "42C01F", "42e01f", isVideoConference);
                if (videoCallEnabled) {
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
                isInitiator = false;

                peerConnection.createAnswer(new SdpObserver() {
                    @Override
                    public void onCreateSuccess(SessionDescription sessionDescription) {
                        String sdp = sessionDescription.description;
                        sdp = retainOnlyCodec(sdp, "audio", Configuration.PREFERRED_AUDIO_CODEC);
                        localOffer = null;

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

                        localAnswer = new SessionDescription(sessionDescription.type, sdp);
                        Log.d("MavPeerConnection", "on Create Answer success ");
                        if (peerConnection == null) {
                            return;
                        }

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
                                            localSdp = retainOnlyBaseLineCodec(localSdp, "42e01f", "42C01F", isVideoConference);
                                            localSdp = setCodecBitrate(preferredVideoCodec, true, localSdp, videoStartBitRateKbps, -1, videoMaxBitRateKbps);
                                            localSdp = addAmrFmtpAttribute(localSdp);
                                            SessionDescription localAnswerDesc = new SessionDescription(peerConnection.getLocalDescription().type, localSdp);
                                            events.onLocalDescription(localAnswerDesc);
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
                        Thread.currentThread().interrupt();
                    }
                }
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
                        videoSource = factory.createVideoSource(false);
                        videoSourceCreated = true;
                    }

                    if (surfaceTextureHelper == null)
                        surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", rootEglBase.getEglBaseContext());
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
                        videoCapturer.initialize(surfaceTextureHelper, appContext, videoSource.getCapturerObserver());
                        videoCapturer.startCapture(videoWidth, videoHeight, videoFps);
                    }
                    if (videoSourceCreated) {
                        localVideoTrack.setEnabled(true);
                        if (localRender != null) {
                            localVideoTrack.addSink(localRender);
                            Log.d("MavPeerConnection", "local videotrack: addSink");
                        }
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
                    remoteVideoTrack = null;
                }
            }
        });
    }

    public void setVideoMaxBitrate(final Integer maxBitrateKbps) {
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                findVideoSender();
                if (peerConnection == null || localVideoSender == null || isError) {
                    Log.w("MavPeerConnection", "Sender is not ready.");
                    return;
                }
                Log.d("MavPeerConnection", "Requested max video bitrate: " + maxBitrateKbps);
                RtpParameters parameters = localVideoSender.getParameters();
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

    private void reportError(final String errorMessage) {
        Log.e("MavPeerConnection", "Peerconnection error: " + errorMessage);
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!isError) {
                    events.onPeerConnectionError(errorMessage);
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
        localAudioTrack.setEnabled(this.enableAudio);
        return localAudioTrack;
    }

    private VideoTrack createVideoTrack(VideoCapturer capturer) {
        Log.d("MavPeerConnection", "createVideoTrack start");
        if (surfaceTextureHelper == null)
            surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", rootEglBase.getEglBaseContext());
        if (videoSource == null)
            videoSource = this.factory.createVideoSource(false);


        if (!Configuration.EARLY_MEDIA) {
            capturer.initialize(surfaceTextureHelper, appContext, videoSource.getCapturerObserver());
            capturer.startCapture(videoWidth, videoHeight, videoFps);
        }

        localVideoTrack = this.factory.createVideoTrack("ARDAMSv0", videoSource);
        localVideoTrack.setEnabled(renderVideo);

        if (localRender != null) {
            localVideoTrack.addSink(localRender);
            Log.d("MavPeerConnection", "local video track: addSink");
        }

        Log.d("MavPeerConnection", "createVideoTrack end");
        return localVideoTrack;
    }

    private VideoTrack getRemoteVideoTrack() {
        for (RtpTransceiver transceiver : peerConnection.getTransceivers()) {
            MediaStreamTrack track = transceiver.getReceiver().track();
            if (track instanceof VideoTrack) {
                return (VideoTrack) track;
            }
        }
        return null;
    }


    //////////////////////////////////////////////
    // IN/OUT stream functions
    //////////////////////////////////////////////

    private VideoTrack getRemoteVideoTrackEx()
    {
        if (peerConnection != null)
        {
            for (RtpReceiver receiver : peerConnection.getReceivers())
            {
                MediaStreamTrack track = receiver.track();
                if (track instanceof VideoTrack)
                    return (VideoTrack) track;
            }
        }
        return null;
    }

    private void findVideoSender()
    {
        localVideoSender = null;
        for (RtpSender sender : peerConnection.getSenders())
        {
            if (sender.track() == null)
                continue;

            if (sender.track().kind().equals("video"))
            {
                Log.d("MavPeerConnection", "Found video sender.");
                localVideoSender = sender;
            }
        }
    }

    private void findVideoReceiver()
    {
        Log.d("MavPeerConnection", "findVideoReceiver ==>");

        for (RtpReceiver receiver : peerConnection.getReceivers())
        {
            Log.d("MavPeerConnection", "Finding Video receiver.");

            if (receiver.track() != null && receiver.track().kind().equals("video"))
            {
                receiver.SetObserver(rtpRecvObserver);
                Log.d("MavPeerConnection", "Found video receiver.");
            }
        }
    }

    //////////////////////////////////////////////
    // SDP manipulation functions.
    //////////////////////////////////////////////

    // Modify sdp for setting the bitrate of audio or video.
    private static String setCodecBitrate(String codec, boolean isVideoCodec, String sdpDescription, int bitrateKbps, int minBitrateKbps, int maxBitrateKbps)
    {
        String[] lines = sdpDescription.split("\r\n");
        int rtpmapLineIndex = -1;
        String codecRtpMap = null;
        // a=rtpmap:<h264_payload_type> H264/90000
        String regex = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
        Pattern codecPattern = Pattern.compile(regex);

        for (int i = 0; i < lines.length; i++)
        {
            Matcher codecMatcher = codecPattern.matcher(lines[i]);
            if (codecMatcher.matches()) {
                codecRtpMap = codecMatcher.group(1);
                rtpmapLineIndex = i;
                break;
            }
        }

        if (codecRtpMap == null) {
            Log.w("MavPeerConnection", "No rtpmap for " + codec + " codec");
            return sdpDescription;
        }

        Log.d("MavPeerConnection", "Found " + codec + " rtpmap " + codecRtpMap + " at " + lines[rtpmapLineIndex]);
        // Check if a=fmtp string already exist in remote SDP for this codec and
        // update it with new bitrate parameters.
        regex = "^a=fmtp:" + codecRtpMap + " \\w+=\\d+.*[\r]?$";
        Pattern codecPatternKb = Pattern.compile(regex);
        boolean foundFmtpLine = false;

        for (int i = 0; i < lines.length; i++)
        {
            Matcher codecMatcher = codecPatternKb.matcher(lines[i]);
            if (codecMatcher.matches()) {
                Log.d("MavPeerConnection", "Found " + codec + " " + lines[i]);
                if (isVideoCodec) {
                    if (bitrateKbps > 0) {
                        lines[i] += "; x-google-start-bitrate=" + bitrateKbps;
                    }
                    if (minBitrateKbps > 0) {
                        lines[i] += "; x-google-min-bitrate=" + minBitrateKbps;
                    }
                    if (maxBitrateKbps > 0) {
                        lines[i] += "; x-google-max-bitrate=" + maxBitrateKbps;
                    }
                }
                else
                {
                    //a=fmtp:<opus_payload_type> maxaveragebitrate=510000
                    //The value is passed in kbps, so it is multiplied by 1000 here.
                    lines[i] += "; maxaveragebitrate=" + (maxBitrateKbps*1000);
                }

                Log.d("MavPeerConnection", "Update remote SDP line: " + lines[i]);
                foundFmtpLine = true;
                break;
            }
        }

        StringBuilder newSdpDescription = new StringBuilder();

        for (int i = 0; i < lines.length; i++)
        {
            newSdpDescription.append(lines[i]).append("\r\n");
            // Append new a=fmtp line if no such line exist for a codec.
            if (!foundFmtpLine && i == rtpmapLineIndex)
            {
                String bitrateSet = "";
                if (isVideoCodec)
                {
                    bitrateSet = "";
                    if (bitrateKbps > 0) {
                        bitrateSet = "x-google-start-bitrate=" + bitrateKbps;
                    }

                    if (minBitrateKbps > 0)
                    {
                        if (bitrateSet.length() > 0) {
                            bitrateSet += "; ";
                        }

                        bitrateSet += "x-google-min-bitrate=" + minBitrateKbps;
                    }

                    if (maxBitrateKbps > 0)
                    {
                        if (bitrateSet.length() > 0) {
                            bitrateSet += "; ";
                        }
                        bitrateSet += "x-google-max-bitrate=" + maxBitrateKbps;
                    }

                    if (bitrateSet.length() > 0) {
                        bitrateSet = "a=fmtp:" + codecRtpMap + " " + bitrateSet;
                    }
                }
                else
                {
                    bitrateSet = "a=fmtp:" + codecRtpMap + " " + "maxaveragebitrate=" + (maxBitrateKbps*1000);
                }
                if (bitrateSet.length() > 0) {
                    Log.d("MavPeerConnection", "Add remote SDP line: " + bitrateSet);
                    newSdpDescription.append(bitrateSet).append("\r\n");
                }
            }
        }

        return newSdpDescription.toString();
    }

    // Returns the line number containing "m=audio|video", or -1 if no such line exists.
    private static int findMediaDescriptionLine(boolean isAudio, String[] sdpLines)
    {
        String mediaDescription = isAudio ? "m=audio " : "m=video ";

        for (int i = 0; i < sdpLines.length; ++i)
        {
            if (sdpLines[i].startsWith(mediaDescription)) {
                return i;
            }
        }
        return -1;
    }

    private static String joinString(Iterable<? extends CharSequence> s, String delimiter, boolean delimiterAtEnd)
    {
        Iterator<? extends CharSequence> iter = s.iterator();
        if (!iter.hasNext()) {
            return "";
        }
        StringBuilder buffer = new StringBuilder(iter.next());
        while (iter.hasNext()) {
            buffer.append(delimiter).append(iter.next());
        }

        if (delimiterAtEnd) {
            buffer.append(delimiter);
        }

        return buffer.toString();
    }

    private static String movePayloadTypesToFront(List<String> preferredPayloadTypes, String mLine)
    {
        // The format of m-line is "m=<media> <port> <proto> <fmt> ...".
        final List<String> origLineParts = Arrays.asList(mLine.split(" "));
        if (origLineParts.size() <= 3)
        {
            Log.e("MavPeerConnection", "Wrong SDP media description format: " + mLine);
            return null;
        }

        final List<String> header = origLineParts.subList(0, 3);
        final List<String> unpreferredPayloadTypes = new ArrayList<String>(origLineParts.subList(3, origLineParts.size()));
        unpreferredPayloadTypes.removeAll(preferredPayloadTypes);

        // Reconstruct the line with |preferredPayloadTypes| moved to the beginning of the payload types.
        final List<String> newLineParts = new ArrayList<String>();
        newLineParts.addAll(header);
        newLineParts.addAll(preferredPayloadTypes);
        newLineParts.addAll(unpreferredPayloadTypes);

        return joinString(newLineParts, " ", false /* delimiterAtEnd */);
    }

    private static String removeNonBaselineProfileFromMline(String mLine, String profileData)
    {
        // new mline with one payload
        final List<String> origLineParts = Arrays.asList(mLine.split(" "));
        if (origLineParts.size() <= 3)
        {
            Log.e("MavPeerConnection", "Wrong SDP media description format: " + mLine);
            return null;
        }

        final List<String> header = origLineParts.subList(0, 3);
        final List<String> unpreferredPayloadTypes = new ArrayList<String>(origLineParts.subList(3, origLineParts.size()));

        // Reconstruct the line with |profileData| as the only payload type.
        final List<String> newLineParts = new ArrayList<String>();
        newLineParts.addAll(header);
        newLineParts.add(profileData);

        return joinString(newLineParts, " ", false /* delimiterAtEnd */);
    }

    private static String retainOnlyBaseLineCodecNew(String mLine, String profileData, String newProfile)
    {
        Log.d("MavPeerConnection", "retainOnlyBaseLineCodec");
        Log.v("MavPeerConnection", mLine);

        String[] sdpLines = mLine.split("\r\n");
        int mediaDescription = findMediaDescriptionLine(false, sdpLines);
        if (mediaDescription == -1)
        {
            return mLine;
        }

        ArrayList<String> newLines = new ArrayList<>();

        for (int i = mediaDescription; i < sdpLines.length; ++i)
        {
            String line = sdpLines[mediaDescription];
            //search for baseline profile and fetch the payload number
            if (line.contentEquals("profile-level-id=42e01f") || line.contentEquals("profile-level-id=42C01F"))
            {
                line.substring(line.indexOf(':') + 1, line.indexOf(' '));
            }
        }

        return joinString(newLines, "\r\n", true /* delimiterAtEnd */);
    }

    private static boolean checkSDPForVideoEnabled(String sdp)
    {
        Log.d("MavPeerConnection", "checkSDPForVideoEnabled");
        Log.v("MavPeerConnection", sdp);

        String[] sdpLines = sdp.split("\r\n");
        int mediaDescription = findMediaDescriptionLine(false, sdpLines);
        if (mediaDescription == -1)
        {
            return false;
        }

        // A zero port disables the video stream.
        if (sdpLines[mediaDescription].startsWith("m=video 0 "))
        {
            Log.d("MavPeerConnection", "checkSDPForVideoEnabled:false, video port 0");
            return false;
        }

        for (int i = mediaDescription; i < sdpLines.length; ++i)
        {
            if (sdpLines[i].startsWith("a=inactive"))
            {
                Log.d("MavPeerConnection", "checkSDPForVideoEnabled:false a=inactive");
                return false;
            }
        }

        return true;
    }

    private static String setSDPForVideoDisabled(String sdp)
    {
        Log.d("MavPeerConnection", "setSDPForVideoDisabled");
        Log.v("MavPeerConnection", sdp);

        String[] sdpLines = sdp.split("\r\n");
        List<String> newLines = new ArrayList<>(Arrays.asList(sdpLines));
        int lineIndex = findMediaDescriptionLine(false, sdpLines);
        if (lineIndex == -1)
        {
            return sdp;
        }

        // Replace the first direction attribute after the video m-line.
        for (; lineIndex < newLines.size(); lineIndex++)
        {
            String line = newLines.get(lineIndex);
            if (line.startsWith("a=sendrecv") || line.startsWith("a=sendonly") || line.startsWith("a=recvonly"))
            {
                newLines.set(lineIndex, "a=inactive");
                break;
            }
        }

        return joinString(newLines, "\r\n", true /* delimiterAtEnd */);
    }

    private static String setSDPForAudioDisabled(String sdp)
    {
        Log.d("MavPeerConnection", "setSDPForAudioDisabled");
        Log.v("MavPeerConnection", sdp);

        String[] sdpLines = sdp.split("\r\n");
        List<String> newLines = new ArrayList<>(Arrays.asList(sdpLines));
        int lineIndex = findMediaDescriptionLine(true, sdpLines);
        if (lineIndex == -1)
        {
            return sdp;
        }

        // Replace the first direction attribute after the audio m-line.
        for (; lineIndex < newLines.size(); lineIndex++)
        {
            String line = newLines.get(lineIndex);
            if (line.startsWith("a=sendrecv") || line.startsWith("a=sendonly") || line.startsWith("a=recvonly"))
            {
                newLines.set(lineIndex, "a=inactive");
                break;
            }
        }

        return joinString(newLines, "\r\n", true /* delimiterAtEnd */);
    }

    public static boolean checkSDPForConferenceServer(String sdp)
    {
        Log.d("MavPeerConnection", "checkSDPForConferenceServer");
        Log.v("MavPeerConnection", sdp);

        String[] sdpLines = sdp.split("\r\n");
        boolean found = false;

        for (int i = 0; i < sdpLines.length; ++i)
        {
            if (sdpLines[i].startsWith("s=media server session"))
            {
                Log.d("MavPeerConnection", "checkSDPForConferenceServer: true");
                found = true;
                break;
            }
        }

        return found;
    }

    private static String modifySDPToUpdateSSRC(String sdp)
    {
        String[] sdpLines = sdp.split("\r\n");
        List<String> newLines = new ArrayList<>();

        for (int i = 0; i < sdpLines.length; ++i)
        {
            String line = sdpLines[i];
            if (line.contains("msid:ARDAMS ARDAMSv0"))
            {
                newLines.add(line.replace("msid:ARDAMS ARDAMSv0", "msid:UPGRE ARDAMSv0"));
            }
            else if (line.contains("mslabel:ARDAMS"))
            {
                newLines.add(line.replace("mslabel:ARDAMS", "mslabel:UPGRE"));
            }
            else
            {
                newLines.add(line);
            }
        }

        return joinString(newLines, "\r\n", true /* delimiterAtEnd */);
    }

    private static String modifySDPForH264Profile(String sdp)
    {
        String[] sdpLines = sdp.split("\r\n");
        List<String> newLines = new ArrayList<>();

        for (int i = 0; i < sdpLines.length; ++i)
        {
            String line = sdpLines[i];
            // Add packetization-mode=1 to profile lines that do not have a packetization mode.
            if (line.contains("profile-level-id=") && !line.contains("packetization-mode"))
            {
                line = line.concat(";packetization-mode=1");
            }
            newLines.add(line);
        }

        return joinString(newLines, "\r\n", true /* delimiterAtEnd */);
    }

    private static String retainOnlyBaseLineCodec(String mLine, String profileData, String newProfile, boolean removeSsrc)
    {
        Log.v("MavPeerConnection", mLine);

        String[] sdpLines = mLine.split("\r\n");
        int mediaDescription = findMediaDescriptionLine(false, sdpLines);
        int audioDescription = findMediaDescriptionLine(true, sdpLines);

        List<String> newLines = new ArrayList<>();

        String baseLineProfile = "";
        String preferredPayloadType = "";
        String redPayload = "";
        String fecPayload = "";

        if (mediaDescription != -1)
        {
            // Extract the H264 and VP8 payload types of the video section
            for (int i = mediaDescription; i < sdpLines.length; ++i)
            {
                String line = sdpLines[i];

                // a=rtpmap:<h264_payload_type> H264/90000
                if (line.startsWith("a=rtpmap:", 0) && line.contains("H264"))
                {
                    String payloadType = line.substring(line.indexOf(':') + 1, line.indexOf(' ')).trim();
                    if (checkSDPForPacketizationMode(mLine, payloadType, 0))
                    {
                        Log.d("MavPeerConnection", "retainOnlyBaseLineCodec: Skipped " + payloadType + " in " + line);
                    }else
                    {
                        Log.d("MavPeerConnection", "retainOnlyBaseLineCodec: Found " + payloadType + " in " + line);
                        preferredPayloadType = payloadType;
                    }

                    //search for baseline profile
                    for (int j = i; j < sdpLines.length; ++j)
                    {
                        String fmtpLine = sdpLines[j];
                        // a=fmtp:<h264_payload_type> profile-level-id=<h264_profile>;packetization-mode=1;level-asymmetry-allowed=1
                        if (preferredPayloadType.length() > 0 && fmtpLine.startsWith("a=fmtp:".concat(preferredPayloadType)))
                        {
                            if (fmtpLine.contains("profile-level-id=".concat("42")))
                            {
                                Log.d("MavPeerConnection", "retainOnlyBaseLineCodec: H264 CONFIRMED  in " + line);
                                break;
                            }
                        }
                    }
                    continue;
                }
                else if (line.startsWith("a=rtpmap:", 0) && line.contains("VP8"))
                {
                    baseLineProfile = line.substring(line.indexOf(':') + 1, line.indexOf(' ')).trim();
                    continue;
                }
                else if (line.startsWith("a=rtpmap:", 0) && line.contains("red/"))
                {
                    redPayload = line.substring(line.indexOf(':') + 1, line.indexOf(' ')).trim();
                    continue;
                }
                else if (line.startsWith("a=rtpmap:", 0) && line.contains("ulpfec/"))
                {
                    fecPayload = line.substring(line.indexOf(':') + 1, line.indexOf(' ')).trim();
                    continue;
                }
                else if (line.startsWith("a=rtpmap:", 0) && line.contains("flexfec-03/"))
                {
                    fecPayload = line.substring(line.indexOf(':') + 1, line.indexOf(' ')).trim();
                    continue;
                }
            }
        }

        String fecSsrc = "";
        String flexFecSsrc = "";
        boolean mediaLine = false;
        int ssrcCount = 0;

        for (int i = 0; i < sdpLines.length; ++i)
        {
            String line = sdpLines[i];

            boolean found = removeSsrc || removeSSRCFromSDP ? line.startsWith("a=msid-semantic:") || (line.startsWith("a=group:BUNDLE") && !Configuration.UNIFIED_SDP_SEMANTICS) : false;
            if (!found && (removeSsrc || removeSSRCFromSDP))
            {
                if (line.startsWith("a=ssrc:", 0))
                {
                    found = ++ssrcCount > 0;
                }
                else if (line.startsWith("a=ssrc-group:", 0))
                {
                    found = true;
                }
            }

            //remove all audio but wanted one
            if (audioDescription != -1 && newLines.size() > audioDescription)
            {
                if (line.contains("ISAC/16000") || line.contains("ISAC/32000") || line.contains("G722/8000") || line.contains("ILBC/8000")
                || line.contains("CN/32000") || line.contains("CN/16000") || line.contains("CN/8000") || line.contains("telephone-event/32000"))
                {
                    //get the number and remove it from the m=audio line
                    String audioPayloadType = line.substring(line.indexOf(':') + 1, line.indexOf(' ')).trim();
                    if (audioPayloadType.length() > 0)
                    {
                        for (int s = 0; s < newLines.size(); s++)
                        {
                            if (newLines.get(s).startsWith("m=audio"))
                            {
                                audioDescription = s;
                                break;
                            }
                        }

                        String mline = newLines.get(audioDescription);
                        List<String> mlineParts = new ArrayList<String>(Arrays.asList(mline.split(" ")));
                        //update the audio line
                        for (int imline = 3; imline < mlineParts.size(); imline++)
                        {
                            String payloadNum = mlineParts.get(imline);
                            if (payloadNum.equalsIgnoreCase(audioPayloadType))
                            {
                                mlineParts.remove(imline);
                                break;
                            }
                        }

                        String newMline = joinString(mlineParts, " ", false /* delimiterAtEnd */);
                        newLines.set(audioDescription, newMline);
                    }
                    //skip the line too
                    found = true;
                }
            }

            //remove all the audio format lines for other than one accepted
            if (!mediaLine && audioDescription != -1 && newLines.size() > audioDescription)
            {
                if (line.startsWith("a=fmtp:"))
                {
                    boolean found2 = true;
                    String audioPayloadType = line.substring(line.indexOf(':') + 1, line.indexOf(' ')).trim();
                    if (audioPayloadType.length() > 0)
                    {
                        for (int s = 0; s < newLines.size(); s++)
                        {
                            if (newLines.get(s).startsWith("m=audio"))
                            {
                                audioDescription = s;
                                break;
                            }
                        }

                        String mline = newLines.get(audioDescription);
                        List<String> mlineParts = new ArrayList<String>(Arrays.asList(mline.split(" ")));
                        //update the audio line
                        for (int imline = 3; imline < mlineParts.size(); imline++)
                        {
                            String payloadNum = mlineParts.get(imline);
                            if (payloadNum.equalsIgnoreCase(audioPayloadType))
                            {
                                //found one in mline
                                found2 = false;
                                break;
                            }
                        }
                    }
                    found = found2;
                }
            }

            if (!mediaLine && line.startsWith("m=video"))
            {
                mediaLine = true;
                String newMline = line;
                if (preferredPayloadType.length() > 0 && baseLineProfile.length() > 0)
                {
                    if (preferredVideoCodec.equalsIgnoreCase("H264"))
                        newMline = removeNonBaselineProfileFromMline(line, preferredPayloadType).concat(" ".concat(baseLineProfile));
                    else
                        newMline = removeNonBaselineProfileFromMline(line, baseLineProfile).concat(" ".concat(preferredPayloadType));
                }
                else if (preferredPayloadType.length() > 0 && baseLineProfile.length() == 0)
                {
                    newMline = removeNonBaselineProfileFromMline(line, preferredPayloadType);
                }
                else if (baseLineProfile.length() > 0 && preferredPayloadType.length() == 0)
                {
                    newMline = removeNonBaselineProfileFromMline(sdpLines[mediaDescription], baseLineProfile);
                }

                newLines.add(newMline);
                continue;
            }
            else if (mediaLine)
            {
                if (line.startsWith("a=rtpmap:") || line.startsWith("a=fmtp:") || line.startsWith("a=rtcp-fb:"))
                {
                    if (preferredPayloadType.length() > 0 && (line.startsWith("a=rtpmap:".concat(preferredPayloadType)) || line.startsWith("a=fmtp:".concat(preferredPayloadType)) || line.startsWith("a=rtcp-fb:".concat(preferredPayloadType))))
                    {
                        if (line.startsWith("a=fmtp:".concat(preferredPayloadType)) && (line.contains("profile-level-id=".concat("42")) && newProfile.equalsIgnoreCase("42e01f")))
                        {
                            Log.d("MavPeerConnection", "retainOnlyBaseLineCodec: Changing h264 profile from " + profileData + " to " + newProfile);
                            String currentLine = line;
                            //replace 42[profile_data] with the new string
                            String tempProfileId = currentLine.substring(currentLine.indexOf("profile-level-id="), currentLine.indexOf("profile-level-id=") + "profile-level-id=".length() + 6);

                            String sub2 = "profile-level-id=".concat(newProfile);
                            currentLine = currentLine.replace(tempProfileId, sub2);
                            Log.d("MavPeerConnection", "retainOnlyBaseLineCodec: tempProfileId: " + tempProfileId + " \n currentLine: " + currentLine);

                            found = false;              // always add H264 to mline
                            line = currentLine;
                        }
                        else
                        {
                            found = false;              // always add H264 to mLine
                        }
                    }
                    else if (baseLineProfile.length() > 0 && (line.startsWith("a=rtpmap:".concat(baseLineProfile)) || line.startsWith("a=fmtp:".concat(baseLineProfile)) || line.startsWith("a=rtcp-fb:".concat(baseLineProfile))))
                    {
                        found = false;              // add VP8 to mLine
                    }
                    else if (line.startsWith("a=rtcp-fb:".concat("*")))
                    {
                        found = false;              // always add it to mLine
                    }
                    else
                    {
                        found = true;
                    }
                }

                if (line.startsWith("a=ssrc:", 0))
                {
                    found = ++ssrcCount > 4;

                    found = found || removeSsrc || removeSSRCFromSDP;
                }
                else if (line.startsWith("a=ssrc-group:FID", 0))
                {
                    List<String> fidSsrcParts = Arrays.asList(line.split(" "));
                    if (fidSsrcParts.size() == 3)
                    {
                        fecSsrc = fidSsrcParts.get(2);
                        Log.d("MavPeerConnection", "SSRC - ULPFEC PART:" + fecSsrc);
                    }
                    found = true;
                }
                else if (line.startsWith("a=ssrc-group:FEC-FR", 0))
                {
                    List<String> fidSsrcParts = Arrays.asList(line.split(" "));
                    if (fidSsrcParts.size() == 3)
                    {
                        flexFecSsrc = fidSsrcParts.get(2);
                        Log.d("MavPeerConnection", "SSRC - FLEXFEC PART:" + flexFecSsrc);
                    }
                    found = true;
                }
            }

            if (!found && (!line.startsWith("a=group:BUNDLE") || Configuration.UNIFIED_SDP_SEMANTICS))
            {
                newLines.add(line);
            }
        }

        return joinString(newLines, "\r\n", true /* delimiterAtEnd */);
    }

    private static String modifyOfferSDP(String sdp) {
        Log.d("MavPeerConnection", "modifyOfferSDP");
        Log.v("MavPeerConnection", sdp);

        String[] sdp_lines = sdp.split("\r\n");
        String origSdp = sdp;
        int mline = findMediaDescriptionLine(false, sdp_lines);

        if(mline == -1) {
            return origSdp;
        }

        boolean                                     isOriginalVideoLine       = false;
        boolean                                     isNewVideoLine            = false;
        String                                      line                      = null;
        int                                         videoLineIndex            = -1;
        String                                      videoLine                 = "";
        String                                      h264CBPPayloadType        = "";
        String                                      h264ProfileType           = "";
        String                                      h264CBPFmtpLine           = "";
        String                                      h264BPPayloadType         = "";
        String                                      h264BPFmtpLine            = "";
        String                                      nonH264ProfilePayloadType = "";
        int                                         numberOfSsrc              = 0 ;

        List<String>                                OutputSdpLines            = new ArrayList<>();

        // First let's see what type of H264 codecs we have
        for(int index = mline; index < sdp_lines.length; index++)
        {
            line = sdp_lines[index];
            if (line.startsWith("a=rtpmap", 0) && line.contains("H264")) {
                nonH264ProfilePayloadType = line.substring((line.indexOf(':') + 1), line.indexOf(" ")).trim();
                Log.d("MavPeerConnection", "modifyOfferSDP: Found " + nonH264ProfilePayloadType + " in " + line);
                for (int FmtpIndex = index; FmtpIndex < sdp_lines.length; FmtpIndex++) {
                    String localFmtpLine = sdp_lines[FmtpIndex];
                    if (nonH264ProfilePayloadType.length() > 0 && localFmtpLine.startsWith("a=fmtp:" + nonH264ProfilePayloadType) && localFmtpLine.contains("profile-level-id=")) {
                        Log.d("MavPeerConnection", "modifyOfferSDP: H264 CONFIRMED  in " + line);
                        int position = localFmtpLine.indexOf("profile-level-id=");
                        if (position != -1 && position + 22 <= localFmtpLine.length()) {
                            h264ProfileType           = getH264ProfileType(localFmtpLine.substring(position + 17, position + 17 + 6));
                            if (h264ProfileType.length() > 0) {
                                if (h264ProfileType.contentEquals("H264CBP")) {
                                    h264CBPPayloadType = nonH264ProfilePayloadType;
                                    h264CBPFmtpLine    = localFmtpLine;
                                } else if (h264ProfileType.contentEquals("H264BP")) {
                                    h264BPPayloadType = nonH264ProfilePayloadType;
                                    h264BPFmtpLine    = localFmtpLine;
                                } else {
                                    Log.d("MavPeerConnection", "modifyOfferSDP:Unsupported h264 profile:" + h264ProfileType);
                                }
                            }
                        } else {
                            h264ProfileType = "";
                        }
                        break;
                    }
                }
            }
        }
        // Next, to figure out VP8 and VP9 payload types
        String vp8payloadType = "";
        String vp9payloadType = "";
        for(int index = mline; index < sdp_lines.length; index++)
        {
            line = sdp_lines[index];
            if (line.startsWith("a=rtpmap", 0) && line.contains("VP8")) {
                vp8payloadType = line.substring((line.indexOf(':') + 1), line.indexOf(" ")).trim();
            } else if (line.startsWith("a=rtpmap", 0) && line.contains("VP9")) {
                vp9payloadType = line.substring((line.indexOf(':') + 1), line.indexOf(" ")).trim();
            }
        }

        for(int index = 0; index < sdp_lines.length; index++)
        {
            line = sdp_lines[index];

            if(!isOriginalVideoLine && line.startsWith("m=video", 0)) {
                // Rewrite the video m line; the supported payload types are appended below
                videoLine = removeNonBaselineProfileFromMline(sdp_lines[mline], "");
                OutputSdpLines.add(videoLine.trim());

                videoLineIndex = OutputSdpLines.size() - 1;
                Log.d("MavPeerConnection", "Adding M Line :" + videoLine + " INDEX=" + videoLineIndex);
                isOriginalVideoLine       = true;
                isNewVideoLine = false;
            } else {
                // After the video m line, drop rtpmap/fmtp/rtcp-fb lines, ssrc-group lines and ssrc lines beyond the fourth
                if (isOriginalVideoLine){
                    Log.d("MavPeerConnection", "Checking line: " + line);

                    if (line.startsWith("a=rtpmap:") || line.startsWith("a=fmtp:") || line.startsWith("a=rtcp-fb:")) {
                        isNewVideoLine = true;
                    } else {
                        isNewVideoLine = false;
                    }

                    if (line.startsWith("a=ssrc:", 0)) {
                        numberOfSsrc++;
                        if (numberOfSsrc > 4) {
                            isNewVideoLine = true;
                        }
                    } else if (line.startsWith("a=ssrc-group:", 0)) {
                        isNewVideoLine = true;
                     }
                }

                if(isNewVideoLine) {
                    // Do nothing
                } else {
                    Log.d("MavPeerConnection", "Adding Line :" + line);
                    OutputSdpLines.add(line);
                }
            }
        }

        if(videoLineIndex != -1) {
            if (h264BPPayloadType.length() > 0) {
                String videoMline = OutputSdpLines.get(videoLineIndex);
                videoMline += " " + h264BPPayloadType;
                OutputSdpLines.set(videoLineIndex, videoMline);

                OutputSdpLines.add("a=rtpmap:" + h264BPPayloadType + " H264/90000");
                OutputSdpLines.add("a=rtcp-fb:" + h264BPPayloadType + " goog-remb");
                OutputSdpLines.add("a=rtcp-fb:" + h264BPPayloadType + " transport-cc");
                OutputSdpLines.add("a=rtcp-fb:" + h264BPPayloadType + " ccm fir");
                OutputSdpLines.add("a=rtcp-fb:" + h264BPPayloadType + " nack");
                OutputSdpLines.add("a=rtcp-fb:" + h264BPPayloadType + " nack pli");
                if (h264BPFmtpLine.length() > 0) {
                    OutputSdpLines.add(h264BPFmtpLine);
                }else {
                    OutputSdpLines.add("a=" + "fmtp:" + h264BPPayloadType + " level-asymmetry-allowed=1;packetization-mode=1;profile-level-id=42001f");
                }
            }

            if (h264CBPPayloadType.length() > 0) {
                String videoMline = OutputSdpLines.get(videoLineIndex);
                videoMline += " " + h264CBPPayloadType;
                videoMline = videoMline.trim();
                OutputSdpLines.set(videoLineIndex, videoMline);

                OutputSdpLines.add("a=rtpmap:" + h264CBPPayloadType + " H264/90000");
                OutputSdpLines.add("a=rtcp-fb:" + h264CBPPayloadType + " goog-remb");
                OutputSdpLines.add("a=rtcp-fb:" + h264CBPPayloadType + " transport-cc");
                OutputSdpLines.add("a=rtcp-fb:" + h264CBPPayloadType + " ccm fir");
                OutputSdpLines.add("a=rtcp-fb:" + h264CBPPayloadType + " nack");
                OutputSdpLines.add("a=rtcp-fb:" + h264CBPPayloadType + " nack pli");
                if (h264CBPFmtpLine.length() > 0) {
                    OutputSdpLines.add(h264CBPFmtpLine);
                }else {
                    OutputSdpLines.add("a=" + "fmtp:" + h264CBPPayloadType + " level-asymmetry-allowed=1;packetization-mode=1;profile-level-id=42e01f");
                }
            }

            if (vp8payloadType.length() > 0) {

                String videoMline = OutputSdpLines.get(videoLineIndex);
                videoMline += " " + vp8payloadType;
                videoMline = videoMline.trim();
                OutputSdpLines.set(videoLineIndex, videoMline);

                OutputSdpLines.add("a=rtpmap:" + vp8payloadType + " VP8/90000");
                OutputSdpLines.add("a=rtcp-fb:" + vp8payloadType + " goog-remb");
                OutputSdpLines.add("a=rtcp-fb:" + vp8payloadType + " transport-cc");
                OutputSdpLines.add("a=rtcp-fb:" + vp8payloadType + " ccm fir");
                OutputSdpLines.add("a=rtcp-fb:" + vp8payloadType + " nack");
                OutputSdpLines.add("a=rtcp-fb:" + vp8payloadType + " nack pli");
            }
            if (vp9payloadType.length() > 0) {

                String videoMline = OutputSdpLines.get(videoLineIndex);
                videoMline += " " + vp9payloadType;
                videoMline = videoMline.trim();
                OutputSdpLines.set(videoLineIndex, videoMline);

                OutputSdpLines.add("a=rtpmap:" + vp9payloadType + " VP9/90000");
                OutputSdpLines.add("a=rtcp-fb:" + vp9payloadType + " goog-remb");
                OutputSdpLines.add("a=rtcp-fb:" + vp9payloadType + " transport-cc");
                OutputSdpLines.add("a=rtcp-fb:" + vp9payloadType + " ccm fir");
                OutputSdpLines.add("a=rtcp-fb:" + vp9payloadType + " nack");
                OutputSdpLines.add("a=rtcp-fb:" + vp9payloadType + " nack pli");
            }
        }

        String newSdp = joinString(OutputSdpLines, "\r\n", true);
        return newSdp;
    }

    // Mangle SDP to prefer the named codec.  If no match is found, just return
    // original |sdpDescription|.
    private static String preferCodec(String sdpDescription, String codec, boolean isAudio) {
        Log.v("MavPeerConnection", sdpDescription);
        String[] lines = sdpDescription.split("\r\n");
        int mLineIndex = findMediaDescriptionLine(isAudio, lines);
        if (mLineIndex == -1) {
            Log.w("MavPeerConnection", "No mediaDescription line, so can't prefer " + codec);
            return sdpDescription;
        }
        // A list with all the payload types
        List<String> payloadTypes = new ArrayList<>();
        Pattern codecPattern = Pattern.compile("^a=rtpmap:(\\d+) "+codec+"(/\\d+)+[\r]?$");
        for (String line : lines) {
            Matcher codecMatcher = codecPattern.matcher(line);
            if (codecMatcher.matches()) {
                payloadTypes.add(codecMatcher.group(1));
            }
        }
        if (payloadTypes.isEmpty()) {
            Log.w("MavPeerConnection", "No payload types with name " + codec);
            return sdpDescription;
        }
        String newMLine = movePayloadTypesToFront(payloadTypes, lines[mLineIndex]);
        if (newMLine == null) {
            return sdpDescription;
        }
        Log.d("MavPeerConnection", "Change media description from: " + lines[mLineIndex] + " to " + newMLine);
        lines[mLineIndex] = newMLine;
        return joinString(Arrays.asList(lines), "\r\n", true /* delimiterAtEnd */);
    }

    // Filters the SDP: drops the ssrc-audio-level extmap line, audio codecs that are not in
    // ALLOWED_AUDIO_CODECS, non-opus audio fmtp/rtcp-fb lines and, depending on the
    // configuration, a=rtcp-mux and a=group:BUNDLE lines.
    private static String removeRfc5285Extension(String sdp) {
        List<String> outputSdpLines = new ArrayList<>();
        String[] listOfSdpLines     = sdp.split("\r\n");
        boolean audioFound          = false;
        boolean videoFound          = false;
        boolean isFoundOpus         = false;
        String  opusMlineString     = "";
        int     audioMLineIndex     = -1;
        int     videoMlineIndex     = -1;

        for(int i = 0; i < listOfSdpLines.length; ++i) {
            boolean skipLine = false;

            String currentLine = listOfSdpLines[i];
            if(currentLine.startsWith("a=extmap", 0)) {
                skipLine = currentLine.contains("urn:ietf:params:rtp-hdrext:ssrc-audio-level");
            } else if(currentLine.startsWith("m=audio")) {
                audioMLineIndex = i;
                audioFound = true;
            } else if(currentLine.startsWith("m=video")) {
                videoMlineIndex = i;
                videoFound = true;
            } else if (audioFound && !videoFound && outputSdpLines.size() > audioMLineIndex
                    && ((currentLine.contains("ISAC/16000")) || (currentLine.contains("ISAC/32000")) || (currentLine.contains("G722/8000"))
                            || (currentLine.contains("ILBC/8000")) || (currentLine.contains("CN/32000")) || (currentLine.contains("CN/16000"))
                            || (currentLine.contains("CN/8000")) || (currentLine.contains("telephone-event/32000")) || (currentLine.contains("opus/48000"))
                            || (currentLine.contains("PCMU/")) || (currentLine.contains("PCMA/")) || (currentLine.contains("AMR-WB/"))
                            || (currentLine.contains("AMR/")))) {
                boolean isAudioCodecConfirmedSupported = false;
                String garbageLine = currentLine.substring((currentLine.indexOf(':') + 1), currentLine.indexOf(" ")).trim();
                if(Configuration.ALLOWED_AUDIO_CODECS.length() > 0) {
                    List<String> codecList = new ArrayList<>(Arrays.asList(Configuration.ALLOWED_AUDIO_CODECS.split(",")));
                    for (int k = 0; k < codecList.size(); k++) {
                        String audioCodec = codecList.get(k).trim();
                        if(currentLine.contains(audioCodec)) {
                            isAudioCodecConfirmedSupported = true;
                            if (audioCodec.equalsIgnoreCase("opus")) { // OPUS is supported!
                                isFoundOpus = true;
                                opusMlineString = garbageLine;
                            } else if (audioCodec.equalsIgnoreCase("AMR-WB")) {
                                // Do nothing!
                            }
                            break;
                        }
                    }
                }

                if (!isAudioCodecConfirmedSupported) {
                    skipLine = isAudioCodecConfirmedSupported ? false : true;
                    if (garbageLine.length() > 0) {
                        // Remove the unsupported payload type from the audio m line
                        for(int k = 0; k < outputSdpLines.size(); k++) {
                            if (outputSdpLines.get(k).startsWith("m=audio")) {
                                audioMLineIndex = k;
                                break;
                            }
                        }

                        String mlineAudio = outputSdpLines.get(audioMLineIndex);
                        List<String> mlineAudioSpaceSeparated = new ArrayList<>(Arrays.asList(mlineAudio.split(" ")));
                        for (int j = 3; j < mlineAudioSpaceSeparated.size(); j++) {
                            if (mlineAudioSpaceSeparated.get(j).equalsIgnoreCase(garbageLine)) {
                                mlineAudioSpaceSeparated.remove(j);
                                break;
                            }
                        }
                        String newMline = joinString(mlineAudioSpaceSeparated, " ", false);
                        outputSdpLines.set(audioMLineIndex, newMline);
                    }
                }
            } else if (audioFound && !videoFound && outputSdpLines.size() > audioMLineIndex
                    && ((currentLine.startsWith("a=fmtp:")) || (currentLine.startsWith("a=rtcp-fb:")))) {
                // In the audio section only the opus fmtp/rtcp-fb lines are kept
                skipLine = !(isFoundOpus && (opusMlineString.length() > 0)
                        && ((currentLine.startsWith("a=fmtp:" + opusMlineString)) || (currentLine.startsWith("a=rtcp-fb:" + opusMlineString))));
            } else {
                skipLine = (currentLine.startsWith("a=rtcp-mux") || currentLine.startsWith("a=group:BUNDLE"))
                        && (Configuration.DISABLE_RTCP_MUX || (currentLine.startsWith("a=group:BUNDLE")
                        && (Configuration.UNIFIED_SDP_SEMANTICS == false)));
            }

            if(!skipLine) {
                outputSdpLines.add(currentLine);
            }
        }
        return joinString(outputSdpLines, "\r\n", true);
    }

    private static String getH264ProfileType(String profIdc) {
        String h264ProfileType = "INVALIDH264PROFILE";

        if ((profIdc != null) && (profIdc.length() >= 6)) {
            String ProfileIdc = profIdc.substring(0, 2); 
            String LevelIdc   = profIdc.substring(2, 4);
            if (ProfileIdc.contentEquals("42")) {
                h264ProfileType = ((Integer.parseInt(LevelIdc, 16) & 0x40) != 0) ? "H264CBP" : "H264BP";
            } else if (ProfileIdc.contentEquals("58")) {
                h264ProfileType = "H264XP";
            } else if (ProfileIdc.contentEquals("4D")) {
                h264ProfileType = "H264MAIN";
            } else if (ProfileIdc.contentEquals("64")) {
                h264ProfileType = "H264HIGH";
            }
        }
        return h264ProfileType;
    }

    private static String setMediaBitrate(String sdp, String mediatype, String bitrateKbps) {

        String[] localSdpLineArray  = sdp.split("\r\n");
        List<String> localSdpLineList = new ArrayList<>(Arrays.asList(localSdpLineArray));

        Log.v("MavPeerConnection", "setMediaBitrate:");

        int     audioMlineIndex = -1;
        int     videoMlineIndex = -1;
        int     audioBasIndex = -1;
        int     videoBasIndex = -1;
        boolean supportGsmAmr = false;

        for (int index = 0; index < localSdpLineList.size(); ++index) {
            String currentLine = localSdpLineList.get(index);
            if(currentLine.startsWith("m=audio", 0)) {
                if(currentLine.contains(" 111")) {
                    supportGsmAmr = true;
                }
                audioMlineIndex = index;
            } else if (currentLine.startsWith("m=video", 0)) {
                videoMlineIndex = index;
            } else if (audioMlineIndex != -1 && videoMlineIndex == -1 && currentLine.startsWith("b=AS:")) { // Only continues if 'm=audio' is present and if 'm=video' has not been hit yet in the loop
                audioBasIndex = index;
            } else if (videoMlineIndex != -1 && currentLine.startsWith("b=AS:")) { // Once 'm=video' has been hit, remember the 'b=AS:' line of the video section
                videoBasIndex = index;
            }
        }

        if(mediatype.contentEquals("audio") && audioMlineIndex != -1) {
            // Payload type 111 on the audio m line selects 55, otherwise 38
            String audioCodecRate = supportGsmAmr ? "55" : "38" ;
            if(audioBasIndex != -1) {
                localSdpLineList.set(audioBasIndex, "b=AS:".concat(audioCodecRate));
            } else if(bitrateKbps.length() > 0) {
                localSdpLineList.add(audioMlineIndex + 1, "b=AS:".concat(audioCodecRate));
                Log.v("MavPeerConnection", "added line: " + localSdpLineList.get(audioMlineIndex + 1));
            }
        } else if (mediatype.contentEquals("video") && videoMlineIndex != -1) {
            if(videoBasIndex != -1) {
                localSdpLineList.set(videoBasIndex, "b=AS:".concat(bitrateKbps));
            } else if(bitrateKbps.length() > 0) {
                localSdpLineList.add(videoMlineIndex + 1, "b=AS:".concat(bitrateKbps));
                Log.v("MavPeerConnection", "added line: " + localSdpLineList.get(videoMlineIndex + 1));
            }
        }

        String newSdpWithBitrate = joinString(localSdpLineList, "\r\n", true);
        return newSdpWithBitrate;
    }

    // Only active when ALLOW_ICE_CANDIDATES_MODIFICATION is set: the candidates are moved out of
    // the SDP into the IPv4/IPv6 lists and the connection addresses are zeroed.
    public String removeIceCandidatesFromSDP(String sdp)
    {
        if (Configuration.ALLOW_ICE_CANDIDATES_MODIFICATION == false) {
            return sdp;
        }
        Log.d("MavPeerConnection", "removeIceCandidatesFromSDP:");


        String[]    sdp_lines           = sdp.split("\r\n");
        List<String> localSdpLineList    = new ArrayList<>(Arrays.asList(sdp_lines));

        List<String>                                    outputSdpList               = new ArrayList<>();
        int                                             videoMlineIndex             = -1;

        if (remoteIpv4Candidates != null) {
            remoteIpv4Candidates.clear();
        }

        if (remoteIpv6Candidates != null) {
            remoteIpv6Candidates.clear();
        }

        for (int index = 0; index < localSdpLineList.size(); ++index) {
            String currentLine = localSdpLineList.get(index);

            if (currentLine.startsWith("m=video")) {
                outputSdpList.add(currentLine);
                videoMlineIndex = index;
            } else if (currentLine.startsWith("c=IN")) {
                List<String> cSplit = new ArrayList<>(Arrays.asList(currentLine.split(" ")));
                if (cSplit.size() == 3) {
                    if (cSplit.get(1).equalsIgnoreCase("IP6")) {
                        cSplit.remove(2);
                        cSplit.add("0:0:0:0:0:0:0:0");
                    } else if (cSplit.get(1).equalsIgnoreCase("IP4")) {
                        cSplit.remove(2);
                        cSplit.add("0.0.0.0");
                    }
                }

                String newCLine = joinString(cSplit, " ", false);
                outputSdpList.add(newCLine);
            } else if (currentLine.startsWith("a=candidate:")) {
                List<String> spaceSeparatedAEqualsCandidate = new ArrayList<>(Arrays.asList(currentLine.split(" ")));
                String mediaType = "audio";
                int sdpMLineIndex = 0;
                if (videoMlineIndex != -1) {
                    mediaType = "video";
                    sdpMLineIndex = 1;
                }

                if (spaceSeparatedAEqualsCandidate.size() >= 4) {

                    final String ufrag = "";
                    IceCandidate iceCandidate  = new IceCandidate(mediaType, sdpMLineIndex, currentLine.substring(2).concat(" ufrag ").concat(ufrag));
                    boolean isIpv4 = isIPv4(spaceSeparatedAEqualsCandidate.get(4).toString());

                    if (isIpv4) {
                        this.remoteIpv4Candidates.add(iceCandidate);
                    } else {
                        this.remoteIpv6Candidates.add(iceCandidate);
                    }
                    this.addRemoteIceCandidatesByIPType = true;
                }
            } else {
                outputSdpList.add(currentLine);
            }
        }

        final String newSdpWithoutLocalIp = joinString(outputSdpList, "\r\n", true);
        return newSdpWithoutLocalIp;
    }
    //*********************************************************************************************************
    // Private Class
    private enum IPType {
        IPv4, IPv6
    }

    private String retainOnlyCodec(String sdpDescription, String contentType, String order) {
        boolean codecRetained = false;
        boolean videoCodecRetained = false;
        String preferredAudioCodec = order;
        int mLineIndex = -1;
        int mVIndex = -1;
        String opusPT = "";
        String answerAudioCodec = "";
        String amrwbPT = "" ;
        String amrPT = "";
        String videoPT = "";
        boolean preferredCodecFound = false;
        boolean videocodecFound = false;
        int counter = 0;
        Log.d("MavPeerConnection", "retainOnlyCodec:" + order + ":" + "PreferredVideoCodec=" + preferredVideoCodec + " sdp=" + sdpDescription + ">>");

        String[] lines = sdpDescription.split("\r\n");
        String[] sdpLines = lines;
        List<String> rawLines = new ArrayList<String>(Arrays.asList(lines));
        List<String> newLines = new ArrayList<String>();

        for (String s : rawLines) {
            if (s.startsWith("m=audio")) {
                for (int count = counter; count < rawLines.size() ; count++) {
                    String s2 = rawLines.get(count);
                    if (s2.startsWith("m=video"))  {
                        break;
                    }
                    if (s2.startsWith("a=rtpmap:") && s2.contains(order)) {
                        negotiatedAudioCodec = order;
                        preferredCodecFound = true;
                        answerAudioCodec = preferredAudioCodec;
                        break;
                    }
                }

                if (!preferredCodecFound) {
                    for (int count = counter; count < rawLines.size(); count++) {
                        String s2 = rawLines.get(count);
                        if (s2.startsWith("m=video")) {
                            break;
                        }
                        for (String codec : allowedAudioCodecs) {
                            if (s2.startsWith("a=rtpmap:") && s2.contains(codec+"/")) {
                                negotiatedAudioCodec = codec;
                                preferredCodecFound = true;
                                //answer codec is to use alternate codec
                                answerAudioCodec = negotiatedAudioCodec;
                                break;
                            }
                        }
                        if (preferredCodecFound) {
                            Log.d("MavPeerConnection", "Preferred codec " + order + " not found. Found alternate:" + negotiatedAudioCodec);
                            break;
                        }
                    }
                }
                if (negotiatedAudioCodec.equalsIgnoreCase("opus"))
                    audioBandwidthKbps = Configuration.AUDIO_BANDWIDTH_KBPS;
                else
                    audioBandwidthKbps = 64;

                mLineIndex = newLines.size();
            }

            if (s.startsWith("m=video")) {
                mVIndex = newLines.size();
                for (int count = mVIndex; count < rawLines.size(); count++) {
                    String s2 = rawLines.get(count);
                    if (s2.startsWith("a=rtpmap:") && s2.contains(preferredVideoCodec)) {
                        negotiatedVideoCodec = preferredVideoCodec;
                        videocodecFound = true;
                        break;
                    }
                }
                if (!videocodecFound) {
                    for (int count = mVIndex; count < rawLines.size(); count++) {
                        String s2 = rawLines.get(count);
                        for (String codec : allowedVideoCodecs) {
                            if (s2.startsWith("a=rtpmap:") && s2.contains(codec)) {
                                negotiatedVideoCodec = codec;
                                videocodecFound = true;
                                break;
                            }
                        }
                        if (videocodecFound) {
                            Log.d("MavPeerConnection", "Preferred video codec " + preferredVideoCodec + " not found. Found alternate:" + negotiatedVideoCodec);
                            break;
                        }
                    }
                }
            }

            // Search for codec prior to the m=video line
            if (mLineIndex != -1 && mVIndex == -1 && s.startsWith("a=rtpmap:")) {
                String rtpPT = s.substring(s.indexOf(':') + 1, s.indexOf(" ")).trim();
                if (s.contains("opus")) {
                   opusPT = rtpPT;
                } else if (s.contains("AMR-WB") || s.contains("AMR/")) {
                    if (s.contains("AMR-WB") && (amrwbPT.length() == 0) && (counter != (rawLines.size() - 1))) {
                        String nextString = sdpLines[counter + 1];
                        if (nextString.startsWith("a=fmtp:" + rtpPT)) {
                            if (nextString.contains("mode-set=") && !nextString.contains("octet-align" +
                                    "=1")) {
                                List<String> fmtplines = new ArrayList<String>(Arrays.asList(nextString.split(";")));
                                nextString = "";
                                for (int i = 0; i < fmtplines.size(); i++) {
                                    String s2 = fmtplines.get(i);
                                    if (s2.contains("mode-set=")) {
                                        nextString = s2;
                                        break;
                                    }
                                }
                                Log.v("MavPeerConnection", "Found AMRWB with modeset=" + nextString + " and PT=" + rtpPT);
                                amrwbPT = rtpPT;
                            } else if (!nextString.contains("octet-align=1")) {
                                Log.v("MavPeerConnection", "Found AMRWB with no modeset and PT=" + rtpPT);
                                amrwbPT = rtpPT;
                            }
                        } else {
                            Log.v("MavPeerConnection", "Found AMRWB with no fmtp line and PT=" + rtpPT);
                            amrwbPT = rtpPT;
                        }
                    } else if (s.contains("AMR/") && (amrPT.length() == 0) && (counter!= (rawLines.size() - 1))) {
                        String nextString = sdpLines[counter + 1];
                        if (nextString.startsWith("a=fmtp:" + rtpPT)) {
                            if (nextString.contains("mode-set=") && !nextString.contains("octet-align=1")) {
                                Log.v("MavPeerConnection", "Found AMR" + " with PT=" + rtpPT+ " and mode-set with line:" + nextString);
                                amrPT = rtpPT;
                            } else if (!nextString.contains("octet-align=1")) {
                                Log.v("MavPeerConnection", "Found AMR with fmtp having no mode-set and PT=" + rtpPT);
                                amrPT = rtpPT;
                            }
                        }  else {
                            Log.v("MavPeerConnection", "Found AMR with no fmtp line" + " and PT=" + rtpPT);
                            amrPT = rtpPT;

                        }
                    }
                }
                boolean audioLineRetained = false;
                if (s.contains(answerAudioCodec + "/") || s.contains("telephone-event")) {
                    if (s.contains(answerAudioCodec + "/") && !codecRetained) {
                        if ((opusPT.length() > 0 && answerAudioCodec.equalsIgnoreCase("opus") && s.startsWith("a=rtpmap:" + opusPT)) ||
                                (amrwbPT.length() > 0 && answerAudioCodec.equalsIgnoreCase("AMR-WB") && s.startsWith("a=rtpmap:" + amrwbPT)) ||
                                    amrPT.length() > 0 && answerAudioCodec.equalsIgnoreCase("AMR") && s.startsWith("a=rtpmap:" + amrPT)) {
                            Log.v("MavPeerConnection", "Answer codec is " + answerAudioCodec + " with PT=" + rtpPT);
                            newLines.add(s);
                            preferredCodecFound = true;
                            codecRetained = true;
                            audioLineRetained = true;
                        }
                    } else if ((!s.contains(answerAudioCodec + "/") || !codecRetained) && (
                                    s.contains("telephone-event/48000") && answerAudioCodec.equalsIgnoreCase("opus") ||
                                    s.contains("telephone-event/16000") && answerAudioCodec.equalsIgnoreCase("AMR-WB") ||
                                    s.contains("telephone-event/8000") && answerAudioCodec.equalsIgnoreCase("PCMU") ||
                                    s.contains("telephone-event/8000") && answerAudioCodec.equalsIgnoreCase("PCMA") ||
                                    s.contains("telephone-event/8000") && answerAudioCodec.equalsIgnoreCase("AMR"))) {
                        newLines.add(s);
                        audioLineRetained = true;
                    }
                }
                // Payload types of dropped audio codecs are removed from the m=audio line
                if (!audioLineRetained) {
                    if (rtpPT != null && rtpPT.length() > 0) {
                        String audioline = newLines.get(mLineIndex);
                        if (audioline != null && audioline.length() > 0) {
                            List<String> fields = new ArrayList<String>(Arrays.asList(audioline.split(" ")));
                            for (int i = 3; i < fields.size(); i++) {
                                if (fields.get(i).equalsIgnoreCase(rtpPT)) {
                                    fields.remove(i);
                                    break;
                                }
                            }
                            audioline = joinString(fields, " ", false);
                            newLines.set(mLineIndex, audioline);
                        }
                    }
                }
            } else if (opusPT.length() > 0 && (s.startsWith("a=rtcp-fb:" + opusPT) || s.startsWith("a=fmtp:" + opusPT))) {
                if (answerAudioCodec.equalsIgnoreCase("opus"))
                    newLines.add(s);
            } else if (amrwbPT.length() > 0 && s.startsWith("a=fmtp:" + amrwbPT)) {
                if (answerAudioCodec.equalsIgnoreCase("AMR-WB"))
                    newLines.add(s);
            } else if (amrPT.length() > 0 && s.startsWith("a=fmtp:" + amrPT)) {
                if (answerAudioCodec.equalsIgnoreCase("AMR"))
                    newLines.add(s);
            } else if (mLineIndex != -1 && mVIndex == -1 && s.startsWith("a=fmtp:")) {
                // Other audio fmtp lines are dropped
            } else if (mVIndex != -1 && s.startsWith("a=rtpmap:")) {
                Log.v("MavPeerConnection", "searching for video codec " + negotiatedVideoCodec + " :" + s);
                String rtpPT = s.substring(s.indexOf(':') + 1, s.indexOf(" ")).trim();
                boolean videoLineRetained = false;
                if (rtpPT.length() > 0 && !videoCodecRetained) {
                    switch (negotiatedVideoCodec) {
                        case "VP8":
                            Log.v("MavPeerConnection", " Found VP8");
                            videoPT = rtpPT;
                            videocodecFound = true;
                            videoLineRetained = true;
                            break;
                        case "H264":
                            Log.v("MavPeerConnection", " Found h264");
                            //Index position need to start from current line
                            for (int i_count = counter; i_count < rawLines.size(); i_count++) {
                                String nextString = rawLines.get(i_count);
                                if (nextString.startsWith("a=fmtp:" + rtpPT) && (nextString.contains("profile-level-id=42C01F") || nextString.contains("profile-level-id=42e01f"))) {

                                    Log.v("MavPeerConnection", "FOUND h264 profile at line: " + nextString);
                                    videoPT = rtpPT;
                                    videocodecFound = true;
                                    videoLineRetained = true;
                                    break;
                                } else if (nextString.startsWith("a=fmtp:")) {
                                    Log.v("MavPeerConnection", "H264 profile not supported:" + s);
                                }

                            }
                            if (!videoLineRetained) {
                                String nxtStr ;
                                for (int i = counter; i < rawLines.size(); i++) {
                                    nxtStr = rawLines.get(i);
                                    if (nxtStr.startsWith("a=fmtp:" + rtpPT) && (nxtStr.contains("profile-level-id=42"))) {
                                        Log.v("MavPeerConnection", "FOUND alternate h264 profile at line: " + nxtStr);
                                        videoPT = rtpPT;
                                        videocodecFound = true;
                                        videoLineRetained = true;
                                        break;
                                    }
                                }
                            }
                            break;
                        default:
                            Log.d("MavPeerConnection", "not probable case !");
                            break;
                    }
                }

                if (!videoLineRetained) {
                    for (int i_Count = 0; i_Count < newLines.size(); i_Count++) {
                        String nextString = newLines.get(i_Count);
                        if (nextString.startsWith("m=video")) {
                            mVIndex = i_Count;
                            break;
                        }
                    }
                    String mVideoLine = newLines.get(mVIndex);
                    Log.v("MavPeerConnection", "videoPT=" + rtpPT + "MVIDEO LINE = " + mVideoLine);
                    List<String> videofields = new ArrayList<String>(Arrays.asList(mVideoLine.split(" ")));

                    // Start : `remove payload type from m=video line`
                    for (int i = 3; i < videofields.size(); i++) {
                        if (videofields.get(i).equalsIgnoreCase(rtpPT)) {
                            if (videoCallEnabled)
                                    videofields.remove(i);
                            break;
                        }
                    }
                    // End : `remove payload type from m=video line`

                    if (!videoCallEnabled) {
                        videofields.set(1, "0");
                    }
                    mVideoLine = joinString(videofields, " ", false);
                    newLines.set(mVIndex, mVideoLine);
                } else {
                    newLines.add(s);
                    videoCodecRetained = true;
                }
            } else if (mVIndex != -1 && (s.startsWith("a=fmtp:") || s.startsWith("a=rtcp-fb:"))) {
                if (videoPT.length() > 0 && (s.startsWith("a=fmtp:" + videoPT) || s.startsWith("a=rtcp-fb:" + videoPT)))
                    newLines.add(s);
                else if (s.startsWith("a=rtcp-fb:"+"*")) {
                    newLines.add(s);
                }
            } else if (s.startsWith("a=rtcp-mux") || s.startsWith("a=group:BUNDLE")){
                if (!Configuration.DISABLE_RTCP_MUX) {
                    if (!s.startsWith("a=group:BUNDLE") || Configuration.UNIFIED_SDP_SEMANTICS)
                        newLines.add(s);
                }
            } else if (s.startsWith("m=video")) {
                String partsVideoLine[] = s.split(" ");
                Log.v("MavPeerConnection", " partsVideoLine.length: " + partsVideoLine.length);
                // An m=video line without payload types gets payload type 100 appended
                if (partsVideoLine != null && partsVideoLine.length == 3) {
                    String reject = partsVideoLine[2];
                    String rejectLine = s.replace(reject, reject + " 100");
                    newLines.add(rejectLine);
                } else {
                    newLines.add(s);
                }
            } else
                newLines.add(s);

            preferredAudioCodec = order;
            counter++;
        }

        List<String> outputLines = rawLines;
        if (codecRetained) {
            Log.v("MavPeerConnection", " Found codec for retain");
            outputLines = newLines;
        }
        String outputLine = joinString(outputLines, "\r\n", true);
        return outputLine;
    }

    /**
     * Removes the ICE candidate lines whose address is not IPv4 from the SDP.
     *
     * @param sdp - whole SDP description.
     * @return SDP description without non-IPv4 candidates
     */
    public String retainOnlyIPv4IceCandidates(final String sdp) {
        List<String> newLines = new ArrayList<>();
        String[] sdpLines = sdp.split("\r\n");
        for (String sdpLine : sdpLines) {
            if (sdpLine.startsWith("a=candidate", 0)) {
                List<String> fields = Arrays.<String>asList(sdpLine.split(" "));
                if (fields.size() > 4) {
                    String candidateIP = fields.get(4);
                    if (candidateIP != null && candidateIP.length() > 0) {
                        Log.d("MavPeerConnection", "Got candidate with address: " + candidateIP);
                        if (!isIPv4(candidateIP)) {
                            Log.d("MavPeerConnection", "Got IPv6. continue");
                            continue;
                        }
                    }
                }
            }
            newLines.add(sdpLine);
        }

        String outputSDP = joinString(newLines, "\r\n", true);
        return outputSDP;
    }

    private static boolean checkSDPForIceCandidateWithIpType(final String sdpDescription, IPType type) {
        String[] sdpLines = sdpDescription.split("\r\n");
        boolean ipv4_found = false;
        boolean ipv6_found = false;

        for (String sdpLine : sdpLines) {
            if (sdpLine.startsWith("a=candidate", 0)) {
                List<String> fields = Arrays.<String>asList(sdpLine.split(" "));
                if (fields.size() > 4) {
                    String candidateIP = fields.get(4);
                    if (candidateIP != null && candidateIP.length() > 0) {
                        if (isIPv4(candidateIP)) {
                            ipv4_found = true;
                        } else {
                            ipv6_found = true;
                        }
                    }
                }
            }
        }

        if ((ipv4_found && type.equals(IPType.IPv4)) || (ipv6_found && type.equals(IPType.IPv6)))
            return true;

        return false;
    }

    private static boolean checkSDPForPacketizationMode(final String sdpDescription, String pt,
                                                        int packetizationMode) {
        String[] sdpLines = sdpDescription.split("\r\n");
        boolean mode_found = false;

        for (String sdpLine : sdpLines) {
            if (sdpLine.startsWith("a=fmtp:" + pt, 0)) {
                if (sdpLine.contains("packetization-mode=" + packetizationMode)) {
                   mode_found = true;
                }
            }
        }

        if (mode_found == true)
            return true;

        return false;
    }

        private static String addAmrFmtpAttribute(String sdp) {
        String[] lines = sdp.split("\r\n");
        List<String> newLines = new ArrayList<String>(Arrays.asList(lines));

        int mLineIndex = -1;
        int mAudioLineIndex = -1;
        int mVIndex = -1;

        //Start : Check has mm if yes get index
        int mediaLine_Count = 0;
        for (String line : newLines) {
            if (line.startsWith("m=audio", 0)) {
                mAudioLineIndex = mediaLine_Count;
            } else if (line.startsWith("m=video", 0)) {
                mVIndex = mediaLine_Count;
            }
            mediaLine_Count++;
        }

        if (mAudioLineIndex != -1) {
            if (mVIndex == -1)
                mVIndex = newLines.size();
            if (mVIndex != -1) {
                for (int i = mAudioLineIndex; i < mVIndex; i++) {
                    mLineIndex = i;
                    if (newLines.get(mLineIndex).startsWith("a=rtpmap:") && newLines.get(i).contains("AMR-WB/")) {
                        String amrwbPT = newLines.get(mLineIndex).substring(newLines.get(mLineIndex).indexOf(':') + 1, newLines.get(mLineIndex).indexOf(" ")).trim();
                        String nextString = "";
                        if (i != (mVIndex - 1))
                            nextString = newLines.get(i + 1);
                        if (amrwbPT.length() > 0) {
                            if (nextString.length() > 0 && nextString.startsWith("a=fmtp:" + amrwbPT))
                                newLines.remove(i + 1);

                            String fmtpLine;
                            if (Configuration.AMRWB_MODE_SET.length() > 0)
                                fmtpLine = "a=fmtp:" + amrwbPT + " octet-align=0; mode-set="+Configuration.AMRWB_MODE_SET+"; mode-change-capability=2";
                            else
                                fmtpLine = "a=fmtp:" + amrwbPT +" octet-align=0; mode-change-capability=2";
                            if (i == (mVIndex - 1))
                                newLines.add(fmtpLine);
                            else
                                newLines.add(i+1, fmtpLine);
                        }
                    } else if (newLines.get(mLineIndex).startsWith("a=rtpmap:") && newLines.get(i).contains("AMR/")) {
                        String amrPT = newLines.get(i).substring(newLines.get(i).indexOf(':') + 1, newLines.get(i).indexOf(" ")).trim();
                        String nextString = "";
                        if (i != (mVIndex - 1))
                            nextString = newLines.get(i + 1);
                        if (amrPT.length() > 0) {
                            if (nextString.length() > 0 && nextString.startsWith("a=fmtp:" + amrPT))
                                newLines.remove(i + 1);

                            String fmtpLine = "a=fmtp:" + amrPT + " mode-set=0,2,4,7;mode-change-capability=2;max-red=0";
                            if (i == (mVIndex - 1))
                                newLines.add(fmtpLine);
                            else
                                newLines.add(i+1, fmtpLine);
                        }
                    }
                }
            }
        }
        String outputLine = joinString(newLines, "\r\n", true);
        return outputLine;
    }

    private static String setMediaPtime(String sdpDescription, String mediaType, String newPTime) {
        int mLineIndex = -1;
        int mediaLine_Count = 0;
        int leftNeighbour = -1;
        int finalIndex = -1;

        String[] lines = sdpDescription.split("\r\n");
        List<String> newLines = new ArrayList<String>(Arrays.asList(lines));


        for (String line : newLines) {
            if (line.startsWith("m=audio", 0)) {
                mLineIndex = mediaLine_Count;
            }

            //Check for m=audio is found or not
            if (mLineIndex != -1) {
                if (line.startsWith("a=rtpmap:")) {
                    if (line.contains("opus/")) {
                        String opusPT = line.substring(line.indexOf(':') + 1, line.indexOf(" ")).trim();
                        Log.v("MavPeerConnection", "OPUS PT:" + opusPT);
                        if (opusPT.length() > 0) {
                            for (int count = mediaLine_Count; count < newLines.size(); count++) {
                                String s2 = newLines.get(count);
                                if (s2.startsWith("a=ptime:")) {
                                    finalIndex = count;
                                } else if (s2.startsWith("a=fmtp:" + opusPT)) {
                                    leftNeighbour = count;
                                }
                            }
                        }
                    }
                }
            }

            mediaLine_Count++;
        }

        //--------add ptime here
        String fmtpLine = "";
        if (finalIndex != -1) {
            newLines.set(finalIndex, "a=ptime:" + newPTime);
        } else if (leftNeighbour != -1) {
            fmtpLine = newLines.get(leftNeighbour);
            //Here check addmaxplaybackrate is enabled or not
            if (AUDIO_CODEC_MAXAVGBITRATE_KBPS > 0) {
                fmtpLine = fmtpLine.concat("; ").concat("maxaveragebitrate").concat("=").concat(Integer.toString(AUDIO_CODEC_MAXAVGBITRATE_KBPS * 1000));
            }
            if (AUDIO_CODEC_MAXPLAYBACKRATE_KHZ > 0) {
                fmtpLine = fmtpLine.concat("; ").concat("maxplaybackrate").concat("=").concat(Integer.toString(AUDIO_CODEC_MAXPLAYBACKRATE_KHZ * 1000));
            }

            //CBR mode
            if (AUDIO_CODEC_CBR_ENABLED) {
                fmtpLine = fmtpLine.concat("; ").concat("cbr").concat("=").concat("1");
            }

            String u8StereoFmtp = fmtpLine.concat("; ").concat("stereo").concat("=").concat("0");
            Log.v("MavPeerConnection", "FMTPLINE update:" + u8StereoFmtp);
            newLines.set(leftNeighbour, u8StereoFmtp);
            //add to right side of left neighbour
            newLines.add((leftNeighbour + 1), "a=ptime:" + newPTime);
        }

        String outputLine = joinString(newLines, "\r\n", true);

        return outputLine;
    }

    private void drainCandidates() {
        if (queuedRemoteCandidates != null) {
            for (IceCandidate candidate : queuedRemoteCandidates) {
                peerConnection.addIceCandidate(candidate);
            }
            queuedRemoteCandidates = null;
        }
    }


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

        if(addPeerConnectionCandidates) {
            remoteIpv4Candidates.clear();
            remoteIpv6Candidates.clear();
            addRemoteIceCandidatesByIPType = false;
        }
    }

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

            if (Configuration.UNIFIED_SDP_SEMANTICS) {
                Log.d("MavPeerConnection", "Closing video source.");
                videoSource.dispose();
                videoSource = null;
            }
            localRender = null;
            remoteRenders = null;
        }
        if (surfaceTextureHelper != null) {
            final SurfaceTextureHelper helper = surfaceTextureHelper;
            surfaceTextureHelper = null;
            sessionThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    helper.dispose();
                }
            });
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

    private void upgradeVideoInternal() {
        sdpMediaConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        sdpMediaConstraints = constraints;
        localMediaStreamLabels = Collections.singletonList("UPGRD");
        if (Configuration.UNIFIED_SDP_SEMANTICS) {
            peerConnection.addTrack(createVideoTrack(videoCapturer), localMediaStreamLabels);
        }
        findVideoSender();
        haveAllICECandidates = false;
        peerConnection.createOffer(new SdpObserver() {
            @Override
            public void onCreateSuccess(final SessionDescription sessionDescription) {
                localOffer = sessionDescription;
                localAnswer = null;
                sessionThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (peerConnection == null || isError)
                            return;
                        Log.d("MavPeerConnection", "Set local SDP from ");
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
                                if (haveAllICECandidates && bGotIceCandidate) {
                                    events.onLocalDescription(peerConnection.getLocalDescription());
                                }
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
        if(sdp.type == SessionDescription.Type.ANSWER && isLocalSdpIpv4Only) {
            Log.d("MavPeerConnection", "Remove IPv6 ice candidates isLocalSdpIpv4Only ==>> " + isLocalSdpIpv4Only);
            sdpDescription = retainOnlyIPv4IceCandidates(sdpDescription);
        }

        final SessionDescription sdpRemote = new SessionDescription(sdp.type, sdpDescription);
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

    public void downgradeVideo() {
        resetRenegState();
        renegCause = RENEG_CAUSE_DOWNGRADE;
        removeVideoTrack();
        videoCallEnabled = false;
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
                localOffer = sessionDescription;
                sessionThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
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
                                String sdpOffer = peerConnection.getLocalDescription().description;
                                sdpOffer = retainOnlyBaseLineCodec(sdpOffer, "42e01f", "42C01F", isVideoConference);

                                Log.v("MavPeerConnection", sdpOffer);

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

        this.localRender = localRender;
        this.remoteRenders = remoteRenders;
        this.videoCapturer = videoCapturer;
        this.videoCallEnabled = true;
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
                        String sdpOffer = renegSdpAnswer1.description;
                        sdpOffer = retainOnlyBaseLineCodec(sdpOffer, "42e01f", "42C01F", isVideoConference);
                        sdpOffer = setCodecBitrate(preferredVideoCodec, true, sdpOffer, videoStartBitRateKbps, -1, videoMaxBitRateKbps);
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
                        String sdpOffer = retainOnlyBaseLineCodec(peerConnection.getLocalDescription().description, "42e01f", "42C01F", isVideoConference);
                        sdpOffer = setCodecBitrate(preferredVideoCodec, true, sdpOffer, videoStartBitRateKbps, -1, videoMaxBitRateKbps);
                        drainCandidatesByIPType(sdpOffer, true);

                        SessionDescription renegSdpAnswer = new SessionDescription(peerConnection.getLocalDescription().type, sdpOffer);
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

    private void createRenegOfferInternal() {

        MediaConstraints sdpMediaConstraints = new MediaConstraints();
        renegCause = RENEG_CAUSE_INCALL;

        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        if (this.videoCallEnabled) {
            sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        } else {
            sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
        }

        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("IceRestart", "true"));

        this.sdpMediaConstraints = sdpMediaConstraints;
        haveAllICECandidates = false; // don't send answer/offer unless you have all ICE candidates

        peerConnection.createOffer(new SdpObserver() {
            @Override
            public void onCreateSuccess(final SessionDescription sdp) {

                localOffer = sdp;
                sessionThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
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
                    isInitiator = true;
                    createRenegOfferWithDirAttributeInternal(dirAttribute);
                } catch (Exception e) {
                    reportError("Failed to renegotiate : " + e.getMessage());
                    throw e;
                }
            }
        });
    }

    private void createRenegOfferWithDirAttributeInternal(final String dirAttribute) {

        MediaConstraints sdpMediaConstraints = new MediaConstraints();
        renegCause = RENEG_CAUSE_INCALL;

        final String localDirAttribute = (dirAttribute != null && dirAttribute.length() > 0) ? dirAttribute : "sendrecv";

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
        if (packetsReceived <= 0) {
            return;
        }

        int currentDelay = (roundTripDelay) / 2;       //we should divide by 2, as this variable reports the round trip delay

        computeMOS2(jitter, currentDelay, packetsLost, packetsReceived);

    }

    private void computeSimplifiedEmodel(int audFractionLost, int currentSamples, int currentDelay) {
        if (currentSamples <= 0) {
            return;
        }

        double delay = currentDelay;
        double delayOverThreshold = delay - 177.3;
        double I_d = delay * 0.024 + delayOverThreshold * 0.11 * (delayOverThreshold >= 0.0 ? 1.0 : 0.0);
        double ppl = 11;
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

        if (sampleCount % 5 == 0) {

            rxDelaySum += currentDelay;
            rxJitterSum += currentSamples;

            delay = rxDelaySum / 5;
            jitter = rxJitterSum / 5;

            // Calculate expired packet loss for sample
            int diffPktLost = audFractionLost - lastSamplePacketLoss;
            long diffPktRcvd = currentPacketsReceived - lastSampleTotalPackets;

            if (diffPktRcvd == 0) {
                sampleCount = 0;
                rxDelaySum = 0;
                rxJitterSum = 0;
                return;
            }

            currentPktLoss = (float) ((diffPktLost * 100.0) / (diffPktRcvd));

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
                R_factor = (int) (93.2 - (currentLatency / 40.0)) - (int) (currentPktLoss * 2.5);
            } else {
                R_factor = (int) (93.2 - ((currentLatency - 120.0) / 10.0)) - (int) (currentPktLoss * 2.5);
            }
            if (R_factor < 0) {
                R_factor = 0;
            }

            MOS = (float) (0.035 * R_factor + 1.0 + (R_factor - 60) * (100 - R_factor) * 7e-06 * R_factor);
            MOS = Math.round(MOS * 100.0f) / 100.0f;

            Log.d("MavPeerConnection", "PP CALCULATED MOS=" + MOS + ",R=" + R_factor);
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


    private void getStats() {
        if (peerConnection == null || isError) {
            return;
        }
        boolean success = peerConnection.getStats(new StatsObserver() {
            @Override
            public void onComplete(final StatsReport[] statsReports) {
                sessionThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        StringBuilder strBuilder = new StringBuilder();
                        StringBuilder mavXStrBuilder = new StringBuilder();
                        StringBuilder fileStrBuilder = new StringBuilder();
                        String ssrc = "";
                        String transportId = "";
                        String trackId = "";
                        int txPacketsLost = -1;
                        int rxTotalPackets = -1;
                        int rxpacketsLost = -1;
                        int rxBytesReceived = -1;
                        int txPacketsSent = -1;
                        int txBytesSent = -1;
                        int rxAudioOutputLevel = -1;
                        float txTotalSamplesDuration = -1;
                        int rtt = -1;
                        int txJitter= -1;
                        int rxJitter= -1;

                        int rxFPS = -1;
                        int rxFrameWidth = -1;
                        int rxFrameHeight = -1;
                        int rxVideoPacketsLost = -1;
                        int rxFramesDecoded = -1;
                        int videoFPS = -1;
                        int videoFrameWidth = -1;
                        int videoFrameHeight = -1;
                        int videoPacketsLost = -1;
                        int framesEncoded = -1;



                        for (StatsReport report : statsReports) {
                            if (report.id.equals("bweforvideo")) {
                                fileStrBuilder.append(report.toString());
                                strBuilder.append("bweforvideo").append(":{");
                                for (StatsReport.Value v : report.values) {
                                    strBuilder.append(v.name).append("=").append(v.value).append(", ");
                                }
                                strBuilder.append("}");
                                for (StatsReport.Value v : report.values) {
                                    String name = v.name.replace("goog", "").replace("Available","").
                                    replace("Bandwidth", "").replace("Bitrate","").replace("Enc","");
                                    mavXStrBuilder.append(name).append("=").append(v.value).append(", ");
                                }
                                if (latestMediaStats != null) {
                                    latestMediaStats.bandwidthEstimation = mavXStrBuilder.toString();
                                }

                            } else if (report.type.equals("inbound-rtp") || report.type.equals("outbound-rtp")) {
                                if (report.type.equals("inbound-rtp")) {
                                    strBuilder.append("INBOUND-RTP:{\n");
                                } else {
                                    strBuilder.append("OUTBOUND-RTP:{\n");
                                }
                                for (StatsReport.Value v : report.values) {
                                    String name = v.name.replace("goog", "");
                                    strBuilder.append(name).append("=").append(v.value);
                                }
                                strBuilder.append("}");
                            } else if (report.type.equals("ssrc")) {
                                mavXStrBuilder.setLength(0);
                                fileStrBuilder.append(report.toString());

                                boolean isAudio = false;
                                boolean isVideo = false;
                                if (report.toString().contains("mediaType: audio")) {
                                    strBuilder.append("AUDIO ");
                                    isAudio = true;
                                } else if (report.toString().contains("mediaType: video")) {
                                    strBuilder.append("VIDEO ");
                                    isVideo = true;
                                } else {
                                    Log.d("MavPeerConnection", "mediaType not found");
                                }

                                if (report.id.endsWith("_send")) {
                                    strBuilder.append("SEND STATS:{ ");
                                } else {
                                    strBuilder.append("RECEIVE STATS:{ ");
                                }
                                for (StatsReport.Value v : report.values) {
                                    // ignore decoding section
                                    if (v.name.startsWith("googDecoding") ||
                                            v.name.startsWith("googSecondary") ||
                                            v.name.startsWith("googExpandRate")
                                            || v.name.startsWith("googPreemptiveExpandRate") ||
                                            v.name.startsWith("googTimingFrameInfo")) {
                                        continue;
                                    }

                                    String name = v.name.replace("goog", "");
                                    strBuilder.append(name).append("=").append(v.value).append(", ");
                                    mavXStrBuilder.append(name).append("=").append(v.value).append(", ");

                                    if(isAudio) {
                                        if(name.equals("Rtt") && report.id.endsWith("_send")) {
                                            try {
                                                rtt = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing rtt:"+e.toString());
                                            }
                                        }else if (name.equals("packetsLost") && report.id.endsWith("_send")) {
                                            try {
                                                txPacketsLost = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing tx packetlost:"+e.toString());
                                            }
                                        }else if (name.equals("ssrc") && report.id.endsWith("_send")) {
                                            try {
                                                ssrc = v.value;
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing tx ssrc:"+e.toString());
                                            }
                                        } else if (name.equals("transportId") && report.id.endsWith("_send")) {
                                            try {
                                                transportId = v.value;
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing tx transportId:"+e.toString());
                                            }
                                        } else if (name.equals("TrackId") && report.id.endsWith("_send")) {
                                            try {
                                                trackId = v.value;
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing tx TrackId:"+e.toString());
                                            }
                                        } else if (name.equals("packetsSent") && report.id.endsWith("_send")) {
                                            try {
                                                txPacketsSent = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing tx packetsSent:"+e.toString());
                                            }
                                        }else if (name.equals("bytesSent") && report.id.endsWith("_send")) {
                                            try {
                                                txBytesSent = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing tx bytesSent:"+e.toString());
                                            }
                                        } else if (name.equals("bytesReceived") && report.id.endsWith("_recv")) {
                                            try {
                                                rxBytesReceived = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing rx bytesReceived:"+e.toString());
                                            }
                                        } else if (name.equals("audioOutputLevel") && report.id.endsWith("_recv")) {
                                            try {
                                                rxAudioOutputLevel = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing rx audioOutputLevel:"+e.toString());
                                            }
                                        }else if (name.equals("totalSamplesDuration") && report.id.endsWith("_send")){
                                            try {
                                                txTotalSamplesDuration = Float.parseFloat(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing rx totalSamplesDuration:"+e.toString());
                                            }
                                        } else if (name.equals("JitterReceived") && report.id.endsWith("_send")) {
                                            try {
                                                txJitter = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing tx Jitter:"+e.toString());
                                            }
                                        } else if (name.equals("JitterReceived") && report.id.endsWith("_recv")) {
                                            try {
                                                rxJitter = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing rx Jitter:"+e.toString());
                                            }
                                        } else if (name.equals("packetsReceived") && report.id.endsWith("_recv")) {
                                            try {
                                                rxTotalPackets = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing rxTotalPackets"+e.toString());
                                            }
                                        } else if (name.equals("packetsLost") && report.id.endsWith("_recv")) {
                                            try {
                                                rxpacketsLost = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing rx packetsLost"+e.toString());
                                            }
                                        } else if (name.equals("audioInputLevel") && report.id.endsWith("_send")) {
                                            try {
                                                Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing tx audioInputLevel"+e.toString());
                                            }
                                        }
                                    }
                                    if(isVideo) {
                                        if (name.equals("FrameRateReceived") && report.id.endsWith("_recv")) {
                                            try {
                                                rxFPS = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing rx FPS:"+e.toString());
                                            }
                                        }else if(name.equals("FrameWidthReceived") && report.id.endsWith("_recv")) {
                                            try {
                                                rxFrameWidth = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing rx FrameWidth:"+e.toString());
                                            }
                                        }else if(name.equals("FrameHeightReceived") && report.id.endsWith("_recv")) {
                                            try {
                                                rxFrameHeight = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing rx FrameHeight:"+e.toString());
                                            }
                                        }else if (name.equals("packetsLost") && report.id.endsWith("_recv")) {
                                            try {
                                                rxVideoPacketsLost = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing rx PacketsLost:"+e.toString());
                                            }
                                        }else if (name.equals("framesDecoded") && report.id.endsWith("_recv")) {
                                            try {
                                                rxFramesDecoded = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing rx FramesDecoded"+e.toString());
                                            }
                                        }else if (name.equals("FrameRateSent") && report.id.endsWith("_send")) {
                                            try {
                                                videoFPS = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing tx FPS:"+e.toString());
                                            }
                                        }else if(name.equals("FrameWidthSent") && report.id.endsWith("_send")) {
                                            try {
                                                videoFrameWidth = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing tx FrameWidth:"+e.toString());
                                            }
                                        }else if(name.equals("FrameHeightSent") && report.id.endsWith("_send")) {
                                            try {
                                                videoFrameHeight = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing tx FrameHeight:"+e.toString());
                                            }
                                        }else if (name.equals("packetsLost") && report.id.endsWith("_send")) {
                                            try {
                                                videoPacketsLost = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing tx PacketsLost:"+e.toString());
                                            }
                                        }else if (name.equals("framesEncoded") && report.id.endsWith("_send")) {
                                            try {
                                                framesEncoded = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing tx FramesEncoded"+e.toString());
                                            }
                                        }
                                    }
                                }
                                strBuilder.append("}");
                                if(latestMediaStats != null) {
                                    if(isAudio && report.id.endsWith("_send")) {
                                        latestMediaStats.audioSent = mavXStrBuilder.toString();
                                    } else if(isAudio && report.id.endsWith("_recv")) {
                                        latestMediaStats.audioReceived = mavXStrBuilder.toString();
                                    } else if(isVideo && report.id.endsWith("_send")) {
                                        latestMediaStats.videoSent = mavXStrBuilder.toString();
                                    } else if(isVideo && report.id.endsWith("_recv")) {
                                        latestMediaStats.videoReceived = mavXStrBuilder.toString();
                                    }
                                }

                            } else if (report.type.equals("googCandidatePair")) {
                                strBuilder.append(report.type).append(" id:").append(report.id).append(":{");
                                for (StatsReport.Value v : report.values) {
                                    strBuilder.append(v.name).append("=").append(v.value).append(",");
                                }
                                strBuilder.append("}");
                            } else {
                                continue;
                            }
                            strBuilder.append("\n");
                        }
                        Log.i("MavPeerConnection", "STATS REPORT:" + strBuilder.toString());
                        if(rxTotalPackets != -1 && rxpacketsLost != -1) {
                            rxTotalPackets += rxpacketsLost;
                        }

                        if(latestMediaStats != null && latestMediaStats.mQoECallStatsReport != null) {
                            latestMediaStats.mQoECallStatsReport.update(ssrc, trackId, transportId,
                                    rxTotalPackets, rxpacketsLost, rxJitter, rxBytesReceived, txPacketsSent,
                                    txBytesSent, rtt, txTotalSamplesDuration, rxAudioOutputLevel);
                            latestMediaStats.fileStats = fileStrBuilder.toString();
                        }
                        if (latestMediaStats != null && events != null) {
                            if(latestMediaStats.mQoECallStatsReport != null) {
                                events.onMediaStatsUpdate(
                                        new Gson().toJson(latestMediaStats,
                                                MavMediaStats.class), latestMediaStats.mQoECallStatsReport);
                            }

                            updateRTPStats(rtt, txJitter, txPacketsLost, rxpacketsLost, rxJitter, rxTotalPackets,
                                    rxFPS, rxFrameWidth,rxFrameHeight, rxVideoPacketsLost, rxFramesDecoded,
                                    videoFPS, videoFrameWidth,videoFrameHeight, videoPacketsLost, framesEncoded);
                        }
                    }
                });
            }
        }, null);

        if (!success) {
            Log.e("MavPeerConnection", "getStats() returns false!");
        }
    }


    public void enableStatsEvents(boolean enable, int periodMs) {
        if (statsTimer == null) {
            Log.w("MavPeerConnection", "stats timer is null");
        } else {
            if (enable) {
                if (latestMediaStats != null) {
                    Log.w("MavPeerConnection", "stats thread already started");
                    return;
                }else {
                    latestMediaStats = new MavMediaStats();
                }

                try {
                    statsTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The timer thread only queues work on the session executor. It is
                            // never blocked by a stats request, and getStats calls never overlap
                            // one another.
                            sessionThreadExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    getStats();
                                }
                            });
                        }
                    }, 0, periodMs);
                } catch (Exception e) {
                    Log.e("MavPeerConnection", "Can not schedule statistics timer", e);
                }
            } else {
                // Cleared before the timer is cancelled so callbacks already in flight stop
                // publishing. A cancelled Timer accepts no new tasks, so a fresh one replaces it
                // for a later enable.
                latestMediaStats = null;
                if (statsTimer != null) {
                    statsTimer.cancel();
                    statsTimer = new Timer();
                }
            }
        }
    }

    /**
     * Schedules a single run after delay milliseconds, and only while renderVideo is set.
     * Otherwise the timer is cancelled and dropped, and a later call creates a new one.
     */
    public void enableVideoTimerProcess(int delay) {
        if(renderVideo) {
            if (enableVideoTimer == null) {
                enableVideoTimer = new Timer();
            }
            try {
                enableVideoTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                remoteVideoTrack = getRemoteVideoTrackEx();
                                if (remoteVideoTrack != null) {
                                    Log.d("MavPeerConnection", "enableVideoTimerProcess:getRemoteVideoTrack");
                                    remoteVideoTrack.setEnabled(renderVideo);
                                    for (VideoSink remoteRender : remoteRenders) {
                                        Log.d("MavPeerConnection", "enableVideoTimerProcess:addSink");
                                        remoteVideoTrack.addSink(remoteRender);
                                    }
                                } else {
                                    Log.d("MavPeerConnection", "enableVideoTimerProcess:getRemoteVideoTrack is null");
                                }
                            }
                        });
                    }
                }, delay);
            }catch (Exception e) {
                Log.e("MavPeerConnection", "Can not schedule enableVideo timer", e);
            }
        } else {
            if (enableVideoTimer != null) {
                enableVideoTimer.cancel();
                enableVideoTimer = null;
            }
        }

    }

    private void maybeCreateAndStartRtcEventLog() {
        if (appContext == null || peerConnection == null) {
            return;
        }
        if (!peerConnectionParameters.enableRtcEventLog) {
            Log.d("MavPeerConnection", "RtcEventLog is disabled.");
            return;
        }
        // Create RtcEventLog.
        Log.d("MavPeerConnection", "Creating RtcEventLog.");
        rtcEventLog = new RtcEventLog(peerConnection);
        rtcEventLog.start(createRtcEventLogOutputFile());
    }

    private static boolean isIPv4(String address) {
        final Pattern IPV4_PATTERN = Pattern.compile("^(" + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." + "){3}" + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])" + "$");
        return IPV4_PATTERN.matcher(address).matches();
    }

    public boolean checkVideoCallEnabled() {
        return videoCallEnabled;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    // Returns the index of the first line starting with "o=", or -1 if no such line is found.
    public static int findOriginLine(String[] sdpLines) {
        for (int i = 0; i < sdpLines.length; ++i) {
            if (sdpLines[i].startsWith("o=")) {
                return i;
            }
        }
        return -1;
    }
	
	private static final String AUDIO_TRACK_TYPE = "audio";

    /**
     * Removes the candidate lines of the local SDP whose port matches none of the
     * audio/video m= ports and a=rtcp ports.
     *   
     * @param localSdpStr
     * @return sdpWithFilteredCandidates, or an empty string on failure
     */
	public String removeUnwantedCandidatesForMT(String localSdpStr) {
		if(!Configuration.ALLOW_ICE_CANDIDATES_MODIFICATION) return localSdpStr;

		Log.d(TAG, "removeUnwantedCandidatesForMT");
		String sdpWithFilteredCandidates = "";
		try {
			String localSdpStrTokens[] = localSdpStr.split("\r\n");
			String mLineAudio = "";
			String cLineAudio = "";
			String mLineVideo = "-1";
			String cLineVideo = "-1";
			String tempPort[] = null;
			int mLineAudioIndex = -1;
			int cLineAudioIndex = -1;
			int mLineVideoIndex = -1;
			int cLineVideoIndex = -1;
			int rtcpLineAudioIndex = -1;
			int rtcpLineVideoIndex = -1;
			String mLineAudioPort = "-1";
			String mLineVideoPort = "-1";
			String rtcpLineAudioPort = "-1";
			String rtcpLineVideoPort = "-1";

			// c line may be (must be) following the as m= i.e. between m= and m line.
			// Find the m, c and a=rtcp lines for audio and video.
			for (int i = 0; i < localSdpStrTokens.length; i++) {
				if (localSdpStrTokens[i].startsWith("m=audio ")) {
					mLineAudioIndex = i;
				}
				if (localSdpStrTokens[i].startsWith("c=") && mLineAudioIndex != -1) {		// make sure there has been a m= line before
					cLineAudioIndex = i;
				}
				if (localSdpStrTokens[i].startsWith("a=rtcp:")) {
					if (mLineVideoIndex == -1) {		// m=video line not yet found
						rtcpLineAudioIndex = i;
					} else {
						rtcpLineVideoIndex = i;
					}
				}
				if (localSdpStrTokens[i].startsWith("m=video ")) {
					mLineVideoIndex = i;
				}
				if (localSdpStrTokens[i].startsWith("c=") && mLineVideoIndex != -1) {
					cLineVideoIndex = i;
				}
			}
			if (mLineAudioIndex != -1 && cLineAudioIndex != -1) {
				mLineAudio = localSdpStrTokens[mLineAudioIndex];
				tempPort = mLineAudio.split(" "); // ex: m=audio 54400 RTP/SAVP 112
				mLineAudioPort = tempPort[1];

				cLineAudio = localSdpStrTokens[cLineAudioIndex];
				if (mLineVideoIndex != -1) {
					mLineVideo = localSdpStrTokens[mLineVideoIndex];
					tempPort = mLineVideo.split(" "); // ex: m=video 54400 RTP/AVP 112
					mLineVideoPort = tempPort[1];
					cLineVideo = localSdpStrTokens[cLineVideoIndex];
				}
			} else {
				throw new Exception("m line or c line not present in sdp");
			}

			if (rtcpLineAudioIndex != -1) {
				String[] tmpStr = localSdpStrTokens[rtcpLineAudioIndex].split(" ");
				tmpStr = tmpStr[0].split(":");	//format is a=rtcp:<port> IN <addrtype> <address>
				if (tmpStr.length == 2) {
					rtcpLineAudioPort = tmpStr[1];
				}
			}
			if (rtcpLineVideoIndex != -1) {
				String[] tmpStr = localSdpStrTokens[rtcpLineVideoIndex].split(" ");
				tmpStr = tmpStr[0].split(":");	//format is a=rtcp:<port> IN <addrtype> <address>
				if (tmpStr.length == 2) {
					rtcpLineVideoPort = tmpStr[1];
				}
			}
			Log.v(TAG, "m audio line ==>> " + mLineAudio + " :: m audio Line Port == " + mLineAudioPort + " :: cLine audio == " + cLineAudio);
			Log.v(TAG, "m video line ==>> " + mLineVideo + " :: m video Line Port == " + mLineVideoPort + " :: cLine video == " + cLineVideo);
			
			List<String> linesToKeep = new ArrayList<String>();
			for (String sdpLine : localSdpStrTokens) {
				if (sdpLine.startsWith("a=candidate", 0)) {
					List<String> candidateLine = Arrays.asList(sdpLine.split(" ")); // a=candidate:<foundation> <component> <transport> <priority> <address> <port> typ <type>
					
					
					if (candidateLine.size() >=4) {
						String candidateIp = candidateLine.get(4);
						String candidatePort = candidateLine.get(5);
						if (candidateIp == null || candidateIp.length() <= 0
								|| (Integer.parseInt(mLineAudioPort) == 0 || Integer.parseInt(mLineVideoPort) == 0
								|| (Integer.parseInt(rtcpLineAudioPort) == 0) || (Integer.parseInt(rtcpLineVideoPort) == 0))) {
							// Problem, better to keep all candidates
						} else {
							if(isIPv4(candidateIp)) {
								if (candidatePort.equals(mLineAudioPort) || candidatePort.equals(mLineVideoPort) 
										|| candidatePort.equals(rtcpLineAudioPort)|| candidatePort.equals(rtcpLineVideoPort)) {
									Log.v(TAG, "Got IPv4 candidate with address ==>> " + candidateIp + " matching to c line. Keep only this in sdp");
									
								} else {
									continue; // skip IPv4 candidate line whose port matches no m= or rtcp port
								}
							} else {
								if (candidatePort.equals(mLineAudioPort) || candidatePort.equals(mLineVideoPort) 
										|| candidatePort.equals(rtcpLineAudioPort)|| candidatePort.equals(rtcpLineVideoPort)) {
									Log.v(TAG, "Got IPv6 candidate with address ==>> " + candidateIp + " matching to c line. Keep only this in sdp");
								} else {
									continue; // skip IPv6 candidate line whose port matches no m= or rtcp port
								}
							}
						}
					}
				}
				linesToKeep.add(sdpLine);
			}
			sdpWithFilteredCandidates = joinString(linesToKeep, "\r\n", true);

		} catch (Exception e) {
			Log.e(TAG, "Something went wrong ==>> ", e);
		}
		return sdpWithFilteredCandidates;
	}

	/**
	 * Removes the candidate lines of the local SDP whose port matches none of the
	 * audio/video m= ports and a=rtcp ports, and keeps the removed ones as
	 * local IPv4/IPv6 candidates.
	 * 	
	 * Layout handled:
	*	{
	*		m=audio <port> UDP/TLS/RTP/SAVPF 126
	*		c=IN IP4 <address>
	*		a=rtcp:<port> IN IP6 <address>
	*
	*		a=candidate:...
	*
	*		m=video <port> UDP/TLS/RTP/SAVPF 126
	*		c=IN IP4 <address>
	*		a=rtcp:<port> IN IP6 <address>
	*
	*		a=candidate:...
	*	}
	* 
	* @param localSdpStr
	* @return sdpWithFilteredCandidates, or an empty string on failure
	*/
	public String removeUnwantedCandidatesForMO(String localSdpStr) {
		if(!Configuration.ALLOW_ICE_CANDIDATES_MODIFICATION) return localSdpStr;

		Log.d(TAG, "removeUnwantedCandidatesForMO");
		String sdpWithFilteredCandidates = "";
		try {
			String localSdpStrTokens[] = localSdpStr.split("\r\n");

			String mLine = "";
			String cLine = "";
			String rtcpLine = "-1";
			String mLineVideo = "-1";
			int m_line = -1;
			int c_line = -1;
			int rtcp_line = -1;
			int mLine_video = -1;
			int rtcpVideoLine = -1;
			int cLineVideo = -1;
			String mLineAudioPort = "-1";
			String mLineVideoPort = "-1";
			String rtcpVideoPort = "-1";
			String rtcpAudioPort = "-1";

			// c line is always following the as m= i.e. always between m= and a=rtcp.
			// Find the m, c and a=rtcp lines for audio and video.
			for (int i = 0; i < localSdpStrTokens.length; i++) {
				if (localSdpStrTokens[i].startsWith("m=audio ")) {
					m_line = i;
				}
				if (localSdpStrTokens[i].startsWith("c=") && m_line != -1) {		// make sure there has been a m= line before
					c_line = i;
				}
				if (localSdpStrTokens[i].startsWith("a=rtcp:")) {
					if (mLine_video == -1) {		// m=video line not yet found
						rtcp_line = i;
					} else {
						rtcpVideoLine = i;
					}
				}
				if (localSdpStrTokens[i].startsWith("m=video ")) {
					mLine_video = i;
				}
				if (localSdpStrTokens[i].startsWith("c=") && mLine_video != -1) {
					cLineVideo = i;
				}
			}
			if (m_line != -1 && c_line != -1) {
				String myStr = null;
				String tmpStr[];
				mLine = localSdpStrTokens[m_line];
				tmpStr = mLine.split(" "); // ex: m=audio 54400 RTP/SAVP 112
				mLineAudioPort = tmpStr[1];

				cLine = localSdpStrTokens[c_line];
				if(rtcp_line != -1) {
					tmpStr = localSdpStrTokens[rtcp_line].split(" ");
					myStr = tmpStr[0];
					tmpStr = myStr.split(":"); //format is a=rtcp:<port> IN <addrtype> <address>
					if(tmpStr.length == 2) {
						rtcpAudioPort = tmpStr[1];
					}
				}
				if(rtcpVideoLine != -1) {
					tmpStr = localSdpStrTokens[rtcpVideoLine].split(" ");
					myStr = tmpStr[0];
					tmpStr = myStr.split(":");	//format is a=rtcp:<port> IN <addrtype> <address>
					if(tmpStr.length == 2) {
						rtcpVideoPort = tmpStr[1];
					}
				}
				
				if (mLine_video != -1) {
					rtcpLine = localSdpStrTokens[mLine_video];
					tmpStr = rtcpLine.split(" "); // ex: m=video 54400 RTP/AVP 112
					mLineVideoPort =tmpStr[1];
					mLineVideo = localSdpStrTokens[cLineVideo]; 
				}
			} else {
				throw new Exception("m line or c audio line not present in sdp");
			}
			Log.v(TAG, "m audio line ==>> " + mLine + " :: m audio Line Port == " + mLineAudioPort + " :: cLine audio == " + cLine);
			Log.v(TAG, "m video line ==>> " + rtcpLine + " :: m video Line Port == " + mLineVideoPort + " :: cLine video == " + mLineVideo);
			
			boolean VideoSection = false;
			List<String> linesToKeep = new ArrayList<String>();
			for (String sdpLine : localSdpStrTokens) {
				if (sdpLine.startsWith("m=video")) {
					VideoSection = true;			
				}
				if (sdpLine.startsWith("a=candidate", 0)) {
					List<String> candidateLine = Arrays.asList(sdpLine.split(" ")); // a=candidate:<foundation> <component> <transport> <priority> <address> <port> typ <type>

					String mMedia = "audio";
					int sdpMLineIndex = 0; // 0=audio, 1=video
					if (VideoSection) {					
						mMedia = "video";
						sdpMLineIndex = 1;
					}
					if (candidateLine.size() >=4) {

						String candidateIp = candidateLine.get(4);
						String candidatePort = candidateLine.get(5);
						if (candidateIp == null || candidateIp.length() <= 0
								|| (Integer.parseInt(mLineAudioPort) == 0 || Integer.parseInt(mLineVideoPort) == 0
								|| (Integer.parseInt(rtcpAudioPort) == 0) || (Integer.parseInt(rtcpVideoPort) == 0))) {
							// Problem, better to keep all candidates
						} else {
							if(isIPv4(candidateIp)) {
								if (candidatePort.equals(mLineAudioPort) || candidatePort.equals(mLineVideoPort) 
										|| candidatePort.equals(rtcpAudioPort)|| candidatePort.equals(rtcpVideoPort)) {
									Log.v(TAG, "Got IPv4 candidate with address ==>> " + candidateIp + " matching to c line. Keep only this in sdp");
									isLocalSdpIpv4Only = true;
								}
								else {
									IceCandidate candidate = new IceCandidate(mMedia, sdpMLineIndex, sdpLine.substring(2).concat(" ufrag ").concat(""));
									localIpv4Candidates.add(candidate);
									continue; // skip IPv4 candidate line whose port matches no m= or rtcp port
								}
							} else {
								if (candidatePort.equals(mLineAudioPort) || candidatePort.equals(mLineVideoPort) 
										|| candidatePort.equals(rtcpAudioPort)|| candidatePort.equals(rtcpVideoPort)) {
									Log.v(TAG, "Got IPv6 candidate with address ==>> " + candidateIp + " matching to c line. Keep only this in sdp");
								} else {
									IceCandidate candidate = new IceCandidate(mMedia, sdpMLineIndex, sdpLine.substring(2).concat(" ufrag ").concat(""));
									localIpv6Candidates.add(candidate);
									continue; // skip IPv6 candidate line whose port matches no m= or rtcp port
								}
							}
						} 
					}
				}
				linesToKeep.add(sdpLine);
			}
			sdpWithFilteredCandidates = joinString(linesToKeep, "\r\n", true);
		} catch (Exception e) {
			Log.e(TAG, "Something went wrong ==>> ", e);
		}
		return sdpWithFilteredCandidates;
	}

	/**
	 * Sends the DTMF tones as RFC 2833 events on the local audio sender.
	 * 
	 * @param dtmfTone
	 */
	public void sendDtmf(final String dtmfTone) {
		sessionThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "sendDtmf: Sending rfc2833 DTMF:" + dtmfTone + " with duration " + Configuration.RFC2833_DTMF_DURATION);
				boolean isDtmfSent = false;
				try {
					RtpSender localAudioSender = null;
					for (RtpSender sender : peerConnection.getSenders()) {
						if (sender.track() != null) {
							String trackType = sender.track().kind();
							if (trackType.equals(AUDIO_TRACK_TYPE)) {
								Log.v(TAG, "Found audio sender.");
								localAudioSender = sender;
							}
						}
					}
					if(peerConnection != null && localAudioSender != null) {
						Log.v(TAG, "sendDtmf : localAudioSender");
						DtmfSender localAudioDtmfSender = localAudioSender.dtmf();

						if (localAudioDtmfSender != null) {
							try {
								if (localAudioDtmfSender.canInsertDtmf()) {
									isDtmfSent = localAudioDtmfSender.insertDtmf(dtmfTone, Configuration.RFC2833_DTMF_DURATION, 80);
								}
							} catch (Exception e) {
								Log.d(TAG, "sendDtmf : localAudioSender:" + e.getMessage());
							}
						}
						events.onDialDTMFConfirmed(isDtmfSent);
					}
				} catch (Exception err) {
					reportError("Failed to sendDTMF: " + err.getMessage());
					throw err;
				}
			}
		});
	}

	/**
	 * Sets max/default Audio bitrate
	 * 
	 * @param maxAudioBitrate in kbps
	 */
	private void setAudioBitrate(final int maxAudioBitrate) {
		try {
			RtpSender localAudioSender = null;
			for (RtpSender sender : peerConnection.getSenders()) {
				if (sender.track() != null) {
					String trackType = sender.track().kind();
					if (trackType.equals(AUDIO_TRACK_TYPE)) {
						Log.d(TAG, "Found audio sender. ");
						localAudioSender = sender;
					}
				}
			}
			if (localAudioSender != null) {
				RtpParameters parameters = localAudioSender.getParameters();
				if (parameters.encodings.size() == 0) {
					Log.w(TAG, "RtpParameters are not ready.");
					return;
				}
				for (RtpParameters.Encoding encoding : parameters.encodings) {
					// Null value means no limit.
					encoding.maxBitrateBps = maxAudioBitrate * 1000;
				}
				if (!localAudioSender.setParameters(parameters)) {
					Log.e(TAG, "RtpSender.setParameters failed.");
				}
				Log.d(TAG, "Configured max audio bitrate to: " + maxAudioBitrate);
			}
		} catch (Exception err) {
			reportError("Failed to set Audio bitrate: " + err.getMessage());
			throw err;
		}
	}

	private File createRtcEventLogOutputFile() {
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_hhmm_ss",
				Locale.getDefault());
		Date date = new Date();
		final String outputFileName = "event_log_" + dateFormat.format(date) + ".log";
		Configuration.LOG_PATH = LoggerUtils.getLoggerDirectory();
		return new File(Configuration.LOG_PATH, outputFileName);
	}

	private static String setMediaInactive(
			String sdpDescription, String mediaType) {
		String[] lines = sdpDescription.split("\r\n");
		List<String> lineBundle = new ArrayList<String>(Arrays.asList(lines));
		boolean iscLineFound = false;
		Log.v(TAG, "setMediaInactive:");

		for (int i = 0; i < lineBundle.size(); ++i) {
			String line = lineBundle.get(i);
			if (line.startsWith("m=audio", 0)) {
				if (mediaType.equals("audio")) {
					List<String> audioPayloadList = new ArrayList<String>(Arrays.asList(line.split(" ")));
					audioPayloadList.set(1, "0");
					lineBundle.set(i, joinString(audioPayloadList, " ", false));
				}
			} else if (line.startsWith("m=video", 0)) {
				if (mediaType.equals("video")) {
					List<String> videoPayloadList = new ArrayList<String>(Arrays.asList(line.split(" ")));
					videoPayloadList.set(1, "0");
					lineBundle.set(i, joinString(videoPayloadList, " ", false));
				}
				iscLineFound = true;
			} else if (iscLineFound) {
				// first direction attribute after the m=video line becomes inactive
				if ((line.startsWith("a=sendrecv")) || (line.startsWith("a=sendonly"))) {
					lineBundle.set(i, "a=inactive");
					break;
				} else if (line.startsWith("a=recvonly")) {
					lineBundle.set(i, "a=inactive");
					break;
				}
			}
		}
		sdpDescription = joinString(lineBundle, "\r\n", true);
		return sdpDescription;
	}

	/**
	 * Sets local media direction
	 * 
	 * @param sdpDescription
	 * @param direction
	 * @return the SDP with every direction attribute replaced by the given direction
	 */
	private static String setMediaDirectionAttribute(String sdpDescription, String direction) {
		String[] lines = sdpDescription.split("\r\n");
		List<String> lineBundle = new ArrayList<String>(Arrays.asList(lines));
		Log.v(TAG, "setMediaDirectionAttribute :" + direction);
		String directionAttribute = "a=" + direction;

		for (int i = 0; i < lineBundle.size(); ++i) {
			String line = lineBundle.get(i);
			if (line.startsWith("a=inactive") || line.startsWith("a=sendonly") 
					|| line.startsWith("a=recvonly") 
					|| line.startsWith("a=sendrecv")) {
				lineBundle.set(i, directionAttribute);
			}
		}
		sdpDescription = joinString(lineBundle, "\r\n", true);
		return sdpDescription;
	}
	
	
	/**
	 * Set bidirectional audio
	 * 
	 * @param bTransmit
	 * @param bReceive
	 */
	public void setBidirectionalAudio(final boolean bTransmit, final boolean bReceive) {
		Log.d(TAG, "setBidirectionalAudio, Transmit=" + bTransmit + ", Receive=" + bReceive);

		setAudioEnabled(bTransmit);
		sessionThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (remoteAudioTrack != null) {
					remoteAudioTrack.setEnabled(bReceive);
					List<RtpTransceiver> mRtpTransceivers = peerConnection.getTransceivers();
					for (RtpTransceiver transceiver : mRtpTransceivers) {
						Log.d(TAG, "setBidirectionalAudio transceiver.getMid(): " + transceiver.getMid());
					}
				}else {
					Log.d(TAG, "remoteAudioTrack is null");
				}
			}
		});
	}

	/**
	 * Set bidirectional video
	 * @param bTransmit
	 * @param bReceive
	 */
	public void setBidirectionalVideo(final boolean bTransmit,	final boolean bReceive) {
		Log.d(TAG, "setBidirectionalVideo, Transmit=" + bTransmit + ", Receive=" + bReceive);
		sessionThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (localVideoTrack != null) {
					localVideoTrack.setEnabled(bTransmit);
					Log.d(TAG, "setBidirectionalVideo:localVideoTrack:" + bTransmit);
				} else {
					Log.d(TAG, "localVideoTrack is null");
				}
				if (remoteVideoTrack != null) {
					remoteVideoTrack.setEnabled(bReceive);
					Log.d(TAG, "setBidirectionalVideo:remoteVideoTrack:" + bReceive);
				} else {
					Log.d(TAG, "remoteVideoTrack is null");
				}
			}
		});
	}

	public boolean isCallDowngraded(String localSdpStr) {
		boolean isCallDowngraded = false;
		String localSdpStrTokens[] = localSdpStr.split("\r\n");
		
		int videoLine_name = findMediaDescriptionLine(false, localSdpStrTokens);
		if (videoLine_name != -1) {
			String[] tempStr = localSdpStrTokens[videoLine_name].split(" ");
			if (tempStr[1].equals("0")) {
				isCallDowngraded = true;
			}else {
				isCallDowngraded = false;
			}
		}
		else {
			isCallDowngraded = isVideoAvailable();
		}
		return isCallDowngraded;
	}
	
	public boolean isCallUpgraded(String localSdpStr) {
		boolean toReturn = false;
		String localSdpStrTokens[] = localSdpStr.split("\r\n");
		
		int videoLine_name = findMediaDescriptionLine(false, localSdpStrTokens);
		if (videoLine_name != -1) {
			String[] tempStr = localSdpStrTokens[videoLine_name].split(" ");
			if (!tempStr[1].equals("0")) {
				toReturn = true;
			}
		}
		return toReturn;
	}
	
	/**
	 * Re-creates the local audio track. While the factory reports a recorder
	 * error, this is retried on a timer.
	 */
	public void restartPlayRecord() {
		Log.d(TAG, "restartPlayRecord");
		
		if (peerConnection == null) {
			return;     
		}
		
		if (restartAudioTimer != null) {
			return;
		}
		
		if (appContext == null)
            return;

        final AudioManager audioManager = ((AudioManager) appContext.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE));
        Log.d(TAG, "restartPlayRecord: before setmode(MODE_IN_COMMUNICATION), audio mode:" + audioManager.getMode());
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    	Log.d(TAG, "restartPlayRecord: after setmode(MODE_IN_COMMUNICATION), audio mode:" + audioManager.getMode());
        int delay = 200;
        if (audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION) {
        	delay = 0;
        }
        
        if(!mavfactory.checkForRecorderError() && Configuration.RESTART_AUDIO_ON_ANSWER) {
        	executor.execute(new Runnable() {
				@Override
				public void run() {
					final AudioManager audioManager = ((AudioManager) appContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
					Log.d(TAG, "restartPlayRecord: audio mode:" + audioManager.getMode());
					if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
						audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
					}
					
					RtpSender localAudioSender = null;
					for (RtpSender sender : peerConnection.getSenders()) {
						if (sender.track() != null) {
							String trackType = sender.track().kind();
							if (trackType.equals(AUDIO_TRACK_TYPE)) {
								Log.d(TAG, "restartPlayRecord: Found audio sender.");
								localAudioSender = sender;
							}
						}
					}

					if(localAudioSender != null) {
						peerConnection.removeTrack(localAudioSender);
					}
					if (localAudioTrack != null) {
						localAudioTrack.dispose();
						localAudioTrack = null;
					}
					localAudioTrack = createAudioTrack();
					List<String> streamId = Collections.singletonList("ARDAMS");
					try {
						peerConnection.addTrack(localAudioTrack, streamId);
					} catch (IllegalStateException exp) {
						Log.e(TAG, "Failed to add track:IllegalStateException");
					}
				}
			});
        }
        else if(mavfactory.checkForRecorderError())
        {
	        restartAudioTimer = new Timer();
	
			try {
	        	restartAudioTimer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						executor.execute(new Runnable() {
							
							@Override
							public void run() {
								final AudioManager audioManager = ((AudioManager) appContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
								Log.d(TAG, "restartPlayRecord:timer audio mode:" + audioManager.getMode());
								if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
									audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
								}
								if(mavfactory != null && mavfactory.checkForRecorderError()){
									RtpSender localAudioSender = null;
									for (RtpSender sender : peerConnection.getSenders()) {
										if (sender.track() != null) {
											String trackType = sender.track().kind();
											if (trackType.equals(AUDIO_TRACK_TYPE)) {
												Log.d(TAG, "restartPlayRecord: Found audio sender.");
												localAudioSender = sender;
											}
										}
									}

									if(localAudioSender != null) {
										peerConnection.removeTrack(localAudioSender);
									}
									if (localAudioTrack != null) {
										localAudioTrack.dispose();
										localAudioTrack = null;
									}
									localAudioTrack = createAudioTrack();
									List<String> streamId = Collections.singletonList("ARDAMS");
									try {
										peerConnection.addTrack(localAudioTrack, streamId);
									} catch (IllegalStateException exp) {
										Log.e(TAG, "Failed to add track:IllegalStateException");
									}
									if(!mavfactory.checkForRecorderError()){
										restartAudioTimer.cancel();
	        							restartAudioTimer = null;
									}
									mavfactory.resetRecorderError();
								} else if (mavfactory != null && !mavfactory.checkForRecorderError()) {
									Log.d(TAG, "Recorder init error:false");
									if (restartAudioTimer != null) {
		        						restartAudioTimer.cancel();
		        						restartAudioTimer = null;
									}
								}
							}
						});
					}
	        	}, delay, 1000);
	        } catch (Exception exp) {
	        	Log.e(TAG, "Can not schedule restartPlayRecord timer", exp);
	        }
        }
    }

    // Creates SDP for our answer or offer and sends given callbacks.
    private class SDPObserver implements SdpObserver {

        @Override
        public void onCreateSuccess(
                final SessionDescription origSdp) {
            Log.v("MavPeerConnection", "onCreateSuccess:" + origSdp.description);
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

            sessionThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection != null && !isError) {
                        String desc = sdp.description;
                        if(isInitiator){
                            desc = removeRfc5285Extension(desc);
                        }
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
                        desc = setMediaPtime(desc, "audio", Integer.toString(20));

                        if(sdp.type == SessionDescription.Type.ANSWER){
                            desc = retainOnlyCodec(desc, "audio", preferredAudioCodec);
                        }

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
            if (!haveAllICECandidates)
                return;
            sessionThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection == null || isError) {
                        return;
                    }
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
            events.onRemoteDescriptionSet(false);
        }
    }

    private class SDPRenegObserverForInactive implements SdpObserver {

        @Override
        public void onCreateSuccess(
                final SessionDescription sessionDescription) {
            renegLocalSdp = sessionDescription;


            sessionThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection != null && !isError) {
                        if (!isInitiator) {
                            String desc = retainOnlyCodec(renegLocalSdp.description, "audio", preferredVideoCodec);
                            renegLocalSdp = new SessionDescription(sessionDescription.type, desc);
                        }
                        Log.v("MavPeerConnection", "Local SDP created: " + renegLocalSdp.description);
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

                    if (renegLocalSdp != null && haveAllICECandidates && bGotIceCandidate) {
                        String desc = retainOnlyBaseLineCodec(renegLocalSdp.description, "42e01f", "42C01F", isVideoConference);

                        desc = setCodecBitrate(
                              preferredVideoCodec, true, desc, videoStartBitRateKbps, -1, videoMaxBitRateKbps);

                        desc = removeRfc5285Extension(desc);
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
                            String desc = retainOnlyCodec(renegLocalSdp.description, "audio", negotiatedAudioCodec);
                            renegLocalSdp = new SessionDescription(sessionDescription.type, desc);

                        Log.v("MavPeerConnection", "Local SDP created: " + renegLocalSdp.description);
                        peerConnection.setLocalDescription(new SDPRenegObserver(), renegLocalSdp);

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
                    	if (haveAllICECandidates && bGotIceCandidate) {

                        String desc = retainOnlyBaseLineCodec(renegLocalSdp.description, "42e01f", "42C01F", isVideoConference);
                        desc = removeRfc5285Extension(desc);

                        desc = setCodecBitrate(
                        			preferredVideoCodec, true, desc, videoStartBitRateKbps, -1, videoMaxBitRateKbps);

                      desc = addAmrFmtpAttribute(desc);

                        SessionDescription outsdp = new SessionDescription(renegLocalSdp.type, desc);


                        events.onLocalDescription(outsdp);

                        if(renegCause == RENEG_CAUSE_LHOLD ||renegCause == RENEG_CAUSE_LUNHOLD)
                        	resetRenegState();

                      }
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

    private class RTCStatsCallback implements RTCStatsCollectorCallback {

        @Override
        public void onStatsDelivered(RTCStatsReport report)
        {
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
            if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
                Log.d("MavPeerConnection", "setAudioRecording: before setmode(MODE_IN_COMMUNICATION), audio mode:" + audioManager.getMode());
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                Log.d("MavPeerConnection", "setAudioRecording: after setmode(MODE_IN_COMMUNICATION), audio mode:" + audioManager.getMode());
            }
            // Give the audio mode switch some time if it has not taken effect yet.
            if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
                delay = 200;
            }
            try {
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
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
                        timer.cancel();
                    }
                }, delay);
            } catch (Exception e) {
                Log.e("MavPeerConnection", "Can not schedule setAudioRecording timer", e);
            }
        }
    }

    private static String hackForH264(String sdpDescription, String placeholderDescription){
        return sdpDescription;
    }


    private class PCObserver implements PeerConnection.Observer {
        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            MavPeerConnection.this.sessionThreadExecutor.execute(new Runnable() {
                public void run() {
                    MavPeerConnection.this.events.onIceCandidate(candidate);
                }
            });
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
                    if (newState == PeerConnection.IceConnectionState.CONNECTED && MavPeerConnection.this.currentIceConnState != PeerConnection.IceConnectionState.COMPLETED) {
                        MavPeerConnection.this.events.onIceConnected();
                    } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                        MavPeerConnection.this.events.onIceDisconnected();
                    } else if (newState == PeerConnection.IceConnectionState.FAILED) {
                        MavPeerConnection.this.reportError("ICE connection failed.");
                    }
                    MavPeerConnection.this.currentIceConnState = newState;
                }
            });
        }

        private void onIceGatheringCompleteInternal() {
            MavPeerConnection.this.sessionThreadExecutor.execute(new Runnable() {
                public void run() {
                    if (MavPeerConnection.this.peerConnection != null && !MavPeerConnection.this.isError) {
                        if (MavPeerConnection.this.isInitiator) {
                            if (MavPeerConnection.this.peerConnection.getRemoteDescription() == null) {
                                Log.d("MavPeerConnection", "Initiator: Local SDP set succesfully");
                                String sdp = MavPeerConnection.this.peerConnection.getLocalDescription().description;
                                MavPeerConnection.this.isLocalSdpIpv4Only = (MavPeerConnection.checkSDPForIceCandidateWithIpType(sdp, IPType.IPv4) && !MavPeerConnection.checkSDPForIceCandidateWithIpType(sdp, IPType.IPv6));
                                sdp = MavPeerConnection.retainOnlyBaseLineCodec(sdp, "42e01f", "42C01F", MavPeerConnection.this.isVideoConference);
                                if (MavPeerConnection.audioBandwidthKbps > 0) {
                                    sdp = MavPeerConnection.setMediaBitrate(sdp, "audio", Integer.toString(MavPeerConnection.audioBandwidthKbps));
                                }

                                if (MavPeerConnection.videoBandwidthKbps > 0) {
                                    sdp = MavPeerConnection.setMediaBitrate(sdp, "video", Integer.toString(MavPeerConnection.videoBandwidthKbps));
                                }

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
                        if (MavPeerConnection.this.localOffer == null && MavPeerConnection.this.localAnswer == null) {
                            Log.d("MavPeerConnection", "reneg_onIceGatheringComplete - calling onRemoteDescriptionSet");
                            MavPeerConnection.this.events.onRemoteDescriptionSet(true);
                        } else {
                            Log.d("MavPeerConnection", "reneg_onIceGatheringComplete - calling onLocalDescription");

                            String sdp = MavPeerConnection.this.peerConnection.getLocalDescription().description;
                            sdp = MavPeerConnection.retainOnlyBaseLineCodec(sdp, "42e01f", "42C01F", MavPeerConnection.this.isVideoConference);
                            if (MavPeerConnection.this.localAnswer != null) {
                                sdp = MavPeerConnection.this.retainOnlyCodec(sdp, "video", MavPeerConnection.preferredVideoCodec);
                            }

                            sdp = MavPeerConnection.removeRfc5285Extension(sdp);

                            sdp = MavPeerConnection.addAmrFmtpAttribute(sdp);

                            if (MavPeerConnection.audioBandwidthKbps > 0)
                                sdp = MavPeerConnection.setMediaBitrate(sdp, "audio", Integer.toString(MavPeerConnection.audioBandwidthKbps));

                            if (MavPeerConnection.videoBandwidthKbps > 0) {
                                sdp = MavPeerConnection.setMediaBitrate(sdp, "video", Integer.toString(MavPeerConnection.videoBandwidthKbps));
                                if (MavPeerConnection.this.localAnswer != null) {
                                    sdp = MavPeerConnection.setCodecBitrate(MavPeerConnection.preferredVideoCodec, true, sdp, MavPeerConnection.videoStartBitRateKbps, -1, MavPeerConnection.videoMaxBitRateKbps);
                                }

                                if (MavPeerConnection.VIDEO_CODEC_MAXAVGBITRATE_KBPS > 0)
                                    MavPeerConnection.this.setVideoMaxBitrate(MavPeerConnection.VIDEO_CODEC_MAXAVGBITRATE_KBPS);
                            }

                            sdp = MavPeerConnection.setMediaPtime(sdp, "audio", Integer.toString(20));
                            if (MavPeerConnection.this.isInitiator) {
                                MavPeerConnection.this.isLocalSdpIpv4Only = (MavPeerConnection.checkSDPForIceCandidateWithIpType(sdp, IPType.IPv4) && !MavPeerConnection.checkSDPForIceCandidateWithIpType(sdp, IPType.IPv6));
                            } else {
                                MavPeerConnection.this.drainCandidatesByIPType(sdp, true);
                            }

                            SessionDescription sessionDesc = new SessionDescription(MavPeerConnection.this.peerConnection.getLocalDescription().type, sdp);
                            MavPeerConnection.this.events.onLocalDescription(sessionDesc);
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
                    if (MavPeerConnection.this.renegCause == RENEG_CAUSE_RUPGRADE || MavPeerConnection.this.renegCause == RENEG_CAUSE_RUPGRADE_DECLINE) {
                        Log.d("MavPeerConnection", "onIceGatheringComplete: RENEG_CAUSE_RUPGRADE");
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
            MavPeerConnection.this.remoteMediaStream = stream;
            MavPeerConnection.this.sessionThreadExecutor.execute(new Runnable() {
                public void run() {
                    if (!Configuration.UNIFIED_SDP_SEMANTICS) {
                        if (MavPeerConnection.this.peerConnection != null && !MavPeerConnection.this.isError) {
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
                                for (VideoSink sink : MavPeerConnection.this.remoteRenders) {
                                    Log.d("MavPeerConnection", "remoteVideoTrack.addSink ");
                                    MavPeerConnection.this.remoteVideoTrack.addSink(sink);
                                }
                            }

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


    private class RtpRecvObserver implements RtpReceiver.Observer {
        @Override
        public void onFirstPacketReceived(MediaStreamTrack.MediaType mediaType) {
            if (mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO) {
                Log.d("MavPeerConnection", "FIRST AUDIO RTP RECVD");
            } else if (mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO) {
                Log.d("MavPeerConnection", "FIRST VIDEO RTP RECVD");
                MavPeerConnection.this.remoteVideoTrack = MavPeerConnection.this.getRemoteVideoTrackEx();
                if (MavPeerConnection.this.remoteVideoTrack != null) {
                    MavPeerConnection.this.remoteVideoTrack.setEnabled(MavPeerConnection.this.renderVideo);

                    for (VideoSink sink : MavPeerConnection.this.remoteRenders) {
                        MavPeerConnection.this.remoteVideoTrack.addSink(sink);
                        Log.d("MavPeerConnection", "ADDED SINK to REMOTE VIDEOTRACK");
                    }
                }
            }

        }
    }
}
