/*
 * Supplies a wall-clock time that stays usable when the device's automatic date/time or time-zone
 * setting is off. When both settings are on, the device clock is used directly. Otherwise a cached
 * reading from shared preferences is advanced by the elapsed realtime since it was saved, and when
 * that lookup throws TimeNotAvailableException an SNTP request with backoff retries is made. A
 * single NetworkTime instance holds the host, the Prefs store and a network callback. While
 * offline, captureRemoteTime or the network flow's error handler registers that callback, and once
 * connectivity returns it schedules another capture 3 seconds later.
 */
package com.valsaro.asdkcommons.ntp

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.SystemClock
import android.provider.Settings

import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.exception.custom.CustomException
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider
import com.valsaro.exceptionhandlersdk.utils.AsdkLog

import java.util.Timer
import java.util.TimerTask

import kotlin.math.abs
import kotlin.math.pow
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.single

@Suppress("unused")
class NetworkTime private constructor(var host: String) {

    /**
     * Unregisters itself after the first onAvailable that finds the network usable, so each
     * registration triggers at most one delayed capture.
     */
    private val networkCallback: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // The callback acts only once per registration. The count is reset to 0 before each
            // registration.
            if (networkCallbackOnAvailableCallCount > 0) return

            AsdkLog.v("Network state change -> onAvailable")
            // When isNetworkAvailable is false, the count stays 0, so a later onAvailable on the
            // same registration can still trigger the capture.
            if (NetworkUtils.isNetworkAvailable()) {
                AsdkLog.v("network is available, try to captureTime")
                captureTimeOnNetworkChange()
                NetworkUtils.unregisterNetworkCallback(this)
                networkCallbackOnAvailableCallCount++
            }
        }
    }

    /**
     * Set back to 0 right before every registerNetworkCallback call in this class.
     */
    private var networkCallbackOnAvailableCallCount = 0

    companion object {

        /**
         * callGap returns milliseconds, so a capture is skipped when the last save happened less
         * than 20 ms of elapsed realtime ago.
         */
        private const val CALL_INTERVAL = 20L
        /**
         * Settings.Global.getInt returns this when the setting is absent; since it is not 1, a
         * missing setting counts as disabled.
         */
        private const val DEFAULT: Int = -1

        private const val SETTINGS_AUTO_TIME_ON: Int = 1
        private const val SETTINGS_AUTO_TIME_ZONE_ON: Int = 1

        private const val TIMEOUT = 5 * 1000
        private const val MAX_RETRY = 3

        /**
         * Backoff base: before retry attempt n the wait is 2^n seconds, so attempts 0, 1 and 2
         * wait 1, 2 and 4 seconds.
         */
        private const val RETRY_WAIT_TIME = 2.0

        const val GOOGLE = "time.google.com"

        @Volatile
        private var networkTime: NetworkTime? = null

        /**
         * Double-checked locking on the volatile field; every call overwrites the existing
         * instance's host, so the most recent caller's host is used for all later requests.
         */
        fun getInstance(host: String = GOOGLE): NetworkTime {
            networkTime?.let {
                it.host = host
                return it
            } ?: kotlin.run {
                synchronized(this) {
                    networkTime?.let {
                        it.host = host
                        return it
                    }
                    networkTime = NetworkTime(host)
                    return networkTime as NetworkTime
                }
            }
        }
    }

    /**
     * Lazy, so AsdkContextProvider.context is not read until the first preference access.
     */
    internal val prefs by lazy { Prefs(AsdkContextProvider.context) }

    suspend fun captureRemoteTime() {
        AsdkLog.v("making the remote call -> captureRemoteTime()")
        // Example: a saved timeReference of 100000 and a current elapsedRealtime of 100015 give a
        // gap of 15, so the method returns without capturing.
        val callGap = callGap()
        if (callGap < CALL_INTERVAL) return

        try {
            // Even when offline, the method reports NO_NETWORK and still goes on to collect, so a
            // cached or system time can be saved.
            if (!NetworkUtils.isNetworkAvailable()) {
                networkCallbackOnAvailableCallCount = 0
                NetworkUtils.registerNetworkCallback(networkCallback)
                ExceptionHandler.getInstance().handleCustomException(ExceptionCode.NO_NETWORK, ExceptionCode.NO_NETWORK.errorDescription)
            }
            // The emitted value is ignored; collecting is what runs the flow and its saves to
            // prefs.
            getSystemOrNetworkTime().collect {}
        } catch (e: Exception) {
            AsdkLog.e(e)
        }
    }

    /**
     * Runs once after 3000 ms on a new Timer thread; the task launches captureRemoteTime on the IO
     * dispatcher and cancels its own timer so the thread ends.
     */
    @Synchronized
    fun captureTimeOnNetworkChange() {
        AsdkLog.v("making the remote call when network change -> captureTimeOnNetworkChange()")
        val curTime = System.currentTimeMillis()
        val timer = Timer()

        timer.schedule(object : TimerTask() {
            override fun run() {
                AsdkLog.v("spaceBetween: %d", (System.currentTimeMillis() - curTime)/1000)
                CoroutineScope(Dispatchers.IO).launch {
                    captureRemoteTime()
                }
                timer.cancel()
            }
        }, 3000)
    }

    // Use this method to get the time
    @Synchronized
    fun getSystemOrNetworkTime(): Flow<TimeInfo> {
        try {
            // The round trip is stored as 0, and the timeReference is now, so later extrapolation
            // starts from this moment.
            val timeInfo = TimeInfo(getSystemOrCachedTime(), SystemClock.elapsedRealtime(),0)
            prefs.saveOrUpdateTimeInfo(timeInfo)
            return flowOf(timeInfo)
        } catch (e: CustomException.TimeNotAvailableException) {
            // Returns a cold flow; no request is made until the caller collects it.
            return getGetNetworkTime()
        }
    }

    private fun getGetNetworkTime(): Flow<TimeInfo> {

        return flow {
            AsdkLog.v("getNetworkTime")
            // The settings are checked again at collection time, because they may have changed
            // since the flow was created.
            if (!isAutoDateTimeSettingsDisabled()) {
                val timeInfoSystem = TimeInfo(System.currentTimeMillis(), SystemClock.elapsedRealtime(),0)
                prefs.saveOrUpdateTimeInfo(timeInfoSystem)
                emit(timeInfoSystem)
                return@flow
            }

            if (!NetworkUtils.isNetworkAvailable()) {
                // Thrown inside the flow, this is handled by the catch below and turned into an
                // emitted TimeInfo.
                throw ExceptionHandler.getInstance()
                    .getCustomException(
                        ExceptionCode.NO_NETWORK,
                        ExceptionCode.NO_NETWORK.errorDescription
                    )
            }
            // single() throws when the retried request emits nothing or more than one value, and
            // that error also reaches the catch below.
            emit(SntpClientImpl
                .requestTimeInfo(this@NetworkTime.host, TIMEOUT)
                .retryWhen { _, attempt ->
                    AsdkLog.d("RetryWhen call count %s", attempt.toString())
                    // attempt starts at 0, so with MAX_RETRY at 3 there are at most 3 retries, 4
                    // requests in all.
                    val retry: Boolean = attempt < MAX_RETRY.toLong()
                    if (retry)
                        delay(RETRY_WAIT_TIME.pow(attempt.toInt()).toDuration(DurationUnit.SECONDS))

                    retry
                }
                .onEach {
                    // A zero time is still emitted, but it is not saved, so it cannot overwrite a
                    // good cache.
                    if (it.time != 0L) {
                        AsdkLog.v("Time successfully obtained: %s", it)
                        prefs.saveOrUpdateTimeInfo(it)
                    }
                }
                .single())
        }.catch { e ->
            AsdkLog.e(e)
            // The callback is registered again so that a later reconnection refreshes the cache.
            if (!NetworkUtils.isNetworkAvailable()) {
                AsdkLog.e("Network not available register networkCallback for future update when network available")
                networkCallbackOnAvailableCallCount = 0
                NetworkUtils.registerNetworkCallback(networkCallback)
            }
            // This fallback is not saved; its timeReference of 0 and attached exception tell
            // callers the time is unverified.
            val timeInfo = TimeInfo(System.currentTimeMillis(), 0,0)
            // A NoNetworkException is passed through as is; any other failure is reported as
            // TIME_NOT_AVAILABLE.
            if (e is CustomException.NoNetworkException) {
                timeInfo.exception = e
            } else {
                timeInfo.exception = ExceptionHandler.getInstance()
                    .getCustomException(ExceptionCode.TIME_NOT_AVAILABLE) as Exception
            }
            emit(timeInfo)
        }
    }

    @Throws(CustomException.TimeNotAvailableException::class)
    fun getSystemOrCachedTime(): Long {
        // The device clock is trusted only when both AUTO_TIME and AUTO_TIME_ZONE read exactly 1.
        if (!isAutoDateTimeSettingsDisabled()) {
            return System.currentTimeMillis()
        }
        AsdkLog.v("getCachedTime -> getCurrentTimeFromNetwork()")
        return getCachedTime()
    }

    /* Get the stored time advanced by the elapsed time since it was stored */
    @Throws(CustomException.TimeNotAvailableException::class)
    private fun getCachedTime(): Long {
        AsdkLog.v("getCachedTime directly from preferences and calculate current time -> getCachedTime()")
        val timeInfo = prefs.getTimeInfo()
        val cachedTime = timeInfo.time
        val savedElapsedTime = timeInfo.timeReference
        // getTimeInfo defaults missing keys to 0, so an empty cache fails here.
        if (cachedTime == 0L) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.TIME_NOT_AVAILABLE, "No Time Available from cache")
        }
        // Example: a cached time of 1000000 saved at elapsed 50000, read at elapsed 80000, gives
        // 1030000. Elapsed realtime restarts at boot, so after a reboot abs gives the distance
        // between the readings, not the true elapsed time.
        return cachedTime + abs(SystemClock.elapsedRealtime() - savedElapsedTime)
    }

    private fun callGap(): Long {
        AsdkLog.v("callGap() -> checking device boot difference...")
        // abs keeps the gap positive when the saved reference is larger than the current
        // elapsedRealtime, such as after a reboot.
        return abs(prefs.getTimeInfo().timeReference - SystemClock.elapsedRealtime())
    }

    private fun isAutoTimeSettingsDisabled(): Boolean {
        val settingsEnabled = Settings.Global.getInt(AsdkContextProvider.context.contentResolver, Settings.Global.AUTO_TIME, DEFAULT)
        AsdkLog.v("isAutoTimeSettingsDisabled = ${SETTINGS_AUTO_TIME_ON != settingsEnabled}")
        return !(SETTINGS_AUTO_TIME_ON == settingsEnabled)
    }

    private fun isAutoTimeZoneSettingsDisabled(): Boolean {
        val settingsEnabled = Settings.Global.getInt(AsdkContextProvider.context.contentResolver, Settings.Global.AUTO_TIME_ZONE, DEFAULT)
        AsdkLog.v("isAutoTimeZoneSettingsDisabled = ${SETTINGS_AUTO_TIME_ZONE_ON != settingsEnabled}")
        return !(SETTINGS_AUTO_TIME_ZONE_ON == settingsEnabled)
    }

    fun isAutoDateTimeSettingsDisabled(): Boolean {
        // With ||, the time-zone setting is read only when auto time is on.
        val isAutoDateTimeSettingsDisabled = isAutoTimeSettingsDisabled() || isAutoTimeZoneSettingsDisabled()
        AsdkLog.v("isAutoDateTimeSettingsDisabled = $isAutoDateTimeSettingsDisabled")
        return isAutoDateTimeSettingsDisabled
    }

    // Stores the captured time in shared preferences
    class Prefs(context: Context) {

        private val pm = context.getSharedPreferences(NETWORK_PREFERENCES_NAME, Context.MODE_PRIVATE)
        /**
         * One Editor is shared by every write in this class; each commit writes synchronously, and
         * its result is ignored.
         */
        private val editor = pm.edit()

        fun containsTime(): Boolean {
            AsdkLog.v("containsTime()")
            // A stored value of 0 or less counts as no time.
            return pm.contains(PREFS_NETWORK_TIME_KEY) && pm.getLong(PREFS_NETWORK_TIME_KEY, 0) > 0
        }

        fun saveOrUpdateTime(time: Long) {
            AsdkLog.v("saveOrUpdateTime()")
            editor.putLong(PREFS_NETWORK_TIME_KEY, time)
            editor.commit()
        }

        @Throws(ASDKException::class)
        fun getTime(): Long {
            AsdkLog.v("getTime()")
            val cachedTime = pm.getLong(PREFS_NETWORK_TIME_KEY, 0)
            if (cachedTime > 0) {
                return cachedTime
            }
            // Zero or negative stored values are treated as missing.
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.TIME_NOT_AVAILABLE, "Time not available")
        }

        fun deleteTime() {
            AsdkLog.v("deleteTime()")
            editor.remove(PREFS_NETWORK_TIME_KEY)
            editor.commit()
        }

        //save Time, Elapsed Time and Round Trip Time
        @Throws(ASDKException::class)
        fun saveOrUpdateTimeInfo(timeInfo: TimeInfo) {
            AsdkLog.v("saveOrUpdateTimeInfo()")
            // All three values go into one commit, so the time and its elapsed reference are saved
            // together.
            editor.putLong(PREFS_NETWORK_TIME_KEY, timeInfo.time)
            editor.putLong(PREFS_NETWORK_ELAPSED_TIME_KEY, timeInfo.timeReference)
            editor.putLong(PREFS_NETWORK_ROUND_TRIP_TIME_KEY, timeInfo.roundTripTime)
            editor.commit()
        }

        fun getTimeInfo(): TimeInfo {
            AsdkLog.v("getTimeInfo()")
            val cachedTime = pm.getLong(PREFS_NETWORK_TIME_KEY, 0)
            val cachedElapsedTime = pm.getLong(PREFS_NETWORK_ELAPSED_TIME_KEY, 0)
            val cachedRoundTripTime = pm.getLong(PREFS_NETWORK_ROUND_TRIP_TIME_KEY, 0)
            // With nothing stored, this gives TimeInfo(0, 0, 0).
            return TimeInfo(cachedTime, cachedElapsedTime, cachedRoundTripTime)
        }

        fun deleteTimeInfo() {
            AsdkLog.v("deleteTimeInfo()")
            editor.remove(PREFS_NETWORK_TIME_KEY)
            editor.remove(PREFS_NETWORK_ELAPSED_TIME_KEY)
            editor.remove(PREFS_NETWORK_ROUND_TRIP_TIME_KEY)
            editor.commit()
        }

        fun clear() {
            // Removes every key in this preferences file, not only the time keys.
            editor.clear()
            editor.commit()
        }

        companion object {
            private const val NETWORK_PREFERENCES_NAME = "com.valsaro.commonssdk_ASDK_NETWORK_TIME"
            /**
             * Keys are prefixed with the file name so that each key name is distinct.
             */
            private const val PREFS_NETWORK_TIME_KEY = "$NETWORK_PREFERENCES_NAME" + "_recordedTime"
            private const val PREFS_NETWORK_ELAPSED_TIME_KEY = "$NETWORK_PREFERENCES_NAME" + "_recordedElapsedTime"
            private const val PREFS_NETWORK_ROUND_TRIP_TIME_KEY = "$NETWORK_PREFERENCES_NAME" + "_recordedRoundTripTime"
        }

    }

}
