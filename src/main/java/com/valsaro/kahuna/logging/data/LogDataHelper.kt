/*
 * Builds a LogData record for one log call: each field comes from the caller's metadata map under
 * its "MetadataKey_" key when present, or else from a default taken from the device, the app
 * package, LogUserInfo or the clock. The Context and DeviceConfigHelper are injected lazily
 * through Koin. A mutex makes concurrent callers build records one at a time. getLogMessage makes
 * the matching text line by appending the data entry.
 */
package com.valsaro.kahuna.logging.data

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.valsaro.kahuna.logging.data.models.LogUserInfo
import com.valsaro.kahuna.logging.di.LoggingKoinComponent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.core.component.inject

internal object LogDataHelper : LoggingKoinComponent {

    /**
     * Held for all of getLogData, so only one coroutine at a time uses the shared
     * SimpleDateFormat, which is not thread-safe, and the cached appVersion.
     */
    private val mutex = Mutex()

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
    private val deviceConfigHelper:DeviceConfigHelper by inject()
    private val context: Context by inject()

    /**
     * Cached package versionName. A null or empty value makes the next lookup query the package
     * manager again.
     */
    private var appVersion: String? = null

    private const val GENERIC_CATEGORY = "Generic Category"
    private const val GENERIC_SUB_CATEGORY = "Generic Subcategory"

    /**
     * Returns the cached value if it is non-empty; otherwise it reads versionName from the package
     * manager, and any exception gives null. The result, null included, is written back to the
     * cache.
     */
    private fun getAppVersion(): String? {
        return appVersion.takeIf { !it.isNullOrEmpty() }
            ?: run {
                try {
                    context.packageManager.getPackageInfo(context.packageName, 1).versionName
                } catch (e: Exception) {
                    null
                }
            }
                .apply { appVersion = this }
    }

    suspend fun getLogData(
        loggingType: String,
        tag: String,
        message: String,
        metadata: Map<String, Any>? = null,
        source: LogOptions? = null,
        function: String? = null,
        line: Int? = null
    ): LogData {
        mutex.withLock {
            // Each field prefers its metadata entry and falls back to a default. For example, a
            // map holding only "MetadataKey_category" -> "Auth" gives category "Auth" while
            // subCategory stays "Generic Subcategory".
            return LogData().apply {
                data = metadata?.get("MetadataKey_data")?.toString()
                // Normalizes case: "ERROR" and "eRRor" both become "Error".
                logType = loggingType.lowercase().replaceFirstChar(Char::titlecase)
                functionName = function
                this.line = line.toString()
                action = (metadata?.get("MetadataKey_action")?.toString()) ?: message
                appVersion = (metadata?.get("MetadataKey_appVersion")?.toString()
                    ?: getAppVersion()) ?: ""
                deviceId = (metadata?.get("MetadataKey_deviceId")?.toString())
                    ?: Settings.Secure.getString(
                        context.contentResolver,
                        Settings.Secure.ANDROID_ID
                    )
                errorMsg = (metadata?.get("MetadataKey_errorMsg")?.toString())
                email = (metadata?.get("MetadataKey_email")?.toString()) ?: LogUserInfo.email
                from = (metadata?.get("MetadataKey_from")?.toString())
                category = (metadata?.get("MetadataKey_category")?.toString()
                    ?: GENERIC_CATEGORY)
                requestURL = (metadata?.get("MetadataKey_requestURL")?.toString())
                subCategory = (metadata?.get("MetadataKey_subCategory")?.toString()
                    ?: GENERIC_SUB_CATEGORY)
                sdk = source?.value ?: ""
                status = (metadata?.get("MetadataKey_status")?.toString())
                model = (metadata?.get("MetadataKey_model")?.toString())
                    ?: "${Build.MANUFACTURER.replaceFirstChar(Char::titlecase)} ${Build.MODEL}"
                network = (metadata?.get("MetadataKey_network")?.toString())
                    ?: deviceConfigHelper.getString("network_type")
                os = (metadata?.get("MetadataKey_os")?.toString())
                    ?: "Android API Level ${Build.VERSION.SDK_INT}"
                partnerId = (metadata?.get("MetadataKey_partnerId")?.toString())
                    ?: LogUserInfo.partnerId
                // The pattern above, in the device's default time zone.
                timeStamp = (metadata?.get("MetadataKey_timeStamp")?.toString())
                    ?: dateFormat.format(Date())
                to = (metadata?.get("MetadataKey_to")?.toString())
                traceId = (metadata?.get("MetadataKey_traceId")?.toString())
                // LogMetadata stores uiAction as a Boolean, so its text "true" becomes "True"
                // here.
                uiAction = (metadata?.get("MetadataKey_uiAction")?.toString())?.replaceFirstChar(Char::titlecase)
                duration = (metadata?.get("MetadataKey_duration")?.toString())
                clientData = (metadata?.get("MetadataKey_clientData")?.toString())
                userId = (metadata?.get("MetadataKey_userId")?.toString())
                    ?: LogUserInfo.userId
                SIPStatus = (metadata?.get("MetadataKey_SIPStatus")?.toString())
                loginTransactionId = (metadata?.get(("MetadataKey_loginTransactionId"))?.toString())
                    ?: LogUserInfo.loginTransactionId
            }
        }
    }

    /**
     * "Login" with data "abc" becomes "Login, data = abc". A null map or a missing data key
     * returns the message unchanged.
     */
    fun getLogMessage(message: String, metadata: Map<String, Any>?): String {
        metadata?.get("MetadataKey_data")?.toString()?.run {
            return message.plus(", data")
                .plus(" = $this")
        }
        return message
    }
}
