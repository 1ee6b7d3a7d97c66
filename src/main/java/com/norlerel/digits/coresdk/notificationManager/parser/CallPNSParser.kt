/*
 * Turns call-history push-notification JSON into call-log rows. getPushNotificationObj pulls the
 * type, subtype, first recipient's uri, flags and message object out of the first changed object.
 * handleCallHistoryPNS then runs parsePNS on the IO dispatcher, which logs a masked event, writes
 * the row through insertIntoDB and, for missed calls, posts the repository's new missed-call
 * count. insertIntoDB looks the row up by the object id taken from objUrl, then deletes, updates
 * or inserts it; getCallLogData fills the fields for both update and insert. The UI event manager
 * sits in a settable field, so tests can swap it before parsePNS runs.
 */
package com.norlerel.digits.coresdk.notificationManager.parser

import com.google.gson.Gson
import com.norlerel.digits.coresdk.CoreSdk
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.model.CallLog
import com.norlerel.digits.coresdk.database.repository.CallLogRepository
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreUiEvents
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.LogMetadataBuilder
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.CallPushMessage
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.CallPushNotification
import com.norlerel.digits.coresdk.notificationManager.parser.model.PushMessage
import com.valsaro.kahuna.logging.data.EventData
import com.valsaro.kahuna.logging.data.PNSLoggingEventData
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object CallPNSParser {

    private val TAG = "CallPNSParser"

    /**
     * Every missed-call event goes through this field; setUIEventManagerInstance replaces it.
     */
    private var uiEventManagerInstance =  UiEventManager

    internal fun setUIEventManagerInstance (uiEventManagerMock: UiEventManager) {
        uiEventManagerInstance = uiEventManagerMock
    }

    internal fun getPushNotificationObj(pnsContent: String): CallPushNotification {
        val pushMessage = Gson().fromJson(pnsContent, PushMessage::class.java)
        // Only the first nmsEvent's changedObject is read; any further events in the list are
        // ignored.
        val allPushMessage = Gson().run { toJsonTree(pushMessage.nmsEventList?.nmsEvent?.get(0)?.changedObject).asJsonObject }
        val pnsType = pushMessage.pnsType
        val pnsSubType = pushMessage.pnsSubType
        val recipients = pushMessage.recipients
        // Raw uri of the first recipient only; parsePNS later reduces it to a number with
        // PnsParseUtils.extractNumber.
        val lineId = recipients?.get(0)?.uri
        val flags = allPushMessage?.getAsJsonObject("flags")
        val pushMessageObj = allPushMessage?.getAsJsonObject("message")
        val callPushNotification =
            CallPushNotification(pnsType, pnsSubType, lineId, flags, pushMessageObj)
        return callPushNotification
    }

    internal fun handleCallHistoryPNS(callPushNotification: CallPushNotification) {
        // A new scope is made per call and the job is not kept, so the caller returns before the
        // database work runs; the repository is built inside the coroutine, on the IO thread.
        CoroutineScope(Dispatchers.IO).launch {
            this@CallPNSParser.parsePNS(callPushNotification, getCallLogRepository())
        }
    }

    internal suspend fun parsePNS(callPushNotification: CallPushNotification, callLogRepository: CallLogRepository) {

        // The message JsonObject is serialised back to text and parsed again, this time into
        // CallPushMessage.
        val pushMessage = Gson().fromJson(callPushNotification.pushMessage.toString(), CallPushMessage::class.java)
        // Each recipient uri is masked on its own, then all are joined with commas; the result is
        // used only for the logged event.
        val recipients = pushMessage.recipients?.joinToString(separator = ",") {
            LoggingMaskUtil.maskMsisdn(it.uri.orEmpty(), Logger.isDebugBuild())
        }
        // Sender and recipients are logged masked; endTime records when this parse ran, not a time
        // from the message.
        val pnsEventData = EventData(type = callPushNotification.pnsType.orEmpty(),
                subType = callPushNotification.pnsSubType.orEmpty(),
                orgTime = pushMessage.msgTime.orEmpty(),
                endTime = EventData.formatDate(System.currentTimeMillis()),
                notifType = pushMessage.callType,
                dir = pushMessage.direction,
                status = pushMessage.status,
                sender = pushMessage.sender?.let { LoggingMaskUtil.maskMsisdn(it, Logger.isDebugBuild()) },
                recipient = recipients.orEmpty())
        val pnsLoggingEventData = PNSLoggingEventData(pnsEventData)
        Logger.event(
                tag = TAG,
                message = "parsePNS()",
                logMetadata = LogMetadataBuilder.CallLogPNS.logCallLogPNSData(true,pnsLoggingEventData.toJson())
        )

        val flags = callPushNotification.flags?.getAsJsonArray("flag")
        // The template gives the text "null" when there are no flags; JsonArray elements keep
        // their JSON quotes, so one flag "\Seen" becomes "\"\\Seen\"", which getFlag still
        // matches.
        val flagValue = "${flags?.joinToString(",")}"
        val lineId: String? = PnsParseUtils.extractNumber(callPushNotification.lineId)
        SdkLog.i(TAG, "parsePNS() lineId: ${LoggingMaskUtil.maskMsisdn(lineId.orEmpty(), Logger.isDebugBuild())}, flagValue: $flagValue")
        // Without a line number from the recipient uri, nothing is stored and no event is posted.
        lineId?.let {
            val insertOrUpdateResultCode = insertIntoDB(lineId, flagValue, pushMessage, callLogRepository)
            // insertIntoDB keeps its initial -1 when the message has no objUrl; in that case no
            // missed-call event is sent.
            if (insertOrUpdateResultCode == -1) {
                return
            }

            // The count is read after the row is written, so it already reflects this message.
            if (pushMessage.status.equals("MISSED", true)) {
                val count = callLogRepository.getNewMissedCallLogCount()
                SdkLog.i(
                    TAG, "parsePNS() postEvent count=$count " +
                        "flagValue: $flagValue pushMessage: $pushMessage " +
                        "lineId: ${
                            LoggingMaskUtil.maskMsisdn(
                                lineId, Logger.isDebugBuild()
                            )
                        }"
                )
                uiEventManagerInstance.postEvent(
                    CoreUiEvents.OnMissedCallReceived(
                        lineId, count
                    )
                )
            }
        }
    }

    internal suspend fun insertIntoDB(
        lineId: String,
        flagValue: String,
        pushMessage: CallPushMessage,
        callLogRepository: CallLogRepository
    ): Int {
        // Stays -1 only if objUrl is null; an insert's Long row id is narrowed to Int.
        var result: Int = -1
        pushMessage.objUrl?.let { objUrl ->
            val objectId = PnsParseUtils.getObjectId(objUrl)
            val callLog = getCallLogIfExistsInDb(objectId, callLogRepository)
            callLog?.let {
                pushMessage.status?.let {
                    // Matching is a case-insensitive substring test, so any status containing
                    // "deleted" removes the stored row.
                    if (it.contains("DELETED", true)) {
                        SdkLog.d(TAG, "deleteCallLog() callLog: $callLog")
                        result = callLogRepository.delete(callLog)

                    } else {
                        // The existing CallLog instance is overwritten in place with the new
                        // values.
                        result = updateCallLog(lineId, flagValue, callLog, pushMessage, callLogRepository)
                    }
                }
            } ?: kotlin.run {
                    // Runs when no row has this object id, and also when a row exists but status
                    // is null, because the inner let then yields null and falls through to this
                    // branch.
                    result =
                        insertCallLog(lineId, flagValue, pushMessage, callLogRepository).toInt()
                }
            }

        return result
    }


    /**
     * Rows are keyed by the object id derived from objUrl, the same id that getCallLogData stores.
     */
    private suspend fun getCallLogIfExistsInDb(objectId: String, callLogRepository: CallLogRepository): CallLog? {
        return callLogRepository.getCallLogByObjectId(objectId)
    }

    private suspend fun insertCallLog(
        lineId: String,
        flagValue: String,
        pushMessage: CallPushMessage,
        callLogRepository: CallLogRepository
    ): Long {
        // Insert starts from an empty CallLog, which getCallLogData fills.
        val callLog: CallLog = getCallLogData(lineId, flagValue, CallLog(), pushMessage)
        SdkLog.d(TAG, "insertCallLog() callLog: $callLog")
        return callLogRepository.insert(callLog)
    }

    private suspend fun updateCallLog(
        lineId: String,
        flagValue: String,
        callLog: CallLog,
        pushMessage: CallPushMessage,
        callLogRepository: CallLogRepository
    ): Int {
        // getCallLogData mutates and returns the same object, so result and callLog are one
        // instance.
        val result = getCallLogData(lineId, flagValue, callLog, pushMessage)
        SdkLog.d(TAG, "updateCallLog() callLog: $callLog")
        return callLogRepository.update(result)
    }


    internal fun getCallLogRepository(): CallLogRepository {
        // A new repository is built on each call, over the provider's database instance.
        val mDataBase = DataBaseProvider.getInstance(CoreSdk.context)
        return CallLogRepository(mDataBase)
    }

    private fun getCallLogData(
        lineId: String,
        flagValue: String,
        callLog: CallLog,
        pushMessage: CallPushMessage
    ): CallLog =
        callLog.apply {
            direction = pushMessage.direction.orEmpty()
            // Case-insensitive table: In with ANSWERED or FAILED gives INCOMING, Out with ANSWERED
            // or FAILED gives OUTGOING, MISSED gives MISSED, and all else gives DEFAULT. A null
            // direction or status never equals these values.
            type =
                if (pushMessage.direction.equals("In", true) && pushMessage.status.equals(
                        "ANSWERED",
                        true
                    )
                ) {
                    CallLog.CallType.INCOMING.ordinal
                } else if (pushMessage.direction.equals(
                        "Out",
                        true
                    ) && pushMessage.status.equals("ANSWERED", true)
                ) {
                    CallLog.CallType.OUTGOING.ordinal
                } else if (pushMessage.direction.equals("In", true) && pushMessage.status.equals(
                        "FAILED",
                        true
                    )
                ) {
                    CallLog.CallType.INCOMING.ordinal
                } else if (pushMessage.direction.equals(
                        "Out",
                        true
                    ) && pushMessage.status.equals("FAILED", true)
                ) {
                    CallLog.CallType.OUTGOING.ordinal
                } else if (pushMessage.status.equals("MISSED", true)) {
                    CallLog.CallType.MISSED.ordinal
                } else {
                    CallLog.CallType.DEFAULT.ordinal
                }
            // DEFAULT is rewritten to MISSED, so a stored type is never DEFAULT; for example In
            // with status REJECTED ends up as MISSED.
            if (this.type != null && this.type == CallLog.CallType.DEFAULT.ordinal) {
                SdkLog.w(TAG, "callType Default: pushMessage:$pushMessage")
                this.type = CallLog.CallType.MISSED.ordinal
            }

            // Audio and video are matched case-insensitively; a null or other callType becomes
            // UNKNOWN.
            callMediaType =
                if (pushMessage.callType.equals("audio", true)) CallLog.CallMediaType.AUDIO.ordinal
                else if (pushMessage.callType.equals(
                        "video",
                        true
                    )
                ) CallLog.CallMediaType.VIDEO.ordinal else CallLog.CallMediaType.UNKNOWN.ordinal
            // A missing duration is stored as 0.
            callDuration = pushMessage.callDuration?.toInt() ?: 0
            // callTimestamp is preferred over msgTime; if both are absent or the text does not
            // parse, the current time is used.
            date = DateUtils.parseInternetDateTime(
                pushMessage.callTimestamp ?: pushMessage.msgTime,
                false
            )?.time
                ?: System.currentTimeMillis()

            var number: String? = null
            // In takes the sender and Out takes the first recipient uri; any other direction falls
            // back to the sender.
            number = if (pushMessage.direction.equals("In", true)) {
                pushMessage.sender
            } else if (pushMessage.direction.equals("Out", true)) {
                pushMessage.recipients?.firstOrNull()?.uri
            } else { // use sender as default
                pushMessage.sender
            }
            cname = PnsParseUtils.getCnamFromUri(number)
            if (!cname.isNullOrEmpty()) {
                // With a display name, only the text from "<" up to, but not including, ">" is
                // kept; "Name <tel:123>" becomes "<tel:123", and extractNumber works on that.
                number = number?.substring(number.indexOf("<", 0), number.indexOf(">", 0))
            }
            this.number = PnsParseUtils.extractNumber(number)
            this.lineId = lineId
            resourceUrl = pushMessage.objUrl
            // isNew is 1 only for a missed call whose flags do not contain "seen".
            isNew = getFlag(pushMessage.status, flagValue)
            // With no objUrl, objectId keeps whatever value the CallLog already had.
            pushMessage.objUrl?.let {
                objectId = PnsParseUtils.getObjectId(it)
            }
        }

    /**
     * Examples: ("missed", "null") gives 1, ("MISSED", a flag text containing Seen) gives 0, and
     * ("ANSWERED", anything) gives 0, because a seen flag can only clear the flag and never set
     * it.
     */
    internal fun getFlag(status: String?, flagValue: String?): Int {
        var flag = if (status.equals("MISSED", true)) 1 else 0
        if (flagValue != null && flagValue.contains("seen", true)) {
            flag = 0
        }
        return flag
    }
}
