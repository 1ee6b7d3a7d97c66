/*
 * Contract for fetching network time from a host as a flow, either as the bare time or as a full
 * TimeInfo.
 */
package com.valsaro.asdkcommons.ntp

import com.valsaro.exceptionhandlersdk.exception.ASDKException
import kotlinx.coroutines.flow.Flow

interface SntpClient {
    @Throws(ASDKException::class)
    fun requestTime(
        host: String,
        timeout: Int,
    ): Flow<Long>

    @Throws(ASDKException::class)
    fun requestTimeInfo(
        host: String,
        timeout: Int,
    ): Flow<TimeInfo>
}
