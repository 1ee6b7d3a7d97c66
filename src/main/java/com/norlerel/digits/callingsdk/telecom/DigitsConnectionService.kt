/*
 * Bridges Android Telecom's connection callbacks to the Digits calling stack. Telecom hands each
 * create callback a request whose extras carry a call id and call details under fixed string keys.
 * An outgoing request becomes a connection from DigitsConnectionManager, and is then routed to
 * CallManager in the background as a new call, a hold-and-add or a merge. An incoming request
 * needs a non-empty id inside the nested EXTRA_INCOMING_CALL_EXTRAS bundle. The failure callbacks
 * log telecom state, destroy stale connections and post a UI event, while the subscription to
 * calling events lasts from onCreate to onDestroy.
 */
package com.norlerel.digits.callingsdk.telecom

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.telecom.Connection
import android.telecom.ConnectionRequest
import android.telecom.ConnectionService
import android.telecom.DisconnectCause
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import com.norlerel.digits.callingsdk.CallAgent
import com.norlerel.digits.callingsdk.callManager.CallManager
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents
import com.norlerel.digits.callingsdk.logging.CallingSdkLog
import com.norlerel.digits.callingsdk.util.AndroidBuild
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Telecom ConnectionService for Digits call implementation.
 */
class DigitsConnectionService : ConnectionService() {

    /**
     * Taken from the runtime class, so a subclass would log under its own simple name.
     */
    private val TAG = this::class.java.simpleName

    override fun onCreate() {
        CallingSdkLog.d(TAG, "onCreate()")
        // Paired with unsubscribeToCallingEvents in onDestroy, so the shared manager listens only
        // while the service exists.
        DigitsConnectionManager.subscribeToCallingEvents()
    }

    override fun onCreateOutgoingConnection(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        connectionRequest: ConnectionRequest
    ): Connection {
        CallingSdkLog.d(TAG, "onCreateOutgoingConnection() connectionManagerPhoneAccount=" + connectionManagerPhoneAccount +
                ", connectionRequest=" + TelecomDebugUtils.connectionRequestToString(request = connectionRequest))
        val connectionRequestExtras: Bundle? = connectionRequest.extras

        // Without extras there is no call id to work with, so Telecom gets a failed connection
        // with DisconnectCause.ERROR and the manager is never called.
        if (null == connectionRequestExtras) {
            CallingSdkLog.e(TAG, "onCreateOutgoingConnection() connectionRequest extras is null! Returning failed connection")
            return Connection.createFailedConnection(DisconnectCause(DisconnectCause.ERROR))
        }

        if (connectionRequestExtras.isEmpty) {
            CallingSdkLog.e(TAG, "onCreateOutgoingConnection() connectionRequest extras is empty! Returning failed connection")
            return Connection.createFailedConnection(DisconnectCause(DisconnectCause.ERROR))
        }

        // Unlike the incoming path, a missing "call_id" becomes an empty string here and is passed
        // on without a check.
        val callId = connectionRequestExtras.getString("call_id", "")

        val connection = DigitsConnectionManager.createOutgoingCallConnection(context = this, callId = callId, connectionRequest = connectionRequest)

        CallingSdkLog.d(TAG, "onCreateOutgoingConnection Connection=$connection")

        // Only a DigitsManagedConnection starts call setup; any other connection the manager
        // returns goes back to Telecom as is.
        if (connection is DigitsManagedConnection) {
            // Runs on Dispatchers.Default in a new scope, so Telecom gets the connection without
            // waiting for the call to start; the coroutine reads the captured extras bundle later.
            CoroutineScope(Dispatchers.Default).launch {
                val transferFromCallId = connectionRequestExtras.getString("to_be_held_call_id", "")
                val transferToCallId = connectionRequestExtras.getString("active_call_id", "")
                val receiverAddress = connectionRequestExtras.getString("receiver_address", "")
                val fromLine = connectionRequestExtras.getString("line_id", "")
                // call_type is an ordinal index into CallAgent.CallType.values(); a missing key
                // gives 0, the first declared constant.
                val callType = CallAgent.CallType.values()[connectionRequestExtras.getInt("call_type", 0)]
                val headers = connectionRequestExtras.getString("call_info", "")
                // The ids that are present choose the action. With neither id, a fresh call
                // starts. With only to_be_held_call_id, for example "A", holdAndAddCall holds A
                // and adds callId. When active_call_id is set, for example "B", mergeCalls merges
                // B with callId whatever the held id is, and the participant list defaults to
                // empty.
                if (transferFromCallId.isEmpty() && transferToCallId.isEmpty())
                    CallManager.startCall(callId, receiverAddress, fromLine, callType, headers)
                else if (transferFromCallId.isNotEmpty() && transferToCallId.isEmpty())
                    CallManager.holdAndAddCall(callId, transferFromCallId, receiverAddress, fromLine, callType, headers)
                else
                    CallManager.mergeCalls(transferToCallId, callId, connectionRequestExtras.getStringArrayList("conference_participants") ?: listOf())
            }
        }

        // Returned whether or not background setup was launched.
        return connection
    }

    override fun onCreateOutgoingConnectionFailed(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        connectionRequest: ConnectionRequest
    ) {
        CallingSdkLog.d(TAG, "onCreateOutgoingConnectionFailed() connectionManagerPhoneAccount=" + connectionManagerPhoneAccount +
                ", connectionRequest=" + TelecomDebugUtils.connectionRequestToString(request = connectionRequest))

        val telecomManager: TelecomManager = CallHelper.getTelecomManager(context = this)

        try {
            // The telecom queries run only with READ_PHONE_STATE granted. The try lets a failed
            // query be logged without skipping the cleanup that follows.
            if (PackageManager.PERMISSION_GRANTED == checkSelfPermission(Manifest.permission.READ_PHONE_STATE)) {
                CallingSdkLog.e(TAG, "onCreateOutgoingConnectionFailed() TelecomManager.isInCall()=" + telecomManager.isInCall)
                // isInManagedCall and the permitted checks are queried only from API 26 (O) on.
                if (AndroidBuild.versionSdkInt >= Build.VERSION_CODES.O) {
                    CallingSdkLog.e(TAG, "onCreateOutgoingConnectionFailed() TelecomManager.isInManagedCall()=" + telecomManager.isInManagedCall)
                    val phoneAccount = CallHelper.getPhoneAccountHandle(context = this)
                    CallingSdkLog.e(TAG, "onCreateOutgoingConnectionFailed() TelecomManager.isIncomingCallPermitted()=" + telecomManager.isIncomingCallPermitted(phoneAccount))
                    CallingSdkLog.e(TAG, "onCreateOutgoingConnectionFailed() TelecomManager.isOutgoingCallPermitted()=" + telecomManager.isOutgoingCallPermitted(phoneAccount))
                }
            }
        } catch (ex: Exception) {
            CallingSdkLog.e(TAG, "onCreateOutgoingConnectionFailed() cannot fetch telecom data, " + ex.message)
        }

        // State is dumped before stale connections are destroyed, so the log shows what existed at
        // the moment of failure.
        DigitsConnectionManager.dumpToLog()
        DigitsConnectionManager.destroyStaleConnections()

        // Here the id comes from the nested EXTRA_OUTGOING_CALL_EXTRAS bundle, falling back to the
        // top-level request extras read in onCreateOutgoingConnection.
        val outgoingCallExtras = connectionRequest.extras.getBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS)
        // takeIf turns an empty nested id into null so the top-level value is used; for example,
        // nested "" and top-level "x" give "x".
        val callId = outgoingCallExtras?.getString("call_id")?.takeIf { it.isNotEmpty() }
            ?: connectionRequest.extras?.getString("call_id")
        // When neither holds an id, callId is null and no local end is recorded. The failure
        // event is still posted, with an empty id.
        callId?.let {
            // Marks the call ended locally with triggerEnd = false.
            DigitsConnectionManager.setCallEndedLocal(context = this, callId = it, triggerEnd = false)
        }
        // Posted after the local end is recorded, so listeners see the failure only once that step
        // has run.
        UiEventManager.postEvent(CallingUiEvents.OnOutgoingConnectionFailed(callId ?: ""))
    }

    override fun onCreateIncomingConnection(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        connectionRequest: ConnectionRequest
    ): Connection {
        CallingSdkLog.d(TAG, "onCreateIncomingConnection() connectionManagerPhoneAccount=" + connectionManagerPhoneAccount +
                ", connectionRequest=" + TelecomDebugUtils.connectionRequestToString(request = connectionRequest))
        val connectionRequestExtras: Bundle? = connectionRequest.extras

        if (null == connectionRequestExtras) {
            CallingSdkLog.e(TAG, "onCreateIncomingConnection() connectionRequest extras is null! Returning failed connection")
            return Connection.createFailedConnection(DisconnectCause(DisconnectCause.ERROR))
        }

        if (connectionRequestExtras.isEmpty) {
            CallingSdkLog.e(TAG, "onCreateIncomingConnection() connectionRequest extras is empty! Returning failed connection")
            return Connection.createFailedConnection(DisconnectCause(DisconnectCause.ERROR))
        }

        // Incoming ids are read from this nested bundle, not from the top-level extras as on the
        // outgoing path.
        val incomingCallExtras = connectionRequestExtras.getBundle(TelecomManager.EXTRA_INCOMING_CALL_EXTRAS)

        if (null != incomingCallExtras && !incomingCallExtras.isEmpty) {

            val callId = incomingCallExtras.getString("call_id", "")

            // An empty id fails the request before the manager creates anything.
            if (callId.isEmpty()) {
                CallingSdkLog.e(TAG, "onCreateIncomingConnection() callId is empty! Returning failed connection")
                return Connection.createFailedConnection(DisconnectCause(DisconnectCause.ERROR))
            }

            val connection = DigitsConnectionManager.createNewIncomingCallConnection(context = this,
                callId = callId, connectionRequest = connectionRequest)

            if (connection is DigitsManagedConnection) {
                // Set the caller address on the connection when the request carries one
                val callerAddress = connectionRequestExtras.getParcelable<Uri>(TelecomManager.EXTRA_INCOMING_CALL_ADDRESS)
                CallingSdkLog.d(TAG, "onCreateIncomingConnection() Digits call connection incoming call address " + callerAddress)
                // The address comes from the top-level extras and is shown with
                // PRESENTATION_ALLOWED; when it is null the connection's address is left unset.
                callerAddress?.let { connection.setAddress(callerAddress, TelecomManager.PRESENTATION_ALLOWED) }
            }

            return connection

        } else {
            CallingSdkLog.e(TAG, "onCreateIncomingConnection() incomingCallExtras extras is null or empty! Returning failed connection")
            return Connection.createFailedConnection(DisconnectCause(DisconnectCause.ERROR))
        }
    }

    override fun onCreateIncomingConnectionFailed(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        request: ConnectionRequest
    ) {
        CallingSdkLog.d(TAG, "onCreateIncomingConnectionFailed() connectionManagerPhoneAccount=" + connectionManagerPhoneAccount +
                ", request=" + TelecomDebugUtils.connectionRequestToString(request = request))
        val telecomManager: TelecomManager = CallHelper.getTelecomManager(context = this)

        try {
            // Here the permission check guards only isInCall; the API 26 block below runs either
            // way, inside the same try.
            if (PackageManager.PERMISSION_GRANTED == checkSelfPermission(Manifest.permission.READ_PHONE_STATE)) {
                CallingSdkLog.d(TAG, "onCreateIncomingConnectionFailed() TelecomManager.isInCall()=" + telecomManager.isInCall)
            }

            if (AndroidBuild.versionSdkInt >= Build.VERSION_CODES.O) {
                CallingSdkLog.d(TAG, "onCreateIncomingConnectionFailed() TelecomManager.isInManagedCall()=" + telecomManager.isInManagedCall)
                val phoneAccount = CallHelper.getPhoneAccountHandle(context = this)
                CallingSdkLog.d(TAG, "onCreateIncomingConnectionFailed() TelecomManager.isIncomingCallPermitted()=" + telecomManager.isIncomingCallPermitted(phoneAccount))
                CallingSdkLog.d(TAG, "onCreateIncomingConnectionFailed() TelecomManager.isOutgoingCallPermitted()=" + telecomManager.isOutgoingCallPermitted(phoneAccount))
            }
        } catch (ex: Exception) {
            CallingSdkLog.e(TAG, "onCreateIncomingConnectionFailed() cannot fetch telecom data, " + ex.message)
        }

        // Cleanup runs before the extras are checked, so it happens even when the request carries
        // no usable id.
        DigitsConnectionManager.dumpToLog()
        DigitsConnectionManager.destroyStaleConnections()

        val connectionRequestExtras: Bundle? = request.extras

        if (null == connectionRequestExtras) {
            CallingSdkLog.e(TAG, "onCreateIncomingConnectionFailed() connectionRequest extras is null! Returning")
            return
        }

        if (connectionRequestExtras.isEmpty) {
            CallingSdkLog.e(TAG, "onCreateIncomingConnectionFailed() connectionRequest extras is empty! Returning")
            return
        }

        val incomingCallExtras = connectionRequestExtras.getBundle(TelecomManager.EXTRA_INCOMING_CALL_EXTRAS)

        if (null != incomingCallExtras && !incomingCallExtras.isEmpty) {
            val digitsCallId = incomingCallExtras.getString("call_id", "")

            if (digitsCallId.isEmpty()) {
                CallingSdkLog.e(TAG, "onCreateIncomingConnectionFailed() callId is empty! Returning.")
                return
            }

            // A rejection with reason NORMAL is posted only for a non-empty nested id; every early
            // return above posts no event.
            UiEventManager.postEvent(TelecomEvent.OnTelecomConnectionFailed(digitsCallId, CallAgent.CallRejectReason.NORMAL))
        } else {
            CallingSdkLog.e(TAG, "onCreateIncomingConnectionFailed() incomingCallExtras extras is null or empty! Returning.")
        }
    }

    override fun onDestroy() {
        CallingSdkLog.d(TAG, "onDestroy()")
        // Ends the subscription started in onCreate.
        DigitsConnectionManager.unsubscribeToCallingEvents()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        CallingSdkLog.d(TAG, "onUnbind() intent=$intent")
        // Logs the unbind and leaves the return value to ConnectionService.
        return super.onUnbind(intent)
    }

    override fun onLowMemory() {
        // Only logs; nothing is released here.
        CallingSdkLog.d(TAG, "onLowMemory()")
    }

    override fun onTrimMemory(level: Int) {
        // Only logs the trim level; no memory is freed.
        CallingSdkLog.d(TAG, "onTrimMemory() level=$level")
    }
}
