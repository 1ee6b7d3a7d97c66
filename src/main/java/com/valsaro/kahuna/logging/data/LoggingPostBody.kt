/*
 * Wraps log entries for posting as a list of records, each holding one LogData.
 */
package com.valsaro.kahuna.logging.data

data class LoggingPostBody(val records: List<Record>) {

    data class Record(val value: LogData)
}
