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

/**
 * Peer connection client implementation.
 *
 * <p>Public methods are routed to the session executor thread.
 */
public class MavPeerConnection {
  private static final String TAG = "MavPeerConnection";

  private static final String TAG_THREAD = "MavPeerConnection-Task";

  private static final ExecutorService executor = Executors.newSingleThreadExecutor();
  private Context appContext;
  private final EglBase rootEglBase;
  private boolean preferIsac = false;
  private static final String preferredVideoCodec = Configuration.PREFERRED_VIDEO_CODEC;
  private static final String preferredAudioCodec = Configuration.PREFERRED_AUDIO_CODEC;
  /**
   * Only these audio codec names are accepted; the list is ordered by preference.
   */
  private static final String[] allowedAudioCodecs = new String[]{"opus", "AMR-WB", "AMR"};
  /**
   * Only these video codec names are accepted.
   */
  private static final String[] allowedVideoCodecs = new String[]{"VP8", "H264"};

  // Config
  private static final int CURRENT_VIDEO_WIDTH = Configuration.CURRENT_VIDEO_WIDTH;
  private static final int CURRENT_VIDEO_HEIGHT = Configuration.CURRENT_VIDEO_HEIGHT;
  private static final int CURRENT_VIDEO_FPS = Configuration.CURRENT_VIDEO_FPS;
  private static final int VIDEO_CODEC_MAXAVGBITRATE_KBPS = Configuration.VIDEO_CODEC_MAXAVGBITRATE_KBPS;
  private static final int videoMinBitRateKbps = -1;
  private static final int videoStartBitRateKbps = Configuration.VIDEO_CODEC_STARTBITRATE_KBPS;
  private static final int videoMaxBitRateKbps = Configuration.VIDEO_CODEC_MAXAVGBITRATE_KBPS;
  private static final int HD_VIDEO_WIDTH = 1280;
  private static final int HD_VIDEO_HEIGHT = 720;

  private static int audioBandwidthKbps = Configuration.AUDIO_BANDWIDTH_KBPS;
  private static final int videoBandwidthKbps = Configuration.VIDEO_BANDWIDTH_KBPS;
  private static final boolean removeSSRCFromSDP = Configuration.REMOVE_SSRC_FROM_SDP;
  /**
   * G.711 PCMU sends 8000 samples/s at 8 bits each, which gives 64 kbps.
   */
  private static final int PCMU_BANDWIDTH_KBPS = 64;
  private static final boolean ignoreServerBandwidthParam = Configuration.IGNORE_SERVER_BANDWIDTH_PARAM;

  /**
   * In an H264 profile-level-id of 6 hex digits, a first byte of "42" (0x42 = 66) marks the
   * Baseline profile, for example "42e01f".
   */
  private static final String profileIdStartsWith = "42";

  // IPv4 address pattern
  private static final String regIPv4 = "(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])";
  private static final int profileIdLength = 6;

  private LinkedList<IceCandidate> remoteIpv4Candidates = new LinkedList<>();
  private LinkedList<IceCandidate> remoteIpv6Candidates = new LinkedList<>();
  private LinkedList<IceCandidate> localIpv4Candidates = new LinkedList<>();
  private LinkedList<IceCandidate> localIpv6Candidates = new LinkedList<>();
  private boolean addRemoteIceCandidatesByIPType = false;

  private MavPeerConnectionFactory mavfactory = null;
  private PeerConnectionFactory factory = null;
  private final PCObserver pcObserver = new PCObserver();
  private final SDPObserver sdpObserver = new SDPObserver();
  private final RtpRecvObserver rtpRecvObserver = new RtpRecvObserver();
  private PeerConnection peerConnection = null;
  private List<IceServer> iceServers = null;
  private boolean isInitiator;
  /**
   * Holds whichever description this side created last, the offer when initiating or the answer
   * otherwise.
   */
  private SessionDescription localSdp; // either offer or answer SDP
  private MediaStream mediaStream;
  private SurfaceTextureHelper surfaceTextureHelper = null;

  private final MavMediaEventCallback events;
  private boolean isError;
  private boolean videoCallEnabled;

  private String sessionId = "";

  private MavPeerConnectionParams peerConnectionParameters;

  // Media stream
  private MediaStream remoteMediaStream = null;
  private MediaConstraints pcConstraints;
  private MediaConstraints audioConstraints;
  private MediaConstraints sdpMediaConstraints;
  /**
   * This list is recreated empty for each new connection in createPeerConnectionInternal.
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
  /**
   * Converts between units, for example 500 kbps * 1000 = 500000 bps.
   */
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
  private static final String MEDIA_CONSTRAINT_AUDIO_NETWORK_ADAPTOR = "goodAudioNetworkAdaptorConfig";
  private static final String MEDIA_CONSTRAINT_USE_RTP_MUX = "googUseRtpMUX";
  private static final String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl";
  private static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";
  private static final String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";
  private static final String AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter";
  private static final String AUDIO_LEVEL_CONTROL_CONSTRAINT = "levelControl";

  /**
   * The stream label matches the prefix of AUDIO_TRACK_ID and VIDEO_TRACK_ID.
   */
  private List<String> localMediaStreamLabels = Collections.singletonList("ARDAMS");
  private static final String RTCEVENTLOG_OUTPUT_DIR_NAME = "rtc_event_log";

  public static final String AUDIO_TRACK_ID = "ARDAMSa0";
  public static final String VIDEO_TRACK_ID = "ARDAMSv0";
  public static final String VIDEO_TRACK_TYPE = "video";
  public String negotiatedAudioCodec = "";
  public String negotiatedVideoCodec = "";

  /**
   * A 20 ms packet time means 1000 / 20 = 50 audio packets per second.
   */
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
  /**
   * Holds one of the RENEG_CAUSE_* codes, 0 to 8; 0 means no renegotiation is in progress.
   */
  private int renegCause = RENEG_CAUSE_NONE;

  /**
   * Statistics are grouped in runs of this many samples.
   */
  private static final int statsSampleSize = 5;
  /**
   * These sample counters are static, so every instance shares them and the constructor does not
   * reset them.
   */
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
    // The factory is read once here. mavfactory must not be null, or construction throws.
    this.factory = mavfactory.getFactory();
    this.peerConnectionParameters = peerConnectionParameters;
    this.events = events;
    this.rootEglBase = rootEglBase;
    this.haveAllICECandidates = false;
    this.bGotIceCandidate = false;
    // Each instance gets its own session executor, so separate connections do not queue behind
    // each other.
    this.sessionThreadExecutor = new MavSessionThreadExecutor(TAG_THREAD, "MavPeerConnection-Executor");
  }

  /**
   * Only the offer, the answer and the cause are cleared; renegLocalSdp keeps its value.
   */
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

    // Each string becomes one ICE server built from its URI alone, in list order. A null list
    // throws here on the caller's thread.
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
    // With no parameters this returns silently: no error callback fires and no work is posted.
    if (peerConnectionParameters == null) {
      Log.e(TAG, "Creating peer connection without initializing factory.");
      return;
    }

    // This is only ever set to true here. createMediaConstraintsInternal resets it to false when
    // the capturer is null, so once the task has run it equals videoCapturer != null.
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
    // The fields above are assigned on the caller's thread. All creation work runs in order on the
    // session executor, so later posted calls see the connection that was built here.
    this.sessionThreadExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          createMediaConstraintsInternal();
          createPeerConnectionInternal();
          maybeCreateAndStartRtcEventLog();
        } catch (Exception e) {
          reportError("Failed to create peer connection: " + e.getMessage());
          // reportError runs first so the error callback fires even though the rethrow then ends
          // this task on the session thread.
          throw e;
        }
      }
    });
  }

  private MavSessionThreadExecutor sessionThreadExecutor;

  private void createMediaConstraintsInternal() {
    // Create peer connection constraints.
    pcConstraints = new MediaConstraints();

    // Loopback turns DTLS-SRTP key agreement off; every other call asks for it.
    if (peerConnectionParameters.loopback) {
      pcConstraints.optional.add(
              new MediaConstraints.KeyValuePair(DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT, "false"));
    }
    else {
      pcConstraints.optional.add(
              new MediaConstraints.KeyValuePair(DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT, "true"));
    }

    // CPU overuse detection is always turned off, whatever the parameters say.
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

    // Both soft echo-cancellation keys are always set together, to the same value.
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

    // TCP candidates are never gathered. With GATHER_ONCE, gathering stops after the first full
    // set and does not resume when the network changes.
    RTCConfiguration rtcConfig = new RTCConfiguration(iceServers);
    rtcConfig.tcpCandidatePolicy = TcpCandidatePolicy.DISABLED;
    rtcConfig.bundlePolicy = BundlePolicy.MAXCOMPAT;

    // REQUIRE means the remote side must accept RTCP multiplexed on the RTP port. NEGOTIATE is
    // used only when mux is turned off in configuration.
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

    // The value -1 keeps the library default. Any value from 0 up is passed through as it stands.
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

      // The data channel is created only when the connection exists, and its settings are copied
      // from dataChannelParameters.
      if (peerConnection != null) {
        dataChannel = peerConnection.createDataChannel("MavPeerConnection", init);
      }
    }

    // Every new connection starts as non-initiator with ICE state NEW.
    isInitiator = false;
    currentIceConnState = IceConnectionState.NEW;

    if (Configuration.ENABLE_MEDIA_LOGGING_IN_LOGCAT) {
      // MEDIA_LOG_LEVEL is used as an index into Severity.values(), so it must be between 0 and
      // the number of severities minus 1, or this throws.
      Logging.enableLogToDebugOutput(Logging.Severity.values()[Configuration.MEDIA_LOG_LEVEL]);
    }

    List<String> mediaStreamLabels = Collections.singletonList("ARDAMS");

    // The audio track is always added before the video track, and both share the "ARDAMS" stream
    // label. Neither is added when the factory failed to produce a connection.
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
      // This overwrites the global LOG_PATH as a side effect.
      Configuration.LOG_PATH = LoggerUtils.getLoggerDirectory();
      File aecdumpFile = new File(Configuration.LOG_PATH, "audio.aecdump");
      // A failed delete is only logged, because MODE_TRUNCATE below empties any existing file
      // anyway.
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
          // detachFd hands ownership of the descriptor to the native dump, so the close below
          // releases only the wrapper. A limit of -1 puts no cap on the dump size.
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
          // This stops microphone capture without tearing down the connection or the tracks.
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
        // The flag is stored even when no local track exists yet.
        enableAudio = enable;
        if (localAudioTrack != null) {
          localAudioTrack.setEnabled(enableAudio);
          // The gain is applied only for AMR-WB with a non-negative TX_AUDIO_GAIN. A negative
          // value leaves the volume untouched, and the gain is also set when the track is being
          // disabled.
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

}
