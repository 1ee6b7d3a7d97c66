package com.valsaro.kahuna.logging.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One stored log record, filled by LogDataHelper and uploaded as a LoggingPostBody record.
 * logType holds the LoggingType ordinal until the upload replaces it with the type's name.
 */
@Entity
class LogData {
    @PrimaryKey(autoGenerate = true)
    var logSequenceId: Int = 0
    var logType: String? = null
    var data: String? = null
    var functionName: String? = null
    var line: String? = null
    var action: String? = null
    var appVersion: String? = null
    var deviceId: String? = null
    var errorMsg: String? = null
    var email: String? = null
    var from: String? = null
    var category: String? = null
    var requestURL: String? = null
    var subCategory: String? = null
    var sdk: String? = null
    var status: String? = null
    var model: String? = null
    var network: String? = null
    var os: String? = null
    var partnerId: String? = null
    var timeStamp: String? = null
    var to: String? = null
    var traceId: String? = null
    var uiAction: String? = null
    var duration: String? = null
    var clientData: String? = null
    var userId: String? = null
    var SIPStatus: String? = null
    var loginTransactionId: String? = null
}
