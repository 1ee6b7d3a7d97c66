/*
 * Events from the voicemail SDK are turned into user notifications by collecting
 * VVMEventManager.subscribeToEvents in an application-wide coroutine scope. For each event the
 * code switches on its type, casts the payload to Voicemail, and passes msisdn and return number
 * through Utils.replaceMSISDNPrefixForVoicemailPNS before calling DigitsNotificationManager.
 * Greeting-update, profile and deleted events are only logged, and any other type is ignored. Each
 * call to subscribeToVoicemailEvents launches its own collector, so repeated calls give parallel
 * collectors over the same stream.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails

import com.norlerel.digits.digits3x.di.ApplicationScopeQualifier
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.DigitsNotificationManager
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.android.sdk.vvm.VVMEventManager
import com.valsaro.android.sdk.vvm.data.Voicemail
import com.valsaro.android.sdk.vvm.models.EventType
import com.valsaro.android.sdk.vvm.models.Flag

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
* This class is used to notify events from VoicemailSDK
*/
class VoicemailEventsHandler @Inject constructor(
    internal val mNotificationManager: DigitsNotificationManager,
    @ApplicationScopeQualifier private val applicationScope: CoroutineScope =  App.instance.applicationScope
) {
    internal val TAG = VoicemailEventsHandler::class.java.simpleName

    fun subscribeToVoicemailEvents() {
        // Launching in the application scope keeps collection running as long as that scope rather
        // than any screen. When no scope is injected, the default is
        // App.instance.applicationScope.
        applicationScope.launch {
            // collectLatest cancels the handling of an earlier event if a newer one arrives before
            // that handling finishes.
            VVMEventManager.subscribeToEvents().collectLatest { state ->
                AppLog.v(TAG, "subscribeToEvents")
                when (state.event) {
                    EventType.VoiceMailUpdateNotification -> {
                        AppLog.v(TAG, "EventType.VoiceMailUpdateNotification")
                        // The payload is cast without a check. A non-Voicemail object throws, and
                        // the exception ends this coroutine, which stops all further collection.
                        val voicemail: Voicemail = state.obj as Voicemail
                        // toLongOrNull turns a non-numeric objectId such as "abc" into null, and
                        // null suppresses the notification rather than throwing.
                        val objectId = voicemail.objectId.toLongOrNull()
                        // Only voicemails whose flag string equals the RECENT display name produce
                        // a notification in this branch.
                        if (voicemail.flag == Flag.RECENT.displayName && objectId != null) {
                            mNotificationManager.notifyVMNotification(
                                msisdn = Utils.replaceMSISDNPrefixForVoicemailPNS(voicemail.msisdn),
                                objectId = objectId,
                                returnNumber = Utils.replaceMSISDNPrefixForVoicemailPNS(voicemail.returnNumber),
                                notificationType = EventType.VoiceMailUpdateNotification
                            )
                        }
                    }

                    EventType.GreetingUpdateNotification -> {
                        AppLog.d(TAG, "EventType.GreetingUpdateNotification ${state.obj}")
                    }

                    EventType.VoiceMailPinChangeNotification -> {
                        AppLog.v(TAG, "EventType.VoiceMailPinChangeNotification")
                        // Unlike the update branch, toLong here throws on a non-numeric objectId
                        // instead of skipping.
                        val voicemail: Voicemail = state.obj as Voicemail
                        mNotificationManager.notifyVMPINNotification(
                            Utils.replaceMSISDNPrefixForVoicemailPNS(voicemail.msisdn),
                            voicemail.objectId.toLong(),
                            Utils.replaceMSISDNPrefixForVoicemailPNS(voicemail.returnNumber)
                        )
                    }

                    EventType.VoiceMailMsgEventNotification -> {
                        AppLog.v(TAG, "EventType.VoiceMailMsgEventNotification")
                        val voicemail: Voicemail = state.obj as Voicemail
                        // Message events go through no flag check and are reported with the
                        // VoiceMailUpdateNotification type, so they share the update notification
                        // path.
                        mNotificationManager.notifyVMNotification(
                            msisdn = Utils.replaceMSISDNPrefixForVoicemailPNS(voicemail.msisdn),
                            objectId = voicemail.objectId.toLong(),
                            returnNumber = Utils.replaceMSISDNPrefixForVoicemailPNS(voicemail.returnNumber),
                            notificationType = EventType.VoiceMailUpdateNotification
                        )
                    }

                    EventType.VoiceMailGreetingEventNotification -> {
                        AppLog.v(TAG, "EventType.VoiceMailGreetingEventNotification")
                        val voicemail: Voicemail = state.obj as Voicemail
                        // Greeting events go to a separate greetings notification rather than the
                        // voicemail one.
                        mNotificationManager.notifyGreetingsNotification(
                            msisdn = Utils.replaceMSISDNPrefixForVoicemailPNS(voicemail.msisdn),
                            objectId = voicemail.objectId.toLong(),
                            returnNumber = Utils.replaceMSISDNPrefixForVoicemailPNS(voicemail.returnNumber)
                        )
                    }

                    // Profile updates are only logged with their payload, and no notification is
                    // shown.
                    EventType.VoiceMailProfileUpdatedNotification -> {
                        AppLog.d(TAG, "EventType.VoiceMailProfileUpdatedNotification ${state.obj}")
                    }
                    // Deletions are only logged here; no existing notification is touched by this
                    // branch.
                    EventType.VoiceMailDeletedNotification -> {
                        AppLog.d(TAG, "EventType.VoiceMailDeletedNotification ${state.obj}")
                    }
                    else -> {
                    }
                }
            }
        }
    }
}
