/*
 * Gathers logging and small UI helpers in one object. log writes each enabled message to both
 * Android logcat and tinylog, gated by SdkConfig's switch and level list. The object also holds
 * shared navigation options, a null-filtering LiveData observer and a header lookup on Retrofit
 * responses. The top-level log extension and defaultNavOptions forward to it.
 */
package app.common

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.navigation.navOptions
import com.valsaro.dsdk.sdk.SdkConfig
import org.tinylog.Logger
import retrofit2.Response

/**
 * The same logger; callers use both names.
 */
typealias AppLogger = SdkLogger

/**
 * Logs with the receiver as caller, e.g. log("text", "i").
 */
fun Any.log(msg: String?, level: String) = SdkLogger.log(this, msg, level)

val defaultNavOptions get() = SdkLogger.defaultNavOptions

object SdkLogger {

    const val DEBUG = "d"
    const val ERROR = "e"
    const val INFO = "i"

    val defaultNavOptions = navOptions {
        anim(SlideAnimation.SLIDE_ANIMATION)
    }

    fun <T : Any> observeNonNull(
        data: LiveData<T>,
        owner: LifecycleOwner,
        observer: (T) -> Unit
    ) {
        // Forward to the given observer only when the value is non-null.
        data.observe(owner) { value -> notifyObserver(observer, value) }
    }

    /**
     * Drops null values, which LiveData can deliver even when T is declared non-null.
     */
    fun <T : Any> notifyObserver(observer: (T) -> Unit, value: T?) {
        if (value != null)
            observer(value)
    }


    private fun formatDebug(msg: String) = "D : $msg"
    private fun formatError(msg: String) = "E : $msg"
    private fun formatWarning(msg: String) = "W : $msg"
    private fun formatInfo(msg: String) = "I : $msg"

    @JvmStatic
    fun log(caller: Any, msg: String?, level: String) {

        // All three must hold; e.g. level "w" is written only if LOG_LEVELS contains "w", and a
        // null msg is never written.
        if (SdkConfig.IS_LOGGING_ENABLED &&
            SdkConfig.LOG_LEVELS.contains(level) &&
            msg != null
        ) {
            when (level) {
                "d" -> {
                    Log.d("acme.dmssdk", msg)
                    // The lambda form lets tinylog build the prefixed text only if its own debug
                    // level is enabled.
                    Logger.debug { formatDebug(msg) }
                }
                "e" -> {
                    Log.e("acme.dmssdk", msg)
                    Logger.error { formatError(msg) }
                }
                "w" -> {
                    Log.w("acme.dmssdk", msg)
                    Logger.warn { formatWarning(msg) }
                }
                else -> {
                    Log.i("acme.dmssdk", msg)
                    Logger.info { formatInfo(msg) }
                }
            }
        }
    }

    fun <T> getTransactionId(response: Response<T>): String? {
        // Reads the header from the request that was sent, not from the response; gives null if it
        // is absent.
        val transactionId = response.raw().request.headers["transactionId"]
        return transactionId
    }
}
