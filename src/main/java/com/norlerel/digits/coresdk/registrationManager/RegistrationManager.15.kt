package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.CoreSdk
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import java.util.UUID
import kotlinx.coroutines.flow.firstOrNull

object RegistrationManager {
    private val TAG: String = RegistrationManager::class.java.simpleName
    var deRegistrationTriggeredSuccessfulManageSession = false

    internal var linesRepository: LinesRepository? = null

    private suspend fun getRegistrationRequestBody(
        linesEntities: List<LinesEntity>,
        nativeLineMSISDN: String?,
        isCellularMode: Boolean
    ): DaasRegistrationBody.RegistrationRequestBody {
        // One token is read and reused for every push entry and for the body itself.
        val pushToken = getPushTokenFromDB()
        val services = emptyList<DaasRegistrationBody.ServiceItem>().toMutableList()
        for (index in linesEntities.indices) {
            val msisdn = linesEntities[index].msisdn
            val lineName = linesEntities[index].lineName
            val pushInfoList = emptyList<DaasRegistrationBody.PushInfoRegister>().toMutableList()
            var vowifiValue = 0
            var vowifiDndValue = 1
            // With DND enabled the two push entries swap their values.
            if (linesRepository?.getLineById(msisdn)?.isDNDEnabled == 1) {
                vowifiValue = 1
                vowifiDndValue = 0
            }
            pushInfoList.add(DaasRegistrationBody.PushInfoRegister(pushToken, "vowifi", vowifiValue))
            pushInfoList.add(DaasRegistrationBody.PushInfoRegister(pushToken, "vowifi-dnd", vowifiDndValue))
            // The native flag is set only on an exact msisdn match. A null lineName is sent as an
            // empty string.
            services.add(
                DaasRegistrationBody.ServiceItem(
                    "vowifi",
                    linesEntities[index].serviceInstanceId,
                    msisdn,
                    msisdn == nativeLineMSISDN,
                    lineName ?: "",
                    pushInfoList
                )
            )
        }

        val features = emptyList<String>().toMutableList()
        features.add("supportPnsCompression")
        val ottSimAndPnsInfo = DaasRegistrationBody.OttSimAndPnsInfo(
            nativeLineMSISDN,
            if (isCellularMode) "CellularMode" else "DataMode",
            true,
            true,
            true,
            features
        )
        return DaasRegistrationBody.RegistrationRequestBody(
            "wrg",
            pushToken,
            services,
            ottSimAndPnsInfo,
            CoreSdk.deviceType,
            0,
            "Production-DIGITS-3x-Android",
            CoreSdk.deviceName ?: "Android Device",
            "cdigits"
        )
    }

    // True when a line registered in the database is missing from the lines to be registered.
    private suspend fun isAnyLineDeRegistrationRequested(linesEntities: List<LinesEntity>): Boolean {
        var isDeRegistrationRequested = false
        // Only the first value of the lines flow is read. With no repository the result stays
        // false; with an empty list to register, any line marked registered makes it true.
        linesRepository?.getAllLines()?.firstOrNull()?.forEach { line ->
            if (line.isLineRegistered == 1) {
                // Lines are matched by msisdn alone, so a registered line that is still requested
                // (even under another name) does not count.
                linesEntities.firstOrNull { it.msisdn == line.msisdn }?.let { } ?: run {
                    isDeRegistrationRequested = true
                }
            }
        }
        SdkLog.d(TAG, "isAnyLineDeRegistrationRequested() == $isDeRegistrationRequested")
        return isDeRegistrationRequested
    }

    suspend fun registerLines(
        linesEntities: List<LinesEntity>,
        nativeLineMSISDN: String?,
        isCellularMode: Boolean,
        modeChangeHappened: Boolean,
        isCellularModeFallback: Boolean,
        isUpgrade: Boolean = false,
        registerResult: ((Boolean) -> Unit)? = null
    ) {
        val registrationRequestBody = getRegistrationRequestBody(linesEntities, nativeLineMSISDN, isCellularMode)

        // The flag is cleared on every call, before the new request is queued, so a value from an
        // earlier session does not carry over.
        deRegistrationTriggeredSuccessfulManageSession = false
        // A new random id is made per call and logged in the callback, which ties the result back
        // to this request.
        val sessionId = UUID.randomUUID().toString()

        // A single line with permissionChangeTrigger set to 1 marks the whole request.
        val permissionChangeTriggerCase = linesEntities.any { it.permissionChangeTrigger == 1 }
        val isDeRegistrationRequested = isAnyLineDeRegistrationRequested(linesEntities)

        // Initiate the registration process via the queue dispatcher.
        enqueueRegisterLine(
            sessionId = sessionId,
            registrationRequestBody = registrationRequestBody,
            isModeChangeHappened = modeChangeHappened,
            mLowBandwidthDetected = false,
            isCellularModeFallback = isCellularModeFallback,
            isUpgradeCaseFromProvider = isUpgrade,
            PermissionChangeTrigger = permissionChangeTriggerCase,
            isDeRegistrationRequested = isDeRegistrationRequested,
            msisdnCollectionList = null,
            msisdnCollectionSet = null,
            callback = { isSuccess: Boolean ->
                SdkLog.d(
                    TAG,
                    "registerLines() - sessionId = $sessionId, isCellularMode = $isCellularMode, " +
                        "isCellularModeFallback = $isCellularModeFallback, isSuccess = $isSuccess"
                )
                registerResult?.invoke(isSuccess)
            }
        )
    }
}
