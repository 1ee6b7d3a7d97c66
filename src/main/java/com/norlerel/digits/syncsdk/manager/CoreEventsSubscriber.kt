/*
 * Turns core status broadcasts into sync actions by reading and writing flags held on SyncManager.
 * Login events either mark a fresh login or tear down sync state. Registration events run on a
 * background coroutine and pick one path: a full sync, a manage-session check, a resend of failed
 * requests, or arming a background-to-foreground trigger. Web socket and connectivity events then
 * consume that trigger or the connectionLost flag. Manage-session, refresh-token and recovery
 * events drive retries and reading of pending call logs. The registration and web socket branches
 * both lock on this object, so setting and consuming triggerOnBackgroundToForeGround cannot
 * interleave.
 */
package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.InternetConnectivityStatusBroadcast
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.LoginStatusBroadcast
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.ManageSessionStatusBroadcast
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.OnCoreSessionRecoveryStatusChanged
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.RefreshTokenStatusBroadcast
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.RegistrationStatusBroadcast
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.UserLoginStatus.LOGGED_OUT
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.WebSocketStatus
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.WebSocketStatusBroadcast
import com.norlerel.digits.syncsdk.logging.SyncSdkLog
import com.norlerel.digits.syncsdk.manager.SyncManager.TAG
import com.norlerel.digits.syncsdk.manager.SyncManager.getAllRegisteredLines
import com.norlerel.digits.syncsdk.manager.SyncManager.checkAndUpdateVoicemailOffset
import com.norlerel.digits.syncsdk.manager.SyncManager.checkFullSyncOnManageSessionSuccess
import com.norlerel.digits.syncsdk.manager.SyncManager.connectionLost
import com.norlerel.digits.syncsdk.manager.SyncManager.coreSessionRecoveryInProgress
import com.norlerel.digits.syncsdk.manager.SyncManager.deletePendingLogs
import com.norlerel.digits.syncsdk.manager.SyncManager.deltaSyncManager
import com.norlerel.digits.syncsdk.manager.SyncManager.failedRequestsList
import com.norlerel.digits.syncsdk.manager.SyncManager.fullSyncManager
import com.norlerel.digits.syncsdk.manager.SyncManager.linesRegistrationStatus
import com.norlerel.digits.syncsdk.manager.SyncManager.mUserProfileRepository
import com.norlerel.digits.syncsdk.manager.SyncManager.reRegister
import com.norlerel.digits.syncsdk.manager.SyncManager.readPendingCallLogs
import com.norlerel.digits.syncsdk.manager.SyncManager.refreshTokenStatus
import com.norlerel.digits.syncsdk.manager.SyncManager.sendOutFailedRequests
import com.norlerel.digits.syncsdk.manager.SyncManager.sessionRecoveryInProgress
import com.norlerel.digits.syncsdk.manager.SyncManager.startFullSync
import com.norlerel.digits.syncsdk.manager.SyncManager.triggerOnBackgroundToForeGround
import com.norlerel.digits.syncsdk.manager.SyncManager.triggerOnKillAndLaunch
import com.norlerel.digits.syncsdk.manager.SyncManager.getWebSocketStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Implemented as a (CoreStatus) -> Unit function, so the object itself can serve as the callback.
 * Its identity is also the monitor for the two synchronized branches.
 */
internal object CoreEventsSubscriber: (CoreStatus) -> Unit {
    override fun invoke(coreEvents: CoreStatus) {
        SyncSdkLog.d(TAG,"coreEventsSubscriber(), event is : $coreEvents")

        if (coreEvents is LoginStatusBroadcast) {
            SyncManager.setLoginStatus(coreEvents.userLoginStatus)
            if (coreEvents.userLoginStatus == CoreStatus.UserLoginStatus.LOGGED_IN) {
                // The flag is kept in memory and also persisted as 1. A later registration event
                // whose in-memory flag is false can then recover it through fetchFreshLoginStatus.
                SyncManager.freshLogin = true
                mUserProfileRepository.updateFreshLoginStatus(1)
            } else if (coreEvents.userLoginStatus == LOGGED_OUT) {
                // Logout cancels the sync channels and clears the per-session registration,
                // failed-request and contact sync state. Voicemail data is deleted on the IO
                // dispatcher so the event thread does not wait for it.
                fullSyncManager?.cancelAllChannelsOnLogout()
                deltaSyncManager?.cancelAllChannelsOnLogout()
                linesRegistrationStatus.clear()
                failedRequestsList.clear()
                fullSyncManager?.clearContactSyncStatus()
                CoroutineScope(Dispatchers.IO).launch {
                    deleteVoiceMailData()
                }
                SyncManager.isConversationCreatedDuringFullSync = false
            }
        } else if (coreEvents is RegistrationStatusBroadcast) {
            // The status is read on the event thread before the coroutine starts, because the
            // socket may already be OPENED by the time the coroutine reaches the foreground
            // branch.
            val webSocketStatusOnArrival = getWebSocketStatus()
            CoroutineScope(Dispatchers.Default).launch {
                // The count is taken before the new statuses are applied. For example, 2 lines
                // before and 1 after makes reRegister true, while 0 before always makes it false.
                val currentRegisteredLines = getAllRegisteredLines().size
                SyncManager.setLinesRegistrationStatus(coreEvents.linesRegistrationStatus)
                reRegister = currentRegisteredLines > 0 && currentRegisteredLines != getAllRegisteredLines().size
                // allFailed starts true only when some line is registered. With no registered
                // lines, the failed request list is dropped.
                var allFailed = getAllRegisteredLines().isNotEmpty()
                if(!allFailed) failedRequestsList.clear()
                if(!SyncManager.freshLogin) {
                    // The persisted flag is read on IO and awaited. A null result leaves the
                    // in-memory value as it is.
                    val freshLogin: Int? = CoroutineScope(Dispatchers.IO).async { fetchFreshLoginStatus() }.await()
                    freshLogin?.let {
                        SyncManager.freshLogin = it == 1
                        SyncSdkLog.d(
                            TAG, "coreEventsSubscriber(), freshLogin is : ${SyncManager.freshLogin}"
                        )
                    }
                }
                // A single line still REGISTERING makes allFailed false, which rules out the first
                // three branches for this event.
                coreEvents.linesRegistrationStatus.forEach {
                    if(it.lineRegistrationStatus == CoreStatus.LineRegistrationStatus.REGISTERING) allFailed = false
                }
                // Only an explicit true arms the trigger; null or false disarms it.
                triggerOnKillAndLaunch = coreEvents.isAfterAppRestart == true
                // The branches are checked in order: fresh login, then re-registration, then
                // session recovery, then foreground resume. After core session recovery, a fresh
                // login only checks for a full sync instead of starting one. The flag is then
                // cleared in memory and in storage, so this path runs once per login.
                if(allFailed && SyncManager.freshLogin) {
                    if(!coreSessionRecoveryInProgress) startFullSync()
                    else {
                        coreSessionRecoveryInProgress = false
                        checkFullSyncOnManageSessionSuccess(getAllRegisteredLines())
                    }
                    fullSyncManager?.getVoicemailQuota(getAllRegisteredLines())
                    fullSyncManager?.getGreetingsQuota(getAllRegisteredLines())

                    SyncManager.freshLogin = false
                    mUserProfileRepository.updateFreshLoginStatus(0)
                } else if (allFailed && reRegister) {
                    checkFullSyncOnManageSessionSuccess(getAllRegisteredLines())
                    fullSyncManager?.getVoicemailQuota(getAllRegisteredLines())
                    fullSyncManager?.getGreetingsQuota(getAllRegisteredLines())
                    // Consumed here, so the next registration event with an unchanged line count
                    // does not repeat the check.
                    reRegister = false
                } else if (allFailed && SyncManager.sessionRecoveryInProgress) {
                    // Cleared before the resend, matching the manage-session branch, so only one
                    // of the two events performs it.
                    SyncManager.sessionRecoveryInProgress = false
                    sendOutFailedRequests()
                } else if (coreEvents.isAfterAppRestart == false && coreEvents.isInForeground == true) synchronized(CoreEventsSubscriber) {
                   /* Trigger on background-to-foreground only if the webSocket was not open yet when this event came */
                    triggerOnBackgroundToForeGround = webSocketStatusOnArrival == WebSocketStatus.NOT_OPENED ||
                            webSocketStatusOnArrival == WebSocketStatus.OPENING
                    // It may have opened while this event waited for the stored login state: its OPENED went by unarmed.
                    if (triggerOnBackgroundToForeGround && getWebSocketStatus() == WebSocketStatus.OPENED) {
                        triggerOnBackgroundToForeGround = false
                        checkFullSyncOnManageSessionSuccess(getAllRegisteredLines())
                    }
                }
            }
        } else if (coreEvents is ManageSessionStatusBroadcast) {
            // With no registered lines, the user is treated as freshly logged in. The next
            // registration event that has registered lines then takes the full sync path.
            if (getAllRegisteredLines().isEmpty()) {
                SyncManager.freshLogin = true
                SyncManager.mUserProfileRepository.updateFreshLoginStatus(1)
            } else if (sessionRecoveryInProgress) {
                SyncManager.sessionRecoveryInProgress = false
                sendOutFailedRequests()
            } else {
                // After an app restart, check for a full sync once
                if (triggerOnKillAndLaunch) {
                    checkFullSyncOnManageSessionSuccess(getAllRegisteredLines())
                    triggerOnKillAndLaunch = false
                    CoroutineScope(Dispatchers.IO).launch {
                        checkAndUpdateVoicemailOffset()
                    }
                }
                // This runs on every manage-session event that reaches this branch, not only after
                // a restart.
                deletePendingLogs()
                readPendingCallLogs()
            }
        } else if (coreEvents is WebSocketStatusBroadcast) synchronized(CoreEventsSubscriber) {
            SyncManager.setWebSocketStatus(coreEvents.webSocketStatus)
            // Either a foreground resume or an earlier loss of connectivity leads to one check.
            // Both flags are cleared so that later OPENED events do not repeat it.
            if (coreEvents.webSocketStatus == WebSocketStatus.OPENED && (triggerOnBackgroundToForeGround || connectionLost)) {
                triggerOnBackgroundToForeGround = false
                connectionLost = false
                checkFullSyncOnManageSessionSuccess(getAllRegisteredLines())
            }
        } else if(coreEvents is InternetConnectivityStatusBroadcast) {
            // The flag is set only while lines are registered, and it is cleared only by an OPENED
            // web socket event.
            if(getAllRegisteredLines().isNotEmpty() &&
                coreEvents.internetConnectivityStatus == CoreStatus.InternetConnectivityStatus.NOT_CONNECTED) connectionLost = true
        }  else if(coreEvents is RefreshTokenStatusBroadcast) {
            refreshTokenStatus = coreEvents.refreshTokenStatus
            // The token status is stored on every event, but failed requests are resent only when
            // the refresh completed successfully.
            if(coreEvents.completedSuccessfully) sendOutFailedRequests()
        } else if(coreEvents is OnCoreSessionRecoveryStatusChanged) {
            // This flag is consumed by the next fresh-login registration event, which then checks
            // for a full sync instead of starting one.
            coreSessionRecoveryInProgress = true
        }
    }
}
