package com.norlerel.digits.messagingsdk.logging

import com.norlerel.digits.coresdk.logging.SourceLog
import com.valsaro.kahuna.logging.data.LogOptions

/**
 * Messaging SDK log calls, written by the logging SDK as "Messaging Log".
 */
object MsgSdkLog : SourceLog(LogOptions.MESSAGINGSDK)
