/*
 * Routes log calls either to the Logging SDK or to android.util.Log, depending on whether
 * initialize() has finished its background setup. initialize() normalizes the server URL. Then, on
 * a Default-dispatcher coroutine, it starts the SDK, pushes a device configuration map, sets the
 * user identity from the local profile database, sets isInitialized, and then collects
 * DATInvalidEvent events to ask for a token refresh. The two setDeviceConfig overloads build
 * similar maps from different inputs and also update isLogEnabled and digitsLogLevel, which
 * isLogLevelDebug() reads. Each level method checks isInitialized first and falls back to Log when
 * the SDK is not ready or throws.
 */
package com.norlerel.digits.coresdk.logging

import android.content.Context
import android.os.Process
import android.text.TextUtils
import android.util.Log
import com.norlerel.digits.coresdk.CoreSdk
import com.norlerel.digits.coresdk.RegistrationAgent
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status
import com.valsaro.kahuna.logging.LoggingEvent
import com.valsaro.kahuna.logging.LoggingSDK
import com.valsaro.kahuna.logging.data.DigitsLogLevel
import com.valsaro.kahuna.logging.data.LogMetadata
import com.valsaro.kahuna.logging.data.LogOptions
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch

/**
 * Wrapper over the Logging SDK, and the standard Log.x calls. The messages are only forwarded to the
 * SDK once initialize() has finished.
 */
object Logger {
  /**
   * Chosen for log_file_size_limit: DEBUG_FILE_SIZE when logging is enabled, CUSTOMER_FILE_SIZE
   * otherwise.
   */
  private const val CUSTOMER_FILE_SIZE = 5
  private const val DEBUG_FILE_SIZE = 100
  /**
   * Sent as the partner field in every four-argument setUserInfo call.
   */
  private const val PARTNER_ID = "001"
  /**
   * Placeholder identity used when the profile has no email, and on logout.
   */
  private const val UNKNOWN_USER = "Unknown"
  /**
   * Fallback returned by getUserID when the profile has no usable role user id.
   */
  private const val USER_ID = ""
  private const val TAG = "Logger"

  @Volatile
  internal var isInitialized = false
  /**
   * Set to the device id during initialize() and sent with user info; updateLogoutUserInfo does
   * not change this field.
   */
  internal var loginTransactionId: String = ""
  /**
   * Changed by initialize() and by both setDeviceConfig overloads; it starts true, so it reads as
   * enabled before any configuration.
   */
  var isLogEnabled: Boolean = true
    private set
  /**
   * Set at the very start of initialize(), even when context is null; it is passed to
   * LoggingMaskUtil.maskEmailAddress and also widens log_level_local.
   */
  var isDebugBuild: Boolean = false
    private set

  /** Callers read both flags as properties and as calls. */
  @JvmName("isLogEnabledNow")
  fun isLogEnabled(): Boolean = isLogEnabled

  /**
   * Without these JvmName annotations, the functions would clash with the JVM getters Kotlin
   * generates for the properties of the same name.
   */
  @JvmName("isDebugBuildNow")
  fun isDebugBuild(): Boolean = isDebugBuild

  /**
   * Last level parsed by setDeviceConfig; it defaults to DEBUG, so isLogLevelDebug() is true until
   * a config is applied.
   */
  private var digitsLogLevel: DigitsLogLevel = DigitsLogLevel.DEBUG
  /**
   * Filled in by initialize() and read by setDeviceConfig, so a config built before initialize()
   * runs does not carry the server URL.
   */
  private var serverFqdn = ""
  /**
   * Returns at once and does the setup asynchronously, so log calls made right after it still go
   * to Log until isInitialized is set. A null context leaves everything except isDebugBuild
   * untouched.
   */
  fun initialize(
    context: Context?,
    logEnableStatus: Boolean,
    localLogLevel: String,
    remoteLogging: String?,
    serverFqdnUrl: String,
    isDebug: Boolean = false
  ) {
    Log.i(TAG, "initialize() logEnableStatus=$logEnableStatus, localLogLevel=$localLogLevel, remoteLogging=$remoteLogging, serverFqdnUrl=$serverFqdnUrl, isDebug=$isDebug")
    isDebugBuild = isDebug
    if (context == null) return
    loginTransactionId = CoreSdk.getDeviceId()
    val serverFqdnUrlValue = serverFqdnUrl
    serverFqdn = if (serverFqdnUrlValue.startsWith("https://", true)) {
      serverFqdnUrlValue
    } else {
      "https://$serverFqdnUrlValue"
    }

    // The try only covers building and launching the scope; failures inside the coroutine go to
    // the CoroutineExceptionHandler instead.
    try {
      CoroutineScope(getCoroutineDispatcher() + CoroutineExceptionHandler { _, ex ->
        Log.e(TAG, "initialize() LoggingSDK exception", ex)
      }).launch {
        Log.d(TAG, "initialize() start")
        LoggingSDK.initialize(context)
        // A debug build forces logging on regardless of logEnableStatus.
        isLogEnabled = isDebug || logEnableStatus
        // Runs after LoggingSDK.initialize so the config reaches a started SDK, and after
        // serverFqdn is set so the url entry is filled.
        setDeviceConfig(isLogEnabled, localLogLevel, remoteLogging)

        // Each profile helper queries the database; getUserID runs twice here, once for the SDK
        // and once for the log line below.
        val email = getUserEmail(context)
        LoggingSDK.setUserInfo(
          email,
          PARTNER_ID,
          loginTransactionId,
          getUserID(context)

        )
        Log.d(TAG, "updateUserInfo() email:${LoggingMaskUtil.maskEmailAddress(email, isDebugBuild)} uid:${getUserID(context)} partnerId:$PARTNER_ID loginTransactionId:$loginTransactionId")

        // Set only after the config and user info are pushed, so forwarded messages are sent after
        // the identity is in place.
        isInitialized = true
        Log.d(TAG, "initialize() end")
        // collect suspends for as long as the flow keeps emitting, so this coroutine stays alive
        // after setup finishes.
        LoggingSDK.subscribeLoggingEvent()
          .filterIsInstance<LoggingEvent.DATInvalidEvent>().collect { loggingEvent ->
            Log.d(TAG, "initialize(), LoggingEvent.DATInvalidEvent, _loggingEvent:$loggingEvent")
            // Each DATInvalidEvent becomes a synthetic error Result with code 401, handed to
            // RegistrationAgent to decide whether to refresh the token.
            RegistrationAgent.refreshTokenWhenRequired(
              Result(
                Status.ERROR,
                null,
                null,
                null,
                401
              )
            )
          }
      }
    } catch (ex: Exception) {
      Log.e(TAG, "initialize() LoggingSDK exception", ex)
    }
  }

  /**
   * A non-null engMenuLogEnabled overrides every frc enabled flag, and a non-null engMenuLogLevel
   * overrides frcRemoteLogLevel. Example: engMenuLogEnabled=null, frcRemoteLogEnabled=false,
   * frcLocalLogEnabled=true gives isLogEnabled=false, the CUSTOMER_FILE_SIZE limit,
   * skip_remote=true, and skip_console and skip_file both false.
   */
  fun setDeviceConfig(
    engMenuLogEnabled: Boolean? = null,
    engMenuLogLevel: String? = null,
    frcRemoteLogEnabled: Boolean = true,
    frcLocalLogEnabled: Boolean = true,
    frcRemoteLogLevel: String = DigitsLogLevel.ERROR.name,
    frcLocalLogLevel: String = DigitsLogLevel.ERROR.name
  ) {
    Log.d(
      TAG,
      "setDeviceConfig($engMenuLogEnabled, $engMenuLogLevel, $frcRemoteLogEnabled, $frcLocalLogEnabled, $frcRemoteLogLevel, $frcLocalLogLevel)"
    )
    isLogEnabled = engMenuLogEnabled ?: frcRemoteLogEnabled
    HashMap<String, Any>().apply {
      // debug settings for sending logs
      put("battery_charging", true)
      put("device_idle", false)
      put("log_file_size_limit", if (isLogEnabled) DEBUG_FILE_SIZE else CUSTOMER_FILE_SIZE)
      put("skip_console", !(engMenuLogEnabled ?: frcLocalLogEnabled))
      put("skip_file", !(engMenuLogEnabled ?: frcLocalLogEnabled))
      put("skip_remote", !(engMenuLogEnabled ?: frcRemoteLogEnabled))
      put("url", serverFqdn)

      // The level comes from engMenuLogLevel, else frcRemoteLogLevel (default ERROR); getLogLevel
      // maps unknown strings to DEBUG.
      digitsLogLevel =
        getLogLevel(logLevel = engMenuLogLevel ?: frcRemoteLogLevel)
      put("log_level_realtime", digitsLogLevel.name)
      put(
        "log_level_local",
        if (isDebugBuild || engMenuLogEnabled == true) {
          digitsLogLevel.name
        } else {
          getLogLevel(logLevel = frcLocalLogLevel).name
        }
      )
      put("skip_verbose", false)
      Log.i(TAG, "Logging SDK deviceConfig = $this")
    }.also {
      // The map is built completely inside apply and only then handed to the SDK.
      LoggingSDK.setDeviceConfig(it)
    }
  }


  /**
   * Used by initialize(): one flag drives the size limit and console and file skipping, while
   * remote logging also needs a non-empty remoteLogging. Example: isEnabled=true with
   * remoteLogging=null gives skip_remote=true, while console and file logging stay on.
   */
  fun setDeviceConfig(
    isEnabled: Boolean,
    logLevel: String,
    remoteLogging: String?
  ) {
    Log.i(TAG, "setDeviceConfig($isEnabled, $logLevel, $remoteLogging)")
    isLogEnabled = isEnabled
    HashMap<String, Any>().apply {
      // debug settings for sending logs
      put("battery_charging", true)
      put("device_idle", false)
      put("log_file_size_limit", if (isEnabled) DEBUG_FILE_SIZE else CUSTOMER_FILE_SIZE)
      put("skip_console", !isEnabled)
      put("skip_file", !isEnabled)
      // Remote logging only when logging is enabled and remoteLogging is set
      put("skip_remote", !isEnabled || remoteLogging.isNullOrEmpty())
      put("url", serverFqdn)

      // when logging is disabled send info level logs.
      digitsLogLevel = getLogLevel(logLevel = logLevel)
      // With logging disabled, the realtime level is pinned to INFO, yet digitsLogLevel still
      // holds the parsed level, so isLogLevelDebug() can be true while realtime is INFO.
      put("log_level_realtime", if (isEnabled) digitsLogLevel.name else DigitsLogLevel.INFO.name)
      // When this is neither a debug build nor enabled, the map carries no log_level_local entry
      // at all.
      if (isDebugBuild || isEnabled) {
        put("log_level_local", digitsLogLevel.name)
      }
      put("skip_verbose", false)
      Log.i(TAG, "Logging SDK deviceConfig = $this")
    }.also {
      LoggingSDK.setDeviceConfig(it)
    }
  }

  fun setDatToken(datToken: String) {
    // The token value itself is never written to Log.
    Log.d(TAG, "setDatToken : <redacted>")
    LoggingSDK.setDatToken(datToken)
  }

  /**
   * Case-insensitive: "WARNING" and "warn" both give WARN; any unmatched string, including "debug"
   * or "verbose", falls back to DEBUG.
   */
  private fun getLogLevel(logLevel: String) =
    when (logLevel.lowercase()) {
      "warn" -> DigitsLogLevel.WARN
      "warning" -> DigitsLogLevel.WARN
      "info" -> DigitsLogLevel.INFO
      "error" -> DigitsLogLevel.ERROR
      else -> DigitsLogLevel.DEBUG
    }


  /**
   * Sets only the email, synchronously on the caller's thread, without checking isInitialized.
   */
  fun setUserInfo(userEmail: String) {
    try {
      LoggingSDK.setUserInfo(userEmail)
    } catch (ex: Exception) {
      Log.e(TAG, "setUserInfo() LoggingSDK exception", ex)
    }
  }

  /**
   * Re-reads the profile in the background and resends the identity with the current
   * loginTransactionId; the call returns before that update completes.
   */
  fun updateUserInfo(context: Context) {
    try {
      CoroutineScope(getCoroutineDispatcher() + CoroutineExceptionHandler { _, ex ->
        Log.e(TAG, "updateUserInfo() LoggingSDK exception", ex)
      }).launch {
        Log.d(TAG, "updateUserInfo()")
        LoggingSDK.setUserInfo(
          getUserEmail(context),
          PARTNER_ID,
          loginTransactionId,
          getUserID(context)
        )
        // Masking depends on isDebugBuild, and the profile is read again just for this line.
        Log.d(TAG, "updateUserInfo() email:${LoggingMaskUtil.maskEmailAddress(getUserEmail(context), isDebugBuild)} uid:${getUserID(context)} partnerId:$PARTNER_ID loginTransactionId:$loginTransactionId")
      }
    } catch (ex: Exception) {
      Log.e(TAG, "updateUserInfo() LoggingSDK exception", ex)
    }
  }

  /**
   * Replaces the SDK identity with UNKNOWN_USER and blank ids, while loginTransactionId is kept
   * for the next updateUserInfo.
   */
  fun updateLogoutUserInfo(context: Context) {
    try {
      CoroutineScope(getCoroutineDispatcher() + CoroutineExceptionHandler { _, ex ->
        Log.e(TAG, "updateLogoutUserInfo() LoggingSDK exception", ex)
      }).launch {
        Log.d(TAG, "updateLogoutUserInfo()")
        LoggingSDK.setUserInfo(
          UNKNOWN_USER,
          PARTNER_ID,
          "",
          ""
        )
      }
    } catch (ex: Exception) {
      Log.e(TAG, "updateLogoutUserInfo() LoggingSDK exception", ex)
    }
  }

  /**
   * Suspends on the profile query and returns the stored email only when it is non-null and
   * non-empty; otherwise it returns UNKNOWN_USER.
   */
  suspend fun getUserEmail(context: Context): String {
    val userRepo =
      UserProfileRepository(DataBaseProvider.getInstance(context))
    val userProfile = userRepo.getUserProfile()
    var email: String? = null
    if (userProfile != null) {
      email = userProfile.userProfileEntity?.email
    }


    var useremail = UNKNOWN_USER
    if (!TextUtils.isEmpty(email) &&
      email != null
    ) {
      useremail = email
    }
    return useremail
  }

  /**
   * Same lookup as getUserEmail, but for roleUserId, falling back to USER_ID when the profile, its
   * entity or the id is missing or empty.
   */
  suspend fun getUserID(context: Context): String {
    val userRepo =
      UserProfileRepository(DataBaseProvider.getInstance(context))
    val userProfile = userRepo.getUserProfile()
    var uid: String? = null
    if (userProfile != null) {
      uid = userProfile.userProfileEntity?.roleUserId
    }
    var userID = USER_ID
    if (!TextUtils.isEmpty(uid) &&
      uid != null
    ) {
      userID = uid
    }
    return userID
  }

  /**
   * Every background launch in this object takes its dispatcher from here.
   */
  fun getCoroutineDispatcher(): CoroutineDispatcher {
    return Dispatchers.Default
  }

  /**
   * Each level method follows this pattern: forward to the SDK once initialized; before that, or
   * when the SDK throws, write the same message with the matching Log call.
   */
  fun verbose(
    tag: String,
    message: String,
    logOptions: LogOptions
  ) {
    if (isInitialized) {
      try {
        LoggingSDK.verbose(tag, message, null, logOptions, null, null)
      } catch (e: Exception) {
        Log.v(tag, message)
        Log.e(TAG, "LoggingSDK exception", e)
      }
    } else {
      Log.w(TAG, "LoggingSDK not initialized")
      Log.v(tag, message)
    }
  }

  fun debug(
    tag: String,
    message: String,
    logOptions: LogOptions
  ) {
    if (isInitialized) {
      try {
        LoggingSDK.debug(tag, message, null, logOptions, null, null)
      } catch (e: Exception) {
        Log.d(tag, message)
        Log.e(TAG, "LoggingSDK exception", e)
      }
    } else {
      Log.w(TAG, "LoggingSDK not initialized")
      Log.d(tag, message)
    }
  }

  fun info(
    tag: String,
    message: String,
    logOptions: LogOptions
  ) {
    if (isInitialized) {
      try {
        LoggingSDK.info(tag, message, null, logOptions, null, null)
      } catch (e: Exception) {
        Log.i(tag, message)
        Log.e(TAG, "LoggingSDK exception", e)
      }
    } else {
      Log.w(TAG, "LoggingSDK not initialized")
      Log.i(tag, message)
    }
  }

  fun warning(
    tag: String,
    message: String,
    logOptions: LogOptions
  ) {
    if (isInitialized) {
      try {
        LoggingSDK.warning(tag, message, null, logOptions, null, null)
      } catch (e: Exception) {
        Log.w(tag, message)
        Log.e(TAG, "LoggingSDK exception", e)
      }
    } else {
      Log.w(TAG, "LoggingSDK not initialized")
      Log.w(tag, message)
    }
  }

  /**
   * The SDK gets the stack trace appended to the message, while the Log fallback passes tr
   * separately; a null tr appends the text "null".
   */
  fun warning(
    tag: String,
    message: String,
    logOptions: LogOptions,
    tr: Throwable?
  ) {
    if (isInitialized) {
      try {
        LoggingSDK.warning(tag, "$message\n${tr?.stackTraceToString()}", null, logOptions, null, null)
      } catch (e: Exception) {
        Log.w(tag, message, tr)
        Log.e(TAG, "LoggingSDK exception", e)
      }
    } else {
      Log.w(TAG, "LoggingSDK not initialized")
      Log.w(tag, message, tr)
    }
  }

  fun error(
    tag: String,
    message: String,
    logOptions: LogOptions
  ) {
    if (isInitialized) {
      try {
        LoggingSDK.error(tag, message, null, logOptions, null, null)
      } catch (e: Exception) {
        Log.e(tag, message)
        Log.e(TAG, "LoggingSDK exception", e)
      }
    } else {
      Log.w(TAG, "LoggingSDK not initialized")
      Log.e(tag, message)
    }
  }

  /**
   * tr is non-null here, so the stack trace is always appended for the SDK.
   */
  fun error(
    tag: String,
    message: String,
    logOptions: LogOptions,
    tr: Throwable
  ) {
    if (isInitialized) {
      try {
        LoggingSDK.error(tag, "$message\n${tr.stackTraceToString()}", null, logOptions, null, null)
      } catch (e: Exception) {
        Log.e(tag, message, tr)
        Log.e(TAG, "LoggingSDK exception", e)
      }
    } else {
      Log.w(TAG, "LoggingSDK not initialized")
      Log.e(tag, message, tr)
    }
  }

  /**
   * Optional metadata goes to the SDK, and logOptions maps to its source parameter; the fallback
   * adds an "event: " prefix to the Log line.
   */
  fun event(
    tag: String,
    message: String,
    logMetadata: LogMetadata? = null,
    logOptions: LogOptions? = null,
    function: String? = null,
    line: Int? = null
  ) {
    if (isInitialized) {
      try {
        LoggingSDK.event(
          tag = tag,
          message = message,
          logMetadata = logMetadata,
          source = logOptions,
          function = function,
          line = line
        )
      } catch (e: Exception) {
        Log.i(tag, "event: $message")
        Log.e(TAG, "LoggingSDK exception", e)
      }
    } else {
      Log.w(TAG, "LoggingSDK not initialized")
      Log.i(tag, "event: $message")
    }
  }

  /**
   * Same flow as event(), but the Log fallback uses a "conversion: " prefix.
   */
  fun conversion(
    tag: String,
    message: String,
    logMetadata: LogMetadata? = null,
    logOptions: LogOptions? = null,
    function: String? = null,
    line: Int? = null
  ) {
    if (isInitialized) {
      try {
        LoggingSDK.conversion(
          tag = tag,
          message = message,
          logMetadata = logMetadata,
          source = logOptions,
          function = function,
          line = line
        )
      } catch (e: Exception) {
        Log.i(tag, "conversion: $message")
        Log.e(TAG, "LoggingSDK exception", e)
      }
    } else {
      Log.w(TAG, "LoggingSDK not initialized")
      Log.i(tag, "conversion: $message")
    }
  }

  private fun pidtid() = "${Process.myPid()}-${Process.myTid()}"

  /**
   * Reflects the last level parsed by setDeviceConfig, which may differ from the level sent as
   * realtime.
   */
  fun isLogLevelDebug(): Boolean = digitsLogLevel == DigitsLogLevel.DEBUG

}
