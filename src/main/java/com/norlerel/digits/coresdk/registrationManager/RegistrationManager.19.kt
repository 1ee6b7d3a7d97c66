package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.norlerel.digits.coresdk.eventbus.impl.CoreEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.flow.firstOrNull

// Handles line registration, registration status checks and the broadcasts that report them.
object RegistrationManager {

    internal val TAG = RegistrationManager::class.java.simpleName
    /**
     * Must be assigned before any broadcast. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var coreEventManagerInstance: CoreEventManager

    internal var linesRepository: LinesRepository? = null
    internal var userProfileRepository: UserProfileRepository? = null

    /**
     * Null until preRegistrationBroadcastRegistrationStatusEvent first runs.
     */
    private var registrationRequestSummary: List<CoreStatus.LineStatus>? = null

    /**
     * Returns false before any pre-registration summary exists and for an MSISDN not in the
     * summary.
     */
    private fun isLineDeRegistering(lineId: String): Boolean {

        val isLineDeRegistering = registrationRequestSummary?.let {
            var isDeregisteringLine = false

            val lineStatus = it.firstOrNull { it.lineMSISDN == lineId }

            if (lineStatus != null && lineStatus.lineRegistrationStatus == CoreStatus.LineRegistrationStatus.DE_REGISTERING) {
                isDeregisteringLine = true
            }

            isDeregisteringLine
        } ?: false

        SdkLog.d(TAG, "isLineDeRegistering()" +
                " ${LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())}" +
                " == $isLineDeRegistering")

        return isLineDeRegistering
    }

    /**
     * Each stored line is matched by MSISDN against the lines to register. A requested line that
     * is not yet REGISTERED becomes REGISTERING. An unrequested line that is REGISTERED becomes
     * DE_REGISTERING. For example, with A registered and B not, a request for [B] gives A
     * DE_REGISTERING and B REGISTERING. Requested lines absent from storage are not reported.
     */
    suspend fun preRegistrationBroadcastRegistrationStatusEvent(linesEntities: List<LinesEntity>) {
        val allExistingRegistrationStatus = getListOfDbRegistrationStatuses()

        for (indexInDb in allExistingRegistrationStatus.indices) {

            var shouldRegister = false

            for (lineEntityForRegister in linesEntities.indices) {

                val shouldRegisterThisLine =
                    allExistingRegistrationStatus[indexInDb].lineMSISDN == linesEntities[lineEntityForRegister].msisdn

                if (shouldRegisterThisLine) {
                    shouldRegister = true
                }
            }

            if (shouldRegister) {
                if(allExistingRegistrationStatus[indexInDb].lineRegistrationStatus != CoreStatus.LineRegistrationStatus.REGISTERED) {
                    allExistingRegistrationStatus[indexInDb].lineRegistrationStatus = CoreStatus.LineRegistrationStatus.REGISTERING
                }
            } else {
                if (allExistingRegistrationStatus[indexInDb].lineRegistrationStatus == CoreStatus.LineRegistrationStatus.REGISTERED) {
                    allExistingRegistrationStatus[indexInDb].lineRegistrationStatus =
                        CoreStatus.LineRegistrationStatus.DE_REGISTERING
                }
            }
        }

        // Keep this list so isLineDeRegistering can answer later. The list and the broadcast share
        // the same status objects.
        registrationRequestSummary = allExistingRegistrationStatus

        broadcastRegistrationStatusEvent(allExistingRegistrationStatus)
    }

    private fun broadcastManageSessionStatusEvent(completedAfterNewBearerConnected: Boolean) {
        val event = CoreStatus.ManageSessionStatusBroadcast(completedAfterNewBearerConnected)

        coreEventManagerInstance.postEvent(event)

        SdkLog.d(
            TAG,
            "broadcastManageSessionStatusEvent()" +
                    " post ManageSessionStatusBroadcast" +
                    " completedAfterNewBearerConnected == ${event.completedAfterNewBearerConnected}"
        )
    }

    internal fun broadcastRegistrationStatusEvent(
        listOfLineStatuses: List<CoreStatus.LineStatus>,
        isAfterAppRestart: Boolean? = null,
        isInForeground: Boolean? = null
    ) {
        val event =
            CoreStatus.RegistrationStatusBroadcast(listOfLineStatuses, isAfterAppRestart, isInForeground)

        coreEventManagerInstance.postEvent(event)

        SdkLog.d(
            TAG,
            "broadcastRegistrationStatusEvent()" +
                    " post RegistrationStatusBroadcast" +
                    " linesRegistrationStatus == ${event.linesRegistrationStatus}" +
                    ", isAfterAppRestart == ${event.isAfterAppRestart}" +
                    ", isInForeground == ${event.isInForeground}"
        )
    }

    /**
     * Only the first emission of the lines flow is read. A null repository or an empty flow yields
     * an empty list.
     */
    internal suspend fun getListOfDbRegistrationStatuses(): List<CoreStatus.LineStatus> {

        val listOfRegistrationStatus: MutableList<CoreStatus.LineStatus> = listOf<CoreStatus.LineStatus>().toMutableList()
        val lineEntityList = linesRepository?.getAllLines()?.firstOrNull()

        lineEntityList?.forEach { lineEntity ->

            if (lineEntity.isLineRegistered == 1) {
                listOfRegistrationStatus.add(CoreStatus.LineStatus(
                    lineEntity.msisdn,
                    CoreStatus.LineRegistrationStatus.REGISTERED
                ))
            } else {
                listOfRegistrationStatus.add(CoreStatus.LineStatus(
                    lineEntity.msisdn,
                    CoreStatus.LineRegistrationStatus.NOT_REGISTERED
                ))
            }
        }

        return listOfRegistrationStatus
    }

    /**
     * True when no stored line has isLineRegistered == 1, including when there are no lines or no
     * repository.
     */
    private suspend fun isInitialRegistration(): Boolean {

        var isInitialRegistration = true
        val lineEntityList = linesRepository?.getAllLines()?.firstOrNull()

        lineEntityList?.forEach { lineEntity ->

            if (lineEntity.isLineRegistered == 1) {
                isInitialRegistration = false
            }
        }

        return isInitialRegistration
    }

    private suspend fun internallyTriggerRegister(eventLineStatusesStarter: List<CoreStatus.LineStatus>) {
        // The starter statuses go out before any repository work, so listeners hear about the
        // attempt first.
        broadcastRegistrationStatusEvent(eventLineStatusesStarter)

        var isCellularMode = false
        var nativeLine = ""

        if (userProfileRepository?.getIsCellularMode() == 1) {
            isCellularMode = true
            userProfileRepository?.getNativeLine()?.let { nativeLine = it }
        }

        var isCellularModeFallback = false

        // When both flags are 1, the native line is read a second time and the fallback read is
        // the one kept.
        if (userProfileRepository?.getIsCellularModeFallback() == 1) {
            isCellularModeFallback = true
            userProfileRepository?.getNativeLine()?.let { nativeLine = it }
        }


        val getRegisteredLines = linesRepository?.getRegisteredLines()

        // Only a null result leads to managePushToken. An empty list still goes through
        // registerLines.
        getRegisteredLines?.let { linesEntities ->

            registerLines(
                linesEntities,
                nativeLine,
                isCellularMode,
                false,
                isCellularModeFallback
            ) { }

            SdkLog.d(
                TAG,
                "internallyTriggerRegister() == wait for event :: RegisterLines"
            )
        } ?: run {
            SdkLog.d(
                TAG,
                "internallyTriggerRegister() == No Registered Lines"
            )

            managePushToken { }
        }
    }

    /**
     * True when any entry has regStatus 0 and errorCode "GENERIC_FAILURE". A null or empty list
     * gives false.
     */
    fun checkIfAnyLineFailedWithGenericFailure(linesRegistrationStatus: List<DaasRegistrationBody.LineRegStatus>?): Boolean {
        return linesRegistrationStatus?.find {
            it.regStatus.toInt() == 0 && it.errorCode == "GENERIC_FAILURE"
        }?.let { true } ?: false
    }
}
