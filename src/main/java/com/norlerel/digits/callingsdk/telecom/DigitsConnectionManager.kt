/*
 * Keeps one Telecom connection per call id or conference call id in a shared concurrent map and
 * moves each one through its states as calling events arrive. When Telecom asks for a connection,
 * the create methods build and store an entry. The set methods look an entry up and change its
 * state; the ending ones disconnect it with a cause and then remove it through
 * destroyCallConnection. subscribeToCallingEvents routes each calling UI event to a handle method,
 * which picks a set method using CallingSdk.context. The create, set, destroyCallConnection and
 * setAudioRoute methods first check CallHelper.useTelecomFramework and do nothing, or return a
 * failed connection, when it is false.
 */
package com.norlerel.digits.callingsdk.telecom

import android.content.Context
import android.telecom.CallAudioState
import android.telecom.Connection
import android.telecom.ConnectionRequest
import android.telecom.DisconnectCause
import android.text.TextUtils

import androidx.annotation.RestrictTo

import com.norlerel.digits.callingsdk.CallingSdk
import com.norlerel.digits.callingsdk.MediaAgent.AudioDeviceType
import com.norlerel.digits.callingsdk.callManager.CallManager
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnAcceptCallConfirmed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnAddParticipantToConferenceConfirmed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnCallCanceled
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnCallConnected
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnCallHoldStatusChanged
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnCallStatusChanged
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnCallUnHoldStatusChanged
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnConferenceStatusChanged
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnEndCallConfirmed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnMergeCallsConfirmed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnOutgoingCallFailed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnReceivedCallEnded
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnRejectCallConfirmed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnRemoveParticipantFromConferenceConfirmed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnStartCallConfirmed
import com.norlerel.digits.callingsdk.logging.CallingSdkLog
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager

import io.reactivex.disposables.Disposable

import java.util.concurrent.ConcurrentHashMap

object DigitsConnectionManager {
    private val TAG = DigitsConnectionManager::class.java.simpleName
    /**
     * Keys are call ids or conference call ids, and values are the connections created for them.
     * The constructor arguments are initial capacity 3, load factor 0.75 and concurrency level 3.
     * The concurrent map lets loops read and remove entries while other callers use it. Its
     * iterators are weakly consistent, so a loop may or may not see entries added during it.
     */
    private val connectionMap = ConcurrentHashMap<String, DigitsManagedConnection>(3, 0.75f, 3)
    /**
     * Stays null until subscribeToCallingEvents runs. unsubscribeToCallingEvents disposes it but
     * keeps the reference; only _testResetDisposable sets it back to null.
     */
    private var callingEventsDisposable: Disposable? = null

    /**
     * Returns the Connection object for the specified callId. It can be :
     *  1, a connection representing the outgoing or incoming call.
     *  2, a connection representing a conference.
     *
     * @param callId  Id of the call for which the connection should be returned.
     * @return DigitsManagedConnection for the specified call id.  NULL if no connection found for
     *          the specified call id.
     */
    fun getConnection(callId: String?): DigitsManagedConnection? {
        // The null check is required because ConcurrentHashMap throws on a null key lookup. A null
        // id therefore returns null without touching the map.
        return if (callId != null) { connectionMap[callId] } else null
    }

    /**
     * The count covers both single-call and conference connections, because both kinds share the
     * map.
     */
    fun getNumberOfConnections(): Int {
        return connectionMap.size
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun printConnectionMapInfo() {
        // Logs the size, then one line per entry built from the connection's own string form.
        CallingSdkLog.d(TAG, "connectionMap: size=${connectionMap.size}")
        for (entry in connectionMap.entries.iterator()) {
            val key = entry.key
            val value = entry.value
            CallingSdkLog.d(TAG, "connectionMap:  key=$key, $value")
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun dumpToLog() {
        CallingSdkLog.d(TAG, "connectionMap: size=${connectionMap.size}")
        for (entry in connectionMap.entries.iterator()) {
            val value = entry.value
            // Each connection's details are written by TelecomDebugUtils rather than formatted
            // here.
            TelecomDebugUtils.dumpToLog(value)
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun destroyCallConnection(context: Context, callId: String) {
        // Every entry stays in the map when the Telecom framework is not in use, even if it was
        // added earlier.
        if (!CallHelper.useTelecomFramework(context)) return

        CallingSdkLog.d(TAG, "destroyCallConnection() callId" + callId)
        val connection = connectionMap[callId]
        if (connection == null) {
            CallingSdkLog.w(TAG, "No connection object found for callId: $callId")
            return
        }
        // The connection is destroyed before its entry is removed. An unknown id only logs a
        // warning. Once the entry is gone, a create call for the same id can succeed again.
        connection.destroy()
        connectionMap.remove(callId)
    }

    /**
     * Attempts to destroy the Connection objects belonging to the Telecom framework
     * for calls that no longer exist/are not active in the calling app.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun destroyStaleConnections() {
        CallingSdkLog.d(TAG, "destroyStaleConnections()")
        // An explicit iterator is used so iter.remove can drop entries during the loop;
        // ConcurrentHashMap iterators allow this without a concurrent modification error. Unlike
        // destroyCallConnection, this method does not check useTelecomFramework.
        val iter = connectionMap.entries.iterator()
        while (iter.hasNext()) {
            val entry = iter.next()
            // A connection counts as stale when CallManager finds no call info for its key.
            // Conference ids are checked the same way, so a conference connection survives only if
            // CallManager knows that id.
            val callInformation = CallManager.findCallInfoByCallID(entry.key)
            if (callInformation == null) {
                CallingSdkLog.w(TAG, "destroyStaleConnections() Found stale connection for callId: " +
                        entry.key + ", destroying connection")
                entry.value.destroy()
                iter.remove()
            }
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun createOutgoingCallConnection(context: Context, callId: String,
                                     connectionRequest: ConnectionRequest) : Connection {
        CallingSdkLog.d(TAG, "createOutgoingCallConnection() , connectionRequest=" +
                TelecomDebugUtils.connectionRequestToString(connectionRequest))
        // The checks run in this order: framework in use, non-empty id, no existing entry. Each
        // failure returns a new failed connection with an ERROR cause, and that failed connection
        // is never stored in the map.
        if (!CallHelper.useTelecomFramework(context)) {
            return Connection.createFailedConnection(DisconnectCause(DisconnectCause.ERROR))
        }
        if (TextUtils.isEmpty(callId)) {
            return Connection.createFailedConnection(DisconnectCause(DisconnectCause.ERROR))
        }
        val connection: DigitsManagedConnection? = getConnection(callId)
        // Example: two calls with id "abc". The first stores and returns a new connection. The
        // second finds that entry and returns a failed connection, while the first entry stays in
        // the map unchanged.
        if (connection != null) {
            CallingSdkLog.e(TAG, "createOutgoingCallConnection() " +
                    "outgoing connection already exists for callId=" + callId +
                    "  Returning failed connection")
            return Connection.createFailedConnection(DisconnectCause(DisconnectCause.ERROR))
        }

        val newConnection = DigitsManagedConnection(callId, connectionRequest)
        // The connection is stored under the call id so that later set methods and event handlers
        // can find it by the same id.
        connectionMap[callId] = newConnection
        return newConnection
    }

    /**
     * Creates the Connection for an incoming call.  A failed connection is returned when the
     * Android Telecom framework is not in use, the call id is empty or a connection already
     * exists for the call id.
     * */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun createNewIncomingCallConnection(context: Context, callId: String,
                                        connectionRequest: ConnectionRequest) : Connection {
        CallingSdkLog.d(TAG, "createNewIncomingCallConnection() callId=" +
                callId +", connectionRequest="
                + TelecomDebugUtils.connectionRequestToString(connectionRequest))
        if (!CallHelper.useTelecomFramework(context)) {
            return Connection.createFailedConnection(DisconnectCause(DisconnectCause.ERROR))
        }
        if (TextUtils.isEmpty(callId)) {
            return Connection.createFailedConnection(DisconnectCause(DisconnectCause.ERROR))
        }
        val connection: DigitsManagedConnection? = getConnection(callId)
        if (connection != null) {
            // It can happen that we are asked to create a connection for an incoming call
            // that already has one.
            CallingSdkLog.e(TAG, "createNewIncomingCallConnection() " +
                    "incoming connection already exists for callId=" + callId +
                    "  Returning failed connection")
            return Connection.createFailedConnection(DisconnectCause(DisconnectCause.ERROR))
        }

        // This is stored exactly as in createOutgoingCallConnection; incoming and outgoing
        // connections share one map and one namespace of ids.
        val newConnection = DigitsManagedConnection(callId, connectionRequest)
        connectionMap[callId] = newConnection
        return newConnection
    }

    /**
     * Tell the Connection for the call that it should be considered ended locally.
     *
     * @param context : context to be used for android platform methods
     * @param callId : The id of the Call for which the connection is representing the status
     * @param triggerEnd Currently not used.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun setCallEndedLocal(context: Context, callId: String, triggerEnd: Boolean) {
        if (!CallHelper.useTelecomFramework(context)) return

        if (TextUtils.isEmpty(callId)) return

        CallingSdkLog.d(TAG, "setCallEndedLocal() callId=$callId")
        val connection = getConnection(callId)
        if (connection != null) {
            // The LOCAL cause is set before destroyCallConnection removes the entry, so the
            // connection is disconnected before it is torn down. A missing entry only logs.
            connection.setDisconnected(DisconnectCause(DisconnectCause.LOCAL))
            destroyCallConnection(context, callId)
        } else {
            CallingSdkLog.d(TAG, "setCallEndedLocal() no connection found for callId=$callId")
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun setDialing(context: Context, callId: String) {
        // There is no empty-id check here. An empty id is looked up like any other, and the create
        // methods never store one.
        if (!CallHelper.useTelecomFramework(context)) return

        CallingSdkLog.d(TAG, "setDialing() callId=$callId")
        val connection = getConnection(callId)
        if (connection != null) {
            connection.setDialing()
        } else {
            CallingSdkLog.d(TAG, "setDialing() no connection found for callId=$callId")
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun setRinging(context: Context, callId: String) {
        if (!CallHelper.useTelecomFramework(context)) return

        CallingSdkLog.d(TAG, "setRinging() callId=$callId")
        val connection = getConnection(callId)
        if (connection != null) {
            // Like setDialing, this only changes state and keeps the entry in the map.
            connection.setRinging()
        } else {
            CallingSdkLog.d(TAG, "setRinging() no connection found for callId=$callId")
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun setActive(context: Context, callId: String) {
        if (!CallHelper.useTelecomFramework(context)) return

        if (TextUtils.isEmpty(callId)) return

        CallingSdkLog.d(TAG, "setActive() callId=$callId")
        val connection = getConnection(callId)
        if (connection != null) {
            // Used both when an incoming call is accepted and when a call connects; the connection
            // remains in the map.
            connection.setActive()
        } else {
            CallingSdkLog.d(TAG, "setActive() no connection found for callId=$callId")
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun setRejected(context: Context, callId: String, triggerReq: Boolean) {
        if (!CallHelper.useTelecomFramework(context)) return

        if (TextUtils.isEmpty(callId)) return

        CallingSdkLog.d(TAG, "setRejected() callId=$callId")
        val connection = getConnection(callId)
        if (connection != null) {
            // The REJECTED cause lets Telecom tell a declined call apart from one ended locally,
            // remotely or by error. The connection is then removed, as in setCallEndedLocal.
            connection.setDisconnected(DisconnectCause(DisconnectCause.REJECTED))
            destroyCallConnection(context, callId)
        } else {
            CallingSdkLog.d(TAG, "setRejected() no connection found for callId=$callId")
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun setCallEndedRemote(context: Context, callId: String) {
        if (!CallHelper.useTelecomFramework(context)) return

        if (TextUtils.isEmpty(callId)) return

        CallingSdkLog.d(TAG, "setCallEndedRemote() callId=$callId")
        val connection = getConnection(callId)
        if (connection != null) {
            // A REMOTE cause is used both for a call ended by the other side and for a canceled
            // call; see the two handlers that call this method.
            connection.setDisconnected(DisconnectCause(DisconnectCause.REMOTE))
            destroyCallConnection(context, callId)
        } else {
            CallingSdkLog.d(TAG, "setCallEndedRemote() no connection found for callId=$callId")
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun setCallEndedError(context: Context, callId: String) {
        if (!CallHelper.useTelecomFramework(context)) return

        // There is no empty-id check here. This is the shared path for start failures, merge
        // failures and status 0, and it ends with the entry removed.
        CallingSdkLog.d(TAG, "setCallEndedError() callId=$callId")
        val connection = getConnection(callId)
        if (connection != null) {
            connection.setDisconnected(DisconnectCause(DisconnectCause.ERROR))
            destroyCallConnection(context, callId)
        } else {
            CallingSdkLog.d(TAG, "setCallEndedError() no connection found for callId=$callId")
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun setOnHold(context: Context, callId: String) {
        if (!CallHelper.useTelecomFramework(context)) return

        if (TextUtils.isEmpty(callId)) return

        CallingSdkLog.d(TAG, "setOnHold() callId=$callId")
        val connection = getConnection(callId)
        if (connection != null) {
            // Used only for locally requested holds; handleOnCallHoldStatusChanged filters out
            // remote ones.
            connection.setOnHold()
        } else {
            CallingSdkLog.d(TAG, "setOnHold() no connection found for callId=$callId")
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun setUnHold(context: Context, callId: String) {
        if (!CallHelper.useTelecomFramework(context)) return

        if (TextUtils.isEmpty(callId)) return

        CallingSdkLog.d(TAG, "unHold() callId=$callId")
        val connection = getConnection(callId)
        if (connection != null) {
            // Telecom has no separate unheld state, so leaving hold means setting the connection
            // active again. The log lines use the name unHold() rather than the method name.
            connection.setActive()
        } else {
            CallingSdkLog.d(TAG, "unHold() no connection found for callId=$callId")
        }
    }

    /**
     * Make sure the audio device specified is applied to the Audio Route for all call connections
     * being managed by the DigitsConnectionsManager.
     *
     * @param context: context to use for Android platform methods
     * @param audioDeviceType: an AudioDeviceType to correspond with a valid AudioRoute type
     */
    fun setAudioRoute(context: Context, audioDeviceType: AudioDeviceType) {
        // The route is applied to every stored connection, not to a single call. An empty map
        // changes nothing.
        if (!CallHelper.useTelecomFramework(context)) return

        CallingSdkLog.d(TAG, "setAudioRoute() audioDeviceType=$audioDeviceType")

        val callConnectionManager = this

        for (entry in callConnectionManager.connectionMap.entries.iterator()) {
            val connection: DigitsManagedConnection = entry.value
            // The connection first records the route as expected and then requests it. The enum is
            // converted once per call, for example AUDIO_SPEAKER becomes ROUTE_SPEAKER.
            connection.setExpectedAudioRoute(audioDeviceTypeToAudioRoute(audioDeviceType))
            connection.setAudioRoute(audioDeviceTypeToAudioRoute(audioDeviceType))
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun audioDeviceTypeToAudioRoute(audioDeviceType: AudioDeviceType): Int {
        // The when covers all four AudioDeviceType values without an else branch. Adding a new
        // enum value stops compilation until it is mapped here.
        return when (audioDeviceType) {
            AudioDeviceType.AUDIO_BLUETOOTH -> CallAudioState.ROUTE_BLUETOOTH
            AudioDeviceType.AUDIO_EAR_PIECE -> CallAudioState.ROUTE_EARPIECE
            AudioDeviceType.AUDIO_SPEAKER -> CallAudioState.ROUTE_SPEAKER
            AudioDeviceType.AUDIO_WIRED_HEADSET -> CallAudioState.ROUTE_WIRED_HEADSET
        }
    }

    fun getAudioRoute(callId: String): AudioDeviceType? {
        var audioRoute: AudioDeviceType? = null

        // Returns null in two cases: when no connection exists for the id, and when
        // audioRouteToAudioDeviceType cannot map the connection's current audio state.
        val connection: DigitsManagedConnection? = getConnection(callId)
        if (connection != null) {
            audioRoute = audioRouteToAudioDeviceType(connection.callAudioState)
        }

        return audioRoute
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun audioRouteToAudioDeviceType(callAudioState: CallAudioState?): AudioDeviceType? {
        // A null audio state yields a null route, which falls into the else branch and returns
        // null.
        val audioRoute: Int? = callAudioState?.route

        // This is the reverse of audioDeviceTypeToAudioRoute for the four shared routes, so
        // ROUTE_EARPIECE maps back to AUDIO_EAR_PIECE. Any other route value yields null.
        when (audioRoute) {
            CallAudioState.ROUTE_BLUETOOTH -> return AudioDeviceType.AUDIO_BLUETOOTH
            CallAudioState.ROUTE_EARPIECE -> return AudioDeviceType.AUDIO_EAR_PIECE
            CallAudioState.ROUTE_SPEAKER -> return AudioDeviceType.AUDIO_SPEAKER
            CallAudioState.ROUTE_WIRED_HEADSET -> return AudioDeviceType.AUDIO_WIRED_HEADSET
            else -> return null
        }
    }

    /**
     * @param participantAddress Uri.getSchemeSpecificPart() of the participant of concern.
     *
     * @return True if any of the conference Connections we are managing are of concern to the
     *         caller of this method.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun isConferenceParticipant(participantAddress: String) : Boolean {
        var isConferenceParticipant = false
        CallingSdkLog.d(TAG, "isConferenceParticipant() participantAddress=" + participantAddress)
        // The loop checks every stored connection, not just conferences, and stops at the first
        // one whose isParticipant returns true. An empty map returns false.
        if (!connectionMap.isEmpty()) {
            for (entry in connectionMap.entries.iterator()) {
                val connection: DigitsManagedConnection = entry.value
                if (connection.isParticipant(participantAddress)) {
                    isConferenceParticipant = true
                    break
                }
            }
        }
        return isConferenceParticipant
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun subscribeToCallingEvents() {
        // Only CallingUiEvents pass the ofType filter, and each one is handled in the subscriber
        // of the stream from observeEventsOnMainThread. Calling this again replaces the stored
        // Disposable without disposing the earlier one, so pair each call with
        // unsubscribeToCallingEvents.
        callingEventsDisposable = UiEventManager
            .observeEventsOnMainThread()
            .ofType(CallingUiEvents::class.java)
            .subscribe {
                event ->
                CallingSdkLog.d(TAG, "subscribeToCallingEvents() received event=$event")
                // Each listed subtype goes to its handle method, which resolves the id and calls a
                // set method. Subtypes not listed reach the empty else branch and are ignored.
                when (event) {
                    is CallingUiEvents.OnStartCallConfirmed -> {
                        // Mark connection as dialing
                        // On failure end the connection with an error
                        handleOnStartCallConfirmed(event)
                    }
                    is CallingUiEvents.OnAcceptCallConfirmed -> {
                        // Mark connection as Active
                        handleOnAcceptCallConfirmed(event)
                    }
                    is CallingUiEvents.OnRejectCallConfirmed -> {
                        // Mark connection as Disconnected
                        handleOnRejectCallConfirmed(event)
                    }
                    is CallingUiEvents.OnEndCallConfirmed -> {
                        // Mark connection as Disconnected
                        handleOnEndCallConfirmed(event)
                    }
                    is CallingUiEvents.OnCallStatusChanged -> {
                        // Update connection UI
                        handleOnCallStatusChanged(event)
                    }
                    is CallingUiEvents.OnCallConnected -> {
                        // Mark connection as Active
                        handleOnCallConnected(event)
                    }
                    is CallingUiEvents.OnReceivedCallEnded -> {
                        // Mark connection as disconnecting
                        handleOnReceivedCallEnded(event)
                    }
                    is CallingUiEvents.OnCallCanceled -> {
                        // Mark connection as disconnecting
                        handleOnCallCanceled(event)
                    }
                    is CallingUiEvents.OnCallHoldStatusChanged -> {
                        // Mark connection as On-Hold
                        handleOnCallHoldStatusChanged(event)
                    }
                    is CallingUiEvents.OnCallUnHoldStatusChanged -> {
                        // Mark connection as Active
                        handleOnCallUnHoldStatusChanged(event)
                    }
                    is CallingUiEvents.OnOutgoingCallFailed -> {
                        // Mark connection as Disconnected
                        handleOnOutgoingCallFailed(event)
                    }
                    is CallingUiEvents.OnMergeCallsConfirmed -> {
                        // Mark conference connection as Dialing or Disconnected
                        handleOnMergeCallsConfirmed(event)
                    }
                    is CallingUiEvents.OnConferenceStatusChanged -> {
                        // Update conference connection UI
                        handleOnConferenceStatusChanged(event)
                    }
                    is CallingUiEvents.OnAddParticipantToConferenceConfirmed -> {
                        // Only updates the conference's participant list; the connection's state
                        // is not changed.
                        handleOnAddParticipantToConferenceConfirmed(event)
                    }
                    is CallingUiEvents.OnRemoveParticipantFromConferenceConfirmed -> {
                        // Only removes the participant from the conference's list; the
                        // connection's state is not changed.
                        handleOnRemoveParticipantFromConferenceConfirmed(event)
                    }
                    else -> {}
                }
            }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun unsubscribeToCallingEvents() {
        // After this call the field still holds the disposed object, so _testGetDisposable returns
        // it rather than null.
        callingEventsDisposable?.dispose()
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun handleOnStartCallConfirmed(onStartCallConfirmed: OnStartCallConfirmed) {
        // On success the connection becomes dialing. On failure it is disconnected with an ERROR
        // cause and removed from the map.
        if (onStartCallConfirmed.isSuccess) {
            setDialing(CallingSdk.context, onStartCallConfirmed.callId)
        } else {
            setCallEndedError(CallingSdk.context, onStartCallConfirmed.callId)
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun handleOnAcceptCallConfirmed(onAcceptCallConfirmed: OnAcceptCallConfirmed) {
        setActive(CallingSdk.context, onAcceptCallConfirmed.callId)
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun handleOnRejectCallConfirmed(onRejectCallConfirmed: OnRejectCallConfirmed) {
        // A confirmed reject ends the connection with a REJECTED cause.
        setRejected(CallingSdk.context, onRejectCallConfirmed.callId, false)
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun handleOnEndCallConfirmed(onEndCallConfirmed: OnEndCallConfirmed) {
        // Passes false for triggerEnd; the connection is disconnected with a LOCAL cause and
        // removed.
        setCallEndedLocal(CallingSdk.context, onEndCallConfirmed.callId, false)
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun handleOnCallStatusChanged(onCallStatusChanged: OnCallStatusChanged) {
        // Codes 100, 180 and 183 all map to dialing; none of them leads to setRinging. Code 200
        // maps to active. Code 0 ends the call with ERROR and removes it. Any other value, such as
        // 1, is only logged and leaves the connection unchanged.
        when (onCallStatusChanged.status) {
            100 -> { // TRYING
                setDialing(CallingSdk.context, onCallStatusChanged.callId)
            }
            180 -> { // RINGING
                setDialing(CallingSdk.context, onCallStatusChanged.callId)
            }
            183 -> { // Progress
                setDialing(CallingSdk.context, onCallStatusChanged.callId)
            }
            200 -> { // OK
                setActive(CallingSdk.context, onCallStatusChanged.callId)
            }
            0 -> { // Error status
                setCallEndedError(CallingSdk.context, onCallStatusChanged.callId)
            }
            else -> {// Unknown status received
                CallingSdkLog.d(TAG, "handleOnCallStatusChanged() Unknown call status received: " +
                        "onCallStatusChanged=" + onCallStatusChanged)
            }
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun handleOnCallConnected(onCallConnected: OnCallConnected) {
        // This gives the same result as the 200 status case and as an accepted call.
        setActive(CallingSdk.context, onCallConnected.callId)
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun handleOnReceivedCallEnded(onReceivedCallEnded: OnReceivedCallEnded) {
        // Disconnects with a REMOTE cause and removes the entry.
        setCallEndedRemote(CallingSdk.context, onReceivedCallEnded.callId)
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun handleOnCallCanceled(onCallCanceled: OnCallCanceled) {
        // A canceled call ends with the same REMOTE cause as a call ended by the other side, so
        // Telecom sees no difference between the two.
        setCallEndedRemote(CallingSdk.context, onCallCanceled.callId)
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun handleOnCallHoldStatusChanged(onCallHoldStatusChanged: OnCallHoldStatusChanged) {
        // Both conditions must hold. A failed hold, or one started by the remote side, leaves the
        // local connection in its current state.
        if (onCallHoldStatusChanged.isSuccess && !onCallHoldStatusChanged.isRemote) {
            setOnHold(CallingSdk.context, onCallHoldStatusChanged.callId)
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun handleOnCallUnHoldStatusChanged(onCallUnHoldStatusChanged: OnCallUnHoldStatusChanged) {
        // Mirrors the hold handler: only a successful local unhold makes the connection active
        // again.
        if (onCallUnHoldStatusChanged.isSuccess && !onCallUnHoldStatusChanged.isRemote) {
            setActive(CallingSdk.context, onCallUnHoldStatusChanged.callId)
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun handleOnOutgoingCallFailed(onOutgoingCallFailed: OnOutgoingCallFailed) {
        // A failed outgoing call is ended with a LOCAL cause through setCallEndedLocal, not an
        // ERROR cause, and its entry is removed.
        setCallEndedLocal(CallingSdk.context, onOutgoingCallFailed.callId, false)
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun handleOnMergeCallsConfirmed(onMergeCallsConfirmed: OnMergeCallsConfirmed) {
        // Uses the conference call id as the key. If no connection exists for it, the set methods
        // only log and nothing changes.
        if (onMergeCallsConfirmed.isSuccess) {
            setDialing(CallingSdk.context, onMergeCallsConfirmed.conferenceCallId)
        } else {
            setCallEndedError(CallingSdk.context, onMergeCallsConfirmed.conferenceCallId)
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun handleOnConferenceStatusChanged(onConferenceStatusChanged: OnConferenceStatusChanged) {
        // Uses the same code mapping as handleOnCallStatusChanged, applied to the conference call
        // id instead of a call id.
        when (onConferenceStatusChanged.status) {
            100 -> { // TRYING
                setDialing(CallingSdk.context, onConferenceStatusChanged.conferenceCallId)
            }
            180 -> { // RINGING
                setDialing(CallingSdk.context, onConferenceStatusChanged.conferenceCallId)
            }
            183 -> { // Progress
                setDialing(CallingSdk.context, onConferenceStatusChanged.conferenceCallId)
            }
            200 -> { // OK
                setActive(CallingSdk.context, onConferenceStatusChanged.conferenceCallId)
            }
            0 -> { // Error status
                setCallEndedError(CallingSdk.context, onConferenceStatusChanged.conferenceCallId)
            }
            else -> {// Unknown status received
                CallingSdkLog.d(TAG, "handleOnConferenceStatusChanged() Unknown conference call " +
                        "status received: onConferenceStatusChanged=$onConferenceStatusChanged")
            }
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun handleOnAddParticipantToConferenceConfirmed(event: OnAddParticipantToConferenceConfirmed) {
        // Need to update the connection participant list with the latest participant
        val connection = getConnection(event.conferenceCallId)
        // The lookup skips the useTelecomFramework check and uses only the conference call id. A
        // missing connection is logged as an error.
        if (connection != null) {
            connection.addParticipant(event.participantAdded)
        } else {
            CallingSdkLog.e(TAG, "handleOnAddParticipantToConferenceConfirmed() Can't find " +
                    "connection for id=" + event.conferenceCallId)
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun handleOnRemoveParticipantFromConferenceConfirmed(event: OnRemoveParticipantFromConferenceConfirmed) {
        // Need to remove the participant from the connection participant list
        val connection = getConnection(event.conferenceCallId)
        // The lookup and missing-connection handling mirror
        // handleOnAddParticipantToConferenceConfirmed.
        if (connection != null) {
            connection.removeParticipant(event.participantRemoved)
        } else {
            CallingSdkLog.e(TAG, "handleOnRemoveParticipantFromConferenceConfirmed() Can't find " +
                    "connection for id=" + event.conferenceCallId)
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun _testAddConnection(callId: String, connection: DigitsManagedConnection) {
        // Bypasses every check in the create methods and overwrites any existing entry for the id.
        connectionMap[callId] = connection
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun _testClearConnectionMap() {
        // Removes the entries without destroying their connections.
        connectionMap.clear()
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun _testGetDisposable(): Disposable? {
        return callingEventsDisposable
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun _testResetDisposable() {
        // Disposes the subscription and clears the field, so a later subscribeToCallingEvents
        // starts from null.
        callingEventsDisposable?.dispose()
        callingEventsDisposable = null
    }
}
