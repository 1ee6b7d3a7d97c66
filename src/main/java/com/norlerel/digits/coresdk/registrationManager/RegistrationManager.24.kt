package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.repository.CallLogRepository
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.MStoreDataRepository
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreUiEvents
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.voicemail.VoicemailRepository
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal object RegistrationManager {
    private val TAG = RegistrationManager::class.java.simpleName
    private var userProfileRepository: UserProfileRepository? = null
    internal var linesRepository: LinesRepository? = null

    private var messagesRepository: MessagesRepository? = null
    private var callLogRepository: CallLogRepository? = null
    private var mStoreDataRepository: MStoreDataRepository? = null

    private lateinit var voicemailRepository: VoicemailRepository


    suspend fun manageLinesToBeCorrected() {
        SdkLog.d(TAG, "manageLinesToBeCorrected()")
        // A null repository ends the call here, and an empty list makes no status request.
        val tobeCorrected = linesRepository?.getToBeCorrectedMSISDN() ?: return

        if (tobeCorrected.isNotEmpty()) {
            getLineStatus(tobeCorrected)
        }
    }

    // Removes all stored data of the line, then the line itself
    suspend fun deleteLineData(dbLine: LinesEntity) {
        // Voicemail keys lines as "tel:+" plus the digits, so "15551234" becomes "tel:+15551234".
        // Any repository left null is skipped without error.
        voicemailRepository.deleteData(listOf(MSISDN("tel:+${dbLine.msisdn}")))
        callLogRepository?.deleteCallLog(lineId = dbLine.msisdn)
        messagesRepository?.deleteMessageByLineId(dbLine.msisdn)
        messagesRepository?.deleteConversationsByLineId(dbLine.msisdn)
        mStoreDataRepository?.deleteMstoreDataByLineId(dbLine.msisdn)
        linesRepository?.deleteData(dbLine)
    }

    suspend fun onLineRevokedAction(msisdn: String, isRevokeForNotActiveLine: Boolean) {
        SdkLog.d(TAG, "onLineRevokedAction() == Revoked msisdn: $msisdn  isRevokeForNotActiveLine: $isRevokeForNotActiveLine")
        val dbLine = linesRepository?.getLineById(msisdn) ?: return

        // A registered line is kept when the revoke came for a not active line
        if (dbLine.isLineRegistered == 1 && isRevokeForNotActiveLine) {
            SdkLog.d(TAG, "onLineRevokedAction() == Ignore this PNS")
            return
        }

        // Posted before deletion, so listeners receive the entity as it was stored. An unknown
        // msisdn returns before this point and posts nothing.
        UiEventManager.postEvent(CoreUiEvents.OnLineGrantOrRevoked(dbLine,true))
        deleteLineData(dbLine)
    }


    suspend fun onLineGrantAction() {
        SdkLog.d(TAG, "onLineGrantAction()")
        UiEventManager.postEvent(CoreUiEvents.OnLineGrantOrRevoked(null,false))

        val nativeMSISDN = userProfileRepository?.getNativeLine()

        // With no user profile repository, nativeMsisdn is null. The callback does nothing.
        getLines(nativeMsisdn = nativeMSISDN, callback = { })

    }

    //Received PNS on Inactive Line, mark lineToBeCorrected
    suspend fun pnsOnInactiveLine(lineId: String?) {
        SdkLog.d(TAG, "pnsOnInactiveLine() == lineId: ${LoggingMaskUtil.maskMsisdn(lineId?:"", Logger.isDebugBuild())}")
        if (lineId == null) return
        // A null lineId or a line not found in storage leaves the data unchanged.
        val dbLine = linesRepository?.getLineById(lineId)
        dbLine?.apply {
            this.lineToBeCorrected = 1
            linesRepository?.updateData(this)
        }
    }

    suspend fun isPNSOnInactiveLine(sender: String?, recipients: String?): Boolean {
        SdkLog.d(TAG, "isPNSOnInactiveLine() == sender: ${LoggingMaskUtil.maskMsisdn(sender?:"", Logger.isDebugBuild())}, recipients: ${LoggingMaskUtil.maskMsisdn(recipients?:"", Logger.isDebugBuild())}")

        // Both sender and recipients must be non-empty, otherwise the result is false without any
        // lookup. The lookup runs on the IO dispatcher and is awaited.
        return if (!sender.isNullOrEmpty() && !recipients.isNullOrEmpty()) {
            CoroutineScope(Dispatchers.IO).async {
                isPnsOnInactiveLineResult(sender, recipients)
            }.await()
        } else {
            false
        }
    }

    suspend fun isCallPNSOnInactiveLine(lineId: String?): Boolean {
        SdkLog.d(TAG, "isCallPNSOnInactiveLine() == lineId: ${LoggingMaskUtil.maskMsisdn(lineId?:"", Logger.isDebugBuild())}")
        // Only null is rejected here; an empty lineId is still looked up.
        return if (lineId == null)
            false
        else
            CoroutineScope(Dispatchers.IO).async {
                isCallPnsOnInactiveLineResult(lineId)
            }.await()
    }

    /**
     * Only the first entry is read. Returns -1 when the list is null or empty or the topic is
     * unknown. "vowifi" maps state 0 to 0 and anything else to 1, while "vowifi-dnd" is inverted:
     * state 0 gives 1 and state 2 gives 0.
     */
    private fun getDbStatusFromDaasPushTokenStatus(queryResult: List<DaasRegistrationBody.PushInfoDnd>?): Int {
        var dbValue = -1 //-1 is for  not set
        if (queryResult != null && queryResult.size > 0) {
            if (queryResult[0].pushTopic == "vowifi") {
                dbValue = if (queryResult[0].state == 0) 0 else 1
            } else if (queryResult[0].pushTopic ==
                "vowifi-dnd"
            ) {
                dbValue = if (queryResult[0].state == 0) 1 else 0
            }
        }
        SdkLog.d(TAG, "getDbStatusFromDaasPushTokenStatus() retVal == $dbValue")
        return dbValue
    }

    private suspend fun getServiceStateRequestBody(lineMSISDNs: List<String>):
            DaasRegistrationBody.ServiceStateRequestBody {
        val serviceItemsQueryList: MutableList<DaasRegistrationBody.ServiceItemQuery> = mutableListOf()
        val pushTopicList: MutableList<String> = mutableListOf()

        pushTopicList.add("vowifi")
        pushTopicList.add("vowifi-dnd")
        // Each MSISDN gets one query, and all queries share the same two-topic list. An empty
        // input gives a body with no queries.
        for (i in lineMSISDNs.indices) {
            // Query the vowifi service of each line
            serviceItemsQueryList.add(
                DaasRegistrationBody.ServiceItemQuery(
                    "vowifi",
                    lineMSISDNs[i], pushTopicList
                )
            )
        }
        return DaasRegistrationBody.ServiceStateRequestBody("cDigits", serviceItemsQueryList)
    }

}
