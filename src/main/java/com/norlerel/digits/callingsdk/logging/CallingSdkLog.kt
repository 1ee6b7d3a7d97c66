package com.norlerel.digits.callingsdk.logging

import com.norlerel.digits.coresdk.logging.SourceLog
import com.valsaro.kahuna.logging.data.LogOptions

/**
 * Calling SDK log calls, written by the logging SDK as "Calling Log".
 */
object CallingSdkLog : SourceLog(LogOptions.CALLINGSDK) {

    fun makeTag(cls: Class<*>): String = cls.simpleName
}
