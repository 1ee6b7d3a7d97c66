/*
 * Keeps one process-wide WebRTC PeerConnectionFactory, builds it lazily and tears it down. The
 * first call to getPeerConnectionFactoryInstance initializes WebRTC globally with field trials and
 * the injected logger. It then prepares the EGL context and codec factories, unless mocks were
 * injected, and creates the Java audio device module whose error callbacks set the shared error
 * flags. Only after that is the factory itself built. setAudioAndVideoResourceMocks only affects a
 * factory that has not been built yet. closePeerConnectionFactory disposes the factory and the
 * audio module and clears the instance, so the next get builds a new one.
 */
package com.norlerel.digits.callingsdk.mediaManager.webrtc.factory

import com.norlerel.digits.callingsdk.CallingSdk
import com.norlerel.digits.callingsdk.SdkLog
import com.norlerel.digits.callingsdk.mediaManager.webrtc.DigitsWebRtcConfiguration
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.PeerConnectionFactory
import org.webrtc.VideoDecoderFactory
import org.webrtc.VideoEncoderFactory
import org.webrtc.audio.JavaAudioDeviceModule

object DigitsPeerConnectionFactory {
    internal val TAG = DigitsPeerConnectionFactory::class.java.simpleName
    /**
     * Null means the factory has not been built yet or has been closed;
     * getPeerConnectionFactoryInstance relies on this to decide whether to build it.
     */
    private var peerConnectionFactoryInstance: PeerConnectionFactory? = null
    private var encoderFactory: VideoEncoderFactory? = null
    private var decoderFactory: VideoDecoderFactory? = null
    private var rootEglBase: EglBase? = null
    private var audioDeviceModule: JavaAudioDeviceModule? = null
    /**
     * Set to true by the record init and start error callbacks; nothing in this object clears it.
     */
    internal var audioRecorderError = false
    /**
     * Set to true by all three audio track error callbacks, including runtime errors.
     */
    internal var audioTrackError = false
    /**
     * Becomes false once mocks are injected, which makes createPeerConnectionFactory skip
     * prepareAudioAndVideoResources so the mocks are not overwritten.
     */
    private var executedOnRealDevice = true

    /**
     * Creates a fresh root EGL context and passes it to both codec factories; the encoder gets
     * Intel VP8 and H.264 High Profile turned off.
     */
    private fun prepareAudioAndVideoResources() {
        rootEglBase = EglBase.create()
        encoderFactory = DefaultVideoEncoderFactory(
            rootEglBase?.eglBaseContext,
            false,
            false
        )
        decoderFactory = DefaultVideoDecoderFactory(rootEglBase?.eglBaseContext)
    }

    /**
     * Stores the given objects as they are, null included, so a null mock leaves the factory
     * without that codec factory.
     */
    fun setAudioAndVideoResourceMocks(
        rootEglBaseMock: EglBase?,
        videoEncoderFactoryMock: DefaultVideoEncoderFactory?,
        videoDecoderFactoryMock: DefaultVideoDecoderFactory?
    ) {
        rootEglBase = rootEglBaseMock
        encoderFactory = videoEncoderFactoryMock
        decoderFactory = videoDecoderFactoryMock
        executedOnRealDevice = false
    }

    /**
     * Returns a new object with fixed positional values on each call; the other methods here call
     * it again every time instead of caching it, so they all see the same defaults.
     */
    fun getDefaultPeerConnectionParameters(): DigitsPeerConnectionParameters {
        return DigitsPeerConnectionParameters(
            true, false, false,
            320,
            240,
            15,
            416, "H264",
            false, true, 40,
            "opus", false, false, false, false, false,
            false, false, false, false, null, false
        )
    }

    /**
     * Rebuilt on every read; only the FlexFEC group and the resampling entry depend on the default
     * parameters, and the other entries are always appended. Entries are joined only by their
     * trailing slashes.
     */
    private val compositeFieldTrialsString: String
        get() {
            val fieldTrials = StringBuffer()
            getDefaultPeerConnectionParameters().let {
                if(it.videoFlexFecEnabled) {
                    fieldTrials.append(
                        "WebRTC-FlexFEC-03-Advertised/Enabled/WebRTC-FlexFEC-03/Enabled/"
                    )
                }
                fieldTrials.append(
                    "WebRTC-IntelVP8/Enabled/WebRTC-SpsPpsIdrIsH264Keyframe/Enabled/WebRTC-FrameDropper/Disabled/"
                )

                if(it.disableWebRtcAGCAndHPF) {
                    fieldTrials.append("WebRTC-Audio-MinimizeResamplingOnMobile/Enabled/")
                }

                fieldTrials.append(
                    "WebRTC-Audio-BitrateAdaptation/Enabled/" +
                            "WebRTC-Audio-FecAdaptation/Enabled/" +
                            "WebRTC-Audio-SendSideBwe/Enabled/" +
                            "WebRTC-SendSideBwe-WithOverhead/Enabled/" +
                            "WebRTC-Audio-OpusMinPacketLossRate/Enabled/" +
                            "WebRTC-Audio-NewOpusPacketLossRateOptimization/Enabled/" +
                            "WebRTC-AdjustOpusBandwidth/Enabled/" +
                            "WebRTC-MediaTekH264/Enabled/"
                )

                // This return leaves the getter itself, not just the let block.
                return fieldTrials.toString()

            }

        }

    private fun createJavaAudioDevice(): JavaAudioDeviceModule {
        val audioRecordErrorCallback = object : JavaAudioDeviceModule.AudioRecordErrorCallback {
            override fun onWebRtcAudioRecordInitError(errorMessage: String) {
                SdkLog.e(
                    TAG,
                    "onWebRtcAudioRecordInitError: $errorMessage"
                )
                audioRecorderError = true
            }

            override fun onWebRtcAudioRecordStartError(
                errorCode: JavaAudioDeviceModule.AudioRecordStartErrorCode,
                errorMessage: String
            ) {
                SdkLog.e(
                    TAG,
                    "onWebRtcAudioRecordStartError: $errorCode. $errorMessage"
                )
                audioRecorderError = true
            }

            // Unlike the matching track callback, a runtime record error is only logged and does
            // not set audioRecorderError.
            override fun onWebRtcAudioRecordError(errorMessage: String) {
                SdkLog.e(TAG, "onWebRtcAudioRecordError: $errorMessage")
            }
        }

        val audioTrackErrorCallback = object : JavaAudioDeviceModule.AudioTrackErrorCallback {
            override fun onWebRtcAudioTrackInitError(errorMessage: String) {
                SdkLog.e(
                    TAG,
                    "onWebRtcAudioTrackInitError: $errorMessage"
                )
                audioTrackError = true
            }

            override fun onWebRtcAudioTrackStartError(
                errorCode: JavaAudioDeviceModule.AudioTrackStartErrorCode,
                errorMessage: String
            ) {
                SdkLog.e(
                    TAG,
                    "onWebRtcAudioTrackStartError: $errorCode. $errorMessage"
                )
                audioTrackError = true
            }

            override fun onWebRtcAudioTrackError(errorMessage: String) {
                SdkLog.e(TAG, "onWebRtcAudioTrackError: $errorMessage")
                audioTrackError = true
            }
        }

        // The hardware echo canceller and noise suppressor are turned on unless the default
        // parameters disable them.
        return JavaAudioDeviceModule.builder(CallingSdk.context)
            .setUseHardwareAcousticEchoCanceler(!getDefaultPeerConnectionParameters().disableBuiltInAEC)
            .setUseHardwareNoiseSuppressor(!getDefaultPeerConnectionParameters().disableBuiltInNS)
            .setAudioRecordErrorCallback(audioRecordErrorCallback)
            .setAudioTrackErrorCallback(audioTrackErrorCallback)
            .createAudioDeviceModule()
    }

    private fun createPeerConnectionFactory() {
        SdkLog.d(TAG, "createPeerConnectionFactory: START")
        // The global initialize call has to run before PeerConnectionFactory.builder is used, so
        // it comes first here.
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(CallingSdk.context)
                .setFieldTrials(compositeFieldTrialsString)
                .setEnableInternalTracer(false)
                .setInjectableLogger(DigitsPeerConnectionLogger(), DigitsWebRtcConfiguration.LOGGING_LEVEL)
                .createInitializationOptions()
        )

        if(executedOnRealDevice)
            prepareAudioAndVideoResources()

        audioDeviceModule = createJavaAudioDevice()
        // Passing null options leaves the library's default factory options in place.
        peerConnectionFactoryInstance = PeerConnectionFactory.builder()
            .setOptions(null)
            .setAudioDeviceModule(audioDeviceModule)
            .setVideoEncoderFactory(encoderFactory)
            .setVideoDecoderFactory(decoderFactory)
            .createPeerConnectionFactory()
        SdkLog.d(TAG, "createPeerConnectionFactory: DONE")
    }

    /**
     * The first call, and the first call after a close, builds the factory synchronously before it
     * is returned.
     */
    fun getPeerConnectionFactoryInstance(): PeerConnectionFactory? {
        if (peerConnectionFactoryInstance == null) createPeerConnectionFactory()

        return peerConnectionFactoryInstance
    }

    /**
     * The factory is disposed before the audio device module it was built with is released; the
     * AEC dump is stopped only when the defaults request it.
     */
    fun closePeerConnectionFactory() {
        peerConnectionFactoryInstance?.let {
            if (getDefaultPeerConnectionParameters().aecDump)
                it.stopAecDump()
            it.dispose()
        }
        peerConnectionFactoryInstance = null
        audioDeviceModule?.release()
        audioDeviceModule = null

        rootEglBase?.release()
    }

}
