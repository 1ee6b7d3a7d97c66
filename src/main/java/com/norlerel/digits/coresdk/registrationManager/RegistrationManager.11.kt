package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.LogMetadataBuilder
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.registrationManager.RegistrationUiEvents.ChangedLineRegistrations
import com.norlerel.digits.coresdk.registrationManager.RegistrationUiEvents.ChangedRegistrationStatus
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.util.UUID
import kotlinx.coroutines.flow.firstOrNull

/**
 * TAG and uiEventManagerInstance must be assigned before any method runs. Otherwise the lateinit
 * access throws.
 */
object RegistrationManager {
    lateinit var TAG: String
    var linesRepository: LinesRepository? = null

    lateinit var uiEventManagerInstance: UiEventManager

    /***********************************************************************************************
     * Manage Registration
     ***********************************************************************************************/

    private suspend fun onFinalResultManageSession(retVal: Boolean, isAfterDeRegisterFailure: Boolean, requestStarted: Long, responseForManageSession: DaasRegistrationBody.DaasManageSessionResult): Pair<Boolean, Boolean> {
        uiEventManagerInstance.postEvent(RegistrationUiEvents.OnSessionRecoveryFinalStatus(if (retVal) RegistrationUiEvents.SessionRecoveryStatus.SUCCESSFUL else RegistrationUiEvents.SessionRecoveryStatus.FAILED))
        // The API error event is suppressed when this result follows a deregister failure. The
        // final-status event above is posted in every case.
        if (!retVal && !isAfterDeRegisterFailure) {
            postRegistrationApiErrorEvent(RegistrationUiEvents.RegistrationApi.MANAGE_SESSION, responseForManageSession.responseCode, responseForManageSession.responseStatus, null)
        }
        Logger.event(TAG, "handleManageSessionFlow()", LogMetadataBuilder.Login.createChannel(retVal, getDurationMsec(requestStarted), getErrorMessage(retVal, responseForManageSession.responseCode, responseForManageSession.responseStatus, responseForManageSession.errorString)))
        // The second element is always false here.
        return Pair(retVal, false)
    }

    private suspend fun updateRegistrationStatusAfterManageSessionSuccess(lines: List<DaasRegistrationBody.LineRegStatus>?) {
        SdkLog.i(TAG, "updateRegistrationStatusAfterManageSessionSuccess()")
        var registrationStatusUpdated = false
        val linesChangedList = mutableListOf<ChangedLineRegistrations>()

        // A null list returns early, with no repository updates and no events.
        val lineUpdatedList = lines ?: return

        if (lineUpdatedList.isNotEmpty()) {
            lineUpdatedList.forEach { lineInfo ->
                val receivedRegStatus = lineInfo.regStatus.toInt()
                // Only 0 and 1 are accepted. Any other status is logged and skipped, and that
                // line's stored value stays unchanged.
                if (receivedRegStatus != 0 && receivedRegStatus != 1) {
                    SdkLog.i(TAG, "updateRegistrationStatusAfterManageSessionSuccess() == Invalid line registration status: ${LoggingMaskUtil.maskMsisdn(lineInfo.msisdn, Logger.isDebugBuild())}")
                    return@forEach
                }
                // Lines not found in the repository, or a missing repository, are skipped
                // silently.
                linesRepository?.getLineById(lineInfo.msisdn)?.let {
                    if (it.isLineRegistered != receivedRegStatus) {
                        it.isLineRegistered = receivedRegStatus
                        linesRepository?.updateData(it)
                        registrationStatusUpdated = true
                        linesChangedList.add(ChangedLineRegistrations(lineInfo.msisdn,
                            if (receivedRegStatus == 1) ChangedRegistrationStatus.CHANGED_TO_REGISTERED else ChangedRegistrationStatus.CHANGED_TO_NOT_REGISTERED))
                        // dbRegStatus is logged as receivedRegStatus xor 1, which holds only
                        // because values other than 0 and 1 were skipped above and the stored
                        // value differs here. For example, received 1 gives stored 0.
                        SdkLog.e(TAG, "updateRegistrationStatusAfterManageSessionSuccess() Registration status INCONSISTENCY. lineInfo.msisdn=${LoggingMaskUtil.maskMsisdn(lineInfo.msisdn, Logger.isDebugBuild())} receivedRegStatus=${receivedRegStatus}, dbRegStatus=${receivedRegStatus xor 1}")
                    } else {
                        SdkLog.i(TAG, "updateRegistrationStatusAfterManageSessionSuccess : NO CHANGE, isLineRegistered=${receivedRegStatus}, lineInfo.msisdn == ${LoggingMaskUtil.maskMsisdn(lineInfo.msisdn, Logger.isDebugBuild())}")
                    }
                }
            }
        } else {
            // An empty list is treated as no line being registered, so every stored line with
            // status 1 is reset to 0. Only the first emission of the lines flow is used, as a
            // one-time snapshot.
            linesRepository?.getAllLines()?.firstOrNull()?.forEach {
                if (it.isLineRegistered == 1) {
                    it.isLineRegistered = 0
                    linesRepository?.updateData(it)
                    registrationStatusUpdated = true
                    linesChangedList.add(ChangedLineRegistrations(it.msisdn, ChangedRegistrationStatus.CHANGED_TO_NOT_REGISTERED))
                    SdkLog.e(TAG, "updateRegistrationStatusAfterManageSessionSuccess() Registration status INCONSISTENCY. lineInfo.msisdn=${LoggingMaskUtil.maskMsisdn(it.msisdn, Logger.isDebugBuild())} receivedRegStatus=0, dbRegStatus=1")
                } else {
                    SdkLog.i(TAG, "updateRegistrationStatusAfterManageSessionSuccess : NO CHANGE, isLineRegistered=0, lineInfo.msisdn == ${LoggingMaskUtil.maskMsisdn(it.msisdn, Logger.isDebugBuild())}")
                }
            }
        }

        // Events are posted only when at least one stored status actually changed, so no-change
        // responses stay silent.
        if (registrationStatusUpdated) {
            broadcastRegistrationStatusEvent(getListOfDbRegistrationStatuses())
            postLineRegistrationChangedEvent(linesChangedList)
        }
    }

    /***********************************************************************************************
     * Refresh token feature
     ***********************************************************************************************/

    suspend fun handleTriggerRefreshTokenAndManageSession() {
        SdkLog.i(TAG, "handleTriggerRefreshTokenAndManageSession()")
        // A refresh starts only when this call returns true. A trigger that gets false does
        // nothing.
        if (DaasManager.updateTokenInProgressStateIfNot()) {
            SdkLog.i(TAG, "handleTriggerRefreshTokenAndManageSession() == Refresh token initiated!")
            refreshToken(getAccessTokenFromDB(), function = { })
        }
    }

    private suspend fun refreshToken(daasAccessToken: String, ignoreManageSession: Boolean = false, function: (String) -> Unit, resetPendingRequests: Boolean = true) {
        SdkLog.i(TAG, "refreshToken() ignoreManageSession=$ignoreManageSession, daasAccessToken=${LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild())}, resetPendingRequests=$resetPendingRequests")

        val externalRequestId = UUID.randomUUID().toString()
        // IN_PROGRESS is broadcast before the request is enqueued, so listeners see the state
        // before any result arrives.
        broadcastRefreshTokenStatusEvent(daasAccessToken, null, false, CoreStatus.RefreshTokenStatus.IN_PROGRESS, resetPendingRequests)

        // The callback ignores the value it receives and passes on the token captured when the
        // refresh started.
        enqueueRefreshToken(externalRequestId, 0, ignoreManageSession, { _ -> function(daasAccessToken) })
    }

}
