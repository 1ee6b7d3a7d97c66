package com.norlerel.digits.coresdk.logging

import com.valsaro.kahuna.logging.data.LogMetadata
import com.valsaro.kahuna.logging.data.LogOptions

/**
 * The short log calls of one part of the program (v/d/i/w/e, as android.util.Log, and event),
 * passed to Logger under that part's LogOptions.
 */
open class SourceLog(private val source: LogOptions) {

    fun v(tag: String, msg: String) = Logger.verbose(tag, msg, source)

    fun d(tag: String, msg: String) = Logger.debug(tag, msg, source)

    fun i(tag: String, msg: String) = Logger.info(tag, msg, source)

    fun w(tag: String, msg: String) = Logger.warning(tag, msg, source)

    fun w(tag: String, msg: String, tr: Throwable?) = Logger.warning(tag, msg, source, tr)

    fun e(tag: String, msg: String) = Logger.error(tag, msg, source)

    fun e(tag: String, msg: String, tr: Throwable) = Logger.error(tag, msg, source, tr)

    fun event(tag: String, msg: String, logMetadata: LogMetadata?) =
        Logger.event(tag, msg, logMetadata, source)
}
