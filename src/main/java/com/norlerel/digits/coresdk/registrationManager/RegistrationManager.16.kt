package com.norlerel.digits.coresdk.registrationManager

import android.telephony.PhoneNumberUtils
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.registrationManager.RegistrationUiEvents.LineErrorStatus
import com.norlerel.digits.coresdk.registrationManager.RegistrationUiEvents.RegistrationApi
import kotlinx.coroutines.flow.firstOrNull

internal object RegistrationManager {

    private val TAG = RegistrationManager::class.java.simpleName
    /**
     * While these are null, the calls on them are skipped.
     */
    private var linesRepository: LinesRepository? = null
    private var userProfileRepository: UserProfileRepository? = null
    private var deviceConfigRepository: DeviceConfigRepository? = null

    private var deRegistrationTriggeredSuccessfulManageSession: Boolean = false

    internal suspend fun onResisterResponse(
        nativeLineMSISDN: String?,
        isCellularMode: Boolean,
        isCellularModeFallback: Boolean,
        linesRegistrationStatus: List<DaasRegistrationBody.LineRegStatus>?
    ): Boolean {
        SdkLog.i(TAG, "onResisterResponse() == Response: $linesRegistrationStatus")

        var retVal = false

        var initialRegistration = true

        //Update registration status in Persistence Layer
        linesRegistrationStatus?.let {
            val linesList = linesRepository?.getAllLines()
            // Only the first emission of the lines flow is used, as one snapshot of the stored
            // lines.
            val lines = linesList?.firstOrNull()
            lines?.forEach { line ->
                if (line.isLineRegistered == 1) {
                    // This checks the stored status before it is overwritten below, so it reflects
                    // registrations that existed before this response.
                    initialRegistration = false
                }
                val regStatus = linesRegistrationStatus.firstOrNull { line.msisdn == it.msisdn }

                if (regStatus != null) {
                    val lineRegistered = regStatus.regStatus.toInt()
                    if (lineRegistered == 1) {
                        line.permissionChangeTrigger = 0
                    }
                    line.isLineRegistered = lineRegistered
                    line.serverData = regStatus.locTcInfo?.serverData
                    line.serverUrl = regStatus.locTcInfo?.serverUrl
                    // When locationStatus is null, the stored location fields keep their old
                    // values.
                    regStatus.locTcInfo?.locationStatus?.let { locationStatus ->
                        line.locationStatus = if (locationStatus) 1 else 0
                        line.lineStatus = if (locationStatus) null else "E911 Address Not Set"
                    }
                } else {
                    // Stored lines missing from the response are marked unregistered.
                    line.isLineRegistered = 0
                }

                // If any line is registered, set retVal = true
                if (line.isLineRegistered == 1) {
                    retVal = true
                }

                line.deviceLine = if(PhoneNumberUtils.compare(nativeLineMSISDN, line.msisdn)) 1 else 0
                linesRepository?.updateData(line)
            }
        }
        val errorStatuses = mutableListOf<LineErrorStatus>()
        linesRegistrationStatus?.let {
            linesRegistrationStatus.forEachIndexed { index, status ->
                if (status.regStatus == "0") {
                    val regErrorStatus = LineErrorStatus(status.errorCode ?: "UNKNOWN", status.msisdn)
                    errorStatuses.add(regErrorStatus)
                }
            }
        }

        if (retVal) {
            //If there is atleast one line registered successfully, set the Mode in Persistence Layer
            userProfileRepository?.setClientMode(isCellularMode, isCellularModeFallback)
            // The refresh time is set only while it is still 0, so later successful registrations
            // keep the first timestamp.
            if (deviceConfigRepository?.getPushTokenTTLLastRefreshTime() == 0L) {
                deviceConfigRepository?.updatePushTokenTTLLastRefreshTime(System.currentTimeMillis())
            }
        }

        // Any line reported as "0", or an empty list, forces false even if other lines registered.
        // A null list keeps the value computed above.
        if (errorStatuses.isNotEmpty() || linesRegistrationStatus?.isEmpty() == true) {
            retVal = false
            //If Registration is not successful for atleast one line, post the error event
            postRegistrationApiErrorEvent(RegistrationApi.REGISTER, 200, "REGISTERED", errorStatuses)
        } else if (linesRegistrationStatus != null) {
            // A non-empty list with no "0" entries counts as success even when no stored line
            // matched it.
            retVal = true
        }

        // A successful ManageSession during de-registration always reports success
        if (deRegistrationTriggeredSuccessfulManageSession) {
            retVal = true
        }

        SdkLog.d(TAG, "registerLines() == retVal: $retVal, initialRegistration: $initialRegistration")
        val lineRegistrationStatuses = getListOfDbRegistrationStatuses()
        broadcastRegistrationStatusEvent(lineRegistrationStatuses)
        return retVal
    }

    private fun getDurationMsec(requestStartedTimestamp: Long): Long {
        return System.currentTimeMillis() - requestStartedTimestamp
    }

    /**
     * Precedence is success, then the given description, then the code and status. For example,
     * (false, 500, "ERR", null) gives "returnCode: 500, status: ERR".
     */
    private fun getErrorMessage(successful: Boolean, responseCode: Int, responseStatus: String, errorDescriptionString: String?): String {
        if (successful) {
            return ""
        } else if (errorDescriptionString != null) {
            return errorDescriptionString
        } else {
            return "returnCode: $responseCode, status: $responseStatus"
        }
    }
}
