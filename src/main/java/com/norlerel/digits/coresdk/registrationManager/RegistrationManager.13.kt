package com.norlerel.digits.coresdk.registrationManager

import android.telephony.PhoneNumberUtils
import com.google.gson.GsonBuilder
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.deviceConfig.parser.DeviceConfigUtil
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreUiEvents
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.migration.MigrationManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.firstOrNull

object RegistrationManager {

    private val TAG = RegistrationManager::class.java.simpleName

    private const val MAX_REPEATS_GET_LINE = 3L

    private lateinit var daasManagerInstance: DaasManager.Registration

    var linesRepository: LinesRepository? = null
    var userProfileRepository: UserProfileRepository? = null
    var deviceConfigRepository: DeviceConfigRepository? = null

    private suspend fun handleGetLinesFlow(
        requestId: String,
        daasToken: String, daasNodeFqdn: String, numOfRepeats: Int,
        mSISDN: String, fetchDeviceConfig: Boolean, isOnDeviceOnboard: Boolean,
        enqueueGetLine: (Pair<Boolean?, Boolean>) -> Unit
    ): Pair<Boolean?, Boolean> {
        val pushToken = getPushTokenFromDB()
        val reqBodyGetLines = getGetLinesRequestBody(pushToken)
        val requestBodyJson = GsonBuilder().create().toJson(reqBodyGetLines).toString()

        // get lines
        val responseForGetLines = daasManagerInstance.getLines(
            daasToken, daasNodeFqdn, requestBodyJson, getLastModifiedTimeForConfig = fetchDeviceConfig)
        SdkLog.i(TAG, "handleGetLinesFlow() responseCode == ${responseForGetLines.responseCode}" +
                ", linesNum == ${responseForGetLines.linesAndDeviceInfo?.lines?.size}" +
                ", numOfRepeats == $numOfRepeats")

        // The attempt count is increased before any branch, so the 401 and retry limits both
        // compare against the next attempt number.
        val newNumOfRepeats = (numOfRepeats + 1)
        var shouldGetLinesAgain = false
        var retVal = false

        if (responseForGetLines.responseCode == 200) {
            retVal = true
            UiEventManager.postEvent(CoreUiEvents.OnGetLineDone(true))
            responseForGetLines.linesAndDeviceInfo?.also { linesAndDeviceInfo ->
                userProfileRepository?.setConsumerProfile(
                    linesAndDeviceInfo.consumerProfile.firstName, linesAndDeviceInfo.consumerProfile.lastName, linesAndDeviceInfo.consumerProfile.email
                )
                Logger.setUserInfo(linesAndDeviceInfo.consumerProfile.email)
                // With no repository or no emitted list this falls back to an empty list, so every
                // line from the response is inserted as new.
                val dbLines = linesRepository?.getAllLines()?.firstOrNull() ?: ArrayList()
                val linesList = dbLines as ArrayList<LinesEntity>
                val newLines = ArrayList<String>()
                var isLineRegister = false

                for (apiLine in linesAndDeviceInfo.lines) {
                    val dbLineMatch = linesList.find { dbLine ->
                        dbLine.msisdn == apiLine.msisdn
                    }
                    if (dbLineMatch != null) {
                        // merge with line from DB
                        dbLineMatch.lineName = apiLine.lineName
                        dbLineMatch.isDefaultAccount = if (apiLine.defaultAccount) 1 else 0
                        dbLineMatch.isOwner = if (apiLine.owner) 1 else 0
                        dbLineMatch.email = linesAndDeviceInfo.consumerProfile.email
                        // PhoneNumberUtils.compare matches numbers written in different formats,
                        // which flags the line belonging to this device.
                        dbLineMatch.isDeviceLine = if (PhoneNumberUtils.compare(mSISDN, apiLine.msisdn)) 1 else 0
                        dbLineMatch.isLineToBeCorrected = 0
                        linesRepository?.updateData(dbLineMatch)
                        if (dbLineMatch.isLineRegistered == 1) {
                            isLineRegister = true
                        }
                        // Matched rows are dropped from linesList, so after the loop it holds only
                        // DB lines missing from the response, and those are deleted below.
                        linesList.remove(dbLineMatch)
                    } else {
                        // no DB line, create a new one
                        val newLineEntity = LinesEntity(
                            apiLine.msisdn,
                            lineName = apiLine.lineName,
                            isDefaultAccount = if (apiLine.defaultAccount) 1 else 0,
                            isOwner = if (apiLine.owner) 1 else 0,
                            email = linesAndDeviceInfo.consumerProfile.email,
                            isDeviceLine = if (PhoneNumberUtils.compare(mSISDN, apiLine.msisdn)) 1 else 0,
                            shouldLineBeRemoved = if (isOnDeviceOnboard) 0 else 1
                        )
                        linesRepository?.insertData(newLineEntity)
                        newLines.add(newLineEntity.msisdn)
                        // A newly inserted line counts as registered, which allows getLineStatus
                        // to be called below.
                        isLineRegister = true
                    }
                }

                // remove redundant lines from DB
                SdkLog.d(TAG, "handleGetLinesFlow() == To be removed dbLines: $linesList")
                for (dbLine in linesList) {
                    deleteLineData(dbLine)
                }

                linesAndDeviceInfo.deviceConfig?.also {
                    parseAndUpdateConfigMetadata(it.configMetadata)
                }

                SdkLog.d(TAG, "handleGetLinesFlow() == New Lines: $newLines" +
                            " triggerServiceState: $isLineRegister")

                // During on-device onboarding the line status is never requested here.
                if (!isOnDeviceOnboard && isLineRegister) {
                    getLineStatus(newLines, true)
                }
            }

            // The refresh time is stored on every 200, even when the body carries no lines.
            deviceConfigRepository?.updateMSISDNLastRefreshTime(System.currentTimeMillis())
        } else if (responseForGetLines.responseCode == 401 && (newNumOfRepeats < MAX_REPEATS_GET_LINE)) {
            this.enqueueGetLine(
                requestId, daasToken,
                numOfRepeats = newNumOfRepeats,
                mSISDN = mSISDN,
                fetchDeviceConfig = fetchDeviceConfig,
                isOnDeviceOnboard = isOnDeviceOnboard,
                responseForGetLines = responseForGetLines,
                enqueueGetLine = enqueueGetLine
            )
            // The null result with true tells the caller this attempt was handed to enqueueGetLine
            // and no final result exists yet; every other exit goes through onFinalResultGetLines
            // and returns false here.
            return Pair(null, true)
        // Get Line API should not be re-called if the response code is 500 and the error code
        // is either set to max devices reached, max users reached, device locked or invalid device id
        } else if (!(responseForGetLines.responseCode == 500 &&
                (responseForGetLines.responseStatus == "MAX_DEVICES_REACHED" || responseForGetLines.responseStatus == "MAX_USERS_REACHED"
                    || responseForGetLines.responseStatus == "DEVICE_LOCKED" || responseForGetLines.responseStatus == "INVALID_DEVICE_ID"))) {
            // Any other failure may be retried while under the limit. A 500 with one of the four
            // statuses above never retries.
            shouldGetLinesAgain = newNumOfRepeats < MAX_REPEATS_GET_LINE
        }

        // Retries happen only when the call failed and a retry is allowed. Starting from
        // numOfRepeats 0, the repeat counts become 1, 2 and then 3, which stops at
        // MAX_REPEATS_GET_LINE, so there are at most three calls.
        return if (!shouldGetLinesAgain || retVal) {
            onFinalResultGetLines(retVal, responseForGetLines)
        } else {
            // wait before next attempt
            delay(3000)
            // The token and node are read again from the DB, so a retry uses the stored values
            // rather than the ones passed into this call.
            val daasToken = getAccessTokenFromDB()
            val nodeFqdn = getNodeFqdnFromDB()
            handleGetLinesFlow(
                requestId, daasToken, nodeFqdn, newNumOfRepeats, mSISDN, fetchDeviceConfig, isOnDeviceOnboard, enqueueGetLine
            )
        }
    }

    private suspend fun onFinalResultGetLines(retVal: Boolean, responseForGetLines: DaasRegistrationBody.DaasGetLinesResult): Pair<Boolean?, Boolean> {
        // On failure both the done(false) event and the API error event are posted. The migration
        // check below runs for success and failure alike.
        if (!retVal) {
            UiEventManager.postEvent(CoreUiEvents.OnGetLineDone(false))
            postRegistrationApiErrorEvent(
                RegistrationUiEvents.RegistrationApi.GET_LINES,
                responseForGetLines.responseCode,
                responseForGetLines.responseStatus,
                null
            )
        }
        if (MigrationManager.isMigrationInProgress()) {
            MigrationManager.getLinesConfirmation(retVal)
        }
        return Pair(retVal, false)
    }

    private suspend fun parseAndUpdateConfigMetadata(configMetadata: String) {
        SdkLog.d(TAG, "parseAndUpdateConfigMetadata()")
        val decodedMetaData = DeviceConfigUtil.decodeConfigMetadata(configMetadata)
        parseAndUpdateConfigXML(decodedMetaData, 0)
    }

}
