package com.norlerel.digits.syncsdk.logging

import com.norlerel.digits.coresdk.logging.SourceLog
import com.valsaro.kahuna.logging.data.LogOptions

/**
 * Sync SDK log calls, written by the logging SDK as "Sync Log".
 */
object SyncSdkLog : SourceLog(LogOptions.SYNCSDK) {

    fun makeLogTag(cls: Class<*>): String = cls.simpleName

    fun makeTAG(cls: Class<*>): String = makeLogTag(cls)
}
