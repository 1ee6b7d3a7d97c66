/*
 * Stores call history in three tables and keeps a per-day "grouped" summary table in step with the
 * individual call-log rows. An insert first creates or refreshes the participant for the call's
 * number, then writes the call-log row, then either folds the call into a matching group row or
 * starts a new group, and finally writes the chosen group id back onto the call-log row. Soft
 * deletes, hard deletes and flag updates follow the same path in reverse, adjusting a group's
 * count and its representative call. The remaining methods delegate to the DAOs, with builders
 * that map models to entities.
 */
package com.norlerel.digits.coresdk.database.repository

import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import androidx.paging.PagingSource
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.daoEntity.CallLogDao
import com.norlerel.digits.coresdk.database.daoEntity.CallLogEntity
import com.norlerel.digits.coresdk.database.daoEntity.GroupedCallLogDao
import com.norlerel.digits.coresdk.database.daoEntity.GroupedCallLogEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsDao
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.model.CallLog
import com.norlerel.digits.coresdk.database.model.GroupedCallLog
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.parser.DateUtils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull

/** Repo class for CallLog **/
class CallLogRepository(private val dbProvider: DataBaseProvider) {
    private val TAG = "CallLogRepository"

    /**
     * All three DAOs are fetched once from the provider at construction and shared by every method
     * below.
     */
    private val callLogDao: CallLogDao = dbProvider.callLogDao()
    private val participantsDao: ParticipantsDao = dbProvider.participantsDao()
    private val groupedCallLogDao: GroupedCallLogDao = dbProvider.groupedCallLogDao()

    /**
     * Returns the new call-log row id, or -1 when the call has no number, in which case nothing is
     * written. The participant step runs before the call-log insert, so a contact name carried by
     * the call is stored even if grouping later fails.
     */
    suspend fun insert(callLog: CallLog): Long {
        var id = -1L
        val number = callLog.number ?: return id
        val participant = participantsDao.getParticipantByNumber(number)
        if (participant == null) {
            val participantsEntity = ParticipantsEntity(
                recipientContactName = callLog.name,
                recipientNumber = callLog.number,
                cname = callLog.cname
            )
            // A fresh MessagesRepository is built on the same provider for each new participant;
            // only a missing participant is created here, while an existing one only has its cname
            // refreshed when the incoming value is non-empty.
            MessagesRepository(dbProvider).insertParticipant(participantsEntity)
        } else if (!callLog.cname.isNullOrEmpty()) {
            participant.cname = callLog.cname
            participantsDao.update(participant)
        }
        // The id-less extension builder is used, so the row id comes from the DAO insert. It is
        // then narrowed to Int because the grouping helpers and entity builders take Int ids.
        id = callLogDao.insert(callLog.getCallLogEntity())
        // Grouping must run after the insert because it needs the new row id, and it rewrites this
        // row again to store groupId.
        insertAndUpdateGroupedCallLog(id.toInt(), callLog)
        return id
    }

    /**
     * Calls are inserted one at a time in list order, and each insert's grouping sees the groups
     * created by the earlier ones. Individual return ids are discarded.
     */
    suspend fun insertAll(callLogs: List<CallLog>) {
        callLogs.forEach { callLog ->
            insert(callLog)
        }
    }

    /**
     * Returns -1 for a null call or a call with no number. Unlike insert, a missing participant is
     * not created here; only an existing one gets a non-empty cname.
     */
    suspend fun update(callLog: CallLog?): Int {
        SdkLog.d(TAG, "update() callLog=$callLog")
        if (callLog == null) return -1
        val number = callLog.number ?: return -1
        val participant = participantsDao.getParticipantByNumber(number)
        if (participant != null) {
            if (!callLog.cname.isNullOrEmpty()) {
                participant.cname = callLog.cname
                participantsDao.update(participant)
            }
        }

        // The row is matched by callLog.id. Group maintenance only happens when at least one row
        // changed, and it is skipped when the call carries no groupId.
        val updateValue = callLogDao.update(getCallLogEntity(callLog.id, callLog))
        if (updateValue > 0) {
            SdkLog.d(TAG, "update() GroupedCallLog")
            val groupedCallLog = callLog.groupId?.let { getGroupedCallLogById(it) } ?: return updateValue

            // When this call is not the one the group displays, the group is touched only to raise
            // its new flag. For example, call isNew=1 with group isNew=0 sets the group to 1,
            // while call isNew=0 leaves the group unchanged.
            if (callLog.id != groupedCallLog.callLogId) {
                if (callLog.isNew > groupedCallLog.isNew) {
                    SdkLog.d(TAG, "update() GroupedCallLog new flag")
                    groupedCallLog.isNew = 1
                    groupedCallLogDao.update(getGroupedCallLogEntity(groupedCallLog))
                } else {
                    SdkLog.d(TAG, "update() No need to update groupedCallLog entry")
                }
            } else {
                SdkLog.d(TAG, "update() callLog.id == groupedCallLog.callLogId callLog.id = ${callLog.id}")
                // When this call is the group's representative, the group is rebuilt from the
                // call's fields with its id and count unchanged. Passing false means the group
                // copies the call's isNew as is, so it can drop back to 0.
                groupedCallLogDao.update(getGroupedCallLogEntity(groupedCallLog.id, callLog.id, groupedCallLog.groupCount, callLog, false))
            }
        }
        return updateValue
    }

    /**
     * Soft delete or restore: the row is rewritten with isDeleted set to 1 or 0, keeping every
     * other field from the model. Group adjustment runs for any DAO result other than -1,
     * including 0.
     */
    suspend fun updateCallLogIsDeleted(callLog: CallLog?, isDeleted: Boolean): Int {
        callLog ?: return -1
        val callLogEntity = getCallLogEntity(callLog, isDeleted)
        val updateValue = callLogDao.update(callLogEntity)
        if (updateValue != -1) {
            updateGroupedCallLogIsDeleted(callLog, isDeleted)
        }
        return updateValue
    }

    /**
     * Both DAO calls are keyed by the same lineId, clearing call logs and grouped rows for that
     * line. The returned value is the call-log DAO's result.
     */
    suspend fun deleteCallLog(lineId: String): Int {
        val updateValue = callLogDao.deleteCallLog(lineId)
        if (updateValue != -1) {
            groupedCallLogDao.deleteGroupedCallLog(lineId)
        }
        return updateValue
    }

    /**
     * Hard delete by callLog.id. The call-log row is removed before the group is adjusted, so the
     * group helper's member lookup no longer sees this call.
     */
    suspend fun delete(callLog: CallLog?): Int {
        callLog ?: return -1
        val callLogEntity = getCallLogEntity(callLog.id, callLog)
        val updateValue = callLogDao.delete(callLogEntity)
        if (updateValue != -1) {
            deleteOrUpdateGroupedCallLog(callLog)
        }
        return updateValue
    }

    /**
     * Deletes run sequentially, and each one re-reads its group, so counts stay consistent across
     * calls in the same group.
     */
    suspend fun deleteCallLogs(callLogs: List<CallLog>) {
        callLogs.forEach {
            delete(it)
        }
    }

    /**
     * Clears call logs before groups; deleteAllGroupedCallLog below does the same two deletes in
     * the opposite order.
     */
    suspend fun deleteAll() {
        callLogDao.deleteAll()
        groupedCallLogDao.deleteAll()
    }

    /**
     * Both tables are pruned with the same timestamp, grouped rows first.
     */
    suspend fun deleteCallLogsOlderThanDate(timestamp: Long) {
        SdkLog.d(TAG, "deleteCallLogsOlderThanDate() timestamp=$timestamp")
        groupedCallLogDao.deleteGroupedCallLogsOlderThanDate(timestamp)
        callLogDao.deleteCallLogsOlderThanDate(timestamp)
    }

    suspend fun getCallLogEntityById(id: Int): CallLogEntity = callLogDao.getCallLogEntityById(id)

    suspend fun getCallLogById(id: Int): CallLog = callLogDao.getCallLogById(id)

    fun getCallLogFlow(id: Int): Flow<CallLog> = callLogDao.getCallLogFlow(id)

    fun getAllCallLogs(): Flow<List<CallLog>> = callLogDao.getAllCallLogs()

    /**
     * The number list is widened by getQueryNumberList before the query, so a 10-digit entry also
     * matches its form with a leading 1.
     */
    fun getAllCallLogsForNumbers(numbersList: List<String>, limit: Int): Flow<List<CallLog>> = callLogDao.getAllCallLogsForNumbers(getQueryNumberList(numbersList), limit)

    /**
     * The paging overloads differ only by whether results are restricted to one lineId and, for
     * the Type variants, by a call-type value.
     */
    fun getAllCallLogPaging(): PagingSource<Int, CallLog> = callLogDao.getAllCallLogPaging()

    fun getAllCallLogPaging(lineId: String): PagingSource<Int, CallLog> = callLogDao.getAllCallLogPaging(lineId)

    fun getAllCallLogTypePaging(callType: Int): PagingSource<Int, CallLog> = callLogDao.getAllCallLogTypePaging(callType)

    fun getAllCallLogTypePaging(lineId: String, callType: Int) = callLogDao.getAllCallLogTypePaging(lineId, callType)

    /**
     * Pages the individual call logs behind one group, selected by line, remote uri and group id.
     */
    fun getGroupedCallLogPaging(
        lineId: String,
        remoteUri: String,
        groupId: Int,
    ): PagingSource<Int, CallLog> {
        return callLogDao.getGroupedCallLogPaging(lineId, remoteUri, groupId)
    }

    fun getAllGroupedCallLogTypePaging(callType: Int) =
        groupedCallLogDao.getAllGroupedCallLogTypePaging(callType)

    fun getAllGroupedCallLogTypePaging(lineId: String, callType: Int) =
        groupedCallLogDao.getAllGroupedCallLogTypePaging(lineId, callType)

    suspend fun getCallLogByObjectId(objectId: String): CallLog? = callLogDao.getCallLogByObjectId(objectId)

    /**
     * Call types are passed to the DAOs as enum ordinals, so the stored type values must follow
     * CallLog.CallType's declaration order. Returns true when either the grouped table or the
     * call-log table reports at least one missed call with the flag value 1 on the given lines.
     */
    suspend fun hasAnyUnreadCalls(lines: List<String>): Boolean {
        val unreadGroupedCalls = groupedCallLogDao.getMissedCallLogCountForLines(
            lines,
            CallLog.CallType.MISSED.ordinal,
            1
        )
        val unreadCalls = callLogDao.getUnreadCallLogCountForLines(
            lines,
            CallLog.CallType.MISSED.ordinal,
            1
        )
        return (unreadGroupedCalls + unreadCalls) > 0
    }

    suspend fun getNewMissedCallLogCount(): Int {
        return callLogDao.getNewMissedCallLogCount(CallLog.CallType.MISSED.ordinal, 1)
    }

    /**
     * distinctUntilChanged suppresses repeated equal counts, so collectors are only notified when
     * the number actually changes.
     */
    fun getNewMissedCallLogCountForLine(lineIdList: List<String>): Flow<Int> {
        return callLogDao.getNewMissedCallLogCountForLine(lineIdList, CallLog.CallType.MISSED.ordinal, 1).distinctUntilChanged()
    }

    fun getNewMissedCallLogCountAllLines(): Flow<Int> {
        return callLogDao.getNewMissedCallLogCountAllLines(CallLog.CallType.MISSED.ordinal, 1).distinctUntilChanged()
    }

    suspend fun getDeletedCallLogsObjectIds(lineId: String): List<String> {
        SdkLog.d(TAG, "getDeletedCallLogsObjectIds()")
        return callLogDao.getDeletedObjectIds(lineId)
    }

    suspend fun getRemoteUnreadCallLogsObjectIds(lineId: String): List<String> {
        SdkLog.d(TAG, "getRemoteUnreadCallLogsObjectIds()")
        return callLogDao.getRemoteUnReadObjectIds(lineId)
    }

    suspend fun getRemoteUnReadObjectIdsAfterDate(lineId: String, date: Long): List<String> {
        SdkLog.d(TAG, "getRemoteUnReadObjectIdsAfterDate() lineId=$lineId, date=$date")
        return callLogDao.getRemoteUnReadObjectIdsAfterDate(lineId, date)
    }

    suspend fun getUnreadCallLogIds(lineIds: List<String>): List<Int> {
        // The line id list passes through LoggingMaskUtil.maskText, with the debug-build flag,
        // before it reaches the log.
        SdkLog.d(TAG, "getUnreadCallLogIds() : " + LoggingMaskUtil.maskText(lineIds.toString(), Logger.isDebugBuild()))
        return callLogDao.getUnReadCallLogIds(lineIds)
    }

    suspend fun getOldestCallLogDate(lineId: String): Long? {
        val oldestCallLogDate = callLogDao.getOldestCallLogDate(lineId)
        SdkLog.d(TAG, "getOldestCallLogDate() oldestCallLogDate: $oldestCallLogDate")
        return oldestCallLogDate
    }

    /*
    * Function will insert a complete new entry unless current call log can be marked as same as any other previous
    * groupedCallLog entry according to following condition:
    * Condition 1 same participant and line.
    * Condition 2 date is same.
    * Condition 3 Missed call both.
    * Condition 4 Incoming or outgoing call both.
    * */
    private suspend fun insertAndUpdateGroupedCallLog(callLogId: Int, callLog: CallLog) {
        SdkLog.d(TAG, "insertOrUpdateGroupedCallLog() callLogId=$callLogId, callLog=$callLog")
        // Only groups returned for this computed date are candidates, so a call never joins a
        // group from a different day as DateUtils.getDate reckons it.
        val callLogDate = DateUtils.getDate(callLog.date)

        // first() takes a single snapshot of the flow rather than observing it, so the decision
        // below is based on the rows present at this moment.
        val groupedCallLogList = groupedCallLogDao.getGroupedCallLogsByDate(callLogDate).first()
        if (groupedCallLogList.isEmpty()) {
            SdkLog.d(TAG, "insertIntoGroupedCallLog groupedCallLogList is empty")
            insertIntoGroupedCallLog(callLogId, callLog)
        } else {
            // A false result means no candidate group was dated before this call, so a new group
            // is started instead.
            if (!updateGroupedCallLog(groupedCallLogList, callLogId, callLog)) {
                SdkLog.d(TAG, "insertIntoGroupedCallLog groupedCallLogList is not updated")
                insertIntoGroupedCallLog(callLogId, callLog)
            }
        }
    }

    /**
     * Creates a group with this call as its representative and a count of 1. The generated group
     * id is then written into the caller's CallLog object and persisted on the call-log row with
     * id callLogId, so the caller's object changes too.
     */
    private suspend fun insertIntoGroupedCallLog(callLogId: Int, callLog: CallLog) {
        SdkLog.d(TAG, "insertIntoGroupedCallLog() callLogId=$callLogId")
        //First call log is inserted so count =1.
        val groupedCallLogId = groupedCallLogDao.insert(
            getGroupedCallLogEntity(callLogId, 1, callLog)
        ).toInt()
        callLog.groupId = groupedCallLogId
        callLogDao.update(getCallLogEntity(callLogId, callLog))
    }

    /**
     * Returns true once the call has been placed, either in an existing group or a newly inserted
     * one. Returns false without writing when the call has no date or no candidate group is dated
     * strictly before it.
     */
    private suspend fun updateGroupedCallLog(groupedCallLogs: List<GroupedCallLog>, callLogId: Int, callLog: CallLog): Boolean {
        SdkLog.d(TAG, "updateDataInGroupedCallLog() callLogId=$callLogId")
        val callLogDate = callLog.date ?: return false
        var previousGroupCallLog = groupedCallLogs[0]
        var nextGroupCallLog: GroupedCallLog? = null
        var i = 0
        val groupedSize = groupedCallLogs.size

        // Groups not dated strictly earlier than the call are passed over. Each return inside this
        // inline forEach exits the whole function, so at most one group is written. For example,
        // with groups dated [300, 200] and a call at 250 from another number, 300 is skipped. At
        // 200, the previous element, 300, is tried next, and if it matches, the call joins it.
        groupedCallLogs.forEach { groupedCallLog ->
            if (groupedCallLog.date.let { it != null && callLogDate > it }) {
                SdkLog.d(TAG, "updateDataInGroupedCallLog() newDate > dbDate")
                if (isSameNumberLineIdAndCallType(groupedCallLog, callLog)) {
                    SdkLog.d(TAG, "updateDataInGroupedCallLog() newDate > dbDate & isSameNumberLineIdAndCallType")
                    // Joining a matching group makes the call its representative, with count+1 and
                    // the call's fields. The isNew argument works out to the larger of the two
                    // flags: group 1 and call 0 gives 1, group 0 and call 1 gives 1, and both 0
                    // gives 0.
                    groupedCallLogDao.update(
                        getGroupedCallLogEntity(
                            groupedCallLog.id,
                            callLogId,
                            groupedCallLog.groupCount + 1,
                            callLog, groupedCallLog.isNew > callLog.isNew
                        )
                    )
                    callLog.groupId = groupedCallLog.id
                    callLogDao.update(getCallLogEntity(callLogId, callLog))
                    return true
                } else {
                    SdkLog.d(
                        TAG, "updateDataInGroupedCallLog() newDate > dbDate" +
                            " & !isSameNumberLineIdAndCallType"
                    )

                    if (isSameNumberLineIdAndCallType(previousGroupCallLog, callLog)) {
                        SdkLog.d(
                            TAG, "updateDataInGroupedCallLog() newDate > dbDate" +
                                " & isSameNumberLineIdAndCallType for previousGroupCallLog" +
                                " previousGroupCallLog.groupCount = ${previousGroupCallLog.groupCount}"
                        )

                        // Joining the previous group only raises its count; its representative,
                        // date and flags stay as they were, because that group is dated later than
                        // this call.
                        groupedCallLogDao.update(
                            getGroupedCallLogEntity(
                                previousGroupCallLog,
                                previousGroupCallLog.groupCount + 1
                            )
                        ).also { updateValue ->
                            SdkLog.d(
                                TAG, "updateDataInGroupedCallLog() newDate > dbDate" +
                                    " & isSameNumberLineIdAndCallType for previousGroupCallLog" +
                                    " update value = $updateValue"
                            )
                        }

                        callLog.groupId = previousGroupCallLog.id
                        callLogDao.update(getCallLogEntity(callLogId, callLog))
                        return true
                    } else if (isSameNumberLineIdAndCallType(nextGroupCallLog, callLog)) {
                        SdkLog.d(
                            TAG, "updateDataInGroupedCallLog() newDate > dbDate" +
                                " & isSameNumberLineIdAndCallType for nextGroupCallLog"
                        )
                        // isSameNumberLineIdAndCallType returns false for null, so this branch is
                        // only reached with a non-null next group. Here, as in the direct match,
                        // the call becomes the representative.
                        nextGroupCallLog?.let {
                            groupedCallLogDao.update(
                                getGroupedCallLogEntity(
                                    it.id,
                                    callLogId,
                                    it.groupCount + 1,
                                    callLog,
                                    it.isNew > callLog.isNew
                                )
                            )
                            callLog.groupId = it.id
                            callLogDao.update(getCallLogEntity(callLogId, callLog))
                            return true
                        }
                    } else {
                        SdkLog.d(
                            TAG, "updateDataInGroupedCallLog() newDate > dbDate" +
                                " insertIntoGroupedCallLog"
                        )
                        // The scan stops at the first earlier-dated group that fits none of the
                        // candidates, and a new group is inserted there rather than looking
                        // further down the list.
                        insertIntoGroupedCallLog(callLogId, callLog)
                        return true
                    }
                }
            }
            // After each element, i advances, nextGroupCallLog becomes groupedCallLogs[i] while i
            // is in range, and previousGroupCallLog becomes the element just examined.
            i++
            if (i < groupedSize) {
                nextGroupCallLog = groupedCallLogs[i]
            }
            previousGroupCallLog = groupedCallLog
        }
        return false
    }

    /**
     * Applies a call's soft delete or restore to its group. Counts of 0 or -1 are left alone.
     */
    private suspend fun updateGroupedCallLogIsDeleted(callLog: CallLog, isDeleted: Boolean) {
        SdkLog.d(TAG, "updateGroupedCallLogIsDeleted() callLog=$callLog isDeleted=$isDeleted")
        val groupId = callLog.groupId ?: return
        val groupedCallLog = getGroupedCallLogById(groupId)
        val groupCount = groupedCallLog?.groupCount
        if (groupCount == -1 || groupCount == 0) {
            return
        } else if (groupedCallLog != null && groupCount == 1) {
            SdkLog.d(TAG, "updateGroupedCallLogIsDeleted() groupedCallLog count=1 delete groupedCallLog")
            groupedCallLogDao.update(
                getGroupedCallLogEntity(groupedCallLog, groupedCallLog.groupCount, isDeleted)
            )
            return
        } else {
            // A call with no date, a missing group or a group with no date ends the method without
            // writing.
            val deletedDate = callLog.date ?: return
            groupedCallLog ?: return
            val dbDate = groupedCallLog.date ?: return
            if (dbDate <= deletedDate) {
                // Equal dates mean the changed call is the one the group displays. The first entry
                // returned by getCallLogsByGroupId becomes the new representative, the count drops
                // by one, and passing false copies that entry's isNew as is.
                if (dbDate == deletedDate) {
                    SdkLog.d(TAG, "updateGroupedCallLogIsDeleted() dbDate = deletedDate update groupCount")
                    val groupedCallLogList = callLogDao.getCallLogsByGroupId(groupId).first()
                    val newLatestCallLog = groupedCallLogList[0]
                    groupedCallLogDao.update(
                        getGroupedCallLogEntity(
                            groupedCallLog.id,
                            newLatestCallLog.id,
                            groupedCallLog.groupCount - 1,
                            newLatestCallLog,
                            false
                        )
                    )
                } else if (deletedDate > dbDate) {
                    SdkLog.d(TAG, "updateGroupedCallLogIsDeleted() deletedDate > dbDate update groupCount")
                    // For a call dated after the group's shown date, a restore makes that call the
                    // representative with count+1, while a delete changes nothing.
                    if (!isDeleted) {
                        groupedCallLogDao.update(
                            getGroupedCallLogEntity(
                                groupedCallLog.id,
                                callLog.id,
                                groupedCallLog.groupCount + 1,
                                callLog,
                                false
                            )
                        )
                    } else {
                        SdkLog.d(TAG, "updateGroupedCallLogIsDeleted() deletedDate > dbDate isDeleted=$isDeleted do nothing.")
                    }
                } else {
                    SdkLog.d(
                        TAG,
                        "deleteOrUpdateGroupedCallLog() dbDate < deletedDate but this is not possible in current insert implementation"
                    )
                    return
                }
            } else {
                SdkLog.d(TAG, "updateGroupedCallLogIsDeleted() dbDate > deletedDate update groupCount")
                // For an older member, the representative stays; the count goes down by one on
                // delete and up by one on restore, for example 3 to 2 and back to 3.
                if (isDeleted) {
                    groupedCallLogDao.update(
                        getGroupedCallLogEntity(groupedCallLog, groupedCallLog.groupCount - 1)
                    )
                } else {
                    groupedCallLogDao.update(
                        getGroupedCallLogEntity(groupedCallLog, groupedCallLog.groupCount + 1)
                    )
                }
            }
        }
    }

    /**
     * Adjusts the group after a hard delete. A group whose count is 1 is removed outright.
     */
    private suspend fun deleteOrUpdateGroupedCallLog(callLog: CallLog) {
        SdkLog.d(TAG, "deleteOrUpdateGroupedCallLog() callLog=$callLog")
        val groupId = callLog.groupId ?: return
        val groupedCallLog = getGroupedCallLogById(groupId)
        val groupCount = groupedCallLog?.groupCount
        if (groupCount == -1 || groupCount == 0) {
            return
        } else if (groupedCallLog != null && groupCount == 1) {
            SdkLog.d(TAG, "deleteOrUpdateGroupedCallLog() groupedCallLog count=1 delete groupedCallLog")
            groupedCallLogDao.delete(getGroupedCallLogEntity(groupedCallLog, groupedCallLog.groupCount))
            return
        } else {
            val deletedDate = callLog.date ?: return
            groupedCallLog ?: return
            val dbDate = groupedCallLog.date ?: return
            if (dbDate <= deletedDate) {
                // The deleted call was the group's representative, so the first remaining member
                // returned for the group takes over and the count drops by one. If no members
                // remain, the group row is deleted.
                if (dbDate == deletedDate) {
                    SdkLog.d(TAG, "deleteOrUpdateGroupedCallLog() dbDate = deletedDate update groupCount")
                    val groupedCallLogList = callLogDao.getCallLogsByGroupId(groupId).firstOrNull()
                    if (!groupedCallLogList.isNullOrEmpty()) {
                        SdkLog.d(TAG, "deleteOrUpdateGroupedCallLog() update groupCount")
                        val newLatestCallLog = groupedCallLogList[0]
                        groupedCallLogDao.update(
                            getGroupedCallLogEntity(
                                groupedCallLog.id,
                                newLatestCallLog.id,
                                groupedCallLog.groupCount - 1,
                                newLatestCallLog,
                                false
                            )
                        )
                    } else {
                        SdkLog.d(TAG, "deleteOrUpdateGroupedCallLog() getCallLogsByGroupId(groupId).first().isEmpty() delete groupCallLog")
                        groupedCallLogDao.delete(getGroupedCallLogEntity(groupedCallLog, groupedCallLog.groupCount))
                    }
                } else {
                    SdkLog.d(
                        TAG,
                        "deleteOrUpdateGroupedCallLog() dbDate < deletedDate but this is not possible in current insert implementation"
                    )
                    return
                }
            } else {
                // Deleting an older member only lowers the count; the displayed call is unchanged.
                SdkLog.d(TAG, "deleteOrUpdateGroupedCallLog() dbDate > deletedDate update groupCount")
                groupedCallLogDao.update(
                    getGroupedCallLogEntity(groupedCallLog, groupedCallLog.groupCount - 1)
                )
            }
        }
    }

    /**
     * Soft-deletes or restores a whole group: the group row keeps its count and takes the new
     * flag, then every member call log receives the same flag. The returned value is the group
     * update result, and a -1 from it skips the members.
     */
    suspend fun updateGroupedCallLogIsDeleted(groupedCallLog: GroupedCallLog, isDeleted: Boolean): Int {
        val updatedGroupedLogEntity = getGroupedCallLogEntity(groupedCallLog, groupedCallLog.groupCount, isDeleted)
        SdkLog.i(TAG, "updateGroupedCallLogIsDeleted updatedGroupCallLogId= ${updatedGroupedLogEntity.id}, isDeleted= ${updatedGroupedLogEntity.isDeleted}")
        val updateValue = groupedCallLogDao.update(updatedGroupedLogEntity)
        SdkLog.i(TAG, "updateGroupedCallLogIsDeleted update value= $updateValue")
        if (updateValue == -1) {
            return updateValue
        } else {
            val callLogEntities = callLogDao.getCallLogsByGroupId(groupedCallLog.id).first()
            if (callLogEntities.isEmpty()) {
                return updateValue
            } else {
                callLogEntities.forEach { callLog ->
                    callLogDao.update(getCallLogEntity(callLog, isDeleted))
                }
            }
        }
        return updateValue
    }

    suspend fun deleteGroupedCallLog(groupedCallLog: GroupedCallLog): Int {
        // The group row is removed first; its members are then looked up by the group's id and
        // each is deleted by its own id. Member deletions do not go through delete(), so no
        // further group adjustment runs.
        val updateValue = groupedCallLogDao.delete(getGroupedCallLogEntity(groupedCallLog))
        if (updateValue == -1) {
            return updateValue
        } else {
            val callLogList = callLogDao.getCallLogsByGroupId(groupedCallLog.id).first()
            if (callLogList.isEmpty()) {
                return updateValue
            } else {
                callLogList.forEach { callLog ->
                    callLogDao.delete(getCallLogEntity(callLog.id, callLog))
                }
            }
        }
        return updateValue
    }

    /**
     * Groups are removed one by one, each with its own member cleanup; an empty list does nothing.
     */
    suspend fun deleteGroupedCallLog(groupedCallLogs: List<GroupedCallLog>) {
        if (groupedCallLogs.isEmpty()) {
            return
        }
        groupedCallLogs.forEach {
            deleteGroupedCallLog(it)
        }
    }

    /**
     * Local read marks use call-log Int ids here but String ids for grouped rows below. Remote
     * read marks are keyed by objectIds instead.
     */
    suspend fun markCallLogsAsLocalRead(ids: List<Int>): Int {
        SdkLog.d(TAG, "markCallLogsAsLocalRead $ids")
        return callLogDao.markCallLogsAsLocalRead(ids)
    }

    suspend fun markGroupCallLogsAsLocalRead(ids: List<String>): Int {
        SdkLog.d(TAG, "markGroupCallLogsAsLocalRead $ids")
        return groupedCallLogDao.markCallLogsAsLocalRead(ids)
    }

    suspend fun markCallLogAsRemoteRead(objectIds: List<String>): Int {
        SdkLog.d(TAG, "markCallLogAsRemoteRead $objectIds")
        return callLogDao.markCallLogsAsRemoteRead(objectIds)
    }

    /**
     * Same two deletes as deleteAll, with grouped rows cleared first.
     */
    suspend fun deleteAllGroupedCallLog() {
        groupedCallLogDao.deleteAll()
        callLogDao.deleteAll()
    }

    suspend fun getGroupedCallLogById(id: Int): GroupedCallLog = groupedCallLogDao.getCallLogById(id)

    fun getAllGroupedCallLogs(): PagingSource<Int, GroupedCallLog> = groupedCallLogDao.getAllGroupedCallLogs()

    /**
     * The id-list getters are not suspending and return a List directly rather than a Flow, so the
     * query runs on the caller's thread.
     */
    fun getAllGroupedCallLogIds(): List<Int> = groupedCallLogDao.getAllGroupedCallLogIds()

    fun getAllGroupedCallLogsForTesting(): Flow<List<GroupedCallLog>> = groupedCallLogDao.getAllGroupedCallLogsForTesting()

    /**
     * The call type is passed as its enum ordinal, matching how the type is stored and compared
     * elsewhere in this class.
     */
    fun getAllGroupedCallLogTypeIds(callType: CallLog.CallType): List<Int> = groupedCallLogDao.getAllGroupedCallLogTypeIds(callType.ordinal)

    fun getAllGroupedCallLogs(lineId: String): PagingSource<Int, GroupedCallLog> = groupedCallLogDao.getAllGroupedCallLogs(lineId)

    fun getAllGroupedCallLogIds(lineId: String): List<Int> = groupedCallLogDao.getAllGroupedCallLogIds(lineId)

    fun getAllGroupedCallLogTypeIds(lineId: String, callType: CallLog.CallType): List<Int> = groupedCallLogDao.getAllGroupedCallLogTypeIds(lineId, callType.ordinal)

    fun getAllGroupedCallLogs(lineId: String, date: Long, limit: Int) =
        groupedCallLogDao.getAllGroupedCallLogs(lineId, date, limit)

    fun getAllGroupedCallLogs(date: Long, limit: Int) =
        groupedCallLogDao.getAllGroupedCallLogs(date, limit)

    fun getAllGroupedCallLogs(lineId: String, date: Long, callType: Int, limit: Int) =
        groupedCallLogDao.getAllGroupedCallLogs(lineId, date, callType, limit)

    fun getAllGroupedCallLogs(date: Long, callType: Int, limit: Int) =
        groupedCallLogDao.getAllGroupedCallLogs(date, callType, limit)

    fun getContactGroupedCallLogs(lineId: String, remoteUri: String, callDate: Long, limit: Int) =
        groupedCallLogDao.getContactCallLogs(lineId, remoteUri, callDate, limit)

    /**
     * Two entries group together when their numbers match by PhoneNumberUtils.compare, so
     * formatting differences can be tolerated, and when their lineIds are equal by
     * TextUtils.equals, which also treats two nulls as equal. A missed call only matches a missed
     * group; incoming and outgoing match each other, so an incoming call can join an outgoing
     * group. Any other type never matches.
     */
    private fun isSameNumberLineIdAndCallType(
        groupedCallLog: GroupedCallLog?,
        callLog: CallLog
    ): Boolean {
        groupedCallLog ?: return false
        val isSameNumber = PhoneNumberUtils.compare(groupedCallLog.number, callLog.number)
        val isSameLine = TextUtils.equals(groupedCallLog.lineId, callLog.lineId)
        val isSameCallType = if (callLog.type == CallLog.CallType.MISSED.ordinal) {
            groupedCallLog.type == callLog.type
        } else if (callLog.type == CallLog.CallType.INCOMING.ordinal ||
            callLog.type == CallLog.CallType.OUTGOING.ordinal
        ) {
            groupedCallLog.type == CallLog.CallType.INCOMING.ordinal ||
                groupedCallLog.type == CallLog.CallType.OUTGOING.ordinal
        } else false
        return isSameNumber && isSameLine && isSameCallType
    }

    /**
     * No id is set, so the entity keeps its default id; this form is used only for the initial
     * insert.
     */
    private fun CallLog.getCallLogEntity(): CallLogEntity = CallLogEntity(
        direction = direction,
        type = type,
        callMediaType = callMediaType,
        callDuration = callDuration,
        date = date,
        number = number,
        name = name,
        lineId = lineId,
        resourceUrl = resourceUrl,
        isNew = isNew,
        isDeleted = isDeleted,
        objectId = objectId,
        groupId = groupId,
        remoteUnRead = remoteUnRead
    )

    /**
     * Carries an explicit id so updates and deletes target an existing row. Every other field,
     * including groupId, comes from the model.
     */
    fun getCallLogEntity(callLogId: Int, callLog: CallLog): CallLogEntity = CallLogEntity(
        id = callLogId,
        direction = callLog.direction,
        type = callLog.type,
        callMediaType = callLog.callMediaType,
        callDuration = callLog.callDuration,
        date = callLog.date,
        number = callLog.number,
        name = callLog.name,
        lineId = callLog.lineId,
        resourceUrl = callLog.resourceUrl,
        isNew = callLog.isNew,
        isDeleted = callLog.isDeleted,
        objectId = callLog.objectId,
        groupId = callLog.groupId,
        remoteUnRead = callLog.remoteUnRead
    )

    /**
     * Uses the model's own id and replaces isDeleted with 1 or 0 from the flag; all other fields
     * are copied unchanged.
     */
    fun getCallLogEntity(callLog: CallLog, isDeleted: Boolean): CallLogEntity = CallLogEntity(
        id = callLog.id,
        direction = callLog.direction,
        type = callLog.type,
        callMediaType = callLog.callMediaType,
        callDuration = callLog.callDuration,
        date = callLog.date,
        number = callLog.number,
        name = callLog.name,
        lineId = callLog.lineId,
        resourceUrl = callLog.resourceUrl,
        isNew = callLog.isNew,
        isDeleted = if (isDeleted) 1 else 0,
        objectId = callLog.objectId,
        groupId = callLog.groupId,
        remoteUnRead = callLog.remoteUnRead
    )

    /**
     * Plain copy of a group, count included, used when deleting a group row by its identity.
     */
    private fun getGroupedCallLogEntity(groupedCallLog: GroupedCallLog) = GroupedCallLogEntity(
        id = groupedCallLog.id,
        callLogId = groupedCallLog.callLogId,
        direction = groupedCallLog.direction,
        type = groupedCallLog.type,
        callMediaType = groupedCallLog.callMediaType,
        callDuration = groupedCallLog.callDuration,
        date = groupedCallLog.date,
        number = groupedCallLog.number,
        name = groupedCallLog.name,
        lineId = groupedCallLog.lineId,
        resourceUrl = groupedCallLog.resourceUrl,
        isNew = groupedCallLog.isNew,
        isDeleted = groupedCallLog.isDeleted,
        objectId = groupedCallLog.objectId,
        groupedCount = groupedCallLog.groupCount
    )

    /**
     * Builds a new group row without an id, with callLogId naming its representative call and the
     * given count.
     */
    fun getGroupedCallLogEntity(callLogId: Int, groupCount: Int, callLog: CallLog) = GroupedCallLogEntity(
        callLogId = callLogId,
        direction = callLog.direction,
        type = callLog.type,
        callMediaType = callLog.callMediaType,
        callDuration = callLog.callDuration,
        date = callLog.date,
        number = callLog.number,
        name = callLog.name,
        lineId = callLog.lineId,
        resourceUrl = callLog.resourceUrl,
        isNew = callLog.isNew,
        isDeleted = callLog.isDeleted,
        objectId = callLog.objectId,
        groupedCount = groupCount
    )

    /**
     * Rebuilds an existing group from a call's fields. isNew=true forces the flag to 1, while
     * false copies the call's value, for example a call with isNew 0 and false gives 0.
     */
    fun getGroupedCallLogEntity(
        id: Int,
        callLogId: Int,
        groupCount: Int,
        callLog: CallLog,
        isNew: Boolean
    ) = GroupedCallLogEntity(
        id = id,
        callLogId = callLogId,
        direction = callLog.direction,
        type = callLog.type,
        callMediaType = callLog.callMediaType,
        callDuration = callLog.callDuration,
        date = callLog.date,
        number = callLog.number,
        name = callLog.name,
        lineId = callLog.lineId,
        resourceUrl = callLog.resourceUrl,
        isNew = if (isNew) 1 else callLog.isNew,
        isDeleted = callLog.isDeleted,
        objectId = callLog.objectId,
        groupedCount = groupCount
    )

    /**
     * Copies the group unchanged except for the count, so the representative and flags are kept.
     */
    fun getGroupedCallLogEntity(
        groupedCallLog: GroupedCallLog,
        groupCount: Int,
    ): GroupedCallLogEntity {
        SdkLog.d(
            TAG,
            "getGroupedCallLogEntity() groupedCallLog.id = ${groupedCallLog.id} new groupCount = $groupCount"
        )
        return GroupedCallLogEntity(
            id = groupedCallLog.id,
            callLogId = groupedCallLog.callLogId,
            direction = groupedCallLog.direction,
            type = groupedCallLog.type,
            callMediaType = groupedCallLog.callMediaType,
            callDuration = groupedCallLog.callDuration,
            date = groupedCallLog.date,
            number = groupedCallLog.number,
            name = groupedCallLog.name,
            lineId = groupedCallLog.lineId,
            resourceUrl = groupedCallLog.resourceUrl,
            isNew = groupedCallLog.isNew,
            isDeleted = groupedCallLog.isDeleted,
            objectId = groupedCallLog.objectId,
            groupedCount = groupCount
        )
    }

    /**
     * Same as the copy above, also replacing isDeleted with 1 or 0.
     */
    fun getGroupedCallLogEntity(
        groupedCallLog: GroupedCallLog,
        groupCount: Int,
        isDeleted: Boolean
    ) = GroupedCallLogEntity(
        id = groupedCallLog.id,
        callLogId = groupedCallLog.callLogId,
        direction = groupedCallLog.direction,
        type = groupedCallLog.type,
        callMediaType = groupedCallLog.callMediaType,
        callDuration = groupedCallLog.callDuration,
        date = groupedCallLog.date,
        number = groupedCallLog.number,
        name = groupedCallLog.name,
        lineId = groupedCallLog.lineId,
        resourceUrl = groupedCallLog.resourceUrl,
        isNew = groupedCallLog.isNew,
        isDeleted = if (isDeleted) 1 else 0,
        objectId = groupedCallLog.objectId,
        groupedCount = groupCount
    )

    suspend fun getParticipant(msisdn: String) = participantsDao.getParticipantByNumber(msisdn)

    /**
     * Each number is kept, and a 10-digit number is followed by its form with a leading 1, for
     * example "0123456789" gives "0123456789" and "10123456789". Other lengths pass through
     * unchanged, and duplicates are not removed.
     */
    private fun getQueryNumberList(numbersList: List<String>): List<String> {
        val queryNumberList = mutableListOf<String>()
        numbersList.forEach { number ->
            queryNumberList.add(number)
            if (number.length == 10) {
                queryNumberList.add("1$number")
            }
        }
        return queryNumberList
    }

    /**
     * Returns the latest call-log date the DAO reports for the line, not a call log, and null when
     * it has none.
     */
    suspend fun getLatestCallLog(lineId: String): Long? = callLogDao.getLatestCallLogDate(lineId)
}
