package com.norlerel.digits.digits3x.logging

import com.norlerel.digits.coresdk.logging.SourceLog
import com.valsaro.kahuna.logging.data.LogOptions

/**
 * The app's log calls, written by the logging SDK as "App Log".
 */
object AppLog : SourceLog(LogOptions.APP)
