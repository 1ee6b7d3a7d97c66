package com.valsaro.commonssdk.ntp

import android.content.Context
import com.valsaro.exceptionhandlersdk.exception.custom.CustomException
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider
import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking

/**
 * The trusted time of the SDK, from [com.valsaro.asdkcommons.ntp.NetworkTime]: the system clock
 * when it is set automatically, else the last network time carried forward, else a new one.
 */
class NetworkTime private constructor(private val networkTime: com.valsaro.asdkcommons.ntp.NetworkTime) {

    /** One time, from the system, the cache or the network; on failure it carries the error. */
    val systemOrNetworkTime: Flow<TimeInfo>
        get() = networkTime.getSystemOrNetworkTime().map {
            TimeInfo(it.time, it.timeReference, it.roundTripTime, it.exception)
        }

    /** The system or cached time; TimeNotAvailableException when neither can be trusted. */
    @Throws(CustomException.TimeNotAvailableException::class)
    fun getSystemOrCachedTime(): Long = networkTime.getSystemOrCachedTime()

    /** Waits for [systemOrNetworkTime]; when no time can be had it is the system clock. */
    fun getCurrentTimeFromNetwork(): Long = fetch().time

    fun fetchNetworkTime(): Observable<TimeInfo> = Observable.fromCallable { fetch() }

    fun fetchNetworkTimeObservable(): Observable<TimeInfo> = fetchNetworkTime()

    private fun fetch(): TimeInfo = runBlocking { systemOrNetworkTime.single() }

    companion object {
        @JvmStatic
        fun getInstance(host: String): NetworkTime =
            NetworkTime(com.valsaro.asdkcommons.ntp.NetworkTime.getInstance(host))

        @JvmStatic
        fun getInstance(): NetworkTime = getInstance(com.valsaro.asdkcommons.ntp.NetworkTime.GOOGLE)

        /** The SDK keeps [context]'s application context when it has none yet. */
        @JvmStatic
        fun getInstance(context: Context): NetworkTime {
            if (AsdkContextProvider.context == null) {
                AsdkContextProvider.context = context.applicationContext
            }
            return getInstance()
        }
    }
}
