/*
 * Keeps the app's in-memory record of its calls and turns user actions into requests to the
 * calling SDK (CallAgent) and the audio SDK (MediaAgent). Each call is a CallDetailInfo in
 * callDetailInfoMap, keyed by session id. Alongside it are the active, held and conference session
 * ids, the speaker and Bluetooth flags, and a proximity wake lock. A start or accept first picks
 * an audio route, then records the call, then asks the SDK to act, choosing the SDK method by how
 * many calls are recorded. Ending a call goes through endCall and clearCallDataOnCallEnd, which
 * wipe all shared state once the SDK reports no active calls. Hold, merge, audio and conference
 * actions read mActiveCallSessionId or mConferenceCallId, so those must be set before they are
 * called.
 */
package com.norlerel.digits.digits3x.domain.call

import android.content.Context
import android.os.PowerManager
import com.norlerel.digits.callingsdk.CallAgent
import com.norlerel.digits.callingsdk.MediaAgent
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.BaseApplication
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.data.CallDetailInfo
import com.norlerel.digits.digits3x.data.CallStatus
import com.norlerel.digits.digits3x.data.CallType
import com.norlerel.digits.digits3x.data.ConferenceParticipant
import com.norlerel.digits.digits3x.data.OngoingCallData
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.system.BluetoothManager
import com.norlerel.digits.digits3x.system.HeadsetReceiver
import com.norlerel.digits.digits3x.util.MtCallTimer
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A single process-wide instance whose state is held mostly in public mutable fields, so other
 * classes read and write it directly.
 */
object CallInteractor {
    private const val TAG = "CallInteractor"
    /**
     * Passed as a string, as the last argument of CallAgent.startEmergencyCall, beside the
     * latitude and longitude.
     */
    private const val LOCATION_RADIUS_FOR_PIDFLO = "70"

    /**
     * These two flags mirror the current audio route. setAudioDeviceforCall and toggleSpeaker set
     * them, and clearCallDataOnCallEnd resets both to false when the last call goes.
     */
    var isCallConnectedToBluetooth = false
    var isSpeakerEnabled = false
    /**
     * holdAndAcceptCall moves the active id into mHeldCallSessionId.
     * checkAndClearBackgroundEndedCall promotes the held id back when the active call ended in the
     * background.
     */
    var mActiveCallSessionId : String? = null
    var mHeldCallSessionId : String? = null
    var mConferenceCallId : String? = null
    var newConferenceParticipant : ConferenceParticipant? = null
    val mOutgoingTempCallIdMapping = HashMap<String, String?>()
    val mOutgoingActualCallIdMapping = HashMap<String, String?>()
    /**
     * Holds one entry per recorded call. Its size is the call count that startCall uses to choose
     * between starting, hold-and-add and end-and-add.
     */
    val callDetailInfoMap = HashMap<String, CallDetailInfo>()
    val callStartTime = HashMap<String?, Long?>()
    val onGoingCallInfo = ArrayList<OngoingCallData>()
    /**
     * Filled by holdAndAcceptCall and keyed through toString(), so a null active id is stored
     * under the key "null". The pairs hold (lineId, accepted call id) and (remote number,
     * videoAsAudio).
     */
    val mHoldAndAcceptCallMapping = HashMap<String, android.util.Pair<String?, String?>>()
    val mAcceptCallMapping = HashMap<String, android.util.Pair<String?, Boolean?>>()
    val confParticipantsList: MutableList<ConferenceParticipant> = ArrayList()
    /**
     * Created lazily in updateProximitySensorMode. releaseProxySensor nulls the lock so that the
     * next update builds a fresh one.
     */
    private var powerManager: PowerManager? = null
    private var proximityWakeLock: PowerManager.WakeLock? = null
    var isEmergencyCallActive = false

    private var inComingCallRemoteName: String? = null
    fun setIncomingCallRemoteName(remoteName: String) {
        inComingCallRemoteName = remoteName
    }
    private var inComingCallRemoteNumber: String? = null
    fun setIncomingCallRemoteNumber(remoteNumber: String) {
        inComingCallRemoteNumber = remoteNumber
    }

    /**
     * Falls back to the number when the name is null, blank or equal to the default callee name
     * string. For example, a null name with the number set returns the number.
     */
    fun getIncomingCallRemoteNameOrNumber(): String? {
        return if (inComingCallRemoteName.isNullOrBlank() ||
            inComingCallRemoteName == App.applicationContext.getString(R.string.callee_default_name)) {
            inComingCallRemoteNumber
        } else {
            inComingCallRemoteName
        }
    }

    /**
     * clearStaleCalls resets this flag to false before ending calls.
     */
    val _callEndStateFlow =  MutableStateFlow(false)
    val callEndStateFlow : StateFlow<Boolean> = _callEndStateFlow

    fun isConferenceCall() : Boolean {
        return !mConferenceCallId.isNullOrEmpty()
    }

    /**
     * Returns false for every id, null included, while no conference id is set.
     */
    fun isConferenceCallId(callId: String?) : Boolean {
        return !mConferenceCallId.isNullOrEmpty() && mConferenceCallId == callId
    }

    // Emits the id of a call that was rejected on timeout
    val _callRejectOnTimeout = MutableStateFlow<String?>(null)
    val callRejectOnTimeout : StateFlow<String?> = _callRejectOnTimeout

    // Timers of incoming calls that are rejected when they time out
    val mtCallTimeOutMap = HashMap<String, MtCallTimer>()
    /**
     * Looks up the first entry of onGoingCallInfo in callDetailInfoMap. An empty list gives
     * CONNECTING rather than null, and a first id with no map entry gives null.
     */
    fun getOngoingCallStatus(): CallStatus? {
        AppLog.d(TAG,"getOngoingCallStatus()")
        val call = if (onGoingCallInfo.isNotEmpty()) {
            callDetailInfoMap[onGoingCallInfo[0].callid]?.callStatus
        } else CallStatus.CONNECTING
        return call
    }

    /**
     * A null or empty id falls back to the first-ongoing-call lookup above.
     */
    fun getOngoingCallStatus(callId: String?): CallStatus? {
        AppLog.d(TAG,"getOngoingCallStatus() callId="+callId)
        if (callId == null || callId.isEmpty()) {
            return getOngoingCallStatus()
        }
        return callDetailInfoMap[callId]?.callStatus
    }

    /**
     * Returns null when onGoingCallInfo is empty or its first id has no entry.
     */
    fun getOngoingCallType(): Int? {
        AppLog.d(TAG, "getOngoingCallType() ")
        return callDetailInfoMap[onGoingCallInfo.firstOrNull()?.callid]?.callType
    }

    var mLastOutgoingCallID : String ?= null

    /**
     * The local call id is a fresh UUID. The number checks and the display-name lookup run on IO,
     * and the state changes and SDK requests then run on Main.
     */
    fun startCall(receiverAddress: String?, lineId: String?, isVideo: Boolean) {
        AppLog.d(TAG,"startCall() receiverAddress="+receiverAddress+", lineId="+lineId+", isVideo="+isVideo)
        CoroutineScope(Dispatchers.IO).launch {
            val callId = UUID.randomUUID().toString()
            var callType = CallAgent.CallType.AUDIO_CALL
            val emergencyNumberCall =
                receiverAddress?.let { Utils.isEmergencyCallNumber(it) } ?: false
            val remotePartyName = receiverAddress?.let { Utils.getRemotePartyNameForDisplay(it, Dispatchers.IO) } ?: ""
            val ussdNumberCall = receiverAddress?.let {
                Utils.isUSSDNumber(it)
            } ?: false
            AppLog.d(
                TAG,
                "startCall() receiverAddress=" + LoggingMaskUtil.maskMsisdn(receiverAddress ?: "", Logger.isDebugBuild()) + " remotePartyName=" + LoggingMaskUtil.maskText(remotePartyName, Logger.isDebugBuild())
            )
            // Emergency takes precedence over video, and video over USSD. An emergency number
            // dialled with isVideo true still becomes EMERGENCY_CALL.
            withContext(Dispatchers.Main) {
                if (emergencyNumberCall) {
                    callType = CallAgent.CallType.EMERGENCY_CALL
                } else if (isVideo) {
                    callType = CallAgent.CallType.VIDEO_CALL
                } else if (ussdNumberCall) {
                    callType = CallAgent.CallType.USSD_CALL
                }

                setAudioDeviceforCall()

                // When the SDK reports no active calls, leftover entries are dropped first, so the
                // count check below sees only this call.
                if (getNumberOfActiveCalls() == 0) {
                    callDetailInfoMap.clear()
                }

                // If either argument is null, nothing is recorded or requested and the coroutine
                // simply ends.
                if (receiverAddress != null && lineId != null) {
                    // The arguments are positional. isMuted() copies the mute state from an
                    // existing entry, or false when the map is empty, and the call type is stored
                    // as its ordinal.
                    val callDetailInfo = CallDetailInfo(
                        callId,
                        remotePartyName,
                        receiverAddress,
                        System.currentTimeMillis(),
                        isVideo,
                        CallType.OUTGOING.ordinal,
                        Utils.replaceAddChar(lineId),
                        CallStatus.CONNECTING,
                        isMuted() ?: false,
                        false,
                        false,
                        false,
                        null,
                        false,
                        false,
                        false,
                        false,
                        false,
                        null,
                        callType.ordinal
                    )

                    // The entry is added before the count check, so the count includes the new
                    // call. A count of 1 starts the call, 2 holds the active call and adds this
                    // one, and 3 or more ends the active call and adds. USSD calls always use
                    // plain startCall.
                    callDetailInfoMap[callDetailInfo.strSessionId!!] = callDetailInfo
                    if (getCallCount() == 1 || ussdNumberCall) {
                        CallAgent.startCall(callId, receiverAddress, lineId, callType,null)
                    } else if (getCallCount() == 2) {
                        // The hold-and-add and end-and-add requests are sent only while an active
                        // session id is known.
                        mActiveCallSessionId?.let {
                            CallAgent.holdAndAddCall(callId, it, receiverAddress, lineId, callType, null)
                        }
                    } else {
                        mActiveCallSessionId?.let {
                            CallAgent.endAndAddCall(callId, it, receiverAddress, lineId, callType, null)
                        }
                    }
                    // isVideo is passed as speakerIsOn, so a video call releases the proximity
                    // lock instead of acquiring it.
                    if (callType != CallAgent.CallType.USSD_CALL){
                        updateProximitySensorMode(2, isVideo)
                    }
                }
            }
        }
    }

    /**
     * The route is synced or chosen before accepting. speakerIsOn is passed as false, so the
     * proximity lock is acquired once the call is accepted.
     */
    fun acceptCall(callId: String?, videoAsAudio: Boolean) {
        AppLog.d(TAG,"acceptCall() callId="+callId+", videoAsAudio="+videoAsAudio)
        if (callId != null) {
            setAudioDeviceforCall(callId)
            CallAgent.acceptCall(callId,videoAsAudio)
            updateProximitySensorMode(2, false)
        }
    }

    /**
     * If the active call is already locally held, the ids are swapped locally and the new call is
     * accepted directly. Otherwise the SDK is asked to hold the active call and accept the new one
     * in a single request, and the mappings are recorded first.
     */
    fun holdAndAcceptCall(toBeAcceptedCallId: String?, videoAsAudio: Boolean, lineId: String?, remoteNumber: String?) {
        AppLog.d(TAG,"holdAndAcceptCall() toBeAcceptedCallId="+toBeAcceptedCallId+", videoAsAudio="+videoAsAudio+
            ", lineId="+lineId+", remoteNumber="+remoteNumber)
        if (isCallOnLocalHold()) {
            mHeldCallSessionId = mActiveCallSessionId
            mActiveCallSessionId = toBeAcceptedCallId
            acceptCall(toBeAcceptedCallId, videoAsAudio)
        } else {
            mHoldAndAcceptCallMapping[mActiveCallSessionId.toString()] = android.util.Pair(lineId, toBeAcceptedCallId)
            mAcceptCallMapping[toBeAcceptedCallId.toString()] = android.util.Pair(remoteNumber, videoAsAudio)
            if (toBeAcceptedCallId != null) {
                setAudioDeviceforCall(toBeAcceptedCallId)
                mActiveCallSessionId?.let {
                    CallAgent.holdAndAcceptCall(toBeAcceptedCallId,videoAsAudio, it)
                }
            }
        }
    }

    /**
     * Unlike holdAndAcceptCall, this leaves mActiveCallSessionId and mHeldCallSessionId as they
     * are.
     */
    fun endAndAcceptCall(toBeAcceptedCallId: String?, acceptVideoAsAudio: Boolean) {
        if (toBeAcceptedCallId != null) {
            setAudioDeviceforCall(toBeAcceptedCallId)
            mActiveCallSessionId?.let {
                CallAgent.endAndAcceptCall(toBeAcceptedCallId,acceptVideoAsAudio,it)
            }
        }
    }

    /**
     * A new UUID is generated as the conference id, but mConferenceCallId is not set here.
     */
    fun mergeCall(conferenceParticipants: List<String>) {
        AppLog.d(TAG,"mergeCall "+ LoggingMaskUtil.maskText(conferenceParticipants.toString(), Logger.isDebugBuild()))
        val conferenceId = UUID.randomUUID().toString()
        mActiveCallSessionId?.let {
            setAudioDeviceforCall(it)
            CallAgent.mergeCalls(it, conferenceId, conferenceParticipants)
        }
    }

    /**
     * Rejects first, then publishes the id, then drops its timer. Because StateFlow skips a value
     * equal to the current one, the same id published twice in a row notifies collectors only
     * once.
     */
    fun rejectCallOnTimeout(callId: String)  {
        AppLog.d(TAG, "rejectCallOnTimeout() == callId: $callId")
        rejectCall(callId)
        _callRejectOnTimeout.value = callId
        mtCallTimeOutMap.remove(callId)
    }

    /**
     * A null id is ignored, and the reason defaults to NORMAL.
     */
    fun rejectCall(callId: String?, reason: CallAgent.CallRejectReason = CallAgent.CallRejectReason.NORMAL) {
        AppLog.d(TAG,"rejectCall() callId="+callId+", reason="+reason)
        if (callId != null) {
            CallAgent.rejectCall(callId,reason)
        }
    }

    /**
     * Ends the call in the SDK, reports it to the events handler, then cleans local data. Once no
     * entries remain, the active and conference ids are cleared and the timer stops.
     */
    fun endCall(callId: String) {
        AppLog.d(TAG,"endCall() callId="+callId)
        CallAgent.endCall(callId)
        BaseApplication.getInstance().callingEventsHandler?.handleCallSuccessfulEvent(callId)
        clearCallDataOnCallEnd(callId)
        if (callDetailInfoMap.isEmpty()) {
            mActiveCallSessionId = null
            mConferenceCallId = null
            Utils.stopTimer()
        }
    }

    /**
     * The mute flag is written to every entry, which is why isMuted can read any one of them.
     */
    fun muteCall() {
        AppLog.d(TAG,"muteCall "+ callDetailInfoMap)
        callDetailInfoMap.forEach {
            it.value.isOnMute = true
        }
        AppLog.d(TAG,"muteCall updated "+ callDetailInfoMap)
        CallAgent.muteCall()
    }

    fun unMuteCall() {
        AppLog.d(TAG,"unMuteCall")
        callDetailInfoMap.forEach {
            it.value.isOnMute = false
        }
        CallAgent.unMuteCall()
    }


    /**
     * Returns null when no calls are recorded. Otherwise it reads the first entry, since muteCall
     * and unMuteCall keep every entry's flag the same.
     */
    fun isMuted(): Boolean? {
        AppLog.d(TAG,"isMuted")
        return callDetailInfoMap.values.firstOrNull()?.isOnMute
    }

    /**
     * Does nothing without an active session id, and the same holds for unHoldCall.
     */
    fun holdCall() {
        AppLog.d(TAG,"holdCall")
        mActiveCallSessionId?.let {
            CallAgent.holdCall(it)
        }
    }

    fun unHoldCall() {
        AppLog.d(TAG,"unHoldCall")
        mActiveCallSessionId?.let {
            CallAgent.unHoldCall(it)
        }
    }

    /**
     * The local active and held ids are not changed here.
     */
    fun swapCall() {
        AppLog.d(TAG,"swapCall")
        CallAgent.swapCalls()
    }

    /**
     * Check if the call is locally held
     * @return boolean
     */
    fun isCallOnLocalHold(): Boolean {
        // Returns false when there is no active id or no entry for it.
        AppLog.d(TAG,"isCallOnLocalHold : callID : "+mActiveCallSessionId)
        mActiveCallSessionId?.let {
            return callDetailInfoMap[it]?.isOnHold == true
        }
        return false
    }

    fun isCallOnRemoteHold(): Boolean {
        AppLog.d(TAG,"isCallOnRemoteHold : callID : "+mActiveCallSessionId)
        mActiveCallSessionId?.let {
            return callDetailInfoMap[it]?.isRemoteHold == true
        }
        return false
    }

    /**
     * Check if the call is held (locally/remote)
     * @return boolean
     */
    fun isCallOnHold(): Boolean {
        return isCallOnLocalHold() || isCallOnRemoteHold()
    }

    /**
     * The speaker can be toggled only when another output exists: an earpiece, a plugged wired
     * headset or a connected Bluetooth headset.
     */
    fun canToggleSpeaker(): Boolean {
        AppLog.d(TAG,"canToggleSpeaker : ")
        return Utils.isSupportEarPiece(BaseApplication.getApplicationContext())
                || HeadsetReceiver.instance.headSetState == HeadsetReceiver.HeadSetState.HEADSET_PLUGGED.ordinal
                || Utils.isBluetoothHeadsetConnected()
    }

    /**
     * Switching the speaker off picks a wired headset, then Bluetooth, then the earpiece.
     * Switching it on passes speakerIsOn true, which releases the proximity lock.
     */
    fun toggleSpeaker() {
        AppLog.d(TAG,"toggleSpeaker isSpeakerEnabled: "+isSpeakerEnabled)
        if (isSpeakerEnabled) {
            if (HeadsetReceiver.instance.headSetState == HeadsetReceiver.HeadSetState.HEADSET_PLUGGED.ordinal) {
                setAudioDevice(MediaAgent.AudioDeviceType.AUDIO_WIRED_HEADSET)
            } else if (Utils.isBluetoothHeadsetConnected()) {
                setAudioDevice(MediaAgent.AudioDeviceType.AUDIO_BLUETOOTH)
                isCallConnectedToBluetooth = true
            } else {
                setAudioDevice(MediaAgent.AudioDeviceType.AUDIO_EAR_PIECE)
            }
            isSpeakerEnabled = false
        } else {
            setAudioDevice(MediaAgent.AudioDeviceType.AUDIO_SPEAKER)
            updateProximitySensorMode(2, true)
            isSpeakerEnabled = true
        }
    }

    /**
     * The conference id takes precedence. Without it the active session id is passed, and that id
     * may be null.
     */
    fun setAudioDevice(deviceType: MediaAgent.AudioDeviceType) {
        AppLog.d(TAG,"setAudioDevice deviceType: "+deviceType+", mConferenceCallId="+mConferenceCallId+", mActiveCallSessionId="+mActiveCallSessionId)
        mConferenceCallId?.let {
            MediaAgent.setAudioDevice(deviceType, it)
        } ?: run {
            MediaAgent.setAudioDevice(deviceType, mActiveCallSessionId)
        }
    }

    /**
     * This counts local entries, not SDK calls. getNumberOfActiveCalls asks the SDK, and the two
     * numbers can differ.
     */
    fun getCallCount(): Int {
        val callCount: Int = callDetailInfoMap.size
        AppLog.d(TAG,"getCallCount() callCount=" + callCount)
        return callCount
    }

    /**
     * Overwrites any entry with the same session id, and throws if strSessionId is null.
     */
    fun addNewCallInfo(callDetailInfo: CallDetailInfo) {
        AppLog.d(TAG,"addNewCallInfo() callDetailInfo="+callDetailInfo)
       callDetailInfoMap[callDetailInfo.strSessionId!!] = callDetailInfo
    }

    fun removeCallInfo(sessionId: String) {
        AppLog.d(TAG,"removeCallInfo() sessionId=$sessionId")
        callDetailInfoMap.remove(sessionId)
    }

    /**
     * The priority is wired headset, then Bluetooth, then the earpiece (if the device has one and
     * the speaker was not chosen), then the speaker. For example, with no headset, no Bluetooth
     * and no earpiece, it routes to the speaker and sets isSpeakerEnabled.
     */
    fun setAudioDeviceforCall() {
        if (HeadsetReceiver.instance.headSetState == HeadsetReceiver.HeadSetState.HEADSET_PLUGGED.ordinal) {
            setAudioDevice(MediaAgent.AudioDeviceType.AUDIO_WIRED_HEADSET)
        } else if (Utils.isBluetoothHeadsetConnected()) {
            setAudioDevice(MediaAgent.AudioDeviceType.AUDIO_BLUETOOTH)
            isCallConnectedToBluetooth = true
        } else if (Utils.isSupportEarPiece(BaseApplication.getApplicationContext()) && !isSpeakerEnabled) {
            setAudioDevice(MediaAgent.AudioDeviceType.AUDIO_EAR_PIECE)
        } else {
            setAudioDevice(MediaAgent.AudioDeviceType.AUDIO_SPEAKER)
            isSpeakerEnabled = true
        }
    }

    /**
     * Set audio device for call
     * @param callId
     */
    fun setAudioDeviceforCall(callId: String) {
        // If the SDK already has a route for the call, only the two flags are synced to it and the
        // route is left as is. With no route, one is chosen as above.
        AppLog.d(TAG,"setAudioDeviceforCall() callId="+callId)

        val audioDeviceType: MediaAgent.AudioDeviceType? = CallAgent.getAudioRoute(callId)
        AppLog.d(TAG,"setAudioDeviceforCall() audioRoute="+audioDeviceType)
        when (audioDeviceType) {
            null -> setAudioDeviceforCall()
            MediaAgent.AudioDeviceType.AUDIO_EAR_PIECE,
            MediaAgent.AudioDeviceType.AUDIO_WIRED_HEADSET -> {
                isCallConnectedToBluetooth = false
                isSpeakerEnabled = false
            }
            MediaAgent.AudioDeviceType.AUDIO_BLUETOOTH -> {
                isCallConnectedToBluetooth = true
                isSpeakerEnabled = false
            }
            MediaAgent.AudioDeviceType.AUDIO_SPEAKER -> {
                isCallConnectedToBluetooth = false
                isSpeakerEnabled = true
            }
        }
    }

    /**
     * Removes a single call. The full reset depends on the SDK's active-call count, not on the map
     * size, so entries may be cleared even while the map still held others.
     */
    fun clearCallDataOnCallEnd(callId: String?) {
        AppLog.d(TAG,"clearCallDataOnCallEnd() callid : $callId")
        if (callId != null) {
            callDetailInfoMap.remove(callId)
            if (mOutgoingTempCallIdMapping.containsKey(callId)) {
                mOutgoingTempCallIdMapping.remove(callId)
            }
        }
        if (getNumberOfActiveCalls() == 0) {
            AppLog.d(TAG,"clearCallDataOnCallEnd() getNumberOfActiveCalls() == 0")
            callDetailInfoMap.clear()
            confParticipantsList.clear()
            releaseProxySensor()
            isCallConnectedToBluetooth = false
            isSpeakerEnabled = false
            CallAgent.stopCallService()
        }
    }
    /**
     * Releases the lock only while it is held, and always drops the reference so that
     * updateProximitySensorMode creates a new one.
     */
    fun releaseProxySensor()  {
        if (proximityWakeLock != null && proximityWakeLock?.isHeld == true) {
            try {
                proximityWakeLock?.release()
            }catch (e: Exception){
                AppLog.e(TAG,e.message.toString())
            }
        }else{
            AppLog.e(TAG,"Wakelock reference is null")
        }
        proximityWakeLock = null
    }

    /**
     * Returns true as soon as the request is sent with the active id, whatever the SDK then does.
     * It returns false only when there is no active call.
     */
    fun switchDevice(instanceId: String) : Boolean
    {
        AppLog.d(TAG,"switchDevice callID : $mActiveCallSessionId instanceId : $instanceId")
        return mActiveCallSessionId?.let { CallAgent.switchDevice(it, instanceId)
            true } ?: false
    }

    fun removeParticipant(participantToRemove : String)
    {
        AppLog.d(TAG,"removeParticipant callID : $mConferenceCallId participantToRemove : "+LoggingMaskUtil.maskMsisdn(participantToRemove, Logger.isDebugBuild()))
        // The participant number is passed through Utils.replaceAddChar, as line ids are
        // elsewhere.
        mConferenceCallId?.let { callId ->
            CallAgent.removeParticipantFromConference(callId, Utils.replaceAddChar(participantToRemove))
        }
    }

    /**
     * Builds newConferenceParticipant from the active call's entry before sending. An empty name
     * becomes the default callee name, and a null name stays null.
     */
    fun addParticipantToConf(){
        AppLog.d(TAG,"addParticipantToConf callID : " + mConferenceCallId + " mActiveCallSessionId : " + mActiveCallSessionId)

        val callId = mActiveCallSessionId
        val callInfo = callId?.let { callDetailInfoMap[it] }
        val remotePartyNumber = callInfo?.strRemotePartyNumber
        val name = if (callInfo?.strRemotePartyName?.isEmpty() == true) App.applicationContext.getString(R.string.callee_default_name) else callInfo?.strRemotePartyName
        val currentTime = System.currentTimeMillis()

        newConferenceParticipant = ConferenceParticipant(mName = name, mUri = remotePartyNumber, startTime = currentTime)

        val participantToAdd = remotePartyNumber?.let { Utils.replaceAddChar(it) }

        AppLog.d(TAG,"addParticipantToConf callID : " + mConferenceCallId + " participantToAdd : " +LoggingMaskUtil.maskMsisdn(participantToAdd ?: "", Logger.isDebugBuild()))
        // The request is sent only if a conference id, an active id and a number all exist.
        // newConferenceParticipant is set even when it is not sent.
        mConferenceCallId?.let { conferenceId ->
            callId?.let { callIdentifier ->
                participantToAdd?.let { number ->
                    CallAgent.addParticipantToConference(callIdentifier, conferenceId, number)
                }
            }
        }
    }

    /**
     * Requests an IMRN for the given numbers.
     * @param nativeLine
     * @param callingPartyNumber
     * @param calledPartyNumber
     */
    fun getImrn(nativeLine: String, callingPartyNumber: String, calledPartyNumber: String) {
        AppLog.d(TAG,"getImrn nativeLine "+LoggingMaskUtil.maskMsisdn(nativeLine, Logger.isDebugBuild())+" callingPartyNumber "+LoggingMaskUtil.maskMsisdn(callingPartyNumber, Logger.isDebugBuild())+" calledPartyNumber "+LoggingMaskUtil.maskMsisdn(calledPartyNumber, Logger.isDebugBuild()))
        // The country comes from Locale.US, which is always "US", not from the device locale.
        CallAgent.getImrn(
            nativeLine,
            callingPartyNumber,
            calledPartyNumber, Locale.US.country
        )
    }

    /**
     * To get the line identifier from call id.
     * @param callId
     * @return
     */
    fun getLineForCall(callId: String?): String? {
        // Returns null for a null or unknown call id.
        return callDetailInfoMap[callId]?.lineId
    }

    /**
     * Removes through the iterator to avoid ConcurrentModificationException. With no conference
     * id, every entry is removed.
     */
    fun clearNonConferenceCalls() {
        AppLog.d(TAG,"clearNonConferenceCalls")

        val iterator = callDetailInfoMap.entries.iterator()
        while (iterator.hasNext()) {
            val (key, _) = iterator.next()
            if (key != mConferenceCallId) {
                iterator.remove()
            }
        }
    }

    /**
     * Starts an emergency call, passing the given location to the SDK.
     * @param emergencyNumber
     * @param lineId
     */
    fun startEmergencyCall(emergencyNumber: String, lineId: String, latitude: String?, longitude: String?) {
        AppLog.d(TAG,"startEmergencyCall emergencyNumber : "+LoggingMaskUtil.maskMsisdn(emergencyNumber, Logger.isDebugBuild())+" lineId : "+LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())+" latitude : "+LoggingMaskUtil.maskText(latitude ?: "", Logger.isDebugBuild())+" longitude  "+LoggingMaskUtil.maskMsisdn(longitude ?: "", Logger.isDebugBuild()))
        setAudioDeviceforCall()

        val callId = UUID.randomUUID().toString()
        val callType = CallAgent.CallType.EMERGENCY_CALL

        val callDetailInfo = CallDetailInfo(
            callId,
            "",
            emergencyNumber,
            System.currentTimeMillis(),
            false,
            CallType.OUTGOING.ordinal,
            lineId,
            CallStatus.CONNECTING,
            false,
            false,
            false,
            false,
            null,
            false,
            false,
            false,
            false,
            false,
            null,
            callType.ordinal
        )

         // The entry is recorded before the SDK request, so SDK callbacks can already find it.
         callDetailInfoMap[callDetailInfo.strSessionId!!] = callDetailInfo

        CallAgent.startEmergencyCall(callId,emergencyNumber,lineId,latitude,longitude,LOCATION_RADIUS_FOR_PIDFLO)
        isEmergencyCallActive = true
    }

    /***
     * Gives the status of calls on the device.
     * @return number of active calls
     */
    fun getNumberOfActiveCalls(): Int {
        // The SDK is queried once for the log and again for the return value.
        AppLog.d(TAG,"getNumberOfActiveCalls() "+CallAgent.getNumberOfActiveCalls())
        return CallAgent.getNumberOfActiveCalls()
    }

    fun markCallEndedInBackground(callId:String?){
        // Does nothing for a null or unknown id.
        callDetailInfoMap[callId]?.callEndedInBackground = true
    }

    /**
     * Removes the calls that were marked as ended in the background.
     * If the active call is one of them, the held call becomes the active one.
     */
    fun checkAndClearBackgroundEndedCall(){
        AppLog.d(TAG,"checkAndClearBackgroundEndedCall() ")
        // Walks a copy of the map, so entries can be removed while iterating. The held id is
        // promoted only when it is non-empty.
        for ((key,value) in  callDetailInfoMap.toMutableMap()){
            if(value.callEndedInBackground){
                if(value.strSessionId == mActiveCallSessionId && mHeldCallSessionId.isNullOrEmpty().not()){
                    mActiveCallSessionId = mHeldCallSessionId
                }
                callDetailInfoMap.remove(key)
            }
        }
    }

    /***
     * Holds the proximity wake lock while a call is connected (callState 2)
     * and the speaker is off; releases it otherwise.
     */
    fun updateProximitySensorMode(
        callState: Int,
        speakerIsOn: Boolean
    ) {
        AppLog.i(TAG,"updateProximitySensorMode() callState = $callState, speakerIsOn = $speakerIsOn")
        // The PowerManager is looked up on every call, while the wake lock is created only when
        // none exists.
        val context: Context = BaseApplication.getInstance()
        powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager

        if (proximityWakeLock == null) {
            // Init PROXIMITY wake lock
            proximityWakeLock = powerManager?.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "$TAG:AppLock")
        }

        // Locks on the wake-lock object, so acquire and release checks do not interleave between
        // threads.
        proximityWakeLock?.let { wakeLock ->
            synchronized(wakeLock) {
                if (callState == 2
                    && !speakerIsOn
                ) {
                    if (!wakeLock.isHeld) {
                        AppLog.d(TAG,"In updateProximitySensorMode(), PROXIMITY WAKE LOCK acquired")
                        wakeLock.acquire()
                    }
                } else {
                    if (wakeLock.isHeld) {
                        AppLog.d(TAG,"In updateProximitySensorMode(), PROXIMITY WAKE LOCK released")
                        wakeLock.release()
                    }
                }
            }
        }
    }

    /**
     * Returns false for zero or one recorded call. Otherwise it compares the normalized line ids
     * of the active and held calls. If neither id has an entry, both sides are null and the result
     * is true.
     */
    fun checkLineIdForMultiCalls(): Boolean {
        if (getCallCount() <= 1) {
            return false
        }
        val activeCallLineId =
            callDetailInfoMap[mActiveCallSessionId]?.lineId?.let {
                Utils.replaceAddChar(it)
            }
        val heldCallLineId =
            callDetailInfoMap[mHeldCallSessionId]?.lineId?.let {
                Utils.replaceAddChar(it)
            }
        return activeCallLineId == heldCallLineId
    }

    fun clearStaleCalls() {
        AppLog.d(TAG,"clearStaleCalls()")
        // The end flag is reset first. The loop walks a copy of the keys because endCall removes
        // entries, and it runs on Main.
        _callEndStateFlow.value = false
        CoroutineScope(Dispatchers.IO).launch {
            withContext(Dispatchers.Main) {
                for (sessionId in callDetailInfoMap.keys.toMutableList()) {
                    AppLog.d(TAG,"clearStaleCall $sessionId")
                    endCall(sessionId)
                }
            }
            AppLog.d(TAG,"clearStaleCalls() == from SDK!")
            // Runs only after the Main block finishes, because withContext suspends until it
            // returns.
            CallAgent.clearStaleCalls()
        }
    }

    /**
     * Runs on the caller's thread. Each endCall may trigger the full reset in
     * clearCallDataOnCallEnd.
     */
    fun clearAllCalls() {
        for (sessionId in callDetailInfoMap.keys.toMutableList()) {
            AppLog.d(TAG,"clearAllCalls $sessionId")
            endCall(sessionId)
        }
    }

    /**
     * Both the local routing flag and a live Bluetooth headset connection are required.
     */
    fun checkActiveBluetoothConnection(): Boolean {
        AppLog.d(TAG,"checkActiveBluetoothConnection")
        return isCallConnectedToBluetooth && BluetoothManager.isBluetoothHeadsetConnected()
    }

    /**
     * Replaces the list's contents while holding this object's monitor.
     */
    @Synchronized
    fun updateConferenceParticipants(participants: List<ConferenceParticipant>){
            confParticipantsList.clear()
            confParticipantsList.addAll(participants)
    }

    /**
     * Returns the start time of a connected emergency call, or null if there is none. The HashMap
     * has no defined order, so if several emergency calls are connected, which one is chosen is
     * unspecified.
     */
    fun getEmergencyCallStartTime(): Long? {
        AppLog.d(TAG, "getEmergencyCallStartTime")
        // Filter emergency calls
        val emergencyCalls = callDetailInfoMap.asSequence()
            .filter { it.value.callAgentCallType == CallAgent.CallType.EMERGENCY_CALL.ordinal }
            .associate { it.toPair() }

        return emergencyCalls.asSequence()
            .firstOrNull { it.value.callStatus == CallStatus.CONNECTED }
            ?.value
            ?.startTime
    }
}
