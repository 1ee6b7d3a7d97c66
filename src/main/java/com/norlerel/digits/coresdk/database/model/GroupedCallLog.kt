/*
 * Extends CallLog with a group count and a callLogId for rows that Room reads from a grouped
 * call-log query. Its toString gives a one-line debug description in which personal fields pass
 * through LoggingMaskUtil.
 */
package com.norlerel.digits.coresdk.database.model

import androidx.room.ColumnInfo
import com.norlerel.digits.coresdk.database.daoEntity.GroupedCallLogEntity
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

class GroupedCallLog : CallLog() {
    var callLogId: Int = 0
    /**
     * Room fills this from the result column named GroupedCallLogEntity.GROUPED_COUNT, so the
     * query must give its count that name.
     */
    @ColumnInfo(name = GroupedCallLogEntity.GROUPED_COUNT)
    var groupCount: Int = 0

    /**
     * Null number, name, cname, lineId and resourceUrl become empty strings before masking. Each
     * mask call receives Logger.isDebugBuild(), so output can differ between build types.
     */
    override fun toString(): String {
        val logStringBuilder = StringBuilder()
        logStringBuilder
            .append(" id:").append(id)
            .append(" callLogId:").append(callLogId)
            .append(" direction:").append(direction)
            .append(" type:").append(type)
            .append(" callMediaType:").append(callMediaType)
            .append(" callDuration:").append(callDuration)
            .append(" date:").append(date)
            .append(" number:").append(LoggingMaskUtil.maskMsisdn(number?: "", Logger.isDebugBuild()))
            .append(" name: ").append(LoggingMaskUtil.maskText(name?: "", Logger.isDebugBuild()))
            .append(" cname: ").append(LoggingMaskUtil.maskText(cname?: "", Logger.isDebugBuild()))
            .append(", lineId:").append(LoggingMaskUtil.maskMsisdn(lineId?: "", Logger.isDebugBuild()))
            .append(" resourceUrl:").append(LoggingMaskUtil.maskUrl(resourceUrl?: "", Logger.isDebugBuild()))
            .append(" isNew:").append(isNew)
            .append(" isDeleted:").append(isDeleted)
            .append(" objectId:").append(objectId)
            .append(" groupCount:").append(groupCount)
        return logStringBuilder.toString()
    }
}
