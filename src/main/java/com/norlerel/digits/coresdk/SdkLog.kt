package com.norlerel.digits.coresdk

import com.norlerel.digits.coresdk.logging.SourceLog
import com.valsaro.kahuna.logging.data.LogOptions

/**
 * Core SDK log calls, written by the logging SDK as "Core Log".
 */
object SdkLog : SourceLog(LogOptions.CORESDK)
