/*
 * Adapts one call, identified by callId, to the Android Telecom framework as a self-managed
 * Connection. Telecom callbacks such as answer, reject, hold, disconnect, DTMF and audio changes
 * are turned into CallAgent calls or UiEventManager events. The conference participant list is
 * seeded from the request extras at construction, and isConferenceCall depends on that list being
 * non-empty. Audio route and mute state are cached in fields, so an event is posted only on a real
 * change. The remote party address is read from the Connection address or, failing that, from
 * several extras keys, and then normalized.
 */
package com.norlerel.digits.callingsdk.telecom

import android.net.Uri
import android.os.Bundle
import android.telecom.CallAudioState
import android.telecom.Connection
import android.telecom.ConnectionRequest
import android.telecom.DisconnectCause
import android.telecom.TelecomManager
import android.telecom.VideoProfile
import com.norlerel.digits.callingsdk.CallAgent
import com.norlerel.digits.callingsdk.CallingSdk
import com.norlerel.digits.callingsdk.MediaAgent
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents
import com.norlerel.digits.callingsdk.logging.CallingSdkLog
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.io.FileDescriptor
import java.io.PrintWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * This class represents a (managed) [Connection] between the Digits application and the Telecom
 * Framework.
 */
class DigitsManagedConnection(
    private val callId: String,
    connectionRequest: ConnectionRequest
) : Connection(), TelecomDebugUtils.Dumpable {
    /**
     * Replaced in init by the "conference_participants" extras list. Because addParticipant
     * refuses while this is empty, a one-to-one call can never become a conference through this
     * class.
     */
    private var conferenceParticipants: ArrayList<String> = ArrayList()
    /**
     * Holds 0 until the first audio callback. The Telecom ROUTE_ constants are non-zero bit flags,
     * so the first reported route always counts as a change.
     */
    private var currentAudioRoute = 0
    private var expectedAudioRoute = 0
    private var isMuted = false
    /**
     * Tail of the chain of DTMF coroutines; each new digit waits for this job before it is dialed.
     */
    private var lastDtmfJob: Job? = null
    /**
     * Records only the route the caller asked Telecom for. onCallAudioStateChanged compares
     * against it for logging and does not switch the route itself.
     */
    fun setExpectedAudioRoute(route: Int) {
        expectedAudioRoute = route
    }

    val isConferenceCall: Boolean
        get() = !conferenceParticipants.isEmpty()

    /**
     * Returns true only for a conference call and an address not yet listed. Addresses are
     * compared as exact strings, so "+4412345" and "4412345" count as different participants.
     */
    fun addParticipant(participantAddress: String): Boolean {
        if (isConferenceCall) {
            if (!conferenceParticipants.contains(participantAddress)) {
                return conferenceParticipants.add(participantAddress)
            } else {
                CallingSdkLog.i(
                    TAG,
                    "addParticipant() " + LoggingMaskUtil.maskMsisdn(
                        participantAddress,
                        Logger.isDebugBuild()
                    )
                            + " already added to conference call. " + this
                )
            }
        } else {
            CallingSdkLog.e(
                TAG,
                "addParticipant() Connection is not a conference call. $this"
            )
        }

        return false
    }

    /**
     * Returns true only when the address is listed. Removing the last participant empties the
     * list, which makes isConferenceCall false and blocks later addParticipant calls.
     */
    fun removeParticipant(participantAddress: String): Boolean {
        if (isConferenceCall) {
            if (conferenceParticipants.contains(participantAddress)) {
                return conferenceParticipants.remove(participantAddress)
            } else {
                CallingSdkLog.e(
                    TAG,
                    "removeParticipant() Conference call does not have participant " + LoggingMaskUtil.maskMsisdn(
                        participantAddress, Logger.isDebugBuild()
                    ) + ". " + this
                )
            }
        } else {
            CallingSdkLog.e(
                TAG,
                "removeParticipant() Connection is not a conference call. $this"
            )
        }

        return false
    }

    fun isParticipant(participantAddress: String): Boolean {
        return if (isConferenceCall) {
            conferenceParticipants.contains(participantAddress)
        } else false
    }

    /**
     * setInitializing comes first and setInitialized last, so Telecom sees the properties,
     * capabilities, video state and extras only once they are all set.
     */
    init {
        setInitializing()
        setConnectionProperties(PROPERTY_SELF_MANAGED)
        // ORs the flags onto whatever capabilities the base Connection already reports instead of
        // replacing them.
        connectionCapabilities =
            connectionCapabilities or CAPABILITY_MUTE or CAPABILITY_HOLD or CAPABILITY_SUPPORT_HOLD or CAPABILITY_SUPPORTS_VT_LOCAL_BIDIRECTIONAL
        videoState = connectionRequest.videoState
        audioModeIsVoip = true
        extras = connectionRequest.extras

        // A missing key yields an empty list, which marks the call as one-to-one.
        val participants = extras.getStringArrayList("conference_participants")
        conferenceParticipants = participants ?: ArrayList()

        CallingSdkLog.d(
            TAG, "init() remoteAddress=" + remotePartyAddressFromExtras +
                    ", conferenceParticipants=" + conferenceParticipants
        )
        setInitialized()
    }

    override fun onCallAudioStateChanged(state: CallAudioState) {
        CallingSdkLog.d(
            TAG, "onCallAudioStateChanged()" +
                    " callAudioState=" + callAudioState +
                    ", expectedAudioRoute=" + CallAudioState.audioRouteToString(expectedAudioRoute) +
                    ", currentAudioRoute=" + CallAudioState.audioRouteToString(currentAudioRoute) +
                    ", " + this
        )
        // A route that differs from the expected one is only logged. The cached state below is
        // still updated to match what Telecom reports.
        val route = callAudioState.route
        if (route != expectedAudioRoute) {
            CallingSdkLog.e(TAG, "Unexpected audio route change from TelecomFramework!")
        }

        // Only react when the route or the mute state actually changed
        if (currentAudioRoute != route || isMuted != callAudioState.isMuted) {
            // Example: cached SPEAKER and unmuted, then Telecom reports SPEAKER and muted. The
            // route is unchanged but the mute state differs, so an event is posted with
            // AUDIO_SPEAKER and muted=true.
            currentAudioRoute = route
            isMuted = callAudioState.isMuted

            // Publish the audio change as a ui event
            UiEventManager.postEvent(
                CallingUiEvents.OnAudioStateChanged(
                    audioRouteToAudioDeviceType(route), isMuted
                )
            )
        }
    }

    /**
     * Maps the four single Telecom routes to SDK device types. Any other value, such as a combined
     * bit mask, is logged and falls back to the earpiece.
     */
    fun audioRouteToAudioDeviceType(audioRoute: Int): MediaAgent.AudioDeviceType {
        val audioDeviceType: MediaAgent.AudioDeviceType
        when (audioRoute) {
            CallAudioState.ROUTE_EARPIECE -> audioDeviceType = MediaAgent.AudioDeviceType.AUDIO_EAR_PIECE
            CallAudioState.ROUTE_BLUETOOTH -> audioDeviceType = MediaAgent.AudioDeviceType.AUDIO_BLUETOOTH
            CallAudioState.ROUTE_WIRED_HEADSET -> audioDeviceType = MediaAgent.AudioDeviceType.AUDIO_WIRED_HEADSET
            CallAudioState.ROUTE_SPEAKER -> audioDeviceType = MediaAgent.AudioDeviceType.AUDIO_SPEAKER
            else -> {
                CallingSdkLog.e(
                    TAG,
                    "audioDeviceTypeToAudioRoute() Invalid audioRoute: $audioRoute"
                )
                audioDeviceType = MediaAgent.AudioDeviceType.AUDIO_EAR_PIECE
            }
        }

        return audioDeviceType
    }

    /**
     * Telecom state changes are only logged here; no SDK state is updated.
     */
    override fun onStateChanged(state: Int) {
        CallingSdkLog.d(TAG, "onStateChanged() state=" + stateToString(state) + ", " + this)
    }

    override fun onPlayDtmfTone(c: Char) {
        CallingSdkLog.d(TAG, "onPlayDtmfTone() c=$c, $this")

        // The previous job is captured before lastDtmfJob is overwritten. Each new coroutine joins
        // its predecessor, so digits pressed as "1" then "2" reach dialDtmf in that order even
        // though every launch runs on the shared Default pool.
        val previousDtmfJob = lastDtmfJob
        lastDtmfJob = CoroutineScope(Dispatchers.Default).launch {
            previousDtmfJob?.join()
            val success = CallAgent.dialDtmf(callId, c)
            // A failed digit is only logged. The chain continues, and the next digit still runs
            // after this job completes.
            if (!success) {
                CallingSdkLog.e(TAG, "onPlayDtmfTone() dialDtmf failed")
            }
        }
    }

    /**
     * Only logged; dialDtmf is handed whole characters, so there is no tone for a stop to end.
     */
    override fun onStopDtmfTone() {
        CallingSdkLog.d(TAG, "onStopDtmfTone(), $this")
    }

    override fun onDisconnect() {
        CallingSdkLog.d(TAG, "onDisconnect() $this")
        // While ringing, a disconnect is reported as a rejection through onReject, so the UI
        // receives the reject event rather than the end-call event.
        if (state == STATE_RINGING) {
            // if disconnect is called while in a ringing state,
            // change to onReject()
            onReject()
        } else {
            // The Telecom state is set to disconnected before the connection manager drops this
            // object, and the end-call event is posted last.
            setDisconnected(DisconnectCause(DisconnectCause.LOCAL, "Telecom framework"))
            // Destroy this telecom connection object!
            DigitsConnectionManager.destroyCallConnection(CallingSdk.context, callId)
            UiEventManager.postEvent(CallingUiEvents.OnEndCallFromTelecomFramework(callId))
        }
    }

    /**
     * A remote party that is a known conference participant is not put on hold through CallAgent.
     * Every other call is held by callId.
     */
    override fun onHold() {
        CallingSdkLog.d(TAG, "onHold() $this")

        // Return remote address from extras if address is not present
        val remotePartyAddress: String = if (address != null) {
            getAddressFromUri(address)
        } else {
            remotePartyAddressFromExtras
        }

        CallingSdkLog.i(
            TAG,
            "onHold() remotePartyAddress=" + LoggingMaskUtil.maskMsisdn(
                remotePartyAddress, Logger.isDebugBuild()
            )
        )
        if (DigitsConnectionManager.isConferenceParticipant(remotePartyAddress)) {
            // Nothing to do
            CallingSdkLog.i(
                TAG,
                "onHold() remotePartyAddress=" + LoggingMaskUtil.maskMsisdn(
                    remotePartyAddress,
                    Logger.isDebugBuild()
                )
                        + " is a conference participant"
            )
        } else {
            CallAgent.holdCall(callId)
        }
    }

    /**
     * schemeSpecificPart drops the scheme, for example "tel:+4412345" becomes "+4412345", which
     * the string normalizer below then turns into "4412345".
     */
    fun getAddressFromUri(address: Uri): String {
        val remotePartyAddress = address.schemeSpecificPart

        return getAddressFromUriString(remotePartyAddress)
    }

    /**
     * The three regex passes turn "tel:+4412345@host" into "+4412345@host", then "+4412345", then
     * "4412345". Each prefix pattern matches only at the start of the string.
     */
    fun getAddressFromUriString(addressUri: String): String {
        // remove tel:
        // Remove everything after a @ to get destination to match key
        // Remove a leading +
        return addressUri.replace("^tel:".toRegex(), "")
            .replace("@.*$".toRegex(), "")
            .replace("^\\+".toRegex(), "")
    }

    /**
     * Prefers the receiver address, which covers outgoing calls, then the remote address, which
     * covers incoming calls, and yields an empty string when neither is present.
     */
    val remotePartyAddressFromExtras: String
        get() {
            var remotePartyAddress = getReceiverAddressFromExtras()
            if (remotePartyAddress == null) {
                remotePartyAddress = getRemoteAddressFromExtras()
                if (remotePartyAddress == null) {
                    remotePartyAddress = ""
                }
            }

            return remotePartyAddress
        }

    /**
     * Checks the top-level "receiver_address" key first and only then the same key inside
     * Telecom's outgoing-call extras bundle. A found value is normalized before it is returned.
     */
    fun getReceiverAddressFromExtras(): String? {
        var address = extras.getString("receiver_address")
        if (address != null) {
            address = getAddressFromUriString(address)
        } else {
            val outgoingCallExtras =
                extras.getBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS)
            if (outgoingCallExtras != null) {
                address = outgoingCallExtras.getString("receiver_address")
                if (address != null) {
                    address = getAddressFromUriString(address)
                }
            }
        }

        return address
    }

    /**
     * Mirrors getReceiverAddressFromExtras for incoming calls, using "remote_address" and
     * Telecom's incoming-call extras bundle.
     */
    private fun getRemoteAddressFromExtras(): String? {
        var address = extras.getString("remote_address")
        if (address != null) {
            address = getAddressFromUriString(address)
        } else {
            val incomingCallExtras =
                extras.getBundle(TelecomManager.EXTRA_INCOMING_CALL_EXTRAS)
            if (incomingCallExtras != null) {
                address = incomingCallExtras.getString("remote_address")
                if (address != null) {
                    address = getAddressFromUriString(address)
                }
            }
        }

        return address
    }

    /**
     * Resumes the call by callId with no conference-participant check, unlike onHold.
     */
    override fun onUnhold() {
        CallingSdkLog.d(TAG, "onUnhold() $this")
        CallAgent.unHoldCall(callId)
    }

    /**
     * Does not make the Connection active itself; the UI event carries the callId and whether the
     * answer was audio-only.
     */
    override fun onAnswer(videoState: Int) {
        CallingSdkLog.d(TAG, "onAnswer() videoState=$videoState, $this")
        UiEventManager.postEvent(
            CallingUiEvents.OnCallAcceptedFromTelecomFramework(
                callId,
                VideoProfile.isAudioOnly(videoState)
            )
        )
    }

    override fun onAnswer() {
        CallingSdkLog.d(TAG, "onAnswer() $this")
        // The base Connection implementation of onAnswer() delegates to
        // onAnswer(VideoProfile.STATE_AUDIO_ONLY), so this path ends in the override above as an
        // audio-only answer.
        super.onAnswer()
    }

    override fun onReject() {
        CallingSdkLog.d(TAG, "onReject() $this")
        UiEventManager.postEvent(CallingUiEvents.OnCallRejectedFromTelecomFramework(callId))
    }

    override fun onReject(replyMessage: String?) {
        CallingSdkLog.d(TAG, "onReject() replyMessage=$replyMessage, $this")
        // The reply message is only logged; the posted event is the same as for a plain rejection.
        UiEventManager.postEvent(CallingUiEvents.OnCallRejectedFromTelecomFramework(callId))
    }

    override fun onSilence() {
        CallingSdkLog.d(TAG, "onSilence() $this")
        UiEventManager.postEvent(CallingUiEvents.OnSilenceRinger(callId))
    }

    override fun onExtrasChanged(extras: Bundle?) {
        CallingSdkLog.d(
            TAG,
            "onExtrasChanged() extras=" + TelecomDebugUtils.bundleToString(extras) + ", " + this
        )
    }

    override fun onShowIncomingCallUi() {
        CallingSdkLog.d(TAG, "onShowIncomingCallUi(), $this")
        // The native-call check runs on a background coroutine. The confirmation event tells
        // listeners whether a call from another source is ongoing when the incoming UI should be
        // shown.
        CoroutineScope(Dispatchers.Default).launch {
            val isInNativeCall: Boolean = CallHelper.isInNativeCall(CallingSdk.context)
            UiEventManager.postEvent(
                TelecomEvent.OnTelecomConnectionConfirmed(
                    callId,
                    isInNativeCall
                )
            )
        }
    }

    /**
     * Posts the failure event with the NORMAL reject reason from a background coroutine, so the
     * caller does not wait for the event to be posted.
     */
    fun onSendTelecomeConnectionFailedEvent() {
        CoroutineScope(Dispatchers.Default).launch {
            UiEventManager.postEvent(
                TelecomEvent.OnTelecomConnectionFailed(
                    callId,
                    CallAgent.CallRejectReason.NORMAL
                )
            )
        }
    }

    /**
     * Appended to almost every log line in this class, so the state, the conference flag and the
     * callId appear with each callback.
     */
    override fun toString(): String {
        return super.toString() +
                ", state=" + stateToString(state) +
                ", isConference=" + isConferenceCall +
                ", callId=" + callId
    }

    /**
     * Writes the Telecom-side view of the call, followed by this class's conference list and the
     * extras, one field per tab-indented line.
     */
    override fun dump(fd: FileDescriptor?, writer: PrintWriter, args: Array<String>?) {
        writer?.println("DigitsManagedConnection  dump of $this")
        writer?.println("\tcallId: $callId")
        writer?.println("\tState: " + stateToString(state))
        writer?.println("\t" + capabilitiesToString(connectionCapabilities))
        writer?.println("\t" + propertiesToString(connectionProperties))
        writer?.println(
            "\tAddress: " + address + " " +
                    TelecomDebugUtils.addressPresentationToString(addressPresentation)
        )
        writer?.println(
            "\tCallerDisplayName: " + callerDisplayName + " " +
                    TelecomDebugUtils.addressPresentationToString(callerDisplayNamePresentation)
        )
        writer?.println("\tAudioModeIsVoip: $audioModeIsVoip")
        writer?.println("\tCallAudioState: $callAudioState")
        writer?.println("\tDisconnectCause: $disconnectCause")
        writer?.println("\tisConferenceCall: $isConferenceCall")
        writer?.println("\tconferenceParticipants: $conferenceParticipants")
        writer?.println("\tExtras=" + TelecomDebugUtils.bundleToString(extras))
    }

    // Functions for unit testing:
    fun _testGetCurrentAudioRoute(): Int {
        return currentAudioRoute
    }

    /**
     * These accessors let tests seed the cached route and mute state, so the change check in
     * onCallAudioStateChanged can be exercised without real Telecom callbacks.
     */
    fun _testSetCurrentAudioRoute(audioRoute: Int) {
        currentAudioRoute = audioRoute
    }

    fun _testGetCurrentMuteState(): Boolean {
        return isMuted
    }

    fun _testSetCurrentMuteState(muteState: Boolean) {
        isMuted = muteState
    }

    companion object {
        const val TAG = "DigitsManagedConnection"
    }
}
