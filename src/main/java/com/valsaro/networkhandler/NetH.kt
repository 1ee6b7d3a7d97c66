package com.valsaro.networkhandler

import android.annotation.SuppressLint
import android.content.Context

/**
 * The context that network calls needing the platform, such as a forced mobile network, use.
 */
@SuppressLint("StaticFieldLeak")
object NetH {
    var context: Context? = null
}
