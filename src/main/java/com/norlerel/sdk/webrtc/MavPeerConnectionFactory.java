/*
 * Builds and owns one WebRTC PeerConnectionFactory, together with the camera capturer and audio
 * device module it shares, and hands out MavPeerConnection objects wired to them. Factory
 * creation, capturer creation, capture start and all close work run as tasks on one static
 * single-thread executor. Creation and start calls block on the task's result, while close and
 * stop calls are queued and return at once, so queued work runs in the order it was submitted. A
 * consumer count tracks how many users share the single capturer, and the capturer is disposed
 * when a close or stop brings that count to zero. createPeerConnectionFactory is expected to run
 * first, since later methods read the factory, the parameters and the application context it
 * stores.
 */
package com.norlerel.sdk.webrtc;

import android.content.Context;

import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.Logging;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.VideoSource;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;
import org.webrtc.audio.LegacyAudioDeviceModule;
import org.webrtc.voiceengine.WebRtcAudioManager;

public class MavPeerConnectionFactory {
    private static final String TAG = "MavPeerConnFactory";

    public static final String VIDEO_TRACK_ID = "ARDAMSv0";
    public static final String VIDEO_TRACK_TYPE = "video";
    private static final int HD_VIDEO_WIDTH = 1280;
    private static final int HD_VIDEO_HEIGHT = 720;
    private static final int BPS_IN_KBPS = 1500;

    // Single worker thread shared by factory creation, capturer creation and closing.
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Handed to each camera capturer when it is created, so setEventsHandler only affects
     * capturers created after the call.
     */
    private CameraVideoCapturer.CameraEventsHandler eventsHandler;

    /**
     * Stored by createPeerConnectionFactory, read while the factory is built, and passed to every
     * MavPeerConnection this class creates.
     */
    private MavPeerConnectionParams peerConnectionParameters;
    private PeerConnectionFactory factory = null;
    private AudioDeviceModule audioDeviceModule = null;
    /**
     * Read only while the factory is built, so setPeerConnectionFactoryOptions must be called
     * before createPeerConnectionFactory to take effect; cleared again when the factory is closed.
     */
    PeerConnectionFactory.Options options = null;
    /**
     * The one capturer shared by all connections. It is created lazily by the first video user and
     * disposed once videoSourceConsumers returns to zero.
     */
    private VideoCapturer videoCapturer = null;
    /**
     * Number of users of videoCapturer. It is set to 1 when a capturer is freshly created,
     * incremented when one already exists, and every decrement is guarded so it never goes below
     * zero.
     */
    private int videoSourceConsumers = 0;
    private MavVideo videoSink = null;

    /**
     * Assigned on the executor thread during factory creation, then used for capturer creation and
     * for each MavPeerConnection.
     */
    private Context appContext = null;

    private MavPeerConnection pcCameraOwner = null;


    /**
     * Non-null only when Configuration turns logcat media logging off; callers check for null
     * before writing to it.
     */
    private MavMediaLogging mediaLogging = null;

    /**
     * Raised only by recording init and start failures, polled through checkForRecorderError and
     * cleared by resetRecorderError.
     */
    private Boolean bRecorderError = false;

    public MavMediaLogging getMediaLogging() {
        return mediaLogging;
    }

    private final MavMediaEventCallback events = null;

    public PeerConnectionFactory getFactory() {
        return factory;
    }

    /**
     * Created once per instance and shared by the codec factories and every connection; released
     * when the factory is closed and not recreated, since the field is final.
     */
    private final EglBase rootEglBase = EglBase.create();

    public EglBase.Context getRenderContext() {
        return rootEglBase.getEglBaseContext();
    }

    /**
     * The builder reads this value only inside factory creation, so a later call does not change
     * an existing factory.
     */
    public void setPeerConnectionFactoryOptions(PeerConnectionFactory.Options options) {
        this.options = options;
    }

    private boolean isError = false;
    private boolean videoCallEnabled;

    /**
     * Derived from the parameters during factory creation; VP8 unless a recognised codec is
     * requested for a video call.
     */
    private String preferredVideoCodec;
    private boolean preferIsac;

    private static final String VIDEO_CODEC_VP8 = "VP8";
    private static final String VIDEO_CODEC_VP9 = "VP9";
    private static final String VIDEO_CODEC_H264 = "H264";
    private static final String VIDEO_CODEC_H264_BASELINE = "H264 Baseline";
    private static final String VIDEO_CODEC_H264_HIGH = "H264 High";
    private static final String AUDIO_CODEC_OPUS = "opus";
    private static final String AUDIO_CODEC_ISAC = "ISAC";
    private static final String VIDEO_CODEC_PARAM_START_BITRATE = "x-google-start-bitrate";
    /**
     * Each field-trial string has the form Name/Value/ and ends in a slash, so the constants can
     * be appended back to back into one trials string.
     */
    private static final String VIDEO_FLEXFEC_FIELDTRIAL = "WebRTC-FlexFEC-03-Advertised/Enabled/WebRTC-FlexFEC-03/Enabled/";
    private static final String VIDEO_VP8_INTEL_HW_ENCODER_FIELDTRIAL = "WebRTC-IntelVP8/Enabled/";
    private static final String VIDEO_H264_HIGH_PROFILE_FIELDTRIAL = "WebRTC-H264HighProfile/Enabled/";
    private static final String DISABLE_WEBRTC_AGC_FIELDTRIAL = "WebRTC-Audio-MinimizeResamplingOnMobile/Enabled/";
    private static final String AUDIO_CODEC_PARAM_BITRATE = "maxaveragebitrate";
    private static final String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";
    private static final String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl";
    private static final String AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter";
    private static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";
    private static final String AUDIO_LEVEL_CONTROL_CONSTRAINT = "levelControl";
    private static final String DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT = "DtlsSrtpKeyAgreement";
    public static final String AUDIO_TRACK_ID = "ARDAMSa0";
    private static final String AUDIO__ALLOCATION = "WebRTC-Audio-Allocation/min:6kbps,max:24kbps/";
    private static final String AUDIO_LINKCAPACITYADAPTATION_FIELDTRIAL = "WebRTC-Audio-LinkCapacityAdaptation/Enabled/";
    private static final String AUDIO_SENDSIDE_BWE = "WebRTC-Audio-SendSideBwe/Enabled/";
    private static final String AUDIO_BITRATE_ADAPTATION = "WebRTC-Audio-BitrateAdaptation/Enabled/";
    private static final String AUDIO_FEC_ADAPTATION = "WebRTC-Audio-FecAdaptation/Enabled/";
    private static final String AUDIO_OPUSNEWPACKETLOSSRATEOPTIMIZATION = "WebRTC-Audio-NewOpusPacketLossRateOptimization/Enabled/";
    private static final String AUDIO_OPUSMINPACKETLOSSRATE = "WebRTC-Audio-OpusMinPacketLossRate/Enabled/";
    private static final String AUDIO_ADJUSTOPUSBANDWIDTH_FIELDTRIAL = "WebRTC-AdjustOpusBandwidth/Enabled/";
    private static final String SENDSIDE_BWE_WITH_OVERHEAD = "WebRTC-SendSideBwe-WithOverhead/Enabled/";
    private static final String VIDEO_FRAME_EMIT_FIELDTRIAL = "VideoFrameEmit/Enabled/";
    private static final String VIDEO_H264_MEDIATEK_HW_ENCODER_FIELDTRIAL = "WebRTC-MediaTekH264/Enabled/";
    private static final String VIDEO_H264_SPSPPSISH264KEYFRAME = "WebRTC-SpsPpsIdrIsH264Keyframe/Enabled/";
    private static final String VIDEO_FRAME_DROPPER_DISABLED = "WebRTC-FrameDropper/Disabled/";

    /**
     * Builds the Java audio device module, with hardware echo cancellation and noise suppression
     * on unless the parameters disable them. Its error callbacks log and forward to reportError.
     * The useOpenSLES check only logs and does not change the module built.
     */
    AudioDeviceModule createJavaAudioDevice() {
        if (!peerConnectionParameters.useOpenSLES) {
            Log.d(TAG, "External OpenSLES ADM not implemented yet.");
        }

        // Set audio record error callbacks.
        JavaAudioDeviceModule.AudioRecordErrorCallback audioRecordErrorCallback =
                new JavaAudioDeviceModule.AudioRecordErrorCallback() {
                    @Override
                    public void onWebRtcAudioRecordInitError(String errorMessage) {
                        Log.e(TAG, "onWebRtcAudioRecordInitError: " + errorMessage);
                        // Setting the flag lets callers learn through checkForRecorderError that
                        // the microphone could not be initialised.
                        bRecorderError = true;
                        reportError(errorMessage);
                    }

                    @Override
                    public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String errorMessage) {
                        Log.e(TAG, "onWebRtcAudioRecordStartError: " + errorCode + ". " + errorMessage);
                        bRecorderError = true;
                        reportError(errorMessage);
                    }

                    // Runtime recording errors are reported but leave bRecorderError unchanged, so
                    // the flag reflects only init and start failures.
                    @Override
                    public void onWebRtcAudioRecordError(String errorMessage) {
                        Log.e(TAG, "onWebRtcAudioRecordError: " + errorMessage);
                        reportError(errorMessage);
                    }
                };

        // Playback errors are logged and reported only; none of them touch bRecorderError.
        JavaAudioDeviceModule.AudioTrackErrorCallback audioTrackErrorCallback =
                new JavaAudioDeviceModule.AudioTrackErrorCallback() {
                    @Override
                    public void onWebRtcAudioTrackInitError(String errorMessage) {
                        Log.e(TAG, "onWebRtcAudioTrackInitError: " + errorMessage);
                        reportError(errorMessage);
                    }

                    @Override
                    public void onWebRtcAudioTrackStartError(
                            JavaAudioDeviceModule.AudioTrackStartErrorCode errorCode, String errorMessage) {
                        Log.e(TAG, "onWebRtcAudioTrackStartError: " + errorCode + ". " + errorMessage);
                        reportError(errorMessage);
                    }

                    @Override
                    public void onWebRtcAudioTrackError(String errorMessage) {
                        Log.e(TAG, "onWebRtcAudioTrackError: " + errorMessage);
                        reportError(errorMessage);
                    }
                };

        // appContext has already been set by createPeerConnectionFactoryInternal before this is
        // called, so the builder gets a valid context.
        return JavaAudioDeviceModule.builder(appContext)
                .setUseHardwareAcousticEchoCanceler(!peerConnectionParameters.disableBuiltInAEC)
                .setUseHardwareNoiseSuppressor(!peerConnectionParameters.disableBuiltInNS)
                .setAudioRecordErrorCallback(audioRecordErrorCallback)
                .setAudioTrackErrorCallback(audioTrackErrorCallback)
                .createAudioDeviceModule();
    }

    /**
     * Used instead of the Java module when Configuration.ANDROID_AUDIO_DEVICE_TYPE equals
     * "opensles", ignoring case. Passing false keeps OpenSL ES allowed on this device.
     */
    AudioDeviceModule createLegacyAudioDevice() {
        // Enable/disable OpenSL ES playback.
        WebRtcAudioManager.setBlacklistDeviceForOpenSLESUsage(false);
        return new LegacyAudioDeviceModule();
    }

    /**
     * Creates the peer connection factory on the executor thread and waits for the result.
     */
    public void createPeerConnectionFactory(Context _appContext, MavPeerConnectionParams peerConnectionParameters) {
        Log.d(TAG, "createPeerConnectionFactory Begin");
        // Stored on the caller's thread before the task is submitted. Submission to an
        // ExecutorService happens-before the task runs, so the executor thread sees the value.
        this.peerConnectionParameters = peerConnectionParameters;
        try {
            // get() blocks the caller until the factory is built. If the task throws, the
            // assignment is skipped and the field keeps whatever it held before. Failures are only
            // logged, so callers learn of them through getFactory() returning null.
            factory = (PeerConnectionFactory) executor.submit(new Callable<PeerConnectionFactory>() {
                @Override
                public PeerConnectionFactory call() throws Exception {
                    return createPeerConnectionFactoryInternal(_appContext);
                }
            }).get();
        } catch (CancellationException | RejectedExecutionException | ExecutionException | NullPointerException e) {
            Log.e(TAG, "Peer connection factory failed: " + e.toString());
        } catch (InterruptedException e) {
            // Restores the interrupt flag that get() cleared, so the calling thread still sees the
            // interruption.
            Log.e(TAG, "Peer connection factory failed: " + e.toString());
            Thread.currentThread().interrupt();
        }

        Log.d(TAG, "createPeerConnectionFactory End");
    }

    /**
     * Only logs. It neither sets isError nor notifies any callback.
     */
    private void reportError(final String errorMessage) {
        Log.e(TAG, "Peerconnection error: " + errorMessage);
    }

    /**
     * Runs on the executor thread. It assembles the field-trial string, picks the preferred codec,
     * initialises WebRTC globally with those trials, then builds the factory with the audio module
     * chosen by Configuration and stores it.
     */
    private PeerConnectionFactory createPeerConnectionFactoryInternal(Context _appContext) {
        isError = false;
        appContext = _appContext;
        String fieldTrials = "";
        Log.d(TAG, "createPeerConnectionFactoryInternal==>");
        // FlexFEC and the AGC trial depend on the parameters; every other trial appended here is
        // always enabled.
        if (peerConnectionParameters.videoFlexfecEnabled) {
            fieldTrials += VIDEO_FLEXFEC_FIELDTRIAL;
            Log.d(TAG, "Enable FlexFEC field trial.");
        }
        fieldTrials += VIDEO_VP8_INTEL_HW_ENCODER_FIELDTRIAL;
        fieldTrials += VIDEO_H264_SPSPPSISH264KEYFRAME;
        fieldTrials += VIDEO_FRAME_DROPPER_DISABLED;
        if (peerConnectionParameters.disableWebRtcAGCAndHPF) {
            fieldTrials += DISABLE_WEBRTC_AGC_FIELDTRIAL;
            Log.d(TAG, "Disable WebRTC AGC field trial.");
        }
        fieldTrials += AUDIO_BITRATE_ADAPTATION;
        fieldTrials += AUDIO_FEC_ADAPTATION;
        fieldTrials += AUDIO_SENDSIDE_BWE;
        fieldTrials += SENDSIDE_BWE_WITH_OVERHEAD;
        fieldTrials += AUDIO__ALLOCATION;
        fieldTrials += AUDIO_OPUSMINPACKETLOSSRATE;
        fieldTrials += AUDIO_OPUSNEWPACKETLOSSRATEOPTIMIZATION;
        fieldTrials += AUDIO_ADJUSTOPUSBANDWIDTH_FIELDTRIAL;
        fieldTrials += VIDEO_FRAME_EMIT_FIELDTRIAL;
        fieldTrials += VIDEO_H264_MEDIATEK_HW_ENCODER_FIELDTRIAL;

        // Example: with video enabled and videoCodec "H264 Baseline", the preference becomes
        // "H264". An unrecognised name, or video disabled, leaves it at VP8.
        preferredVideoCodec = VIDEO_CODEC_VP8;
        videoCallEnabled = peerConnectionParameters.videoCallEnabled;
        if (videoCallEnabled && peerConnectionParameters.videoCodec != null) {
            switch (peerConnectionParameters.videoCodec) {
                case VIDEO_CODEC_VP8:
                    preferredVideoCodec = VIDEO_CODEC_VP8;
                    break;
                case VIDEO_CODEC_VP9:
                    preferredVideoCodec = VIDEO_CODEC_VP9;
                    break;
                case VIDEO_CODEC_H264_BASELINE:
                    preferredVideoCodec = VIDEO_CODEC_H264;
                    break;
                case VIDEO_CODEC_H264_HIGH:
                    // The high-profile trial is appended here, before
                    // PeerConnectionFactory.initialize, because field trials are fixed at
                    // initialisation; after that call the string is no longer read.
                    fieldTrials += VIDEO_H264_HIGH_PROFILE_FIELDTRIAL;
                    preferredVideoCodec = VIDEO_CODEC_H264;
                    break;
                default:
                    preferredVideoCodec = VIDEO_CODEC_VP8;
            }
        }
        Log.d(TAG, "Preferred video codec: " + preferredVideoCodec);

        Log.v(TAG, "Initialize WebRTC. Field trials: " + fieldTrials
                + " Enable video HW acceleration: " + peerConnectionParameters.videoCodecHwAcceleration);

        if (!Configuration.ENABLE_MEDIA_LOGGING_IN_LOGCAT) {
            // Route native WebRTC logs through MavMediaLogging.
            mediaLogging = new MavMediaLogging();
            // The severity is looked up by position in Logging.Severity, so
            // Configuration.MEDIA_LOG_LEVEL must be a valid index, or values()[...] throws
            // ArrayIndexOutOfBoundsException.
            PeerConnectionFactory.initialize(
                    PeerConnectionFactory
                            .InitializationOptions
                            .builder(appContext)
                            .setFieldTrials(fieldTrials)
                            .setEnableInternalTracer(false)
                            .setInjectableLogger(mediaLogging, Logging.Severity.values()[Configuration.MEDIA_LOG_LEVEL])
                            .createInitializationOptions());
            Log.d(TAG, "ENABLE MEDIA LOGGING IN LOGCAT:" + Configuration.ENABLE_MEDIA_LOGGING_IN_LOGCAT);
        } else {
            // No injectable logger is set on this branch, so mediaLogging is not created and the
            // writeLog calls elsewhere are skipped.
            PeerConnectionFactory.initialize(
                    PeerConnectionFactory
                            .InitializationOptions
                            .builder(appContext)
                            .setFieldTrials(fieldTrials)
                            .setEnableInternalTracer(false)
                            .createInitializationOptions());
        }
        // Check if ISAC is used by default.
        preferIsac = peerConnectionParameters.audioCodec != null && peerConnectionParameters.audioCodec.equals(AUDIO_CODEC_ISAC);

        // options may still be null here; the builder then receives null.
        if (options != null) {
            Log.d(TAG, "Factory networkIgnoreMask option: " + options.networkIgnoreMask);
        }

        // Calling equals on the constant makes a null videoCodec give false. Unlike the switch
        // above, this check does not depend on videoCallEnabled.
        final boolean enableH264HighProfile = VIDEO_CODEC_H264_HIGH.equals(peerConnectionParameters.videoCodec);
        final VideoEncoderFactory encoderFactory;
        final VideoDecoderFactory decoderFactory;

        // Both codec factories share rootEglBase's context, so hardware codecs use the same EGL
        // context as the renderers.
        encoderFactory = new DefaultVideoEncoderFactory(rootEglBase.getEglBaseContext(), false, enableH264HighProfile);
        decoderFactory = new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext());

        String audioDeviceType = Configuration.ANDROID_AUDIO_DEVICE_TYPE;
        // "OpenSLES" in any letter case picks the legacy module; any other value picks the Java
        // module.
        if (audioDeviceType.equalsIgnoreCase("opensles")) {
            this.factory = PeerConnectionFactory.builder()
                    .setOptions(options)
                    .setAudioDeviceModule(audioDeviceModule = createLegacyAudioDevice())
                    .setVideoEncoderFactory(encoderFactory)
                    .setVideoDecoderFactory(decoderFactory)
                    .createPeerConnectionFactory();
        } else {
            this.factory = PeerConnectionFactory.builder()
                    .setOptions(options)
                    .setAudioDeviceModule(audioDeviceModule = createJavaAudioDevice())
                    .setVideoEncoderFactory(encoderFactory)
                    .setVideoDecoderFactory(decoderFactory)
                    .createPeerConnectionFactory();
        }
        Log.d(TAG, "Peer connection factory created.");


        // The caller assigns this same object to factory again after get() returns.
        return this.factory;
    }

    /**
     * Makes two passes over the devices: front-facing ones first, then the rest, returning the
     * first capturer that is created. Example: with devices [back, front], the front camera is
     * chosen even though it is listed second. It returns null when there are no devices or every
     * creation fails.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
        Log.d(TAG, "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                Log.d(TAG, "Creating front facing camera capturer.");
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, eventsHandler);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // Front facing camera not found, try something else
        Log.d(TAG, "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                Log.d(TAG, "Creating other camera capturer.");
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, eventsHandler);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        return null;
    }

    /**
     * Fixed at false, so Camera1Enumerator delivers frames in byte buffers rather than as
     * textures.
     */
    private boolean captureToTexture() {
        return false;
    }

    private boolean useCamera2() {
        return false;
    }

    /**
     * Called on the executor thread, either through createVideoCapturer or directly from
     * startVideoCaptureInternal. When no camera opens, it reports the error and returns null.
     */
    private VideoCapturer createVideoCapturerIntenal(Context appContext) {
        Log.d(TAG, "Creating capturer using camera1 API.");
        VideoCapturer videoCapturer = createCameraCapturer(new Camera1Enumerator(captureToTexture()));
        if (videoCapturer == null) {
            reportError("Failed to open camera");
            return null;
        }
        return videoCapturer;
    }

    /**
     * synchronized serialises callers on this instance, while the real work runs on the executor
     * and get() waits for it. This must not be called from the executor thread: the single worker
     * would wait on its own queued task. If no camera opens, videoCapturer becomes null.
     */
    synchronized void createVideoCapturer(Context appContext) {
        try {
            videoCapturer = (VideoCapturer) executor.submit(new Callable<VideoCapturer>() {
                @Override
                public VideoCapturer call() throws Exception {
                    return createVideoCapturerIntenal(appContext);
                }
            }).get();
        } catch (CancellationException | RejectedExecutionException | ExecutionException | NullPointerException e) {
            Log.e(TAG, "Exception creating VideoCapturer", e);
        } catch (InterruptedException e) {
            Log.e(TAG, "Exception creating VideoCapturer", e);
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Creates a connection even when the factory or parameters are missing; that case is only
     * logged. With video, the first caller creates the capturer and sets the count to 1, and later
     * callers add one each. Example: three video calls give a count of 3.
     */
    public MavPeerConnection initMavPeerConnection(final MavMediaEventCallback events, boolean withVideo) {
        Log.d(TAG, "initMavPeerConnection");
        if (factory == null || peerConnectionParameters == null) {
            Log.e(TAG, "Unusual problem ==>> (factory || peerConnectionParameters) is NULL !!! ");
        }
        final MavPeerConnection mLocalPeerConnection = new MavPeerConnection(this, peerConnectionParameters, events,rootEglBase, appContext);

        if (withVideo) {
            // If creation fails, the count is left unchanged, so the next video request tries to
            // open the camera again.
            if (videoCapturer == null) {
                createVideoCapturer(appContext);
                if (videoCapturer != null) {
                    Log.d(TAG, " vide Capture created ");
                    videoSourceConsumers = 1;
                }
            } else {
                videoSourceConsumers++;
            }
        }
        return mLocalPeerConnection;
    }

    /**
     * Whether video is set up follows peerConnectionParameters.videoCallEnabled, not an argument.
     * localVideoSource is handed to the connection only when a capturer already existed; a freshly
     * created capturer does not apply it.
     */
    public MavPeerConnection initMavPeerConnectionWithVideoSource(final MavMediaEventCallback events,
                                                                  VideoSource localVideoSource) {
        Log.d(TAG, "initMavPeerConnectionWithVideoSource");
        if (factory == null) {
            Log.d(TAG, "Unusual problem !");
        }
        final MavPeerConnection mLocalPeerConnection = new MavPeerConnection(this, peerConnectionParameters, events,rootEglBase, appContext);

        if (peerConnectionParameters.videoCallEnabled) {
            if (videoCapturer == null) {
                createVideoCapturer(appContext);
                if (videoCapturer != null) {
                    Log.d(TAG, " vide Capture created ");
                    videoSourceConsumers = 1;
                }
            } else {
                videoSourceConsumers++;
                mLocalPeerConnection.setVideoSource(localVideoSource);
            }
        }
        return mLocalPeerConnection;
    }

    /**
     * With a sink, the shared capturer is passed along. Without one, all three video arguments are
     * null and the connection is set up without video.
     */
    public void createPeerConnection(MavPeerConnection peerConnection, MavVideo videoSink, List<String> turnServerList, boolean didDiscovery) {
        if (videoSink != null) {
            peerConnection.createPeerConnectionEx(videoSink.localProxyVideoSink, videoSink.remoteRenderers, videoCapturer, turnServerList, didDiscovery);
        } else {
            peerConnection.createPeerConnectionEx(null, null, null, turnServerList, didDiscovery);
        }
    }

    /**
     * iceSvrs must be a JSON object holding an array under "ICE_SVRS". A parse error or a missing
     * key is caught as JSONException and logged, and then no connection is created. An empty array
     * yields a null list rather than an empty one.
     */
    public void createPeerConnectionEx(MavPeerConnection peerConnection, MavVideo videoSink, String iceSvrs, int callType) {
        Log.d(TAG, "createPeerConnectionEx Begin: callType:" + callType);
        try {
            JSONObject jsonObj = new JSONObject(iceSvrs);
            JSONArray iceServersJson = jsonObj.getJSONArray("ICE_SVRS");

            List<String> turnServerList = null;
            if (iceServersJson.length() > 0) {
                turnServerList = new ArrayList<String>();
            }

            // Call types 1 and 5 carry video
            if (callType == 1 || callType == 5) {
                // Only type 5 passes true as the last argument. Video types need a non-null
                // videoSink, since only JSONException is caught here.
                peerConnection.createPeerConnectionEx(videoSink.localProxyVideoSink, videoSink.remoteRenderers, videoCapturer, turnServerList, (callType == 5));
            } else {
                peerConnection.createPeerConnectionEx(null, null, null, turnServerList, false);
            }

            // Written only when native logs are routed through MavMediaLogging.
            if (mediaLogging != null) {
                mediaLogging.writeLog("MavPeerConnection created", peerConnection.getSessionId());
            }

        } catch (final JSONException e) {
            Log.e(TAG, "createPeerConnectionEx: invalid ICE server list: " + e.toString());
        }

        Log.d(TAG, "createPeerConnectionEx End");
    }

    /**
     * The null check and log run on the caller's thread; the close itself is queued, so this
     * returns before the connection is closed. Because the executor runs tasks in order, a later
     * closePeerConnectionFactory runs after this close.
     */
    public void closePeerConnection(final MavPeerConnection peerConnection) {
        Log.d(TAG, "closePeerConnection Begin");
        if (peerConnection == null) {
            Log.d(TAG, "closePeerConnection: peerConnection is null! ");
            return;
        }
        if (mediaLogging != null) {
            mediaLogging.writeLog("MavPeerConnection closing", peerConnection.getSessionId());
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                closePeerConnectionInternal(peerConnection);
            }
        });

        Log.d(TAG, "closePeerConnection End");
    }

    /**
     * Meant to run on the executor thread. Stats are turned off before the close, then a video
     * connection gives up its share of the capturer. Example: with a count of 2, closing one
     * connection leaves 1 and keeps the capturer; closing the other reaches 0 and disposes it.
     */
    public void closePeerConnectionInternal(MavPeerConnection peerConnection) {
        Log.d(TAG, "closePeerConnectionInternal Begin: videoSourceConsumers:" + videoSourceConsumers);

        peerConnection.enableStatsEvents(false, 0);
        peerConnection.close();

        if (peerConnection.checkVideoCallEnabled()) {
            if (videoSourceConsumers > 0) {
                videoSourceConsumers--;
            }
            if (videoSourceConsumers == 0) {
                if (videoCapturer != null) {
                    Log.d(TAG, "closePeerConnectionInternal Video Capturer is disposed");
                    videoCapturer.dispose();
                    videoCapturer = null;
                }
            }
        }
        Log.d(TAG, "closePeerConnectionInternal End");

    }

    /**
     * Queued on the executor, so it runs after any close tasks queued before it.
     */
    public void closePeerConnectionFactory() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                closePeerConnectionFactoryInternal();
            }
        });
    }

    /**
     * Stops the AEC dump only while a factory exists, then disposes the factory, releases the
     * audio module and EGL base, and clears options. Nulling each field keeps a second run from
     * touching the factory and module again.
     */
    private void closePeerConnectionFactoryInternal() {
        Log.d(TAG, "Closing peer connection factory.");
        if (factory != null && peerConnectionParameters.aecDump) {
            factory.stopAecDump();
        }
        if (factory != null) {
            factory.dispose();
            factory = null;
        }
        if (audioDeviceModule != null) {
            audioDeviceModule.release();
            audioDeviceModule = null;
        }
        options = null;
        rootEglBase.release();
    }


    /**
     * Passes the current shared capturer, which may be null, and leaves videoSourceConsumers
     * unchanged.
     */
    public void peerConnectionAddVideo(final MavPeerConnection peerConnection, final MavVideo videoSink) {
        Log.d(TAG, "peerConnectionAddVideo Begin:");

        peerConnection.upgradeVideo(videoSink.localProxyVideoSink, videoSink.remoteRenderers, videoCapturer);
        Log.d(TAG, "peerConnectionAddVideo End");
    }

    /**
     * Only decrements the count on the caller's thread. It never disposes the capturer, even at
     * zero, and does not use the peerConnection argument.
     */
    public void peerConnectionRemoveVideo(MavPeerConnection peerConnection) {
        Log.d(TAG, "peerConnectionRemoveVideo Begin: VideoSourceConsumers:" + videoSourceConsumers);

        if (videoSourceConsumers > 0) {
            videoSourceConsumers--;
        }

        Log.d(TAG, "peerConnectionRemoveVideo End");

    }

    /**
     * Hands the connection the sink's local and remote renderers plus the current capturer,
     * without changing the count.
     */
    public void peerConnectionAddVideoSinkSource(MavPeerConnection peerConnection, MavVideo videoSink) {
        Log.d(TAG, "peerConnectionAddVideoSinkSource Begin: VideoSourceConsumers:" + videoSourceConsumers);

        peerConnection.updateSinkSource(videoSink.localProxyVideoSink, videoSink.remoteRenderers, videoCapturer);
        Log.d(TAG, "peerConnectionAddVideoSinkSource End");
    }

    /**
     * Passes the remote description along with the local sink, remote renderers and capturer to
     * the connection.
     */
    public void peerConnectionAddRemoteVideo(MavPeerConnection peerConnection, MavVideo videoSink, final SessionDescription sdp) {
        Log.d(TAG, "peerConnectionAddRemoteVideo Begin");

        peerConnection.upgradeRemoteVideo(videoSink.localProxyVideoSink, videoSink.remoteRenderers, videoCapturer, sdp);

        Log.d(TAG, "peerConnectionAddRemoteVideo End");
    }

    /**
     * Runs its work on the executor and waits for it, so the count is updated on the same thread
     * as stopVideoCapture. It must not be called from the executor thread.
     */
    public void startVideoCapture() {
        try {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    startVideoCaptureInternal();
                }
            }).get();
        } catch (CancellationException | RejectedExecutionException | ExecutionException e) {
            Log.e(TAG, "startVideoCapture failed", e);
        } catch (InterruptedException e) {
            Log.e(TAG, "startVideoCapture failed", e);
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Calls createVideoCapturerIntenal directly because it already runs on the executor; going
     * through createVideoCapturer here would block the only worker thread on its own task.
     */
    private void startVideoCaptureInternal() {
        Log.v(TAG, "startVideoCapture > videoSourceConsumers:" + videoSourceConsumers);

        if (videoCapturer == null) {
            videoCapturer = createVideoCapturerIntenal(appContext);
            if (videoCapturer != null) {
                Log.d(TAG, " video Capture created ");
                videoSourceConsumers = 1;
            }
        } else {
            videoSourceConsumers++;
            Log.d(TAG, "startVideoCapture, capturer exists, add videoSourceConsumers:" + videoSourceConsumers);
        }
    }

    /**
     * Queued and returns at once. Since startVideoCapture waits for its task, a stop issued after
     * a start always runs after that start.
     */
    public void stopVideoCapture() {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                stopVideoCaptureInternal();
            }
        });

    }

    /**
     * Stops that arrive when the count is already zero are ignored. Example: a count of 2 drops to
     * 1 and keeps the capturer; the next stop reaches 0 and disposes it.
     */
    private void stopVideoCaptureInternal() {

        Log.d(TAG, " stopVideoCaptureInternal, videoSourceConsumers:" + videoSourceConsumers);

        if (videoSourceConsumers > 0) {
            videoSourceConsumers--;
            if (videoSourceConsumers == 0) {
                videoCapturer.dispose();
                videoCapturer = null;
            }
        }
    }

    /**
     * Takes effect for capturers created after this call; an existing capturer keeps the handler
     * it was built with.
     */
    public void setEventsHandler(CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        this.eventsHandler = eventsHandler;
    }

    /**
     * Returns the flag raised by recording init or start errors; it stays true until
     * resetRecorderError is called.
     */
    public Boolean checkForRecorderError() {

        return bRecorderError;

    }

    public void resetRecorderError() {

        bRecorderError = false;

    }

}
