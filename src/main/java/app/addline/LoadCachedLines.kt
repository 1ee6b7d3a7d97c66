/*
 * Serves virtual and device lines from DmsCache when both cached entries are fresh and parse
 * correctly. Otherwise it calls fetchLines. Each key is checked on its own, and expired or
 * unreadable entries turn into null without being removed.
 */
package app.addline

import app.common.SdkLogger
import app.network.DmsCache
import com.squareup.moshi.Moshi
import com.valsaro.dsdk.sdk.model.response.LineResponseV2
import com.valsaro.dsdk.sdk.utils.Constants
import kotlinx.coroutines.CoroutineScope

internal suspend fun LineManagementViewModel.loadCachedLines(
    sdkLogScope: CoroutineScope,
) {

    // Keys are per tmoId. For example, tmoId "42" gives "virtual_line_key_42".
    val vKey = "virtual_line_key_" +tmoId
    val cachedVirtualLines = if (DmsCache.containsCacheKey(vKey)) {
        // An entry older than TEN_MINUTES, measured from its stored timestamp, counts as missing.
        // The !! relies on the presence check on the previous line.
        if ((System.currentTimeMillis() - DmsCache.getCache(vKey)!!.first) > Constants.TEN_MINUTES) {
            SdkLogger.log(DmsCache, "DmsCache ${vKey} ${DmsCache.containsCacheKey(vKey)} expired", "i")
            null
        } else {
            SdkLogger.log(DmsCache, "DmsCache ${vKey} ${DmsCache.containsCacheKey(vKey)} data is available", "i")
            val cachedValue = DmsCache.getCache(vKey)!!.second
            try {
                // Malformed JSON is logged and treated as missing, so the fetch path runs.
                val data = Moshi.Builder().build().adapter<List<LineResponseV2>>(VirtualLineListToken().type)
                data.serializeNulls().fromJson(cachedValue)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    } else null

    val dKey = "device_line_key_"+tmoId
    // The device lines follow the same expiry and parse rules as the virtual lines above.
    val cachedDeviceLines = if (DmsCache.containsCacheKey(dKey)) {
        if ((System.currentTimeMillis() - DmsCache.getCache(dKey)!!.first) > Constants.TEN_MINUTES) {
            SdkLogger.log(DmsCache, "DmsCache ${dKey} ${DmsCache.containsCacheKey(dKey)} expired", "i")
            null
        } else {
            SdkLogger.log(DmsCache, "DmsCache ${dKey} ${DmsCache.containsCacheKey(dKey)} data is available", "i")

            val cachedValue = DmsCache.getCache(dKey)!!.second
            try {
                val data = Moshi.Builder().build().adapter<List<LineResponseV2>>(DeviceLineListToken().type)
                data.serializeNulls().fromJson(cachedValue)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    } else null

    // Both lists must be available. If only one is cached, fetchLines still runs, and the cached
    // one is not posted.
    if (cachedVirtualLines != null && cachedDeviceLines != null) {
        SdkLogger.log(sdkLogScope, "LineManagementViewModel loadLines, load virtual and device lines from cache", "i")
        virtualLines.postValue(cachedVirtualLines)
        deviceLines.postValue(cachedDeviceLines)
    } else {
        SdkLogger.log(sdkLogScope, "LineManagementViewModel loadLines, virtual or device lines are empty", "i")
        fetchLines()
    }
}
