/*
 * Small shared helpers: logging gated by SdkConfig, HTTP body logging, null-filtering LiveData
 * observation and a throwing helper for ErrorInfo.
 */
package com.valsaro.dsdk.ui.utils

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.valsaro.dsdk.sdk.SdkConfig
import com.valsaro.dsdk.sdk.model.response.ErrorInfo
import okhttp3.logging.HttpLoggingInterceptor
import org.tinylog.Logger

const val LOG_TAG = "tmobile.dmssdk"

/**
 * Writes to both tinylog and Logcat, and only when logging is enabled. A null message is ignored.
 */
fun Any.printLog(message: String?) {
    if (!SdkConfig.IS_LOGGING_ENABLED) return
    message?.let {
        Logger.info { message }
        Log.i(LOG_TAG, message)
    }
}

@JvmName("printLogFor")
fun printLog(caller: Any, message: String?) = caller.printLog(message)

fun HttpLoggingInterceptor.httpPrintLogLevel() {
    this.level = HttpLoggingInterceptor.Level.BODY
}

fun <T> LiveData<T>.nonNullObserve(owner: LifecycleOwner, observer: (T) -> Unit) {
    observe(owner, Observer {
        if (it != null) {
            observer(it)
        }
    })
}

/**
 * Returns Nothing, so it can stand where any value is expected.
 */
fun throwDMSException(message: ErrorInfo): Nothing = throw ExceptionWithInfo(message)
