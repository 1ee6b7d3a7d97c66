/*
 * Handles a new incoming call that arrives during a migration. It builds a RINGING incoming
 * CallDetailInfo from the event and stores it in CallInteractor.callDetailInfoMap under its
 * session id. It then alerts the user in one of two ways. In background with notification allowed,
 * it posts an incoming-call notification. In foreground, it starts an activity from an intent.
 * Both alert paths play a tone and schedule handler.clearCallNotificationRunnable. Any other case
 * is only logged.
 */
package com.norlerel.digits.digits3x.domain.call

import android.content.Intent
import android.os.Build
import android.text.TextUtils
import com.norlerel.digits.callingsdk.CallAgent
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents
import com.norlerel.digits.digits3x.BaseApplication
import com.norlerel.digits.digits3x.data.CallDetailInfo
import com.norlerel.digits.digits3x.data.CallStatus
import com.norlerel.digits.digits3x.data.CallType
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.DigitsServiceIntents
import com.norlerel.digits.digits3x.util.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReceivedNewCallDuringMigrationAction(
    private val migration: CallingUiEvents.OnReceivedNewCallDuringMigration,
    private val isNotificationChannelEnabled: Pair<Boolean, Boolean>,
    private val handler: CallingEventsHandler
) {
    suspend fun run() {
        val phoneNumber = Utils.extractNumberFromUriLink(migration.remoteAddress)
        // The looked-up display name wins, and the name carried in the migration event is used
        // only when the lookup comes back blank (empty or whitespace).
        val callerName = Utils.getRemotePartyNameForDisplay(
            phoneNumber,
            Dispatchers.IO
        ).ifBlank { migration.remoteName }
        val callId = migration.callId
        val isVideoCall = migration.isVideo
        val lineId = Utils.extractNumberFromUriLink(migration.receiverName)
        // True only for an exact, case-sensitive match with the literal status string, and a null
        // status gives false.
        val isTnPassed =
            TextUtils.equals(migration.verificationStatus, "TN-Validation-Passed")
        // Positional arguments: the caller name is passed twice. The last argument picks the
        // calling SDK's VIDEO_CALL or AUDIO_CALL ordinal from isVideo.
        val newCallInfo = CallDetailInfo(
            callId,
            callerName,
            phoneNumber,
            System.currentTimeMillis(),
            isVideoCall,
            CallType.INCOMING.ordinal,
            lineId,
            CallStatus.RINGING,
            false,
            false,
            false,
            isTnPassed,
            callerName,
            false,
            false,
            false,
            false,
            false,
            null,
            if (isVideoCall) CallAgent.CallType.VIDEO_CALL.ordinal else CallAgent.CallType.AUDIO_CALL.ordinal
        )

        // The session id is unwrapped with !! on both alert paths, so it must be non-null whenever
        // the call is not ignored.
        val sessionID = newCallInfo.strSessionId
        // Allowed if the pair's first flag is set, or if the call was added to the telecom
        // framework on Android 13 (TIRAMISU) or later. The pair's second value is not read.
        // Example: first=false and added=true gives true on SDK 33 but false on SDK 32.
        val notifyCall =
            isNotificationChannelEnabled.first || (migration.isAddedToTelecomFramework && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)

        // Foreground takes the activity path whatever notifyCall is. Background without notifyCall
        // falls through to the ignore branch.
        if (BaseApplication.instance.isAppInBackground && notifyCall) {
            AppLog.d(CallingEventsHandler.TAG, "handleOnReceivedNewCallDuringMigration() == Start Call Notification!")
            CallInteractor.callDetailInfoMap[sessionID!!] = newCallInfo

            // Remove any in-call notification before showing the incoming call
            handler.mNotificationManager.cancelInCallNotification()

            // With immediate, the notification is built and posted in place if already on the main
            // thread. Otherwise it is dispatched, and the tone below may start first.
            CoroutineScope(Dispatchers.Main.immediate).launch {
                // carrierName falls back to the phone number when the caller name is empty.
                val notification = handler.mNotificationManager.getIncomingCallNotification(
                    phoneNumber = phoneNumber,
                    callID = callId,
                    callVideo = isVideoCall,
                    lineId = lineId,
                    callVerificationStatus = isTnPassed,
                    carrierName = callerName.ifEmpty { phoneNumber },
                    callDuringMigration = true
                )
                handler.mNotificationManager.notifyIncomingCallDuringMigration(notification)
            }

            // During a managed call, the long call-waiting tone plays instead of the line's
            // ringtone.
            if (!migration.isInManagedCall) {
                handler.mNotifier.startPlayingRingtone(lineId)
            } else {
                handler.mNotifier.startPlayingCallWaitingTone(isShortTone = false)
            }
            // Clears the call notification after CALL_NOTIFICATION_CLEAR via the handler's
            // Handler.
            handler.mHandler.postDelayed(handler.clearCallNotificationRunnable, CallingEventsHandler.CALL_NOTIFICATION_CLEAR)
        } else if (!BaseApplication.instance.isAppInBackground) {
            AppLog.d(CallingEventsHandler.TAG, "handleOnReceivedNewCallDuringMigration() == Start Call Activity!")
            CallInteractor.callDetailInfoMap[sessionID!!] = newCallInfo

            // The caller name is passed unchanged, even when empty, unlike the notification path,
            // which falls back to the number.
            val intent: Intent =
                DigitsServiceIntents.getIncomingCallDuringMigrationIntent(
                    handler.context,
                    phoneNumber,
                    callId,
                    isVideoCall,
                    false,
                    lineId,
                    isTnPassed,
                    callerName
                )
            handler.context.startActivity(intent)
            // Same tone choice and clear scheduling as the notification path.
            if (!migration.isInManagedCall) {
                handler.mNotifier.startPlayingRingtone(lineId)
            } else {
                handler.mNotifier.startPlayingCallWaitingTone(isShortTone = false)
            }
            handler.mHandler.postDelayed(handler.clearCallNotificationRunnable, CallingEventsHandler.CALL_NOTIFICATION_CLEAR)
        } else {
            // Reached only when the app is in background and notifyCall is false. Nothing is
            // stored in the map and no tone plays.
            AppLog.i(CallingEventsHandler.TAG, "handleOnReceivedNewCallDuringMigration() == Ignore the call!")
        }
    }
}
