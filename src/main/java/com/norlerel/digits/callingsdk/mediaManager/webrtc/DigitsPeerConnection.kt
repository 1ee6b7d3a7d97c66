/*
 * Wraps one WebRTC PeerConnection for a single call, from creation with a disabled local audio
 * track to disposal on close(). Each negotiation entry point first records an SdpTypeDirection,
 * then does its work on a Default-dispatcher coroutine under the shared Mutex, so those steps and
 * close() run one at a time. WebRTC answers through the two inner observers. Created SDP is
 * rewritten by the DigitsSdp adaptations and handed to the MediaEventCallback, and ICE gathering
 * completion reports the local description and resets the direction to NONE_SET. The audio payload
 * type read from remote SDP is kept so that later local SDP can be cut down to that codec.
 */
package com.norlerel.digits.callingsdk.mediaManager.webrtc

import com.norlerel.digits.callingsdk.SdkLog
import com.norlerel.digits.callingsdk.callManager.CallManager
import com.norlerel.digits.callingsdk.mediaManager.MediaEventCallback
import com.norlerel.digits.callingsdk.mediaManager.MediaEventCallback.ForceTransceiverDirection
import com.norlerel.digits.callingsdk.mediaManager.MediaEventCallback.SdpTypeDirection
import com.norlerel.digits.callingsdk.mediaManager.MediaEventCallback.SdpTypeDirection.*
import com.norlerel.digits.callingsdk.mediaManager.webrtc.factory.DigitsPeerConnectionFactory
import java.util.Timer
import kotlin.concurrent.fixedRateTimer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RTCStatsCollectorCallback
import org.webrtc.RtpReceiver
import org.webrtc.RtpSender
import org.webrtc.RtpTransceiver
import org.webrtc.RtpTransceiver.RtpTransceiverDirection
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.VideoTrack

/**
 * callIdVal is passed with every callback to mediaEventsObserver. videoCallEnabledVal is read only
 * when building the OfferToReceiveVideo constraint.
 */
internal class DigitsPeerConnection (callIdVal: String, videoCallEnabledVal: Boolean) {

    /**
     * Set by create(). Until then every callback call is skipped through the safe call.
     */
    internal var mediaEventsObserver : MediaEventCallback? = null
    internal var callId = callIdVal

    internal var peerConnection: PeerConnection? = null
    /**
     * Null until a remote offer of type REMOTE_OFFER, REMOTE_OFFER_CONNECTED or
     * REMOTE_OFFER_PROCEEDING, or a matching remote answer, is processed. After that it keeps its
     * last value and is used by setLocalAnswer and by hold/unhold offers to keep a single codec.
     */
    private var negotiatedAudioCodecPayloadType: String? = null
    /**
     * If the shared factory is null, createPeerConnection is skipped, peerConnection stays null
     * and create() returns false.
     */
    private var peerConnectionFactory: PeerConnectionFactory? =
        DigitsPeerConnectionFactory.getPeerConnectionFactoryInstance()
    /**
     * Created in createAudioTrack and disposed and cleared in close().
     */
    private var audioSource: AudioSource? = null

    private var videoCallEnabled = videoCallEnabledVal

    internal var localVideoTrack: VideoTrack? = null
    internal var localAudioTrack: AudioTrack? = null
    internal var remoteAudioTrack: AudioTrack? = null
    internal var remoteVideoTrack: VideoTrack? = null

    /**
     * Filled in create() and consumed by createAudioSource, so the audio processing flags apply to
     * the local capture source.
     */
    private val processingMediaConstraints = MediaConstraints()
    internal val sdpMediaConstraints = MediaConstraints()
    /**
     * Left empty by create(). It is only filled when createSdpMediaConstraintsHold() is called.
     */
    internal val sdpMediaConstraintsHold = MediaConstraints()
    private val pcMediaConstraints = MediaConstraints()

    /**
     * Started on the first ICE CONNECTED state and cancelled in close(). The null check in the
     * observer keeps a reconnect from starting a second timer.
     */
    private var timer: Timer? = null

    val digitsPeerConnectionObserver = DigitsPeerConnectionObserver()
    val digitsSdpObserver = DigitsSdpObserver()
    /**
     * Serializes SDP operations, recording and transceiver changes, close(), and the
     * gathering-complete and failure handlers. Callbacks that do not take it, such as
     * onCreateSuccess and onTrack, can run alongside these.
     */
    private val mutex = Mutex()

    /**
     * Written synchronously by each negotiation call before its coroutine starts. The observers
     * read it to choose SDP adaptations and report it with created SDP. It returns to NONE_SET
     * after gathering completes or an SDP operation fails.
     */
    internal var digitsSdpTypeDirection: SdpTypeDirection = NONE_SET

    /**
     * The same callback receives both the periodic timer results and the final request made in
     * close().
     */
    private var digitsCallStatsCallback : RTCStatsCollectorCallback =
        DigitsStatsCollectorCallback()

    /* construction methods */

    fun create (mediaEventsObserverVal: MediaEventCallback, disablePlayOutEarly: Boolean) : Boolean {

        SdkLog.d(TAG, "PeerConnection creation START!")

        // The observer is stored even when creation later fails or throws.
        mediaEventsObserver = mediaEventsObserverVal
        var resultValue = false

        try {

            // Must run before createAudioTrack, which passes processingMediaConstraints to the
            // audio source.
            this.createMediaConstraints()

            SdkLog.d(TAG, "PeerConnection creation peerConnectionFactory: $peerConnectionFactory")

            peerConnection = peerConnectionFactory?.createPeerConnection(
                getRtcConfiguration(),
                digitsPeerConnectionObserver
            )
            if (peerConnection != null) {
                // The added track starts disabled, so no microphone audio is sent until
                // setAudioEnabled(true) or a SEND_RECV transceiver direction enables it.
                peerConnection?.addTrack(createAudioTrack(), listOf(STREAM_LABEL))
                // Playout is turned off right after creation when the caller asks for it. It stays
                // off until setAudioPlayout(true).
                if (disablePlayOutEarly) peerConnection?.setAudioPlayout(false)
                // True only when a connection exists and no exception was thrown on the way.
                resultValue = true
            }

        } catch (e: Exception) {
            // Any exception is logged and turns into a false result rather than propagating.
            SdkLog.e(TAG, "PeerConnection creation exception: ${e.localizedMessage}")
        }

        SdkLog.d(TAG, "PeerConnection creation RESULT: $resultValue")
        return resultValue
    }

    suspend fun close() {

        // Taking the lock makes close() wait for any SDP operation that currently holds it before
        // tearing down.
        mutex.withLock {


            // The timer is cancelled first so no further periodic stats request is issued during
            // teardown.
            timer?.cancel()
            // One last stats request is made so the final figures reach
            // DigitsStatsCollectorCallback.
            getCallStatistics()

            // Playout is switched off only when CallManager reports no active calls, leaving
            // shared audio alone while another call is up.
            if (CallManager.getNumberOfActiveCalls() == 0) peerConnection?.setAudioPlayout(false)
            // A 20 ms pause separates the final getStats request from disposal. It does not wait
            // for the stats result itself.
            delay(SAFE_STATS_SEPARATION_BEFORE_CLOSING)

            audioSource?.dispose()
            audioSource = null
            // Setting the fields to null turns later calls on this object into safe-call no-ops.
            peerConnection?.dispose()
            peerConnection = null
        }
    }


    /* SDP negotiation methods */

    fun createOffer(sdpTypeDirection: SdpTypeDirection) {

        // Stored before the coroutine so the SDP observer callbacks for this offer read the
        // matching direction.
        digitsSdpTypeDirection = sdpTypeDirection

        CoroutineScope(Dispatchers.Default).launch {

            when (sdpTypeDirection) {

                LOCAL_OFFER_HOLD -> {

                    mutex.withLock {
                        // For a hold offer, recording is stopped inside the same locked block, so
                        // it happens before the offer is created.
                        peerConnection?.setAudioRecording(false)
                        OfferCreator(sdpTypeDirection, this@DigitsPeerConnection).run()
                    }

                }

                else -> mutex.withLock { OfferCreator(sdpTypeDirection, this@DigitsPeerConnection).run() }
            }
        }
    }

    fun createAnswer(sdpTypeDirection: SdpTypeDirection) {

        digitsSdpTypeDirection = sdpTypeDirection

        CoroutineScope(Dispatchers.Default).launch {

            mutex.withLock {
                AnswerCreator(sdpTypeDirection, this@DigitsPeerConnection).run()
            }
        }
    }

    /**
     * Returns true at once. The real outcome arrives later through digitsSdpObserver.onSetSuccess
     * or onSetFailure.
     */
    fun setLocalOffer(localSdpOffer: String, sdpTypeDirection: SdpTypeDirection) : Boolean {

        digitsSdpTypeDirection = sdpTypeDirection

        CoroutineScope(Dispatchers.Default).launch {

            mutex.withLock {
                // The local offer is applied exactly as given, with no SDP adaptations, unlike the
                // local answer below.
                val localSessionDescription = SessionDescription(SessionDescription.Type.OFFER, localSdpOffer)
                peerConnection?.setLocalDescription(
                    digitsSdpObserver,
                    localSessionDescription
                )
            }
        }

        return true
    }

    fun setLocalAnswer(localSdpAnswer: String, sdpTypeDirection: SdpTypeDirection) : Boolean {

        digitsSdpTypeDirection = sdpTypeDirection

        CoroutineScope(Dispatchers.Default).launch {

            mutex.withLock {
                // forceOneCodec is true, so the answer keeps the preferred codec for the stored
                // payload type and the video port is set to zero before it is applied.
                val localAnswerSdp = applyCommonSetOfSdpAdaptations(localSdpAnswer, true, negotiatedAudioCodecPayloadType)
                val localSessionDescription = SessionDescription(SessionDescription.Type.ANSWER, localAnswerSdp)
                peerConnection?.setLocalDescription(
                    digitsSdpObserver,
                    localSessionDescription
                )
            }
        }

        return true
    }

    fun processRemoteOffer(remoteSdpDescription: String, sdpTypeDirection: SdpTypeDirection) : Boolean {

        digitsSdpTypeDirection = sdpTypeDirection

        CoroutineScope(Dispatchers.Default).launch {

            mutex.withLock {
                // Remote offers get the single-codec adaptation with no payload type. What
                // retainPreferredAudioCodec does with null is decided inside DigitsSdp.
                val adaptedRemoteSdpDescription = applyCommonSetOfSdpAdaptations(remoteSdpDescription, true, null)

                // The payload type is read from the adapted SDP, not the raw offer. It is taken
                // only for the three listed remote-offer directions; other directions keep the
                // previous value.
                if (sdpTypeDirection == REMOTE_OFFER || sdpTypeDirection == REMOTE_OFFER_CONNECTED || sdpTypeDirection == REMOTE_OFFER_PROCEEDING) negotiatedAudioCodecPayloadType = getNegotiatedCodecPayloadType(adaptedRemoteSdpDescription)

                SdkLog.d(TAG, "processRemoteOffer() adapted SDP: $adaptedRemoteSdpDescription")

                val sessionDescription = SessionDescription(SessionDescription.Type.OFFER, adaptedRemoteSdpDescription)
                peerConnection?.setRemoteDescription(
                    digitsSdpObserver,
                    sessionDescription
                )
            }
        }

        return true
    }

    fun processRemoteAnswer(remoteSdpDescription: String, sdpTypeDirection: SdpTypeDirection) : Boolean {

        digitsSdpTypeDirection = sdpTypeDirection

        // Runs synchronously on the raw answer before the coroutine starts. The direction checks
        // compare the same value, because digitsSdpTypeDirection was assigned on the line above.
        if (sdpTypeDirection == REMOTE_ANSWER || digitsSdpTypeDirection == REMOTE_ANSWER_IN_CONNECTED_ONLY || digitsSdpTypeDirection == REMOTE_ANSWER_HANDLE_OFFER_LESS_INVITATION) negotiatedAudioCodecPayloadType = getNegotiatedCodecPayloadType(remoteSdpDescription)

        CoroutineScope(Dispatchers.Default).launch {

            mutex.withLock {
                // forceOneCodec is false here, so only the codecs in ALLOWED_AUDIO_CODECS are
                // retained and the video port is left as received.
                val adaptedRemoteSdpDescription = applyCommonSetOfSdpAdaptations(remoteSdpDescription, false, null)
                val sessionDescription = SessionDescription(SessionDescription.Type.ANSWER, adaptedRemoteSdpDescription)
                peerConnection?.setRemoteDescription(
                    digitsSdpObserver,
                    sessionDescription
                )
            }
        }

        return true
    }

    /* Media methods */

    fun setAudioEnabled(enable: Boolean) {

        SdkLog.d(TAG, "setAudioEnabled() enable: $enable")

        CoroutineScope(Dispatchers.Default).launch {

            // Not under the mutex. It only toggles the local track and does not change the
            // transceiver direction or recording.
            localAudioTrack?.setEnabled(enable)
        }

    }

    fun setAudioEnabledBidirectional(enableLocal: Boolean, enableRemote: Boolean) {

        SdkLog.d(TAG, "setAudioEnabledBidirectional() enableLocal: $enableLocal, enableRemote: $enableRemote")

        CoroutineScope(Dispatchers.Default).launch {

            localAudioTrack?.setEnabled(enableLocal)
            // remoteAudioTrack is null until another component assigns it, and in that case only
            // the local side changes.
            remoteAudioTrack?.setEnabled(enableRemote)
        }
    }

    fun setAudioRecording(enable: Boolean) {

        SdkLog.d(TAG, "setAudioRecording() enable: $enable")

        CoroutineScope(Dispatchers.Default).launch {

            // Locked, so the change is ordered after any SDP step already in progress.
            mutex.withLock {
                peerConnection?.setAudioRecording(enable)
            }
        }
    }

    fun setAudioPlayout(enable: Boolean) {

        SdkLog.d(TAG, "setAudioPlayout() enable: $enable")

        CoroutineScope(Dispatchers.Default).launch {
            peerConnection?.setAudioPlayout(enable)
        }
    }

    internal fun getCallStatistics() {

        // Asynchronous; results arrive on DigitsStatsCollectorCallback. It is called from the
        // timer thread and from close().
        peerConnection?.getStats(digitsCallStatsCallback)
    }

    fun sendDtmf(dtmfTone: String) {

        SdkLog.d(TAG, "sendDtmf() dtmfTone: $dtmfTone")

        CoroutineScope(Dispatchers.Default).launch {

            var resultValue = false

            try {

                var localAudioSender: RtpSender? = null

                // Scans every transceiver. If several have an audio sender track, the last one
                // found is used. Transceivers whose sender has no track are skipped.
                peerConnection?.transceivers?.forEach { transceiver ->

                    val trackKind = transceiver.sender.track()?.kind()
                    if (trackKind == "audio") {
                        localAudioSender = transceiver.sender
                        SdkLog.d(TAG, "sendDtmf() Found audio sender.")
                    }
                }

                localAudioSender?.dtmf()?.let { dtmf ->

                    try {

                        SdkLog.d(TAG, "sendDtmf() Found DTMF sender.")

                        if (dtmf.canInsertDtmf()) {
                            // Each tone lasts 300 ms with an 80 ms gap between tones. For example,
                            // "12" takes about 300 + 80 + 300 = 680 ms to play.
                            resultValue =
                                dtmf.insertDtmf(dtmfTone, 300, 80)
                        } else {
                            SdkLog.d(TAG, "sendDtmf() cannot insert DTMF !!!")
                        }
                    } catch (e: Exception) {
                        SdkLog.e(TAG, "sendDtmf() sending exception: ${e.localizedMessage}")
                    }
                }

            } catch (e: Exception) {
                SdkLog.e(TAG, "sendDtmf() localAudioSender exception: ${e.localizedMessage}")
            }

            // Always reported, including false when no audio sender or DTMF sender exists,
            // insertion is refused, or an exception occurs.
            mediaEventsObserver?.onDialDTMFConfirmed(callId, resultValue)
        }
    }

    /* other public methods */

    fun recoverTransceiverDirection(transceiverDirection: ForceTransceiverDirection) {

        CoroutineScope(Dispatchers.Default).launch {

            mutex.withLock {

                // Only audio transceivers are changed. Any other enum value is just logged.
                when (transceiverDirection) {
                    ForceTransceiverDirection.SEND_RECV -> {
                        setTransceiverDirection(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO, RtpTransceiverDirection.SEND_RECV)
                    }
                    ForceTransceiverDirection.SEND_ONLY -> {
                        setTransceiverDirection(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO, RtpTransceiverDirection.SEND_ONLY)
                    }
                    ForceTransceiverDirection.RECV_ONLY -> {
                        setTransceiverDirection(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO, RtpTransceiverDirection.RECV_ONLY)
                    }
                    else -> SdkLog.d(
                        TAG,
                        "Unknown ForceTransceiverDirection to recover: $transceiverDirection."
                    )
                }
            }
        }
    }

   /* private methods */

    private fun createMediaConstraints() {

        createProcessingMediaConstraints()
        createSdpMediaConstraints()
        createPcMediaConstraints()
    }

    private fun createProcessingMediaConstraints() {

        // enable audio processing by default
        val mediaConstraintsValue = if (!DigitsPeerConnectionFactory.getDefaultPeerConnectionParameters().noAudioProcessing) MEDIA_CONSTRAINT_ENABLED else MEDIA_CONSTRAINT_DISABLED

        // These four processing flags share one value: "true" unless the default parameters set
        // noAudioProcessing.
        processingMediaConstraints.mandatory.add(
            MediaConstraints.KeyValuePair(
                "googEchoCancellation",
                mediaConstraintsValue
            )
        )
        processingMediaConstraints.mandatory.add(
            MediaConstraints.KeyValuePair(
                "googAutoGainControl",
                mediaConstraintsValue
            )
        )
        processingMediaConstraints.mandatory.add(
            MediaConstraints.KeyValuePair(
                "googHighpassFilter",
                mediaConstraintsValue
            )
        )
        processingMediaConstraints.mandatory.add(
            MediaConstraints.KeyValuePair(
                "googNoiseSuppression",
                mediaConstraintsValue
            )
        )
        // These two keys are always "false", whatever the parameters say.
        processingMediaConstraints.mandatory.add(
            MediaConstraints.KeyValuePair(
                "googDAEchoCancellation",
                MEDIA_CONSTRAINT_DISABLED
            )
        )
        processingMediaConstraints.mandatory.add(
            MediaConstraints.KeyValuePair(
                "googEchoCancellation2",
                MEDIA_CONSTRAINT_DISABLED
            )
        )

        // levelControl follows enableLevelControl independently of noAudioProcessing.
        val levelControlValue = if (DigitsPeerConnectionFactory.getDefaultPeerConnectionParameters().enableLevelControl) MEDIA_CONSTRAINT_ENABLED else MEDIA_CONSTRAINT_DISABLED
        processingMediaConstraints.mandatory.add(
            MediaConstraints.KeyValuePair(
                "levelControl",
                levelControlValue
            )
        )
    }

    private fun createSdpMediaConstraints() {

        // Audio reception is always requested. Video follows the constructor flag.
        sdpMediaConstraints.mandatory.add(
            MediaConstraints.KeyValuePair(
                "OfferToReceiveAudio",
                MEDIA_CONSTRAINT_ENABLED
            )
        )

        val videoCallValue = if (videoCallEnabled) MEDIA_CONSTRAINT_ENABLED else MEDIA_CONSTRAINT_DISABLED

        sdpMediaConstraints.mandatory.add(
            MediaConstraints.KeyValuePair(
                "OfferToReceiveVideo",
                videoCallValue
            )
        )
    }

    internal fun createSdpMediaConstraintsHold() {

        // Both receive flags are "false" for hold offers.
        sdpMediaConstraintsHold.mandatory.add(
            MediaConstraints.KeyValuePair(
                "OfferToReceiveAudio",
                MEDIA_CONSTRAINT_DISABLED
            )
        )

        sdpMediaConstraintsHold.mandatory.add(
            MediaConstraints.KeyValuePair(
                "OfferToReceiveVideo",
                MEDIA_CONSTRAINT_DISABLED
            )
        )
    }

    private fun createPcMediaConstraints() {

        // DtlsSrtpKeyAgreement is "true" unless loopback is set in the default parameters, for
        // example true when loopback is false.
        val loopbackValue = if (!DigitsPeerConnectionFactory.getDefaultPeerConnectionParameters().loopback) MEDIA_CONSTRAINT_ENABLED else MEDIA_CONSTRAINT_DISABLED

        pcMediaConstraints.optional.add(
            MediaConstraints.KeyValuePair(
                "DtlsSrtpKeyAgreement",
                loopbackValue
            )
        )
        pcMediaConstraints.optional.add(
            MediaConstraints.KeyValuePair(
                "googCpuOveruseDetection",
                MEDIA_CONSTRAINT_DISABLED
            )
        )
    }

    private fun getRtcConfiguration() : PeerConnection.RTCConfiguration {

        // With no STUN or TURN servers, ICE can only gather host candidates.
        val iceServers  = emptyList<PeerConnection.IceServer>()

        return PeerConnection.RTCConfiguration(iceServers.toMutableList()).apply {

            // TCP candidates are not gathered, so only UDP host candidates remain.
            this.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED
            this.bundlePolicy = PeerConnection.BundlePolicy.MAXCOMPAT
            // RTCP must share the RTP transport. A remote SDP without rtcp-mux support cannot be
            // negotiated under this policy.
            this.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
            // Gathering ends once, which lets onIceGatheringChange see COMPLETE and report the
            // local description.
            this.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_ONCE
            this.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            this.keyType = PeerConnection.KeyType.ECDSA
            this.enableDtlsSrtp = true
            // At the 20 ms ptime set in the SDP adaptations, 80 packets is about 1.6 s of audio.
            this.audioJitterBufferMaxPackets = 80
        }
    }


    private fun createAudioTrack() : AudioTrack? {

        SdkLog.d(TAG, "createAudioTrack START")

        // The source takes the processing constraints built earlier in create().
        audioSource = peerConnectionFactory?.createAudioSource(processingMediaConstraints)
        localAudioTrack = peerConnectionFactory?.createAudioTrack(AUDIO_TRACK_ID, audioSource)

        // Starts disabled so nothing is sent before the call is allowed to send audio.
        localAudioTrack?.setEnabled(false)

        SdkLog.d(TAG, "createAudioTrack RESULT: $localAudioTrack")
        return localAudioTrack
    }

    /**
     * The negotiatedAudioCodecPayloadType parameter shadows the field of the same name. Callers
     * decide which value, or null, to pass in.
     */
    internal fun applyCommonSetOfSdpAdaptations(webRtcSdp: String, forceOneCodec: Boolean, negotiatedAudioCodecPayloadType: String?) : String {

        SdkLog.d(TAG, "applyCommonSetOfSdpAdaptations() negotiatedAudioCodecPayloadType == $negotiatedAudioCodecPayloadType")

        val sdpHelper = DigitsSdp(webRtcSdp)
        // true strips to one preferred codec and zeroes the video port; false keeps the whole
        // allowed codec list.
        if (forceOneCodec) {
            sdpHelper.retainPreferredAudioCodec(negotiatedAudioCodecPayloadType)
            sdpHelper.setVideoPortToZero()
        } else {
            sdpHelper.retainSupportedAudioCodecs(DigitsWebRtcConfiguration.ALLOWED_AUDIO_CODECS)
        }
        // ptime, bitrate and the AMR-WB fmtp line are applied after codec filtering, in both
        // branches.
        sdpHelper.setAudioPtime(20)
        sdpHelper.setAudioBitrate(55)
        sdpHelper.setAmrWbFmtpValue("octet-align=0; mode-set=0,1,2; mode-change-capability=2")

        return sdpHelper.composeSdp()
    }

    internal fun getMediaIpAddress(webRtcSdp: String) : String? {

        val sdpHelper = DigitsSdp(webRtcSdp)
        return sdpHelper.getMediaIpAddress()
    }

    /**
     * May return null, which then replaces the stored payload type in the callers above.
     */
    private fun getNegotiatedCodecPayloadType(webRtcSdp: String) : String? {

        val sdpHelper = DigitsSdp(webRtcSdp)
        val negotiatedAudioCodecPayloadType = sdpHelper.getNegotiatedAudioCodecPayloadType()

        SdkLog.d(TAG, "getNegotiatedCodecPayloadType() negotiatedAudioCodecPayloadType == $negotiatedAudioCodecPayloadType")

        return negotiatedAudioCodecPayloadType
    }

    internal fun setTransceiverDirection(mediaType: MediaStreamTrack.MediaType, rtpTransceiverDirection: RtpTransceiverDirection) {

        peerConnection?.transceivers?.forEach { transceiver ->
            if (transceiver.mediaType == mediaType) {
                transceiver.setDirection(rtpTransceiverDirection)
                // The sender track is enabled only for SEND_RECV. SEND_ONLY therefore also leaves
                // the local audio track disabled, the same as RECV_ONLY.
                transceiver.sender.track()?.setEnabled(rtpTransceiverDirection == RtpTransceiverDirection.SEND_RECV)
                SdkLog.d(TAG, "setTransceiverDirection() rtpTransceiverDirection == $rtpTransceiverDirection")
            }
        }
    }

    /* PeerConnection.Observer implementation */

    internal inner class DigitsPeerConnectionObserver : PeerConnection.Observer {

        /**
         * Candidates are only logged. Nothing is sent for each candidate as it appears.
         */
        override fun onIceCandidate(candidate: IceCandidate) {

            SdkLog.d(TAG, "DigitsPeerConnectionObserver onIceCandidate(): $candidate")

        }

        override fun onIceCandidatesRemoved(candidates: Array<IceCandidate>) {

            SdkLog.d(TAG, "DigitsPeerConnectionObserver onIceCandidatesRemoved()")

        }

        override fun onSignalingChange(newState: PeerConnection.SignalingState) {

            SdkLog.d(TAG, "DigitsPeerConnectionObserver onSignalingChange() newState: $newState")
        }

        override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) {

            SdkLog.d(TAG, "DigitsPeerConnectionObserver onIceConnectionChange() newState: $newState")
            // Every ICE state is forwarded to the media observer before the stats timer check.
            mediaEventsObserver?.onIceConnectionChange(callId, newState)

            if (newState == PeerConnection.IceConnectionState.CONNECTED) {

                if (timer == null) {
                    // Polls stats every 5000 ms starting at once, on the timer's own thread. It
                    // keeps running across later state changes until close() cancels it.
                    timer = fixedRateTimer(
                        name = CALL_STATS_TIMER,
                        initialDelay = CALL_STATS_INITIAL_DELAY,
                        period = PERIODIC_STATS_TIME
                    ) {
                        getCallStatistics()
                    }
                }
            }
        }

        override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState) {

            SdkLog.d(TAG, "DigitsPeerConnectionObserver onIceGatheringChange() newState: $newState")

            // Only COMPLETE acts. Gathering runs once per the configuration, so this happens once
            // for each gathering round.
            if (newState == PeerConnection.IceGatheringState.COMPLETE) {

                CoroutineScope(Dispatchers.Default).launch {

                    mutex.withLock {

                        SdkLog.d(TAG, "DigitsPeerConnectionObserver local SDP TYPE: ${peerConnection?.localDescription?.type}")
                        LocalDescriptionReporter(this@DigitsPeerConnection).run()

                        // Reset inside the lock after reporting, so the next negotiation must set
                        // a new direction.
                        digitsSdpTypeDirection = NONE_SET
                    }
                }
            }
        }

        override fun onIceConnectionReceivingChange(receiving: Boolean) {

            SdkLog.d(TAG, "DigitsPeerConnectionObserver onIceConnectionReceivingChange()")
        }

        override fun onAddStream(stream: MediaStream) {

            SdkLog.d(TAG, "DigitsPeerConnectionObserver onAddStream()")
        }

        override fun onRemoveStream(stream: MediaStream) {

            SdkLog.d(TAG, "DigitsPeerConnectionObserver onRemoveStream()")
        }

        override fun onDataChannel(dc: DataChannel) {

            SdkLog.d(TAG, "DigitsPeerConnectionObserver onDataChannel()")
        }

        override fun onRenegotiationNeeded() {

            SdkLog.d(TAG, "DigitsPeerConnectionObserver onRenegotiationNeeded()")
        }

        override fun onAddTrack(receiver: RtpReceiver, mediaStreams: Array<out MediaStream>) {

            SdkLog.d(TAG, "DigitsPeerConnectionObserver onAddTrack()")
        }

        override fun onTrack(transceiver: RtpTransceiver) {

            SdkLog.d(TAG, "DigitsPeerConnectionObserver onTrack()")

            CoroutineScope(Dispatchers.Default).launch {

                // Non-audio transceivers are ignored. This runs without the mutex.
                if (transceiver.mediaType != MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO) return@launch

                TrackAssigner(transceiver, this@DigitsPeerConnection).run()
            }
        }
    }

    /* SdpObserver implementation */

    internal inner class DigitsSdpObserver : SdpObserver {

        override fun onCreateSuccess(origSdp: SessionDescription) {

            SdkLog.d(TAG, "DigitsSdpObserver onCreateSuccess(): ${origSdp.description}")

            // Only the four local hold/unhold offer directions force a single codec. Every other
            // created offer or answer keeps the allowed codec list.
            val forceSingleCodec =  (digitsSdpTypeDirection == LOCAL_OFFER_HOLD ||
                    digitsSdpTypeDirection == LOCAL_OFFER_HOLD_INACTIVE ||
                    digitsSdpTypeDirection == LOCAL_OFFER_UNHOLD ||
                   digitsSdpTypeDirection == LOCAL_OFFER_UNHOLD_INACTIVE)

            // Runs on the WebRTC callback thread without the mutex. For LOCAL_OFFER_HOLD it keeps
            // the codec for the stored payload type and zeroes the video port.
            val adaptedSdpDescription = applyCommonSetOfSdpAdaptations(origSdp.description, forceSingleCodec, negotiatedAudioCodecPayloadType)

            SdkLog.d(TAG, "DigitsSdpObserver onCreateSuccess() adapted SDP: $adaptedSdpDescription")

            // The adapted SDP is only reported here; it is not set on the connection in this
            // method.
            mediaEventsObserver?.onSdpCreateSuccess(callId, adaptedSdpDescription, digitsSdpTypeDirection)
        }

        override fun onCreateFailure(error: String) {

            SdkLog.d(TAG, "DigitsSdpObserver onCreateFailure() error: $error")

            CoroutineScope(Dispatchers.Default).launch {

                mutex.withLock {
                    SdpCreateFailureNotifier(this@DigitsPeerConnection).run()

                    // Reset only after the notifier has run, so the notifier still sees the
                    // failing direction.
                    digitsSdpTypeDirection = NONE_SET
                }
            }
        }

        override fun onSetSuccess() {

            SdkLog.d(TAG, "DigitsSdpObserver onSetSuccess()")

            // Unlike the failure paths, this runs without the mutex and leaves the direction
            // unchanged.
            CoroutineScope(Dispatchers.Default).launch {

                SdpSetSuccessNotifier(this@DigitsPeerConnection).run()
            }
        }

        override fun onSetFailure(error: String) {

            SdkLog.d(TAG, "DigitsSdpObserver onSetFailure() error: $error")

            CoroutineScope(Dispatchers.Default).launch {

                mutex.withLock {
                    SdpSetFailureNotifier(this@DigitsPeerConnection).run()

                    digitsSdpTypeDirection = NONE_SET
                }
            }
        }
    }

    companion object {

        private const val AUDIO_TRACK_ID = "ARDAMSa0"
        private const val STREAM_LABEL : String = "ARDAMS"

        private const val TAG = "DigitsPeerConnection"

        private const val MEDIA_CONSTRAINT_ENABLED = "true"
        private const val MEDIA_CONSTRAINT_DISABLED = "false"

        private const val CALL_STATS_TIMER = "CallStatsTimer"

        /**
         * Stats timer timing: starts at 0 ms and repeats every 5000 ms. close() pauses 20 ms
         * between the last stats request and disposal.
         */
        private const val CALL_STATS_INITIAL_DELAY = 0.toLong()
        private const val PERIODIC_STATS_TIME = 5000.toLong()
        private const val SAFE_STATS_SEPARATION_BEFORE_CLOSING = 20.toLong()
    }
}
