/*
 * Keeps process-wide, in-memory cache entries as Moshi JSON strings paired with their insertion
 * time. add2MapV2 serialises a value and stamps it. getDataV2 returns the parsed value only while
 * it is no older than Constants.TEN_MINUTES. The top-level helpers do the same JSON conversion
 * without caching. Any conversion error prints its stack trace and yields null.
 */
package com.valsaro.dsdk.sdk

import com.google.gson.reflect.TypeToken
import com.squareup.moshi.Moshi
import com.valsaro.dsdk.sdk.utils.Constants
import com.valsaro.dsdk.ui.utils.printLog

object DmsCache {
    @JvmField
    val map = mutableMapOf<String, Pair<Long, String>>()

    /**
     * Writing an existing key overwrites it and resets its age. If serialisation fails, nothing is
     * stored and any earlier entry stays.
     */
    inline fun <reified T : Any> add2MapV2(key: String, data: T) {
        val str = try {
            val moshi = Moshi.Builder().build()
            val adapter = moshi.adapter(T::class.java)
            adapter.toJson(data)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        str?.let {
            map[key] = Pair(System.currentTimeMillis(), it)

        }
    }

    inline fun <reified T : Any> getDataV2(key: String): T? {
        val res = map[key]
        res ?: return null
        // An expired entry is not removed and stays until overwritten or cleared. An entry read
        // exactly TEN_MINUTES after insertion is still returned, because the test is strictly
        // greater.
        if (System.currentTimeMillis() - res.first > Constants.TEN_MINUTES) {
            printLog("DmsCache $key ${map.containsKey(key)} expired")
            return null
        } else {
            printLog("DmsCache $key ${map.containsKey(key)} data is available")
            val json = res.second
            return try {
                val moshi = Moshi.Builder().build()
                // The TypeToken carries the full generic type, so a List<Foo> keeps its element
                // type when parsed.
                val adapter = moshi.adapter<T>(object : TypeToken<T>() {}.type)
                adapter.fromJson(json)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
    }

    fun clear() {
        map.clear()
    }
}

inline fun <reified T : Any> T.sdk2jsonV2(): String? {
    try {
        val moshi = Moshi.Builder().build()
        val adapter = moshi.adapter(T::class.java)
        return adapter.toJson(this)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

/**
 * This is the counterpart of sdk2jsonV2 and returns null for unparsable JSON.
 */
inline fun <reified T : Any> sdkFromJsonV2(json: String): T? {
    try {
        val moshi = Moshi.Builder().build()
        val adapter = moshi.adapter<T>(object : TypeToken<T>() {}.type)
        return adapter.fromJson(json)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}
